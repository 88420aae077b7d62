package com.jaltatia.messaging.data.mail;

/**
 * Event indicating the change of a connection this can be a Store connection or
 * a Transport connetion
 * 
 */

public class VoiceMailConnectionEvent {

	/**
	 * Value for event connection opened
	 */
	public static final int OPENED = 0;
	/**
	 * Value for event connection disconnected
	 */
	public static final int DISCONNECTED = 1;

	/**
	 * Value for event connection closed
	 */
	public static final int CLOSED = 2;

	/**
	 * Meant to hold OPENED, DISCONNECTED or CLOSED. No range check is made, and the default 0
	 * reads as OPENED.
	 */
	private int type;

	/**
	 * Untyped, so callers must cast the source.
	 */
	private Object source;

	/**
	 * @return the connection type was modified
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * Setter for the connection type
	 * 
	 * @param eType
	 *            the event type
	 */
	public final void setType(final int eType) {
		this.type = eType;
	}

	/**
	 * @return the source
	 */
	public final Object getSource() {
		return this.source;
	}

	/**
	 * Setter for the source
	 * 
	 * @param src
	 *            the source - most likely an object of type Connection
	 */
	public final void setSource(final Object src) {
		this.source = src;
	}
}
