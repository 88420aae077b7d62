package com.jaltatia.messaging.data.mail;

/**
 * Use by mail message to flag predefined and user defined flag. System flags
 * predefined are:<br>
 * 1. ANSWERED<br>
 * 2. DELETED<br>
 * 3. DRAFT<br>
 * 4. RECENT<br>
 * 5. SEEN<br>
 * 6. FLAGGED<br>
 * <br>
 * The user defined case the flag can be any name and can be supported by the
 * peculiar configuration of a IMAP server.
 */
public interface VoiceMailFlags {

	/**
	 * Adds a flag by given name
	 * 
	 * @param flagname
	 *            the name of the flag to be added
	 */
	void addFlag(String flagname);

	/**
	 * Removes a flag by given name
	 * 
	 * @param flagname
	 *            the name of the flag to be deleted
	 */
	void removeFlag(String flagname);

	/**
	 * Checks if flag is defined by name
	 * 
	 * @param fname
	 *            the name of the flag to check
	 * @return the result of the search
	 */
	boolean contains(String fname);

	/**
	 * Adds a new flag
	 * 
	 * @param flag
	 *            the flag to be added
	 */
	void addFlag(VoiceMailFlag flag);

	/**
	 * Removes a flag
	 * 
	 * @param flag
	 *            the flag to be deleted
	 */
	void removeFlag(VoiceMailFlag flag);

	/**
	 * Checks if flags are defined
	 * 
	 * @param flags
	 *            the flags to check
	 * @return the result of the search
	 */
	boolean contains(VoiceMailFlags flags);

	/**
	 * Checks if flag is equal to the parameter flag
	 * 
	 * @param flags
	 *            flag to be compared
	 * @return the result of comparison
	 */
	boolean isEqual(VoiceMailFlags flags);

	/**
	 * @return the array of flags
	 */
	VoiceMailFlag[] getFlags();

}
