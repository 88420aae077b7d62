/*
 * Adapts the JavaMail Store supplied to the constructor to the VoiceMailStore interface, and wraps
 * each folder it returns in VoiceMailFolderImpl. connect must succeed before getVoiceMailFolder is
 * called, because that method checks isConnected and throws otherwise. getDefaultVoiceMailFolder
 * has no such check and relies on JavaMail to reject an unconnected store. The wrapped store may
 * be null, and each method that uses it checks for that instead of failing with
 * NullPointerException.
 */
package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * Every JavaMail failure is logged and rethrown as the unchecked JaltatiaMessagingException.
 */
public class VoiceMailStoreImpl implements VoiceMailStore {

	/**
	 * Set once by the constructor and never replaced, so connect and disconnect always act on the
	 * same store.
	 */
	private Store jmStore = null;
	
	/** Creates a new instance of VoiceMailstoreImpl */
	public VoiceMailStoreImpl(Store jmstore) {
		JaltatiaMessagingLogger.debug(getClass(),"enter constructor");
		jmStore = jmstore;
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#connect(java.lang.String, java.lang.String)
	 */
	public final void connect(String user, String password) {
		// Only the user name is logged; the password never reaches the log.
		JaltatiaMessagingLogger.debug(getClass(),"enter connect: "+user);
		// When the store is already connected this does nothing, so a second call with other
		// credentials keeps the first login instead of switching users.
		if ((jmStore != null) && (!jmStore.isConnected())) {
			try {
				jmStore.connect(user, password);
			} catch (MessagingException ex) {
				JaltatiaMessagingLogger.error(getClass(), ex.getLocalizedMessage());
				throw new JaltatiaMessagingException(ex, ex.getLocalizedMessage());
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#disconnect()
	 */
	public final void disconnect() {
		JaltatiaMessagingLogger.debug(getClass(), "enter disconnect");
		// A null store makes disconnect a silent no-op.
		if (jmStore != null) {
			try {
				jmStore.close();
			} catch (MessagingException me) {
				JaltatiaMessagingLogger.error(getClass(), me.getLocalizedMessage());
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#getDefaultVoiceMailFolder()
	 */
	public final VoiceMailFolder getDefaultVoiceMailFolder() {
		JaltatiaMessagingLogger.debug(getClass(),"enter getDefaultVoiceMailFolder");
		VoiceMailFolder vmFolder = null;
		// It returns null only when there is no store; a store not yet connected is reported as
		// the other errors are.
		if (jmStore != null) {
			try {
				vmFolder = new VoiceMailFolderImpl(jmStore.getDefaultFolder());
			} catch (MessagingException me) {
				JaltatiaMessagingLogger.error(getClass(), me.getLocalizedMessage());
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			} catch (IllegalStateException ise) {
				JaltatiaMessagingLogger.error(getClass(), ise.getLocalizedMessage());
				throw new JaltatiaMessagingException(ise, ise.getLocalizedMessage());
			}
		}
		return vmFolder;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#getVoiceMailFolder(java.lang.String)
	 */
	public final VoiceMailFolder getVoiceMailFolder(String name) {
		JaltatiaMessagingLogger.debug(getClass(), "enter getVoiceMailFolder: " + name);
		VoiceMailFolder vmFolder = null;
		// isConnected also returns false for a null store, so inside this branch jmStore is known
		// to be non-null.
		if (isConnected()) {
			try {
				vmFolder = new VoiceMailFolderImpl(jmStore.getFolder(name));
			} catch (MessagingException me) {
				JaltatiaMessagingLogger.error(getClass(), me.getLocalizedMessage());
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			} 
		} else {
			// Unlike getDefaultVoiceMailFolder, this path never returns null: it either returns a
			// folder or throws.
			JaltatiaMessagingLogger.error(getClass(), "mail store is not connected.");
			throw new JaltatiaMessagingException("mail store is not connected");
		}
		return vmFolder;
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#isConnected()
	 */
	public final boolean isConnected() {
		// Reads the JavaMail store's own state on every call instead of keeping a flag of its own.
		if (jmStore != null) {
			return jmStore.isConnected();
		} else 
			return false;
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#addStoreListner()
	 */
	public void addStoreListner() {
		//TODO: To implement
	}
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#removeStoreListner()
	 */
	public final void removeStoreListner() {
		//TODO: To implement
	}
	
	/* (non-Javadoc)
	 * @see com.jaltatia.messaging.data.mail.VoiceMailStore#notifyStoreListners()
	 */
	public final void notifyStoreListners() {
		//TODO: To implement
	}
}
