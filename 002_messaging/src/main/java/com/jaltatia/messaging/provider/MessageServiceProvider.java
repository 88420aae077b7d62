/*
 * Declares the voice-mail operations a messaging back end offers: its session and store, folder
 * and message lookup, connecting and disconnecting the store, sending and forwarding. It also
 * covers an idle mode for receiving events and registering listeners for message count and message
 * change events.
 */
package com.jaltatia.messaging.provider;

import com.jaltatia.messaging.common.JaltatiaMessagingConfigurationException;
import com.jaltatia.messaging.data.mail.VoiceMailFolder;
import com.jaltatia.messaging.data.mail.VoiceMailMessage;
import com.jaltatia.messaging.data.mail.VoiceMailMessageChangedListener;
import com.jaltatia.messaging.data.mail.VoiceMailMessageCountListener;
import com.jaltatia.messaging.data.mail.VoiceMailSession;
import com.jaltatia.messaging.data.mail.VoiceMailStore;
import com.jaltatia.messaging.data.mail.VoiceMessageHeader;

/**
 * MessageServiceProvider.java
 *
 */
public interface MessageServiceProvider {

	public VoiceMailStore getVoiceMailStore();
	
	public VoiceMailSession getVoiceMailSession();
	
	public VoiceMailMessage[] getVoiceMailMessages(VoiceMailFolder mailbox);
	
	public VoiceMailFolder getVoiceMailFolder(String mailbox);
	
	/**
	 * In MmMessageProviderImpl this reads the inbox only and flattens every message's headers into
	 * one array.
	 */
	public VoiceMessageHeader[] getAllMessageHeaders();
	
	public VoiceMailMessage getVoiceMailMessage(int msgnum);
	
	/**
	 * MmMessageProviderImpl already connects in its constructor, so this call reconnects the store
	 * with the given account.
	 */
	public void connectMailStore(String user, String password);
	
	public void disconnetMailStore();
	
	public void sendMessage(VoiceMailMessage msg);
	
	public void forwardMessage(VoiceMailMessage msg);
	
	/**
	 * Start idling mode to accept event
	 * @throws JaltatiaMessagingConfigurationException
	 */
	public void idle() throws JaltatiaMessagingConfigurationException;
	
	public void registerMessageCountListener(VoiceMailMessageCountListener listener);
	
	public void registerMessageChangedListener(VoiceMailMessageChangedListener listener);
	
	public void unregisterMessageChangedListener(VoiceMailMessageChangedListener listener);
	
	public void unregisterMessageCountListener(VoiceMailMessageCountListener listener);
	

}
