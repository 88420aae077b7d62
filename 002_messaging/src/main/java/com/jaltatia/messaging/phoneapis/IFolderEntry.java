package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * A folder viewed as a result set of message entries read by index.
 */
public interface IFolderEntry {

	/**
	 * getResultSetCount
	 * @return ResultCount 
	 * @throws JIException 
	 * 
	 */
	public int getResultSetCount() throws JIException;

	/**
	 * getResults
	 * @param index 
	 * @return MessageEntry 
	 * @throws JIException 
	 * 
	 */
	public MessageEntry getResults(int index) throws JIException;

}
