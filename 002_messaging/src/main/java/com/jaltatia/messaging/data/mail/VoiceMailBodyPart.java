package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;

/**
 * Representation of a single body part of an mail message. Analog to
 * {@link javax.mail.BodyPart}. Has correspondig methods for
 * getting and setting data and headers
 */
public class VoiceMailBodyPart {

	/**
	 * These fields are snapshots taken by the BodyPart constructor or set by the setters. They are
	 * never re-read from jmailPart.
	 */
	private InputStream contentStream;

	private DataHandler dataHandler;

	/**
	 * Filled only by the BodyPart constructor. Header order is kept, and duplicate names stay as
	 * separate entries.
	 */
	private List<VoiceMessageHeader> headers = new ArrayList<VoiceMessageHeader>(10);
	private Object content;
	private BodyPart jmailPart = null;

	/**
	 * Constructor API
	 */
	public VoiceMailBodyPart() {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter constructor");

		// The content, stream and data handler stay null until their setters are called.
		this.jmailPart = new MimeBodyPart();
	}

	/**
	 * Constructor API - using an existing java mail body part
	 * 
	 * @param part
	 *            an existing java mail body part
	 */
	public VoiceMailBodyPart(final BodyPart part) {
		JaltatiaMessagingLogger
				.debug(this.getClass(), "enter constructor with bodypart parameter"); //$NON-NLS-1$

		this.jmailPart = part;

		try {
			// Content, stream and handler are all read now. A part that cannot be decoded fails in
			// the constructor, not later.
			this.content = part.getContent();
			this.contentStream = part.getInputStream();
			this.dataHandler = part.getDataHandler();
			this.fillHeaders(part.getAllHeaders());
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		} catch (IOException ioe) {
			JaltatiaMessagingLogger.error(this.getClass(), ioe.getLocalizedMessage());
			throw new JaltatiaMessagingException(ioe, ioe.getLocalizedMessage());
		}

	}

	/**
	 * @return the content object. Might be used for casting
	 */
	public final Object getContent() {
		return this.content;
	}

	/**
	 * The setter for the content
	 * 
	 * @param mailContent
	 *            mail content as object
	 * @param mimetype
	 *            its mimetype, needed for processing the object
	 */
	public final void setContent(final Object mailContent, final String mimetype) {
		JaltatiaMessagingLogger.debug(this.getClass(),
				"enter setContent, " + mailContent + ", " + mimetype);

		// The field is assigned before the java mail call, so it keeps the new value even if
		// setContent throws.
		this.content = mailContent;

		try {
			// mimetype, for example "text/plain", selects how the object is converted.
			this.jmailPart.setContent(this.content, mimetype);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Gets the javax.activation.DataHandler object. The DataHandler object
	 * provides a consistent interface to the data within the MimePart.
	 * 
	 * @return the data handler for this part
	 */
	public final DataHandler getDataHandler() {
		return this.dataHandler;
	}

	/**
	 * Sets the javax.activation.DataHandler object. The DataHandler object
	 * provides a consistent interface to the data within the MimePart.
	 * 
	 * @param dh
	 *            data handler for this part
	 */
	public final void setDataHandler(final DataHandler dh) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter setDataHandler"); //$NON-NLS-1$

		// Does not update the content field, so getContent() may no longer match this handler.
		this.dataHandler = dh;

		try {
			this.jmailPart.setDataHandler(dh);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * @return the input stream from the body
	 */
	public final InputStream getContentInputStream() {
		return this.contentStream;
	}

	/**
	 * Setter for the content input stream
	 * 
	 * @param is
	 *            content input stream
	 */
	public final void setContentInputStream(final InputStream is) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter setContentInputStream"); //$NON-NLS-1$
		this.contentStream = is;
		try {
			// Replaces jmailPart with a new part parsed from the stream, which is consumed. A
			// body already holding the old part takes the new one in its place.
			MimeBodyPart parsed = new MimeBodyPart(is);
			Multipart body = this.jmailPart.getParent();
			for (int i = 0; body != null && i < body.getCount(); i++) {
				if (body.getBodyPart(i) == this.jmailPart) {
					body.removeBodyPart(i);
					body.addBodyPart(parsed, i);
				}
			}
			this.jmailPart = parsed;
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * @return the matching java mail body part
	 */
	public final BodyPart getJmailBodyPart() {
		return this.jmailPart;
	}

	/**
	 * Filling the headers from java mail headers
	 * 
	 * @param headerEnum
	 *            java mail headers
	 */
	@SuppressWarnings("unchecked")
	private void fillHeaders(final Enumeration<Header> headerEnum) {

		while (headerEnum.hasMoreElements()) {
			Header header = headerEnum.nextElement();
			this.headers.add(new VoiceMessageHeader(header.getName(), header
					.getValue()));
		}
	}
}
