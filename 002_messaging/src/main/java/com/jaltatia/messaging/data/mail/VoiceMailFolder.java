package com.jaltatia.messaging.data.mail;

import javax.mail.Folder;

/**
 * Business wrapper for the java mail folder.
 * 
 */
public interface VoiceMailFolder {

	/**
	 * Open only for read access
	 */
	static final int READ_ONLY = Folder.READ_ONLY;

	/**
	 * Open for both read and write access
	 */
	static final int READ_WRITE = Folder.READ_WRITE;

	/**
	 * Adds java mail connection listeners
	 * 
	 * @param listener
	 *            the java mail connection listeners
	 */
	void addConnectionListner(VoiceMailConnectionListener listener);

	/**
	 * Removes java mail connection listeners
	 * 
	 * @param listener
	 *            the java mail connection listeners
	 */
	void removeConnectionListner(VoiceMailConnectionListener listener);

	/**
	 * Adds java mail folder listeners
	 * 
	 * @param listener
	 *            the java mail folder listener
	 */
	void addFolderListner(VoiceMailFolderListener listener);

	/**
	 * Removes java mail folder listeners
	 * 
	 * @param listener
	 *            the java mail connection listener
	 */
	void removeFolderListner(VoiceMailFolderListener listener);

	/**
	 * Adds java mail message listeners
	 * 
	 * @param listener
	 *            the java mail message listener
	 */
	void addMessageChangedListner(VoiceMailMessageChangedListener listener);

	/**
	 * Removes java mail message listeners
	 * 
	 * @param listener
	 *            the java mail message listener
	 */
	void removeMessageChangedListner(VoiceMailMessageChangedListener listener);

	/**
	 * Adds java mail message count listeners
	 * 
	 * @param listener
	 *            the java mail message count listener
	 */
	void addMessageCountListner(VoiceMailMessageCountListener listener);

	/**
	 * Removes java mail message count listeners
	 * 
	 * @param listener
	 *            the java mail message count listener
	 */
	void removeMessageCountListner(VoiceMailMessageCountListener listener);

	/**
	 * Appends given messages to this folder. Takes care about the reception
	 * date
	 */
	void appendMessages();

	/**
	 * Open this folder
	 * 
	 * @param mode
	 *            Open mode, either READ_ONLY or READ_WRITE
	 */
	void open(int mode);

	/**
	 * Close this folder
	 * 
	 * @param expunge
	 *            If true, expunge messages marked deleted
	 */
	void close(boolean expunge);

	/**
	 * Copies a set of messages to another folder
	 * 
	 * @param msgs
	 *            the array of messages to be copied
	 * @param folder
	 *            the target folder
	 */
	void copyVoiceMessages(VoiceMailMessage[] msgs, VoiceMailFolder folder);

	/**
	 * Creates a new folder
	 * 
	 * @param type
	 *            the type of folder
	 */
	void create(int type);

	/**
	 * Deletes the folder and its messages
	 */
	void delete();

	/**
	 * Returns true only if this folder actually exists within the Message
	 * Store
	 * 
	 * @return true in case of existent folder
	 */
	boolean isExist();

	/**
	 * Returns the messages in this folder
	 * 
	 * @return an array of messages
	 */
	VoiceMailMessage[] getVoiceMessages();

	/**
	 * Returns the message corresponding to the given message number.
	 * 
	 * @param msgNum
	 *            a given message number
	 * @return the message from this folder
	 */
	VoiceMailMessage getVoiceMessage(int msgNum);

	/**
	 * Returns the total number of messages in this folder
	 * 
	 * @return total number of message, including new end deleted
	 */
	int getVoiceMessageCount();

	/**
	 * Returns the access mode with which the folder was opened
	 * 
	 * @return the access mode
	 */
	int getMode();

	/**
	 * Returns the name of this folder
	 * 
	 * @return the name of this folder
	 */
	String getName();

	/**
	 * Returns the number of new messages in this folder
	 * 
	 * @return the number of new messages
	 */
	int getNewMessageCount();

	/**
	 * Returns the number of unread messages in this folder
	 * 
	 * @return the number of messages that are unread
	 */
	int getUnreadMessageCount();

	/**
	 * Returns the number of messages marked deleted in this folder
	 * 
	 * @return number of deleted messages
	 */
	int getDeletedMessageCount();

	/**
	 * Returns true if any new messages have arrived in the folder
	 * 
	 * @return true if any message is new
	 */
	boolean hasNewMessages();

	/**
	 * Returns a set of messages in this folder matching the given search term
	 * 
	 * @return specified set of messages
	 */
	VoiceMailMessage[] search();

	/**
	 * Sets the given flags on the specified messages in this folder
	 * 
	 * @param msgs
	 *            an array of messages to be modified
	 * @param flags
	 *            the set of flags to be added or removed
	 */
	void setFlags(VoiceMailMessage[] msgs, VoiceMailFlags flags);

	/**
	 * Returns true if the folder is in the open state
	 * 
	 * @return true if the folder is open
	 */
	boolean isOpen();

	/**
	 * Returns the size of this folder
	 * 
	 * @return the used space in bytes
	 */
	long getSize();

	/**
	 * Notifies all registered listeners
	 */
	void notifyConnectionListners();

	/**
	 * Notifies all registered listeners when folder changed
	 */
	void notifyFolderListeners();

	/**
	 * Notifies all registered listeners when a new message arrived
	 */
	void notifyMessageCountListener();

	/**
	 * Notifies all registered listeners when a message changed
	 */
	void notifyMessageChangedListener();

	/**
	 * @return java mail folder this object based on
	 */
	Folder getJavaMailFolder();
}
