package com.jaltatia.messaging.common;

/**
 * A configuration exception used with the messaging package.
 * 
 */
public class JaltatiaMessagingConfigurationException extends Exception {
	/** The exception's source. */
	private Throwable source = null;
	/** The exception message. */
	private String message = null;

	/**
	 * Constructor that sets up the exception using the specified message.
	 * @param message The message to use for the exception.
	 */
	public JaltatiaMessagingConfigurationException(String message) {
		// With only a message, a plain Exception carrying the same text is made the cause, so
		// getCause is never null here.
		source = new Exception(message);
		this.message = message;
	}

	/**
	 * Constructor that sets up the exception using the specified source exception.
	 * @param e The source exception.
	 */
	public JaltatiaMessagingConfigurationException(Exception e) {
		source = e;
		// The message is taken from the cause and may be null.
		message = e.getMessage();
	}

	/**
	 * Constructor that sets up the exception using the specified source exception and message.
	 * @param e The source exception.
	 * @param message The message.
	 */
	public JaltatiaMessagingConfigurationException(Exception e, String message) {
		source = e;
		this.message = message;
	}

	/**
	 * Get the exception message.
	 * @return The message.
	 */
	@Override
	public String getMessage() {
		// Overridden so the message comes from this field rather than from the superclass, which
		// was built with no message.
		return message;
	}

	/**
	 * Get the exception source.
	 * @return The exception source.
	 */
	@Override
	public Throwable getCause() {
		return source;
	}
}
