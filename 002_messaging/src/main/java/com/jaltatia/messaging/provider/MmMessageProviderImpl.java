/*
 * Implements the messaging contract over JavaMail through the voice-mail session, store and folder
 * wrappers. The constructor builds the session from the given properties, connects the store at
 * once and resolves INBOX, so construction needs a reachable server. Inbox operations open that
 * folder READ_WRITE on demand, and disconnetMailStore closes it before disconnecting the store.
 * Sending uses a fresh SMTP transport per message, and reply and forward both go through
 * sendMessage. idle blocks on IMAP IDLE for listener events, and listeners are registered on the
 * inbox folder.
 */
package com.jaltatia.messaging.provider;

import com.jaltatia.messaging.common.JaltatiaMessagingConfigurationException;
import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.data.mail.VoiceMailAddress;
import com.jaltatia.messaging.data.mail.VoiceMailBody;
import com.jaltatia.messaging.data.mail.VoiceMailFlagsImpl;
import com.jaltatia.messaging.data.mail.VoiceMailFolder;
import com.jaltatia.messaging.data.mail.VoiceMailMessage;
import com.jaltatia.messaging.data.mail.VoiceMailMessageChangedListener;
import com.jaltatia.messaging.data.mail.VoiceMailMessageCountListener;
import com.jaltatia.messaging.data.mail.VoiceMailSession;
import com.jaltatia.messaging.data.mail.VoiceMailSessionImpl;
import com.jaltatia.messaging.data.mail.VoiceMailStore;
import com.jaltatia.messaging.data.mail.VoiceMessageHeader;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Transport;

/**
 * 
 * MmMessageProviderImpl.java
 * 
 */
public class MmMessageProviderImpl implements MessageServiceProvider {

	/**
	 * Protocol name handed to getTransport in sendMessage; INBOX_NAME is the folder resolved in
	 * the constructor.
	 */
	private final String TRANSPORT_SMTP = "smtp";
	private final String INBOX_NAME = "INBOX";
	
	/**
	 * Only read in the constructor to build the session.
	 */
	private Properties confProps;
	private VoiceMailSession vmSession;
	private VoiceMailStore vmStore;
	
	//for IMAP: obtain the INBOX folder in the constructor, open it when you call idle(), 
	//close on disconnect.
	private VoiceMailFolder inboxFolder;
	
	/**
	 * Kept for SMTP authentication in sendMessage; connectMailStore does not update them.
	 */
	private String user;
	private String password;

	/**
	 * Order matters: the store comes from the session and must be connected before the inbox is
	 * looked up. The inbox stays null if the store returns none.
	 */
	public MmMessageProviderImpl(Properties props, String user, String password) {
		JaltatiaMessagingLogger.debug(getClass(), "enter constructor: " + user);
		this.confProps = props;
		this.user = user;
		this.password = password;
		
		this.vmSession = new VoiceMailSessionImpl(this.confProps);
		this.vmSession.setDebug(true);
		
		this.vmStore = this.vmSession.getVoicelMailStore();
		this.vmStore.connect(user, password);
		
		this.inboxFolder = this.getVoiceMailFolder(INBOX_NAME);
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#connectMailStore(java.lang.String, java.lang.String)
	 */
	public final void connectMailStore(String user, String password) {
		JaltatiaMessagingLogger.debug(getClass(), "enter connectMailStore: " + user);
		this.vmStore.connect(user, password);
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#disconnetMailStore()
	 */
	public final void disconnetMailStore() {
		JaltatiaMessagingLogger.debug(getClass(), "enter disconnectMailStore");
		if (this.vmStore != null) {
			// Closes the inbox only if it was opened, before the store connection goes away.
			if (this.inboxFolder != null && this.inboxFolder.isOpen()) {
				this.inboxFolder.close(false);
			}
			this.vmStore.disconnect();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#getVoiceMailStore()
	 */
	public final VoiceMailStore getVoiceMailStore() {
		return this.vmStore;
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#getVoiceMailSession()
	 */
	public final VoiceMailSession getVoiceMailSession() {
		return this.vmSession;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#getVoiceMailFolder(java.lang.String)
	 */
	public final VoiceMailFolder getVoiceMailFolder(String mailbox) {
		// Returns null when there is no store, rather than throwing.
		VoiceMailFolder folder = null;
		if (this.vmStore != null) {
			folder = this.vmStore.getVoiceMailFolder(mailbox);
		}
		return folder;
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#getVoiceMailMessages(com.jaltatia.messaging.data.mail.VoiceMailFolder)
	 */
	public final VoiceMailMessage[] getVoiceMailMessages(VoiceMailFolder folder) {
		// A null folder gives null, not an empty array; the folder is opened READ_WRITE if needed
		// and left open.
		VoiceMailMessage[] messages = null;
		if (folder != null) {
			if (!folder.isOpen()) {
				folder.open(VoiceMailFolder.READ_WRITE);
			}
			messages = folder.getVoiceMessages();
		}
		return messages;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#getAllMessageHeaders()
	 */
	public final VoiceMessageHeader[] getAllMessageHeaders() {
		
		// Collects headers of all inbox messages in message order, e.g. two messages with 3 and 4
		// headers give an array of 7. A null inbox gives an empty array.
		List<VoiceMessageHeader> hl = new ArrayList<VoiceMessageHeader>(10);
		if (this.inboxFolder != null) {
			if (!this.inboxFolder.isOpen()) {
				this.inboxFolder.open(VoiceMailFolder.READ_WRITE);
			}
			VoiceMailMessage[] msgs = this.inboxFolder.getVoiceMessages();
			for (VoiceMailMessage msg : msgs) {
				VoiceMessageHeader[] hs = msg.getAllHeaders();
				hl.addAll(Arrays.asList(hs));
			}
		}
		VoiceMessageHeader[] vhs = new VoiceMessageHeader[hl.size()];
		return hl.toArray(vhs);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#getVoiceMailMessage(int)
	 */
	public final VoiceMailMessage getVoiceMailMessage(int msgnum) {
		// msgnum goes straight to the inbox lookup; the result is null when there is no inbox.
		VoiceMailMessage vmsg = null;
		if (this.inboxFolder != null) {
			if (!this.inboxFolder.isOpen()) {
				this.inboxFolder.open(VoiceMailFolder.READ_WRITE);
			}
			vmsg = this.inboxFolder.getVoiceMessage(msgnum);
		}
		return vmsg;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#sendMessage(com.jaltatia.messaging.data.mail.VoiceMailMessage)
	 */
	public final void sendMessage(VoiceMailMessage msg) {
		try {
			// Each call opens its own transport with the constructor's credentials and sends to
			// every recipient of the underlying JavaMail message. A MessagingException is rethrown
			// unchecked as JaltatiaMessagingException.
			Transport transport = this.vmSession.getJmailSession().getTransport(TRANSPORT_SMTP);
			transport.connect(this.user, this.password);
			transport.sendMessage(msg.getJmailMessage(), msg.getJmailMessage().getAllRecipients());
			transport.close();
		} catch (MessagingException me) {
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Builds the reply from the original (toAll chooses all recipients or only the sender) and
	 * replaces its body and sender before sending.
	 */
	public final void replyMessage(VoiceMailMessage msg, VoiceMailBody content, VoiceMailAddress from, boolean toAll) {
		VoiceMailMessage rmsg = msg.reply(toAll);
		rmsg.setContent(content);
		rmsg.setFrom(from);
		sendMessage(rmsg);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#forwardMessage(com.jaltatia.messaging.data.mail.VoiceMailMessage)
	 */
	public final void forwardMessage(VoiceMailMessage msg) {
		JaltatiaMessagingLogger.debug(getClass(), "enter forwardMessage");
		// The message goes as it is to the recipients set on it.
		sendMessage(msg);
	}

	/**
	 * Marks one message deleted, then closes its folder with true. The folder is closed even if it
	 * was open before; if it is the inbox, the next inbox method reopens it through its isOpen
	 * check.
	 */
	public final void deleteMessage(VoiceMailMessage msg) {
		JaltatiaMessagingLogger.debug(getClass(), "enter deleteMessage");
		VoiceMailFolder folder = msg.getFolder();
		if (!folder.isOpen()) {
			folder.open(VoiceMailFolder.READ_WRITE);
		}
		msg.setDeleted(true);
		folder.close(true);
	}
	
	/**
	 * Uses the folder of the first message for the whole array, so all messages must share it; a
	 * null or empty array does nothing.
	 */
	public final void deleteMessages(VoiceMailMessage[] msgs) {
		JaltatiaMessagingLogger.debug(getClass(), "enter deleteMessages");
		if (msgs != null && msgs.length > 0) {
			VoiceMailFolder folder = msgs[0].getFolder();
			if (!folder.isOpen()) {
				folder.open(VoiceMailFolder.READ_WRITE);
			}
			folder.setFlags(msgs, new VoiceMailFlagsImpl("deleted"));
			folder.close(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#idle()
	 */
	public final void idle() throws JaltatiaMessagingConfigurationException {
		// A null inbox raises the unchecked JaltatiaMessagingException, not the declared
		// configuration exception.
		JaltatiaMessagingLogger.debug(getClass(), "enter idle");
		
		if (this.inboxFolder == null) {
			JaltatiaMessagingLogger.warning(getClass(), "inbox folder is null.");
			throw new JaltatiaMessagingException("Inbox is null");
		}
		
		if (!inboxFolder.isOpen()) {
			inboxFolder.open(VoiceMailFolder.READ_WRITE);
		}
		
		Folder jFolder = inboxFolder.getJavaMailFolder();
		
		// Only IMAP folders support IDLE; for any other folder the method returns at once.
		// IMAPFolder.idle blocks the calling thread until the server reports a change.
		if (jFolder instanceof IMAPFolder) {
			try {
				IMAPFolder ifolder = (IMAPFolder)jFolder;
				ifolder.idle();
			} catch (MessagingException me) {
				JaltatiaMessagingLogger.error(getClass(), me.getLocalizedMessage());
				throw new JaltatiaMessagingConfigurationException(me, me.getLocalizedMessage());
			} catch (IllegalStateException ise) {
				JaltatiaMessagingLogger.error(getClass(), ise.getLocalizedMessage());
				throw new JaltatiaMessagingException(ise, ise.getLocalizedMessage());
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#registerMessageCountListener(com.jaltatia.messaging.data.mail.VoiceMailMessageCountListener)
	 */
	public final void registerMessageCountListener(VoiceMailMessageCountListener listener) {
		JaltatiaMessagingLogger.debug(getClass(), "enter regiser message count listener");
		// Listeners are attached to the inbox folder, so the inbox must be non-null here; the
		// three methods below do the same.
		this.inboxFolder.addMessageCountListner(listener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#registerMessageChangedListener(com.jaltatia.messaging.data.mail.VoiceMailMessageChangedListener)
	 */
	public final void registerMessageChangedListener(VoiceMailMessageChangedListener listener) {
		JaltatiaMessagingLogger.debug(getClass(), "enter regiser message changed listener");
		this.inboxFolder.addMessageChangedListner(listener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#unregisterMessageChangedListener(com.jaltatia.messaging.data.mail.VoiceMailMessageChangedListener)
	 */
	public final void unregisterMessageChangedListener(VoiceMailMessageChangedListener listener) {
		JaltatiaMessagingLogger.debug(getClass(), "enter unregiser message chnaged listener");
		this.inboxFolder.removeMessageChangedListner(listener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.messaging.provider.MessageServiceProvider#unregisterMessageCountListener(com.jaltatia.messaging.data.mail.VoiceMailMessageCountListener)
	 */
	public final void unregisterMessageCountListener(VoiceMailMessageCountListener listener) {
		JaltatiaMessagingLogger.debug(getClass(), "enter unregiser message count listener");
		this.inboxFolder.removeMessageCountListner(listener);
	}
	
}
