/*
 * Reads the address and Name properties of the COM dispatch object for one address entry. Each
 * property is fetched anew on every call, and any JIException goes straight to the caller.
 */
package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.win32.IJIDispatch;

public class AddressEntry {
	/**
	 * unknown
	 */
	private IJIComObject unknown;
	/**
	 * AddressEntry
	 */
	private IJIDispatch addressEntry;
	
	/**
	 * Constructor
	 */
	public AddressEntry() {
	}
	/**
	 * Constructor
	 */
	public AddressEntry(IJIDispatch addressEntry,IJIComObject unknown) {
		this.addressEntry = addressEntry;
		
		this.unknown = unknown;
		
	}
	
	/**
	 * getAddress
	 * @throws JIException 
	 */
	public String getAddress() throws JIException {
		// An entry built with the no-argument constructor has no dispatch, so this call fails with
		// NullPointerException.
		return addressEntry.get("address").getObjectAsString2().toString();
	}
	
	/**
	 * getName
	 * @throws JIException 
	 */
	public String getName() throws JIException {
		return addressEntry.get("Name").getObjectAsString2().toString();
	}
	
}
