package com.jaltatia.messaging.common;

/**
 * A runtime exception used with the messaging package.
 * 
 */
public class JaltatiaMessagingException extends RuntimeException {
	/** The exception's source. */
	private Throwable source = null;
	/** The exception message. */
	private String message = null;
	
	/**
	 * Constructor that sets up the exception using the specified message.
	 * @param message The message to use for the exception.
	 */
	public JaltatiaMessagingException(String message) {
		// With only a message, a plain Exception carrying the same text is made the cause, so
		// getCause is never null.
		source = new Exception(message);
		this.message = message;
	}

	/**
	 * Constructor that sets up the exception using the specified source exception.
	 * @param e The source exception.
	 */
	public JaltatiaMessagingException(Exception e) {
		source = e;
		// The message is taken from the wrapped exception and may be null.
		message = e.getMessage();
	}

	/**
	 * Constructor that sets up the exception using the specified source exception and message.
	 * @param e The source exception.
	 * @param message The message.
	 */
	public JaltatiaMessagingException(Exception e, String message) {
		source = e;
		this.message = message;
	}

	/**
	 * Get the exception message.
	 * @return The message.
	 */
	@Override
	public String getMessage() {
		// Overridden because the superclass holds no message; this field is the only source.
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
