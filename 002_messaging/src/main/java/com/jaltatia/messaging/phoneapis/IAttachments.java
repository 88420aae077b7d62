package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * Attachments of a message; scanAttachments is the call that exposes the binary content.
 */
public interface IAttachments {

	/**
	 * hasBinary
	 * @throws JIException 
	 * 
	 */
	public boolean hasBinary() throws JIException;

	/**
	 * scanAttachments
	 * @throws JIException 
	 */
	public void scanAttachments(boolean boolAttach) throws JIException;
	
	/**
	 * getBinary
	 * @return Binary 
	 * @throws JIException 
	 * 
	 */
	public Binary getBinary() throws JIException;


}
