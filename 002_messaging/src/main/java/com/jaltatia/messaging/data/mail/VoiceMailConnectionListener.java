package com.jaltatia.messaging.data.mail;

/**
 * Listener interface to notify listeners that connection is opened, closed or
 * disconnected
 * 
 */
public interface VoiceMailConnectionListener {

	/**
	 * This method is invoked when the connection is opened.
	 * 
	 * @param e
	 *            connection event
	 */
	void opened(VoiceMailConnectionEvent e);

	/**
	 * This method is invoked when the connection is disconnected.
	 * 
	 * @param e
	 *            connection event
	 */
	void disconnected(VoiceMailConnectionEvent e);

	/**
	 * This method is invoked when the connection is closed.
	 * 
	 * @param e
	 *            connection event
	 */
	void closed(VoiceMailConnectionEvent e);
}
