/*
 * Wraps one entry of a binary collection as a COM dispatch object and reads its filename property.
 * The dispatch and the unknown object that goes with it can also be read and replaced through
 * accessors.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.win32.IJIDispatch;

/**
 * This class is responsible to manage BinaryEntry .
 */
public class BinaryEntry implements IBinaryEntry{
	/**
	 * logger
	 */
	private  static final Logger logger=Logger.getLogger(BinaryEntry.class);
	/**
	 * dispatchBinaryEntry
	 */
	private IJIDispatch dispatchBinaryEntry;
	/**
	 * unknown
	 */
	private IJIComObject unknown;
	
	/**
	 * Constructor
	 */
	public BinaryEntry() {
	}
	/**
	 * Constructor
	 */
	public BinaryEntry(IJIDispatch binaryEntry, IJIComObject unknown) {
		dispatchBinaryEntry  = binaryEntry;
		this.unknown         = unknown;
		
	}
	
	/**
	 * getFileName
	 * @return FileName 
	 * @throws Exception 
	 * 
	 */
	@Override
	public String getFileName() throws Exception {
		if(logger.isDebugEnabled()){ 
			logger.debug("getFileName() - start"); 
		}
		// There is no try/catch here, so a remote failure reaches the caller directly. An entry
		// built with the no-argument constructor fails with NullPointerException until
		// setDispatchBinaryEntry is called.
		String returnString = dispatchBinaryEntry.get("filename").getObjectAsString2().toString();
		if(logger.isDebugEnabled()){ 
			logger.debug("getFileName() - end"); 
		}
		return returnString;
	}
	public IJIDispatch getDispatchBinaryEntry() {
		return dispatchBinaryEntry;
	}
	public void setDispatchBinaryEntry(IJIDispatch dispatchBinaryEntry) {
		this.dispatchBinaryEntry = dispatchBinaryEntry;
	}
	public IJIComObject getUnknown() {
		return unknown;
	}
	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}
	
	
	
	
}
