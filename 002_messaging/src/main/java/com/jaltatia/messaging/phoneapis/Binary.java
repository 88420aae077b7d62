/*
 * Reads a binary collection held by a COM dispatch object: its count, messageid and
 * cancopytoclient properties, plus single entries fetched through the Item method and wrapped as
 * BinaryEntry. Every read queries the remote object afresh. Only getCount catches JIException,
 * printing and logging it before rethrowing. The other methods let exceptions pass straight to the
 * caller.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

/**
 * This class is responsible for retrieving the binary details.
 */
public class Binary {
	/**
	 * logger
	 */
	private  static final Logger logger=Logger.getLogger(Binary.class);
	/**
	 * dispatch
	 */
	private IJIDispatch dispatch;
	/**
	 * unknown
	 */
	private IJIComObject unknown;
	
	/**
	 * Constructor
	 */
	public Binary() {	
	}
	/**
	 * Constructor
	 * @param binary 
	 * @param unknown 
	 */
	public Binary(IJIDispatch binary, IJIComObject unknown) {
		this.dispatch = binary;
		this.unknown  = unknown;
	}
	
	/**
	 * getCount
	 * @return int 
	 * @throws JIException 
	 * 
	 */
	public int getCount() throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("getCount() - start"); 
		}
		int returnint=0;
		
		try{
			returnint=dispatch.get("count").getObjectAsInt();
		}catch(JIException e){
			// The failure is reported twice, once as a stack trace on standard error and once
			// through the logger.
			e.printStackTrace();
			logger.error("JI ",e);
			throw e;
		}
		
		
		if(logger.isDebugEnabled()){ 
			logger.debug("getCount() - end"); 
		}
		return returnint;
	}
	
	/**
	 * getMessageId
	 * @return int 
	 * @throws Exception 
	 * 
	 */
	public int getMessageId() throws Exception {
		if(logger.isDebugEnabled()){ 
			logger.debug("getMessageId() - start"); 
		}
		
		int returnint=dispatch.get("messageid").getObjectAsInt();
		if(logger.isDebugEnabled()){ 
			logger.debug("getMessageId() - end"); 
		}
		return returnint;
	}
	
	/**
	 * canCopyToClient
	 * @return boolean 
	 * @throws Exception 
	 * 
	 */
	public boolean canCopyToClient() throws Exception {
    	if(logger.isDebugEnabled()){ 
			logger.debug("cancopytoclient() - start"); 
		}
		
		boolean returnboolean=dispatch.get("cancopytoclient").getObjectAsBoolean();
		if(logger.isDebugEnabled()){ 
			logger.debug("cancopytoclient() - end"); 
		}
		return returnboolean;
	}
	
	/**
	 * getItem
	 * @param index 
	 * @return BinaryEntry 
	 * @throws Exception 
	 * 
	 */
	public BinaryEntry getItem(int index) throws Exception {
    	if(logger.isDebugEnabled()){ 
			logger.debug("getItem(int) - start"); 
		}
		// The index is sent as an integer VARIANT; the COM object decides which index base is
		// valid.
		JIVariant binaryCountVariant           = new JIVariant(index);
		// callMethodA returns its results as an array, and the entry is the first element.
		JIVariant[] binaryEntryVariant         = dispatch.callMethodA("Item",new Object[]{ binaryCountVariant });	
		IJIDispatch binaryEntry                = (IJIDispatch)binaryEntryVariant[0].getObjectAsComObject(unknown);
		// The entry gets the same unknown, so it resolves its own properties the same way.
		BinaryEntry returnBinaryEntry = new BinaryEntry(binaryEntry,unknown);
		if(logger.isDebugEnabled()){ 
			logger.debug("getItem(int) - end"); 
		}
		return returnBinaryEntry;
	}

}
