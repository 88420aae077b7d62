/*
 * Gives both count callbacks empty bodies, so subclasses override only the events they need.
 */
package com.jaltatia.messaging.data.mail;

public abstract class VoiceMailMessageCountAdapter implements VoiceMailMessageCountListener {
	public void messagesAdded(VoiceMailMessageCountEvent e) {}
	public void messagesRemoved(VoiceMailMessageCountEvent e) {}
}
