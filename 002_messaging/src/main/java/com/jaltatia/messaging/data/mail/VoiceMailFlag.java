package com.jaltatia.messaging.data.mail;

/**
 * Describes the flags that can be assigned to mail messages. Mail messages can
 * be marked by flags indicating their status.Flags are either predefined or
 * user defined.
 * 
 */
public final class VoiceMailFlag {

	/**
	 * System flag indicating that this message has been answered
	 */
	public static final String ANSWERED = "answered";

	/**
	 * System flag indicating that this message is marked deleted
	 */
	public static final String DELETED = "deleted";

	/**
	 * System flag indicating that this message is draft
	 */
	public static final String DRAFT = "draft";

	/**
	 * System flag indicating that this message is recent
	 */
	public static final String RECENT = "recent";

	/**
	 * System flag indicating that this message is seen
	 */
	public static final String SEEN = "seen";

	/**
	 * System flag indicating that this message is flagged
	 */
	public static final String FLAGGED = "flagged";

	/**
	 * Null after the no-arg constructor until setName is called. equal() then throws
	 * NullPointerException.
	 */
	private String name;

	/**
	 * Constructor API
	 */
	public VoiceMailFlag() {
	}

	/**
	 * @param fname
	 *            The name of the flag
	 */
	public VoiceMailFlag(final String fname) {

		this.name = fname;

	}

	/**
	 * Setter for the name
	 * 
	 * @param fname
	 *            The name of the flag
	 */
	public final void setName(final String fname) {
		this.name = fname;

	}

	/**
	 * @return the name of the flag
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Checks if flag is equal to the parameter flag
	 * 
	 * @param flag
	 *            the flag to be compared with
	 * @return the result of comparison
	 */
	public final boolean equal(final VoiceMailFlag flag) {
		// Case-insensitive, so "Seen" equals SEEN. A null argument throws; an argument with a null
		// name gives false.
		return this.name.equalsIgnoreCase(flag.getName());
	}
}
