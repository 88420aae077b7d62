/*
 * Drives a telephony COM object over DCOM: each method either invokes a named dispatch method or
 * reads a property on the wrapped phone dispatch. On failure, a method logs at error level and
 * rethrows the same JIException, so callers see the COM error unchanged. Instances receive both
 * the dispatch and the object used to resolve COM results. The no-arg constructor leaves both null
 * until the setters run.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.win32.IJIDispatch;

public class Phone implements IPhone{

	private static final Logger logger = Logger.getLogger(Phone.class);
	/**
	 * Every call goes through this dispatch, so the methods throw NullPointerException while it is
	 * still null.
	 */
	private IJIDispatch phone;
	/**
	 * Stored only for the getter and setter; no method here uses it to resolve results.
	 */
	private IJIComObject unknown;

	public Phone() {

	}

	public Phone(IJIDispatch phone, IJIComObject unknown) {
		this.phone = phone;
		this.unknown = unknown;
	}

	public void setMedia(BinaryEntry binaryEntry) throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("setMedia(BinaryEntry) - start");
		}

		try {
			
			System.out.println("######binaryEntry.getDispatchBinaryEntry :"+binaryEntry.getDispatchBinaryEntry());
			// The media is handed over as the BinaryEntry's own dispatch object, which is the
			// single argument of SetMedia.
			phone.callMethodA("SetMedia",
					new Object[] { binaryEntry.getDispatchBinaryEntry() });			
		} catch (JIException e) {
			logger.error("	Phone.setMedia  :-" + e.getMessage());
			logger.error("-------------------------------------------");
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("setMedia(BinaryEntry) - end");
		}
	}

	public void play() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("play() - start");
		}

		try {
			phone.callMethodA("Play");
		} catch (JIException e) {
			logger.error("	Phone.play  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("play() - end");
		}
	}

	public void makeSingleCall() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("makeSingleCall() - start");
		}

		try {
			phone.callMethodA("MakeSingleCall");
		} catch (JIException e) {
			logger.error("	Phone.makeSingleCall  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("makeSingleCall() - end");
		}
	}

	public void setDestinationNumber(String destinationNumber)
			throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("setDestinationNumber(String) - start");
		}

		// The number is wrapped in a JIString and sent by reference, the same way UserMailBox
		// passes its string arguments.
		JIString destinationNumberJI = new JIString(destinationNumber);
		try {
			phone.callMethodA("SetDestinationNumber",
					new Object[] { destinationNumberJI.VariantByRef });
		} catch (JIException e) {
			logger.error("	Phone.setDestinationNumber  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("	Phone.setDestinationNumber(String) - end");
		}
	}

	public boolean isConnected() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("	Phone.isConnected() - start");
		}

		boolean returnBoolean = false;
		try {
			// Reads the IsConnected property on every call rather than caching it, so the answer
			// reflects the server at that moment.
			returnBoolean = phone.get("IsConnected").getObjectAsBoolean();
		} catch (JIException e) {
			logger.error("	Phone.isConnected  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("	Phone.isConnected() - end");
		}
		return returnBoolean;
	}

	public void disconnect() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("	Phone.disconnect() - start");
		}

		try {
			phone.callMethodA("Disconnect");
		} catch (JIException e) {
			logger.error("	Phone.disconnect  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("disconnect() - end");
		}
	}

	public IJIDispatch getPhone() {
		return phone;
	}

	public void setPhone(IJIDispatch phone) {
		this.phone = phone;
	}

	public IJIComObject getUnknown() {
		return unknown;
	}

	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}
}
