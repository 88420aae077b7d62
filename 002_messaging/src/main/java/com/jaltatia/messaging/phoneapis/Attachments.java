/*
 * Wraps an attachments COM dispatch object reached through j-Interop and exposes its hasbinary
 * property, its ScanAttachments method and its binary property. The unknown object turns the
 * returned binary variant into a dispatch. It is also handed on to the Binary wrapper, so later
 * lookups resolve the same way. Each of the three calls logs a JIException and rethrows the same
 * exception unchanged.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

public class Attachments implements IAttachments{
    /**
     * logger
     */
    private  static final Logger logger=Logger.getLogger(Attachments.class);
	
	/**
	 * attachments
	 */
	private IJIDispatch attachments;
	/**
	 * unknown
	 */
	private IJIComObject unknown;
	
	/**
	 * Constructor
	 */
	public Attachments() {	
	}
	/**
	 * Constructor
	 */
	public Attachments(IJIDispatch attachments,IJIComObject unknown) {	
		this.attachments = attachments;
		this.unknown = unknown;
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.phoneapis.IAttachments#hasBinary()
	 */
	@Override
	public boolean hasBinary() throws JIException {	
		if(logger.isDebugEnabled()){ 
			logger.debug("hasBinary() - start"); 
		}
		
		// The false default is never returned on failure, because the catch block always rethrows.
		boolean returnboolean=false;
		
		try{
			returnboolean= attachments.get("hasbinary").getObjectAsBoolean();
		}catch(JIException e){
			logger.error("Attachments.hasBinary  :-"+e.getMessage());
	       throw e;
	    }
		if(logger.isDebugEnabled()){ 
			logger.debug("hasBinary() - end"); 
		}
		return returnboolean;
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.phoneapis.IAttachments#scanAttachments(boolean)
	 */
	@Override
	public void scanAttachments(boolean flag) throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("scanAttachments(boolean) - start"); 
		}
		
		try{
			// The flag is sent as the only VARIANT argument of ScanAttachments, and the method's
			// return values are discarded.
			JIVariant booleanAttachJI = new JIVariant(flag);
			attachments.callMethodA("ScanAttachments", new Object[]{booleanAttachJI});
			
		}catch(JIException e){
	          logger.error("Attachments.scanAttachments\t:-"+e.getMessage());   
	           throw e;
		}
		if(logger.isDebugEnabled()){ 
			logger.debug("scanAttachments(boolean) - end"); 
		}
	}


	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.phoneapis.IAttachments#getBinary()
	 */
	@Override
	public Binary getBinary() throws JIException {
		if(logger.isDebugEnabled()){ 
			logger.debug("getBinary() - start"); 
		}
		
		Binary returnBinary=null;
		try{
			JIVariant binaryVariant = attachments.get("binary");
		    // The variant is resolved against unknown into a COM object and cast to the dispatch
		    // interface.
		    IJIDispatch binary =  (IJIDispatch)binaryVariant.getObjectAsComObject(unknown);
		    returnBinary = new Binary(binary,unknown);
		}catch(JIException e){
	        logger.error("Attachments.getBinary  :-"+e.getMessage());
	         
	        throw e;
	    }
		if(logger.isDebugEnabled()){ 
			logger.debug("getBinary() - end"); 
		}
		// Never null here, since success always builds a new Binary and failure throws.
		return returnBinary;
	}


	
	
	public IJIDispatch getAttachments() {
		return attachments;
	}
	public void setAttachments(IJIDispatch attachments) {
		this.attachments = attachments;
	}
	public IJIComObject getUnknown() {
		return unknown;
	}
	/**
	 * Replacing unknown changes how later getBinary calls resolve the binary object.
	 */
	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}

}
