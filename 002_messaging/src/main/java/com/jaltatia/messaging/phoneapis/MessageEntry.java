/*
 * Wraps one message's COM dispatch object and reads its properties over DCOM through j-interop.
 * The plain getters read a named property and convert it to a Java value. getAttachements and
 * getSender instead resolve a child dispatch with the shared unknown object, then wrap it together
 * with that same object, so each wrapper down the chain carries what it needs to resolve its own
 * children.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

public class MessageEntry implements IMessageEntry {

	private static final Logger logger = Logger
			.getLogger(MessageEntry.class);
	/**
	 * Dispatch for the message. It stays null after the no-arg constructor until setMessageEntry
	 * is called, and every property getter dereferences it.
	 */
	private IJIDispatch messageEntry;
	/**
	 * Passed to getObjectAsComObject when a property holds a COM object, and handed unchanged to
	 * the Attachments and AddressEntry wrappers.
	 */
	private IJIComObject unknown;

	public MessageEntry() {

	}

	public MessageEntry(IJIDispatch messageEntry, IJIComObject unknown) {
		this.messageEntry = messageEntry;
		this.unknown = unknown;
	}

	public IJIDispatch getMessageEntry() {
		return messageEntry;
	}

	public void setMessageEntry(IJIDispatch messageEntry) {
		this.messageEntry = messageEntry;
	}

	public IJIComObject getUnknown() {
		return unknown;
	}

	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}

	public int getMessageId() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getMessageId() - start");
		}

		// The -1 default is never returned: success overwrites it, and any JIException is logged
		// and rethrown.
		int returnInt = -1;
		try {
			returnInt = messageEntry.get("MessageID").getObjectAsInt();			
		} catch (JIException e) {
			logger.error("\tMessageEntry.getMessageId  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("getMessageId() - end");
		}
		return returnInt;
	}

	public String getTimeSent() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getTimeSent() - start");
		}

		String returnString = null;
		try {
			// The COM date becomes text through Date.toString, so the result uses the JVM's
			// default time zone and format.
			returnString = messageEntry.get("TimeSent").getObjectAsDate().toString();
		} catch (JIException e) {
			logger.error("\tMessageEntry.getTimeSent  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("	MessageEntry.getTimeSent() - end");
		}
		return returnString;
	}

	public Attachments getAttachements() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("	MessageEntry.getAttachements() - start");
		}

		Attachments returnAttachments = null;
		try {
			JIVariant attachmentVariant = messageEntry.get("Attachments");
			IJIDispatch attachment = (IJIDispatch) attachmentVariant
					.getObjectAsComObject(unknown);
			returnAttachments = new Attachments(attachment, unknown);
		} catch (JIException e) {
			logger.error("	MessageEntry.Attachments  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("	MessageEntry.getAttachements() - end");
		}
		return returnAttachments;
	}

	public AddressEntry getSender() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getSender() - start");
		}

		// Unlike the other getters, this one has no try block, so a JIException reaches the caller
		// without an error log entry.
		JIVariant addressEntryVariant = messageEntry
		.get("Sender");
		IJIDispatch addressEntry = (IJIDispatch) addressEntryVariant
		.getObjectAsComObject(unknown);

		if(logger.isDebugEnabled()){
			logger.debug("getSender() - end");
		}
		return new AddressEntry(addressEntry, unknown);
	}

}
