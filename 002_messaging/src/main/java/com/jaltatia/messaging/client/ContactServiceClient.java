package com.jaltatia.messaging.client;

import com.jaltatia.messaging.provider.ContactServiceProvider;
import com.jaltatia.messaging.provider.LdapConnectionManager;
import com.jaltatia.messaging.provider.PdlContactServiceProvider;

/**
 * A contact service client for connecting to the directory server.
 * 
 */
public class ContactServiceClient {
	/** The simple LDAP authentication scheme. */
	private static final String AUTHENTICATION_SCHEME = "simple";
	/** The LDAP connection. */
	private LdapConnectionManager ldapConnection = null;
	/** The personal distribution list contact service provider, created on first use. */
	private PdlContactServiceProvider pdlContactService = null;
	
	/**
	 * Constructor that sets up the LDAP connection.
	 * @param providerServerUrl The LDAP server URL.
	 * @param directoryManagerLogin The directory login.
	 * @param directoryManagerPasswd The directory password.
	 */
	public ContactServiceClient(String providerServerUrl, String directoryManagerLogin, String directoryManagerPasswd) {
		// The authentication scheme is fixed to simple; only the URL and directory credentials
		// come from the caller. No connection is opened here.
		ldapConnection = new LdapConnectionManager(providerServerUrl, AUTHENTICATION_SCHEME, directoryManagerLogin, directoryManagerPasswd);
	}

	/**
	 * Connect to a contact service provider.
	 */
	public void connectContactServiceProvider() {
		// Must be called before the PDL provider is used, since that provider shares this same
		// connection manager.
		ldapConnection.openDirContext();
	}

	/**
	 * Disconnect from a contact service provider.
	 */
	public void disconnectContactServiceProvider() {
		ldapConnection.closeDirContext();
	}
	
	/**
	 * Get the personal distribution list provider.
	 * @return The personal distribution list provider.
	 */
	public final PdlContactServiceProvider getPdlContactProvider() {
		// Created lazily and cached, so every caller gets the same provider bound to this client's
		// connection. Not synchronized, so concurrent first calls may each build one.
		if(pdlContactService==null) {
			pdlContactService = new PdlContactServiceProvider(ldapConnection);
		}
		return pdlContactService;
	}
	
	/**
	 * Get the contact service provider.
	 * @return Always null; no general contact provider is available.
	 */
	public final ContactServiceProvider getContactProvider() {
		// Callers must handle null.
		return null;
	}
}
