package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * Folder collection looked up by folder name rather than position.
 */
public interface IFolders {

	/**
	 * getCount
	 * @return Count 
	 * @throws JIException 
	 * 
	 */
	public int getCount() throws JIException;

	/**
	 * getItem
	 * @param folderName 
	 * @return FolderEntry 
	 * @throws JIException 
	 * 
	 */
	public FolderEntry getItem(String folderName) throws JIException;

}
