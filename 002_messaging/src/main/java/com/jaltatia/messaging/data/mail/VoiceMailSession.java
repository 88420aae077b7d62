package com.jaltatia.messaging.data.mail;

import java.io.PrintStream;
import java.util.Properties;

import javax.mail.Session;

/**
 * Wraps a JavaMail Session; getJmailSession provides the session VoiceMailMessage uses to build
 * new MimeMessages.
 */
public interface VoiceMailSession {

	/**
	 * Get a session for the given properties.
	 * 
	 * @param props
	 * @return session
	 */
	public VoiceMailSession getInstance(Properties props);

	/**
	 * Get the folder.
	 * 
	 * @param folderName
	 * @return folder
	 */
	public VoiceMailFolder getVoiceMailFolder(String folderName);

	/**
	 * Get the properties.
	 * 
	 * @return properties
	 */
	public Properties getProperties();

	/**
	 * Gets the vmail store.
	 * 
	 * @return the vmail store
	 */
	public VoiceMailStore getVoicelMailStore();

	/**
	 * get the debug.
	 * 
	 * @return flag
	 */
	public boolean getDebug();

	/**
	 * Set the debug.
	 * 
	 * @param debug
	 */
	public void setDebug(boolean debug);

	/**
	 * Set the debug output.
	 * 
	 * @param debugOut
	 */
	public void setDebugOut(PrintStream debugOut);

	/**
	 * Get the java mail session.
	 * 
	 * @return session
	 */
	public Session getJmailSession();

}
