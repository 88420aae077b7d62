/*
 * Wraps a folder COM dispatch object. Its ResultCount property gives how many results it holds,
 * and its indexed Results property yields one message at a time. getResults resolves that result
 * against unknown into a dispatch and wraps it, with the same unknown, in a MessageEntry. Both
 * methods log a JIException and rethrow it unchanged.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

/**
 * This class is responsible to manage FolderEntry .
 */
public class FolderEntry implements IFolderEntry{
	/**
	 * logger
	 */
	private  static final Logger logger=Logger.getLogger(FolderEntry.class);

	
	/**
	 * dispFlder
	 */
	private IJIDispatch dispFlder;
	/**
	 * unknown
	 */
	private IJIComObject unknown;
	
	/**
	 * Constructor
	 */
	public FolderEntry() {
	}
	/**
	 * Constructor
	 */
	public FolderEntry(IJIDispatch folders,IJIComObject unknown) {
		dispFlder     = folders;
		this.unknown  = unknown;
	}
	
	
	public IJIDispatch getDispFlder() {
		return dispFlder;
	}
	/**
	 * Replacing the dispatch sends later count and result reads to another folder object.
	 */
	public void setDispFlder(IJIDispatch dispFlder) {
		this.dispFlder = dispFlder;
	}
	public IJIComObject getUnknown() {
		return unknown;
	}
	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}
	
	/**
	 * getResultSetCount
	 * @return ResultCount 
	 * @throws JIException 
	 * 
	 */
	public int getResultSetCount() throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("getResultSetCount() - start"); 
		}
		
		// The -1 default is never returned, because a failed read throws instead.
		int returnint=-1;
		
		try{
			returnint= dispFlder.get("ResultCount").getObjectAsInt();
		}catch(JIException e){
			logger.error("\tMessageEntry.getResultSetCount  :-"+e.getMessage());
	       throw e;
	    }
		
		if(logger.isDebugEnabled()){ 
			logger.debug("getResultSetCount() - end"); 
		}
		return returnint;
	}
	
	/**
	 * getResults
	 * @param index 
	 * @return MessageEntry 
	 * @throws JIException 
	 * 
	 */
	public MessageEntry getResults(int index) throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("getResults(int) - start"); 
		}
		
		IJIDispatch messageEntry=null;
		try{
			JIVariant indexJIVariant                 = new JIVariant(index);
			// Results is a parameterized property: the index goes in as an integer VARIANT, and
			// the value comes back as the first element of the returned array.
			JIVariant[] resultCountVariant = dispFlder.get("Results",new Object[] { indexJIVariant });
			messageEntry                             = (IJIDispatch)resultCountVariant[0].getObjectAsComObject(unknown);
		}catch(JIException e){
			logger.error("\tMessageEntry.getResults  :-"+e.getMessage());
	         throw e;
	    }
		MessageEntry returnMessageEntry= new MessageEntry(messageEntry,unknown);
		if(logger.isDebugEnabled()){ 
			logger.debug("getResults(int) - end"); 
		}
		return returnMessageEntry;
	}
	
}
