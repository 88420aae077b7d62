/*
 * Callbacks for VoiceMailMessageCountEvent, one for added messages and one for removed ones.
 */
package com.jaltatia.messaging.data.mail;

public interface VoiceMailMessageCountListener {

	void messagesAdded(VoiceMailMessageCountEvent e);

	void messagesRemoved(VoiceMailMessageCountEvent e);
}
