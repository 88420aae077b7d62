package com.jaltatia.messaging.data.mail;

public class VoiceMessageChangedEvent {
	
	/**
	 * Never assigned, so getType always returns 0.
	 */
	private int type = 0;
	
	/** Creates a new instance of VoiceMessageChangedEvent */
	public VoiceMessageChangedEvent() {
	}
	
	/**
	 * @return 
	 *
	 */
	public final int getType() {
		return type;
	}
	
	/**
	 * @return 
	 *
	 */
	public final VoiceMailMessage getChangedMessage() {
		// Always null in this implementation.
		return null;
	}

}
