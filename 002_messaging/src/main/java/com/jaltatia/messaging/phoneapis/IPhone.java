package com.jaltatia.messaging.phoneapis;

import org.jinterop.dcom.common.JIException;

/**
 * Outbound call control: set the number and media, place the call, play, then disconnect.
 */
public interface IPhone {
	
	/**
	 * setMedia
	 * @throws JIException 
	 * 
	 */
	public void setMedia(BinaryEntry binaryEntry) throws JIException;
	
	/**
	 * play
	 * @throws JIException 
	 * 
	 */
	public void play() throws JIException;

	/**
	 * makeSingleCall
	 * @throws JIException 
	 * 
	 */
	public void makeSingleCall() throws JIException;

	/**
	 * setDestinationNumber
	 * @throws JIException 
	 * 
	 */
	public void setDestinationNumber(String numberToBeDialled) throws JIException;
	
	/**
	 * isConnected
	 * @throws JIException 
	 * 
	 */
	public boolean isConnected() throws JIException;	
	
	/**
	 * disconnect
	 * @throws JIException 
	 * 
	 */
	public void disconnect() throws JIException;

}
