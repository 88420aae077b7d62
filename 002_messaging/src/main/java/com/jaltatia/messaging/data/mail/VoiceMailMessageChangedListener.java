/*
 * Single-method callback that receives a VoiceMessageChangedEvent for each change.
 */
package com.jaltatia.messaging.data.mail;

public interface VoiceMailMessageChangedListener {
	void messageChanged(VoiceMessageChangedEvent event);
}
