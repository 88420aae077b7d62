package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Wraps a JavaMail Message and keeps parallel lists of sender and recipient addresses; every
 * change is applied to the wrapped message, and MessagingException is rethrown as
 * JaltatiaMessagingException.
 */
public class VoiceMailMessage {

	private final String VM_SUBJECT_TEXT = "Voice Message";
	private final String VM_MESSAGE_CONTXT_HEADER = "Message-Context";
	private final String VM_MESSAGE_CONTEXT_VALUE = "voice-message";
	private final String VM_MESSAGE_CONTENT_TYPE = "Content-Type";
	private final String VM_MESSAGE_CONTENT_TYPE_VALUE = "audio/wav";
	private final String VM_ATTACHMENT_FILE_NAME = "VOICEATT.WAV";
	private final String VM_CONTENT_ENCODE_HEADER = "Content-Transfer-Encoding";
	private final String VM_CONTENT_ENCODE_VALUE = "BASE64";

	/**
	 * These lists are only appended to by the constructors, addFrom and addRecipient; setFrom and
	 * setRecipient change the wrapped message without updating them.
	 */
	private List<VoiceMailAddress> fromAddrList = null;
	private List<VoiceMailAddress> recipientList = null;
	private Message jmMessage = null;



	/**
	 * Constructor
	 * 
	 * @param jm
	 */
	public VoiceMailMessage(Message jm) {
		super();
		fromAddrList = new ArrayList<VoiceMailAddress>(10);
		recipientList = new ArrayList<VoiceMailAddress>(10);
		jmMessage = jm;
		try {
			// A null sender array leaves the list empty, because addJmAddrsToList returns early on
			// null; an expunged message can no longer be read and keeps it empty too.
			if (!jm.isExpunged()) {
				addJmAddrsToList(jm.getFrom(), fromAddrList);
			}
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Constructor
	 * 
	 * @param vsession
	 */
	public VoiceMailMessage(VoiceMailSession vsession) {
		super();
		fromAddrList = new ArrayList<VoiceMailAddress>(10);
		recipientList = new ArrayList<VoiceMailAddress>(10);
		// Starts an empty MimeMessage with empty address lists, so no sender or recipient is set
		// yet.
		jmMessage = new MimeMessage(vsession.getJmailSession());
	}

	/**
	 * Constructor
	 * 
	 * @param voiceMessageRawData
	 * @param vsession
	 * @param fromAddress
	 * @param toAddress
	 * @param recipientType
	 */
	public VoiceMailMessage(byte[] voiceMessageRawData, VoiceMailSession vsession, String fromAddress, String toAddress,
			RecipientType recipientType) {
		super();
		// Builds a single-part voice message: one sender, one recipient, fixed subject, a
		// Message-Context header and an audio/wav body sent as a Base64 attachment.
		jmMessage = new MimeMessage(vsession.getJmailSession());
		try {
			jmMessage.setFrom(new InternetAddress(fromAddress));
			jmMessage.addRecipient(getRecipientType(recipientType), new InternetAddress(toAddress));
			jmMessage.setSubject(VM_SUBJECT_TEXT);
			jmMessage.setHeader(VM_MESSAGE_CONTXT_HEADER, VM_MESSAGE_CONTEXT_VALUE);
			jmMessage.setHeader(VM_MESSAGE_CONTENT_TYPE, VM_MESSAGE_CONTENT_TYPE_VALUE);
			// setFileName is called before the encoding header is set, so the
			// Content-Transfer-Encoding value given next is the one that stays.
			jmMessage.setFileName(VM_ATTACHMENT_FILE_NAME);
			jmMessage.setHeader(VM_CONTENT_ENCODE_HEADER, VM_CONTENT_ENCODE_VALUE);

			// A null byte array yields a null stream here, which the data source would only fail
			// on later, when the content is read.
			ByteArrayOutputStream vmdata = convertVmData(voiceMessageRawData);
			DataSource ds = new VoiceMailMessageDataSource(vmdata, VM_MESSAGE_CONTENT_TYPE_VALUE);
			jmMessage.setDataHandler(new DataHandler(ds));

			fromAddrList = new ArrayList<VoiceMailAddress>(10);
			recipientList = new ArrayList<VoiceMailAddress>(10);
			// The lists are filled from the message after it is built, so they hold the addresses
			// exactly as parsed by InternetAddress.
			try {
				addJmAddrsToList(jmMessage.getFrom(), fromAddrList);
				addJmAddrsToList(jmMessage.getAllRecipients(), recipientList);
			} catch (MessagingException me) {
				me.printStackTrace();
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			}
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Same as the byte-array constructor, but the caller's stream is used directly as the body, so
	 * anything written to it later changes the message content.
	 */
	public VoiceMailMessage(ByteArrayOutputStream voiceMessageRawData, VoiceMailSession vsession, String fromAddress,
			String toAddress, RecipientType recipientType) {
		super();
		jmMessage = new MimeMessage(vsession.getJmailSession());
		try {
			jmMessage.setFrom(new InternetAddress(fromAddress));
			jmMessage.addRecipient(getRecipientType(recipientType), new InternetAddress(toAddress));
			jmMessage.setSubject(VM_SUBJECT_TEXT);
			jmMessage.setHeader(VM_MESSAGE_CONTXT_HEADER, VM_MESSAGE_CONTEXT_VALUE);
			jmMessage.setHeader(VM_MESSAGE_CONTENT_TYPE, VM_MESSAGE_CONTENT_TYPE_VALUE);
			jmMessage.setFileName(VM_ATTACHMENT_FILE_NAME);
			jmMessage.setHeader(VM_CONTENT_ENCODE_HEADER, VM_CONTENT_ENCODE_VALUE);

			DataSource ds = new VoiceMailMessageDataSource(voiceMessageRawData, VM_MESSAGE_CONTENT_TYPE_VALUE);
			jmMessage.setDataHandler(new DataHandler(ds));

			fromAddrList = new ArrayList<VoiceMailAddress>(10);
			recipientList = new ArrayList<VoiceMailAddress>(10);
			try {
				addJmAddrsToList(jmMessage.getFrom(), fromAddrList);
				addJmAddrsToList(jmMessage.getAllRecipients(), recipientList);
			} catch (MessagingException me) {
				me.printStackTrace();
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			}
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}


	/**
	 * Add the given addresses to the sender list.
	 * 
	 * @param addresses
	 */
	public final void addFrom(VoiceMailAddress[] addresses) {
		// Each address is appended to fromAddrList before the message call; if addFrom then fails,
		// the list already holds addresses the message does not.
		Address[] addrs = new Address[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			addrs[i] = getInternetAddress(addresses[i]);
			fromAddrList.add(addresses[i]);
		}
		try {
			jmMessage.addFrom(addrs);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Add the recipient address to the recipient list.
	 * 
	 * @param type
	 * @param addr
	 */
	public final void addRecipient(RecipientType type, VoiceMailAddress addr) {
		Message.RecipientType rtype = getRecipientType(type);
		try {
			jmMessage.addRecipient(rtype, getInternetAddress(addr));
			// The list is only updated after the message accepts the recipient, so a failure
			// leaves both unchanged.
			recipientList.add(addr);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Add the given recipient list.
	 * 
	 * @param type
	 * @param addrs
	 */

	public final void addRecipients(RecipientType type, VoiceMailAddress[] addrs) {
		// Recipients are added one by one, so a failure part way leaves the earlier ones added.
		for (VoiceMailAddress addr : addrs) {
			addRecipient(type, addr);
		}
	}

	/**
	 * Gets the flags of this message.
	 * 
	 * @return the flags
	 * @throws JaltatiaMessagingException
	 */
	public final VoiceMailFlags getFlags() {
		VoiceMailFlags vmFlags = null;
		try {
			Flags jmFlags = jmMessage.getFlags();
			vmFlags = new VoiceMailFlagsImpl(jmFlags);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return vmFlags;
	}

	/**
	 * Gets the folder this message belongs to.
	 * 
	 * @return folder
	 */
	public final VoiceMailFolder getFolder() {
		// A new wrapper is built on every call, even when the message has no folder.
		Folder jmFolder = jmMessage.getFolder();
		return new VoiceMailFolderImpl(jmFolder);
	}

	/**
	 * Gets the number of this message.
	 * 
	 * @return message number
	 */
	public final int getMessageNumber() {
		return jmMessage.getMessageNumber();
	}

	/**
	 * Gets the selected message envelope.
	 * 
	 * @return selected message envelope
	 */
	public final VoiceMailEnvelope getVoiceMailEnvelope() {
		return null;
	}

	/**
	 * Checks for expunged.
	 * 
	 * @return the boolean
	 */
	public final boolean isExpunged() {
		return jmMessage.isExpunged();
	}

	/**
	 * Reply to.
	 * 
	 * @param replyToAll
	 *            the reply to all
	 * 
	 * @return the voice mail message
	 */
	public final VoiceMailMessage reply(boolean replyToAll) {
		VoiceMailMessage msg = null;
		try {
			Message rmsg = jmMessage.reply(replyToAll);
			// The reply's recipient list stays empty, because this constructor copies only the
			// sender addresses.
			msg = new VoiceMailMessage(rmsg);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return msg;
	}

	/**
	 * Sets the deleted.
	 * 
	 * @param deleted
	 *            the deleted
	 */
	public final void setDeleted(boolean deleted) {
		try {
			jmMessage.setFlag(Flags.Flag.DELETED, deleted);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the flag.
	 * 
	 * @param flag
	 *            the flag
	 * @param set
	 *            the set
	 */
	public final void setFlag(VoiceMailFlag flag, boolean set) {
		try {
			// getJmFlag returns null for names outside the system flags, which are user flags.
			Flags.Flag jmFlag = getJmFlag(flag);
			if (jmFlag != null)
				jmMessage.setFlag(jmFlag, set);
			else
				jmMessage.setFlags(new Flags(flag.getName()), set);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the flags.
	 * 
	 * @param flags
	 *            the flags
	 * @param set
	 *            the set
	 */
	public final void setFlags(VoiceMailFlags flags, boolean set) {
		for (VoiceMailFlag flag : flags.getFlags()) {
			setFlag(flag, set);
		}
	}

	/**
	 * Sets the from.
	 * 
	 * @param from
	 *            the new from
	 */
	public final void setFrom(VoiceMailAddress from) {
		try {
			jmMessage.setFrom(getInternetAddress(from));
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the recipient.
	 * 
	 * @param type
	 *            the type
	 * @param addr
	 *            the addr
	 */
	public final void setRecipient(RecipientType type, VoiceMailAddress addr) {
		try {
			jmMessage.setRecipient(getRecipientType(type), getInternetAddress(addr));
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the recipients.
	 * 
	 * @param type
	 *            the type
	 * @param addrs
	 *            the addrs
	 */
	public final void setRecipients(RecipientType type, VoiceMailAddress[] addrs) {
		// The first address replaces the recipients of this type and the others join it.
		for (int i = 0; i < addrs.length; i++) {
			if (i == 0) {
				setRecipient(type, addrs[i]);
			} else {
				addRecipient(type, addrs[i]);
			}
		}
	}

	/**
	 * Sets the sent date.
	 * 
	 * @param date
	 *            the new sent date
	 */
	public final void setSentDate(Date date) {
		try {
			jmMessage.setSentDate(date);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the subject.
	 * 
	 * @param subject
	 *            the new subject
	 */
	public final void setSubject(String subject) {
		try {
			jmMessage.setSubject(subject);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Gets the content.
	 * 
	 * @return the content
	 */
	public final Object getContent() {
		Object content = null;
		try {
			content = jmMessage.getContent();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new JaltatiaMessagingException(ioe, ioe.getLocalizedMessage());
		}
		return content;
	}

	/**
	 * Gets the contentBytes.
	 * 
	 * @return byte array
	 */
	public final byte[] getContentBytes() {

		// Stays empty when there is no input stream, and keeps only the bytes read so far when a
		// read fails.
		byte[] vmcontent = new byte[0];
		// Temporary buffer for reading data from input stream
		byte[] data = null;

		// Our InputStream
		InputStream ins = null;

		// Our ByteArrayOutputStream
		ByteArrayOutputStream bo = null;

		// Init InputStream
		ins = this.getInputStream();

		// Without an input stream an empty array is returned.
		if (ins != null) {

			// Buffer size is 1024 bytes
			data = new byte[1024];

			// Collects the bytes read from the input stream
			bo = new ByteArrayOutputStream();
			int res = 0;
			try {
				// Read chunks into the buffer until EOF is reached
				res = ins.read(data);

				// read returns -1 at end of stream; any other count, including 0, is copied and
				// the loop goes on.
				while (res != -1) {
					bo.write(data, 0, res);
					res = ins.read(data);
				}
			} catch (IOException ioe) {
				// A read error is only logged; the bytes gathered before it are still returned.
				ioe.printStackTrace();
			} finally {
				// Create byte array from ByteArrayOutputStream
				if (bo != null) {
					try {
						vmcontent = bo.toByteArray();
						bo.close();
					} catch (IOException ex) {
						ex.printStackTrace();
						throw new JaltatiaMessagingException(ex, ex.getLocalizedMessage());
					}
				}
			}

		}
		return vmcontent;
	}

	/**
	 * Gets the content type.
	 * 
	 * @return the content type
	 */
	public final String getContentType() {
		String type = null;
		try {
			type = jmMessage.getContentType();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return type;
	}

	/**
	 * Gets the data handler.
	 * 
	 * @return the data handler
	 */
	public final DataHandler getDataHandler() {
		DataHandler dh = null;
		try {
			dh = jmMessage.getDataHandler();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return dh;
	}

	/**
	 * Gets the input stream.
	 * 
	 * @return the input stream
	 */
	public final InputStream getInputStream() {
		InputStream is = null;
		try {
			is = jmMessage.getInputStream();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new JaltatiaMessagingException(ioe, ioe.getLocalizedMessage());
		}
		return is;
	}

	/**
	 * Gets the size.
	 * 
	 * @return the size
	 */
	public final int getSize() {
		int size = -1;
		try {
			size = jmMessage.getSize();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return size;
	}

	/**
	 * Checks if is mime type.
	 * 
	 * @param mimeType
	 *            the mime type
	 * 
	 * @return true, if is mime type
	 */
	public final boolean isMimeType(String mimeType) {
		boolean isMime = false;
		try {
			isMime = jmMessage.isMimeType(mimeType);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return isMime;
	}

	/**
	 * get Voice Message header
	 * 
	 * @return boolean true for voice message, false otherwise
	 */
	public boolean isAudioMessage() {
		// A message counts as voice when any Message-Context value starts with "voice-message",
		// or, failing that, when any Content-Type value starts with "audio/".
		boolean isAudio = false;
		// Add check to see if message is a voice mail message
		String[] contextTypes = getMessageHeader(VM_MESSAGE_CONTXT_HEADER);
		if (contextTypes != null) {
			for (String ctype : contextTypes) {
				if (ctype.startsWith(VM_MESSAGE_CONTEXT_VALUE)) {
					return true;
				}
			}
		}
		
		// If the def header "Message-Context" is not present, check if "Content-Type" is audio.
		String[] contentTypes = getMessageHeader(VM_MESSAGE_CONTENT_TYPE);
		// A missing header gives null, which means the message is not audio.
		if (contentTypes == null) {
			return false;
		}
		for (String type : contentTypes) {
			if (type.startsWith("audio/")) {
				isAudio = true;
				break;
			}
		}
		return isAudio;
	}

	/**
	 * Sets the content.
	 * 
	 * @param content
	 *            the content
	 * @param mimeType
	 *            the mime type
	 */
	public final void setContent(Object content, String mimeType) {
		try {
			jmMessage.setContent(content, mimeType);
		} catch (MessagingException me) {
			// Unlike the other methods, this one rethrows without printing the stack trace.
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the content.
	 * 
	 * @param mailBody
	 *            the new content
	 */
	public final void setContent(VoiceMailBody mailBody) {
		try {
			jmMessage.setContent(mailBody.getJmailMultipart());
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Sets the data handler.
	 * 
	 * @param dataHandler
	 *            the new data handler
	 */
	public final void setDataHandler(DataHandler dataHandler) {
		try {
			jmMessage.setDataHandler(dataHandler);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Write to.
	 * 
	 * @param os
	 *            the os
	 */
	public final void writeTo(OutputStream os) {
		try {
			jmMessage.writeTo(os);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new JaltatiaMessagingException(ioe, ioe.getLocalizedMessage());
		}
	}

	/**
	 * Iterate through the given Addr list and add to the target list.
	 * 
	 * @param jmAddrs
	 * @param targetList
	 */
	private void addJmAddrsToList(Address[] jmAddrs, List<VoiceMailAddress> targetList) {
		// A null array, such as a message with no From header, adds nothing.
		if (jmAddrs == null) {
			return;
		}
		for (Address addr : jmAddrs) {
			targetList.add(new VoiceMailAddress(addr.toString()));
		}
	}

	/**
	 * Get the Internet address from the VoiceMailAddress object.
	 * 
	 * @param vmaddr
	 * @return jmaddr
	 */
	private InternetAddress getInternetAddress(VoiceMailAddress vmaddr) {
		InternetAddress inetAddr = null;
		try {
			// The personal name is encoded with the platform default charset; an unsupported
			// encoding becomes JaltatiaMessagingException.
			inetAddr = new InternetAddress(vmaddr.getAddress(), vmaddr.getPersonal());
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
			throw new JaltatiaMessagingException(ue, ue.getLocalizedMessage());
		}
		return inetAddr;
	}

	public final void setReplyTo(VoiceMailAddress[] addresses) {
		Address[] jmAddrs = new Address[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			jmAddrs[i] = getInternetAddress(addresses[i]);
		}
		try {
			jmMessage.setReplyTo(jmAddrs);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	public final void setText(String text) {
		try {
			jmMessage.setText(text);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Matching ignores case; any name outside these six gives null.
	 */
	private Flags.Flag getJmFlag(VoiceMailFlag flag) {
		Flags.Flag jmFlag = null;
		String flagName = flag.getName();
		if (flagName.equalsIgnoreCase("answered")) {
			jmFlag = Flags.Flag.ANSWERED;
		} else if (flagName.equalsIgnoreCase("deleted")) {
			jmFlag = Flags.Flag.DELETED;
		} else if (flagName.equalsIgnoreCase("draft")) {
			jmFlag = Flags.Flag.DRAFT;
		} else if (flagName.equalsIgnoreCase("flagged")) {
			jmFlag = Flags.Flag.FLAGGED;
		} else if (flagName.equalsIgnoreCase("recent")) {
			jmFlag = Flags.Flag.RECENT;
		} else if (flagName.equalsIgnoreCase("seen")) {
			jmFlag = Flags.Flag.SEEN;
		}
		return jmFlag;
	}

	private Message.RecipientType getRecipientType(RecipientType type) {
		Message.RecipientType rtype = null;
		// Any other value falls back to TO.
		switch (type) {
		case TO:
			rtype = Message.RecipientType.TO;
			break;
		case CC:
			rtype = Message.RecipientType.CC;
			break;
		case BCC:
			rtype = Message.RecipientType.BCC;
			break;
		default:
			rtype = Message.RecipientType.TO;
			break;
		}
		return rtype;
	}

	public final Date getReceivedDate() {
		Date date = null;
		try {
			date = jmMessage.getReceivedDate();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return date;
	}

	public final VoiceMessageHeader[] getAllHeaders() {
		VoiceMessageHeader[] vhs;
		List<VoiceMessageHeader> vhl = new ArrayList<VoiceMessageHeader>(10);
		try {
			Enumeration<Header> he = jmMessage.getAllHeaders();
			while (he.hasMoreElements()) {
				Header h = he.nextElement();
				VoiceMessageHeader vh = new VoiceMessageHeader(h.getName(), h.getValue());
				vhl.add(vh);
			}
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		vhs = new VoiceMessageHeader[vhl.size()];
		// An empty header list gives a zero-length array, never null.
		return vhl.toArray(vhs);
	}

	public final String[] getMessageHeader(String headerName) {
		String[] headerValues = null;
		try {
			headerValues = jmMessage.getHeader(headerName);
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}

		return headerValues;
	}
	
	public final Message getJmailMessage() {
		return jmMessage;
	}

	/**
	 * Copies the raw bytes into a stream sized to fit exactly; null input gives null. Closing a
	 * ByteArrayOutputStream has no effect, so the data can still be read afterwards.
	 */
	private ByteArrayOutputStream convertVmData(byte[] rawData) {
		ByteArrayOutputStream bo = null;
		if (rawData != null) {
			bo = new ByteArrayOutputStream(rawData.length);
			try {
				bo.write(rawData, 0, rawData.length);
			} finally {
				if (bo != null) {
					try {
						bo.flush();
						bo.close();
					} catch (IOException ex) {
						ex.printStackTrace();
						throw new JaltatiaMessagingException(ex, ex.getLocalizedMessage());
					}
				}
			}
		}
		return bo;

	}
}
