package com.jaltatia.messaging.data.mail;

/**
 * Listener to be notified about creation, deletion and renaming of folders
 */
public interface VoiceMailFolderListener {

	/**
	 * The folder was created
	 * 
	 * @param e
	 *            the folder event
	 */
	void folderCreated(VoiceMailFolderEvent e);

	/**
	 * The folder was deleted
	 * 
	 * @param e
	 *            the folder event
	 */
	void fodlerDeleted(VoiceMailFolderEvent e);

	/**
	 * The folder was renamed
	 * 
	 * @param e
	 *            the folder event
	 */
	void folderRenamed(VoiceMailFolderEvent e);
}
