package com.jaltatia.messaging.data.mail;

/**
 * One header line of a voice message: its name and value.
 */
public class VoiceMessageHeader {

	private final String name;
	private final String value;

	/**
	 * Constructor with the header's name and value
	 */
	public VoiceMessageHeader(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return this.value;
	}
}
