package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * Read-only view of a sender's address and display name.
 */
public interface IAddressEntry {
	/**
	 * getAddress
	 * @throws JIException 
	 */
	public String getAddress() throws JIException;
	
	/**
	 * getName
	 * @throws JIException 
	 */
	public String getName() throws JIException;

}
