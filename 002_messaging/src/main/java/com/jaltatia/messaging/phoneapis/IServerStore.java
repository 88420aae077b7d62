package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * This interface is responsible to represent
 *  a folder in the VM mail store.
 */
public interface IServerStore {
	
	/**
	 * scanMailbox
	 * @return boolean 
	 * @throws JIException 
	 * 
	 */
	public boolean scanMailbox() throws JIException;

	/**
	 * getFolders
	 * @return Folders 
	 * @throws JIException 
	 * 
	 */
	public IFolders getFolders() throws JIException;

	
}
