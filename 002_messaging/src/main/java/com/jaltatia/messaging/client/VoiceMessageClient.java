package com.jaltatia.messaging.client;

import com.jaltatia.messaging.data.mail.VoiceMailFolder;
import com.jaltatia.messaging.data.mail.VoiceMailMessage;
import com.jaltatia.messaging.data.mail.VoiceMailSession;
import com.jaltatia.messaging.data.mail.VoiceMessageHeader;
import com.jaltatia.messaging.provider.MessageServiceProvider;
import com.jaltatia.messaging.provider.MmMessageProviderImpl;

import java.util.Properties;

/**
 * The Voice Mail client implementation that uses the voice message provider service to access
 * a voicemail server.
 * 
 */
public class VoiceMessageClient {
	/** The protocol to use when connecting with a mail server. */
	private final String PROTOCOL_IMAP4 = "imap";
	/** The name of the inbox folder. */
	private final String INBOX_FOLDER = "INBOX";
	/** The name of the protocol used to connect. */
	private String protocol = PROTOCOL_IMAP4;
	/** The hostname of the mail server. */
	private String serverHost = null;
	/** The user name to use when connecting to the mail server. */
	private String user = null;
	/** The password to use when connecting to the mail server. */
	private String password = null;
	/** The message service provider to use when connecting to the mail server. */
	private MessageServiceProvider msgProvider = null;

	/**
	 * Constructor that creates the message provider for the voice message client.
	 * @param server The server host.
	 * @param usr The provider user.
	 * @param passwd The provider password.
	 */
	public VoiceMessageClient(String server, String usr, String passwd) {
		serverHost = server;
		user = usr;
		password = passwd;
		// Runs after the fields are assigned because createMessageProvider reads serverHost, user
		// and password; reordering would pass nulls.
		msgProvider = createMessageProvider();
	}

	/**
	 * Connect to the mail store.
	 * @param usr The user to log in.
	 * @param passwd The password to log in to the provider.
	 */
	public final void connectMailStore(String usr, String passwd) {
		// These credentials may differ from the ones given to the constructor.
		msgProvider.connectMailStore(usr, passwd);
	}

	/**
	 * Disconnect from the mail store.
	 */
	public final void disconnectMailStore() {
		msgProvider.disconnetMailStore();
	}

	/**
	 * Check if the client is connected the voice mail store.
	 * @return TRUE if connected; otherwise return FALSE.
	 */
	public final boolean isConnectedToMailStore() {
		// Throws if the provider has no store yet, rather than returning false.
		return msgProvider.getVoiceMailStore().isConnected();
	}

	/**
	 * Get the message provider session.
	 * @return The message provider session.
	 */
	public final VoiceMailSession getVoiceMailSession() {
		return msgProvider.getVoiceMailSession();
	}

	/**
	 * Get the message provider folder.
	 * @param folderName the folder name.
	 * @return Returns the client voice mail folder. 
	 */
	public final VoiceMailFolder getVoiceMailFolder(String folderName) {
		return msgProvider.getVoiceMailFolder(folderName);
	}

	/**
	 * Get all of the message headers in the voice mail account.
	 * @return An array of the message headers.
	 */
	public final VoiceMessageHeader[] getAllMessageHeaders() {
		return msgProvider.getAllMessageHeaders();
	}

	/**
	 * Get the number of messages in the voice mail account.
	 * @return The message count, or -1 if the inbox folder is unavailable.
	 */
	public final int getMessageCount() {
		VoiceMailFolder inboxFolder = msgProvider.getVoiceMailFolder(INBOX_FOLDER);
		// -1 separates a missing inbox from an empty one, which gives 0.
		int count = -1;
		if (inboxFolder != null) {
			count = inboxFolder.getVoiceMessageCount();
		}
		return count;
	}

	/**
	 * Get all of the voicemail messages in the voicemail account.
	 * @return An array of voice mail messages.
	 */
	public final VoiceMailMessage[] getAllMessages() {
		// The provider opens the inbox before reading it.
		return msgProvider.getVoiceMailMessages(msgProvider.getVoiceMailFolder(INBOX_FOLDER));
	}

	/**
	 * Get the voicemail message that corresponds with the specified message number.
	 * @param msgNum The message number.
	 * @return The voice mail message that corresponds to the specified message number.
	 */
	public final VoiceMailMessage getVocieMailMessage(int msgNum) {
		return msgProvider.getVoiceMailMessage(msgNum);
	}

	/**
	 * Delete the specified voicemail message from the voicemail account.
	 * @param msg The voicemail message to delete.
	 */
	public final void deleteMessage(VoiceMailMessage msg) {
		VoiceMailFolder folder = msg.getFolder();
		// The message's own folder is opened for writing around the flag change, and closing with
		// true is what expunges the deleted message.
		folder.open(VoiceMailFolder.READ_WRITE);
		msg.setDeleted(true);
		folder.close(true);
	}

	/**
	 * Send the specified voicemail message.
	 * @param msg The voicemail message to send.
	 */
	public final void sendMessage(VoiceMailMessage msg) {
		msgProvider.sendMessage(msg);
	}

	/**
	 * Forward the specified voicemail message.
	 * @param msg The voicemail message to forward.
	 */
	public final void forwardMessage(VoiceMailMessage msg) {
		msgProvider.forwardMessage(msg);
	}

	/**
	 * Get the message provider.
	 * @return The message provider.
	 */
	public final MessageServiceProvider getMessageProvider() {
		return msgProvider;
	}

	/**
	 * Private helper method for creating a message provider.
	 * @return A newly created message provider.
	 */
	private MessageServiceProvider createMessageProvider() {
		// The system properties are the defaults, and the mail settings below belong to this
		// client alone.
		Properties props = new Properties(System.getProperties());
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.store.protocol", protocol);
		props.put("mail.host", serverHost);
		// Both the generic and the IMAP-specific host are set, so either lookup finds the server.
		props.put("mail.imap.host", serverHost);
		MessageServiceProvider mp = new MmMessageProviderImpl(props, user, password);
		return mp;
	}
}
