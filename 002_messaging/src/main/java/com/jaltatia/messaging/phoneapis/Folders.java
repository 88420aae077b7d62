/*
 * Wraps a folders collection COM dispatch object. count gives how many folders it holds, and the
 * item method looks one up by name and returns it as a FolderEntry that shares the same unknown.
 * Both lookups log a JIException and rethrow it unchanged. The dispatch and unknown can be swapped
 * through accessors.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

/**
 * 
  * This class is responsible to manage Folders and Sub-Folders
 **/
public class Folders implements IFolders{
	/**
	 * logger
	 */
	private  static final Logger logger=Logger.getLogger(Folders.class);
	/**
	 * foldersDisp
	 */
	private IJIDispatch foldersDisp;
	/**
	 * unknown
	 */
	private IJIComObject unknown;
	
	/**
	 * Constructor
	 */
	public Folders() {
	}
	
	/**
	 * Constructor
	 */
	public Folders(IJIDispatch folders, IJIComObject unknown) {
		this.foldersDisp = folders;
		this.unknown     = unknown;
	}
	
   /**
    * getCount
    * @return Count 
    * @throws JIException 
    * 
    */
	@Override
	public final int getCount() throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("getCount() - start"); 
		}
		
		// The -1 default is never returned, because a failed read throws instead.
		int returnInt=-1;
		
		try{
			returnInt= foldersDisp.get("count").getObjectAsInt();
		}catch(JIException e){
			logger.error("\tFolders.getCount  :-"+e.getMessage());
	       throw e;
	    }

		if(logger.isDebugEnabled()){ 
			logger.debug("\tFolders.getCount() - end"); 
		}
		return returnInt;
	}

	/**
	 * getItem
	 * @param folderName 
	 * @return FolderEntry 
	 * @throws JIException 
	 * 
	 */
	@Override
	public FolderEntry getItem(String folderName) throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("getItem(String) - start"); 
		}
		
		FolderEntry returnFolderEntry=null;
		
		try{
			// The name is passed in the by-reference VARIANT form of a JIString.
			JIString fName= new JIString(folderName);
			JIVariant folderEntries[]=foldersDisp.callMethodA("item",new Object[] {fName.VariantByRef});
			// callMethodA returns an array; the folder is its first element, resolved through
			// unknown into a dispatch.
			JIVariant folderEntryVariant=folderEntries[0];
			IJIDispatch folderEntry=(IJIDispatch)folderEntryVariant.getObjectAsComObject(unknown);
			returnFolderEntry=new FolderEntry(folderEntry,unknown);
		}catch(JIException e){
			logger.error("\tFolders.getItem  :-"+e.getMessage());
	       throw e;
	    }
		
		if(logger.isDebugEnabled()){ 
			logger.debug("\tFolders.getItem(String) - end"); 
		}
		// Never null on return, since a failure throws and success always builds a new
		// FolderEntry.
		return returnFolderEntry;
	}



	public IJIComObject getUnknown() {
		return unknown;
	}

	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}

	public IJIDispatch getFoldersDisp() {
		return foldersDisp;
	}

	public void setFoldersDisp(IJIDispatch foldersDisp) {
		this.foldersDisp = foldersDisp;
	}

	


}
