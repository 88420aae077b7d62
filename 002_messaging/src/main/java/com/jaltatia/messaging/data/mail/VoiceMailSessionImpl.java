/*
 * Wraps a JavaMail Session created from the given properties and hands out voice mail folder and
 * store wrappers drawn from it. The constructor builds the session once, and getVoiceMailFolder
 * and getVoicelMailStore both go through that session, returning null when it is absent. JavaMail
 * failures are logged and rethrown wrapped in JaltatiaMessagingException, which needs no throws
 * clause here. getInstance builds a separate object with its own session instead of returning this
 * one.
 */
package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.PrintStream;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.URLName;

public class VoiceMailSessionImpl implements VoiceMailSession {

	private Properties properties = null;
	/**
	 * Starts as true; setDebug and getDebug only read and write this field.
	 */
	private boolean debug = true;
	private javax.mail.Session jmailSession = null;
	
	/** Creates a new instance of VoiceMailSessionImpl */
	public VoiceMailSessionImpl(Properties props) {
		// A null props fails here with NullPointerException before any session is created, because
		// toString is called on it first.
		JaltatiaMessagingLogger.debug(getClass(), "enter constructor: " + props.toString());
		properties = props;
		// Session.getInstance returns a new session on each call, so every VoiceMailSessionImpl
		// has its own session rather than the shared default one.
		jmailSession = javax.mail.Session.getInstance(props);
	}
	
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailSession#getDebug()
	 */
	public final boolean getDebug() {
		return debug;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailSession#setDebug(boolean)
	 */
	public final void setDebug(boolean debug) {
		this.debug = debug;
	}

	public final void setDebugOut(PrintStream out) {
		// Does nothing if no session exists; otherwise JavaMail debug output goes to out.
		if (jmailSession != null)
			jmailSession.setDebugOut(out);
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailSession#getInstance(java.util.Properties)
	 */
	public final VoiceMailSession getInstance(Properties props) {
		// Ignores this object's properties entirely; the new instance is configured only by props.
		return new VoiceMailSessionImpl(props);
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailSession#getProperties()
	 */
	public final Properties getProperties() {
		return properties;
	}
	
	/**
	 * @return the underlying JavaMail session
	 */
	public final Session getJmailSession() {
		return jmailSession;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailSession#getVoiceMailFolder(java.lang.String)
	 */
	public final VoiceMailFolder getVoiceMailFolder(String urlname) {
		JaltatiaMessagingLogger.debug(getClass(), "enter getVoiceMailFolder, " + urlname);
		VoiceMailFolder vmFolder = null;
		if (jmailSession != null) {
			try {
				// The string is parsed as a JavaMail URLName (protocol, host, user and folder
				// path), and the session picks the store for that protocol to look up the folder.
				vmFolder = new VoiceMailFolderImpl(jmailSession.getFolder(new URLName(urlname)));
			} catch (MessagingException me) {
				JaltatiaMessagingLogger.error(getClass(), me.getLocalizedMessage());
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			}
		}	
		return vmFolder;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailSession#getVoicelMailStore()
	 */
	public final VoiceMailStore getVoicelMailStore() {
		JaltatiaMessagingLogger.debug(getClass(), "enter getVoiceMailStore");
		VoiceMailStore vmStore = null;
		if (jmailSession != null) {
			try {
				// The store protocol is fixed to imap regardless of the properties; a missing
				// provider surfaces as JaltatiaMessagingException.
				vmStore = new VoiceMailStoreImpl(jmailSession.getStore("imap"));
			} catch (NoSuchProviderException ex) {
				JaltatiaMessagingLogger.error(getClass(), ex.getLocalizedMessage());
				throw new JaltatiaMessagingException(ex, ex.getLocalizedMessage());
			}
		}	
		return vmStore;
	}
}
