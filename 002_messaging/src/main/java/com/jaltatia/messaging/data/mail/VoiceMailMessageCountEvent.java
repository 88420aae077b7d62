/*
 * Converts a JavaMail MessageCountEvent into this package's types: the type code, the source
 * folder wrapped as VoiceMailFolderImpl, the removed flag, and each message wrapped as
 * VoiceMailMessage. All conversion happens once in the constructor, and the setters let callers
 * replace any field afterwards.
 */
package com.jaltatia.messaging.data.mail;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.event.MessageCountEvent;

public class VoiceMailMessageCountEvent {
	
	public static final int ADDED = MessageCountEvent.ADDED;
	/**
	 * Holds MessageCountEvent.REMOVED; compare getType() against ADDED or REMVOED.
	 */
	public static final int REMVOED = MessageCountEvent.REMOVED;
	
	private int type;
	
	private VoiceMailFolder folder;
	
	private boolean removedInternally;
		
	private VoiceMailMessage[] messages;
	
	public VoiceMailMessageCountEvent(MessageCountEvent jev) {
		type = jev.getType();
		folder = new VoiceMailFolderImpl((Folder)jev.getSource());
		// True when the messages were expunged by this client and the folder has been renumbered,
		// as MessageCountEvent.isRemoved reports.
		removedInternally = jev.isRemoved();
		// Each message is wrapped on its own, so sender lists are read now and may throw
		// JaltatiaMessagingException.
		Message msgs[] = jev.getMessages();
		messages = new VoiceMailMessage[msgs.length];
		for(int i = 0 ; i < msgs.length ; i++) {
			messages[i] = new VoiceMailMessage(msgs[i]);
		}
	}
	
	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final VoiceMailFolder getFolder() {
		return folder;
	}

	public final void setFolder(VoiceMailFolder folder) {
		this.folder = folder;
	}

	public final boolean isRemovedInternally() {
		return removedInternally;
	}

	public final void setRemovedInternally(boolean removedInternally) {
		this.removedInternally = removedInternally;
	}

	public final VoiceMailMessage[] getMessages() {
		return messages;
	}

	public final void setMessages(VoiceMailMessage[] messages) {
		this.messages = messages;
	}

}
