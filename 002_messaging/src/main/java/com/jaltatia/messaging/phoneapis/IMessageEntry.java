package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * One message: its id, send time, sender and attachments, each read from the COM object.
 */
public interface IMessageEntry {

	/**
	 * @return the message id
	 * @throws JIException 
	 */
	public int getMessageId() throws JIException;

	/**
	 * @return the time sent for the particular message
	 * @throws JIException 
	 */
	public String getTimeSent() throws JIException;

	/**
	 * @return the attachements
	 * @throws JIException 
	 */
	public Attachments getAttachements() throws JIException;

	/**
	 * @return the sender
	 * @throws JIException 
	 */
	public AddressEntry getSender() throws JIException;
	

}
