package com.jaltatia.messaging.data.mail;

/**
 * Abstraction of the envelope of an mail. Has no functionality.
 */
public class VoiceMailEnvelope {

	/**
	 * Constructor API. Creates an empty instance
	 */
	public VoiceMailEnvelope() {
	}
}
