package com.jaltatia.messaging.data.mail;

import javax.mail.event.MessageChangedEvent;

public class VoiceMessageChangedEvent {
	
	/**
	 * The java mail MessageChangedEvent type: FLAGS_CHANGED or ENVELOPE_CHANGED.
	 */
	private int type = 0;

	private VoiceMailMessage changedMessage;
	
	/** Creates a new instance of VoiceMessageChangedEvent */
	public VoiceMessageChangedEvent() {
	}

	/** Copies a java mail MessageChangedEvent. */
	public VoiceMessageChangedEvent(MessageChangedEvent jev) {
		type = jev.getMessageChangeType();
		changedMessage = new VoiceMailMessage(jev.getMessage());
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
		// Null when built without a java mail event.
		return changedMessage;
	}

}
