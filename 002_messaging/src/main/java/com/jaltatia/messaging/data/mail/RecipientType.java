package com.jaltatia.messaging.data.mail;

/**
 * Represents an address type. <br>
 * Existing types are: 1. {@code TO} <br>
 * 2. {@code CC} <br>
 * 3. {@code BCC} <br>
 * 
 */
public enum RecipientType {
	/**
	 * e-mail "to" destination
	 */
	TO,
	/**
	 * e-mail "cc" (carbon-copy) destination
	 */
	CC,
	/**
	 * e-mail "bcc" (blind-carbon-copy) destination
	 */
	BCC
}
