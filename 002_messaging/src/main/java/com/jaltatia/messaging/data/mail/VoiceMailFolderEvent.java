package com.jaltatia.messaging.data.mail;

/**
 * It gives informartion about Folder creation, deletion and renaming
 * 
 */
public class VoiceMailFolderEvent {

	/**
	 * indicates that the folder has been created
	 */
	public static final int CREATED = 0;
	/**
	 * indicates that the folder has been deleted
	 */
	public static final int DELETED = 1;
	/**
	 * indicates that this Folder has been renamed
	 */
	public static final int RENAMED = 2;

	/**
	 * Meant to hold CREATED, DELETED or RENAMED. No check is made.
	 */
	private int type;
	private VoiceMailFolder folder;
	/**
	 * Only meaningful for RENAMED; for a rename, folder holds the old folder.
	 */
	private VoiceMailFolder newFolder;

	/**
	 * @return the event type
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * Setter for the event type
	 * 
	 * @param type
	 *            the event type
	 */
	public final void setType(final int type) {
		this.type = type;
	}

	/**
	 * @return the folder
	 */
	public final VoiceMailFolder getFolder() {
		return this.folder;
	}

	/**
	 * Setter for the old folder
	 * 
	 * @param folder
	 *            the old folder
	 */
	public final void setFolder(final VoiceMailFolder folder) {
		this.folder = folder;
	}

	/**
	 * @return the new folder
	 */
	public final VoiceMailFolder getNewFolder() {
		return this.newFolder;
	}

	/**
	 * Setter for the new folder
	 * 
	 * @param newFolder
	 *            the new folder
	 */
	public final void setNewFolder(final VoiceMailFolder newFolder) {
		this.newFolder = newFolder;
	}
}
