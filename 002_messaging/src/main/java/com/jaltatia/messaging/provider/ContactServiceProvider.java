package com.jaltatia.messaging.provider;

import com.jaltatia.messaging.data.contact.Contact;
import com.jaltatia.messaging.data.mail.VoiceMailFolder;

/**
 * ContactServiceProvider.java
 *
 */
public interface ContactServiceProvider {
	
	public String getMailboxDisplayName(VoiceMailFolder mailBox);
	
	/**
	 * Takes a search base, while the methods below take a DN.
	 */
	public String[] getEmailAddress(String baseSearch);
	
	public String[] getPhoneNumbers(String baseDn);
	
	public String getPDL(String baseDn);
	
	public String getPdlContent(String baseDn);
	
	/**
	 * List all the contacts in the directory
	 * @return
	 */
	public Contact[] listAllContacts();
	
	/**
	 * Find a contact using the the contact criteria
	 * @param criteria
	 * @return
	 */
	public Contact[] findContact(String criteria);

}
