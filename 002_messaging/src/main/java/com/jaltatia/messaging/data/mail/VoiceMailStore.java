/*
 * Declares the store operations the voice mail layer uses: logging in with a user and password,
 * checking and ending the connection, opening folders, and store listener hooks.
 */
package com.jaltatia.messaging.data.mail;

public interface VoiceMailStore {
	
	/**
	 * @param user 
	 * @param password 
	 *
	 */
	void connect(String user, String password);
	
	void disconnect();
	
	/**
	 * @return 
	 *
	 */
	boolean isConnected();
	
	/**
	 * @return 
	 *
	 */
	VoiceMailFolder getDefaultVoiceMailFolder();
	
	/**
	 * @param name 
	 * @return 
	 *
	 */
	VoiceMailFolder getVoiceMailFolder(String name);
	
	void addStoreListner();
	
	void removeStoreListner();
	
	void notifyStoreListners();
}
