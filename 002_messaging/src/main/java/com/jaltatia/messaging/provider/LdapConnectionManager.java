/*
 * Opens and caches one JNDI LDAP directory context from the URL and credentials given at
 * construction. openDirContext builds the context on first call, falling back to anonymous access
 * when the server rejects the configured authentication, and returns the cached one afterwards.
 * closeDirContext closes it and clears the cache, so the next open connects again.
 */
package com.jaltatia.messaging.provider;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.util.Hashtable;

import javax.naming.AuthenticationNotSupportedException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * LdapConnectionManager.java
 *
 */
public class LdapConnectionManager {
	
	private String ldapUrl;
	private String authenticationScheme = null;
	private String directoryManagerLogin = null;
	private String directoryManagerPasswd = null;
	
	private DirContext ctx = null;
	
	public LdapConnectionManager(String ldapUrl, String authScheme, String userlogin, String userpasswd) {
		this.ldapUrl = ldapUrl;
		this.authenticationScheme = authScheme;
		this.directoryManagerLogin = userlogin;
		this.directoryManagerPasswd = userpasswd;
	}

	public DirContext openDirContext() {
		Hashtable<String, String> envs = null;
		
		// Reuses the existing context; a new one is built only after closeDirContext has cleared
		// it.
		if (ctx == null) {
			envs = new Hashtable<String, String>(10);
			envs.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			envs.put(Context.PROVIDER_URL, ldapUrl);
			// Hashtable rejects null values, so the scheme, login and password passed to the
			// constructor must all be non-null here.
			envs.put(Context.SECURITY_AUTHENTICATION, authenticationScheme);
			envs.put(Context.SECURITY_PRINCIPAL, directoryManagerLogin);
			envs.put(Context.SECURITY_CREDENTIALS, directoryManagerPasswd);
			
			try {
				ctx = new InitialDirContext(envs);
			} catch (AuthenticationNotSupportedException authEx) {
				JaltatiaMessagingLogger.error(getClass(), authEx.getLocalizedMessage());
				JaltatiaMessagingLogger.info(getClass(), "Retrying connection with Anonymous access");
				
				envs = null;
				envs = new Hashtable<String, String>(10);
				envs.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
				envs.put(Context.PROVIDER_URL, ldapUrl);
				// The retry sends no principal or credentials, only authentication "none".
				envs.put(Context.SECURITY_AUTHENTICATION, "none");
				
				try {
					ctx = new InitialDirContext(envs);
				} catch (NamingException e) {
					JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
					throw new JaltatiaMessagingException(e, "Error: connection to LDAP server failed");
				}
			} catch (NamingException nex) {
				JaltatiaMessagingLogger.error(getClass(), nex.getLocalizedMessage());
				throw new JaltatiaMessagingException(nex, "Error: connection to LDAP server failed");
			}
		}
		return ctx;
	}
	
	public void closeDirContext() {
		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException nex) {
				JaltatiaMessagingLogger.warning(getClass(), nex.getLocalizedMessage());
				throw new JaltatiaMessagingException(nex, "Warning: exception occured during closing LDAP connection");
			} finally {
				// Cleared even when close fails, so a later open starts fresh although the failure
				// is still rethrown.
				ctx = null;
			}
		}
	}
}
