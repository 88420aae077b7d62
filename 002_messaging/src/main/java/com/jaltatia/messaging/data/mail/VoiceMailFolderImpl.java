/*
 * Wraps a java mail Folder so callers work with voice mail messages, flags and listener types
 * instead of the java mail ones. Nearly every method forwards to the wrapped folder, logs any
 * MessagingException and rethrows it as the unchecked JaltatiaMessagingException. The constructor
 * builds one java mail adapter per event kind. Each adapter is attached to the folder only while
 * its own list of voice mail listeners is non-empty, and on each java mail callback it converts
 * the event and calls the listeners in that list. Messages are wrapped anew on each fetch, so two
 * calls return distinct VoiceMailMessage objects for the same message.
 */
package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.FolderEvent;
import javax.mail.event.FolderListener;
import javax.mail.event.MessageChangedEvent;
import javax.mail.event.MessageChangedListener;
import javax.mail.event.MessageCountAdapter;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;

/**
 * Representation of a folder in a mail Store or Transport
 */
public class VoiceMailFolderImpl implements VoiceMailFolder {

	/**
	 * The java mail folder that the operations forward to. Only open, close and getVoiceMessages
	 * test it for null; the other methods call it directly.
	 */
	private Folder jmFolder = null;
	/**
	 * Voice mail listeners, one list per event kind. The lists accept duplicates and call
	 * listeners in the order they were added.
	 */
	private List<VoiceMailMessageCountListener> countListeners = new CopyOnWriteArrayList<VoiceMailMessageCountListener>();
	private List<VoiceMailMessageChangedListener> changedListeners = new CopyOnWriteArrayList<VoiceMailMessageChangedListener>();
	private List<VoiceMailConnectionListener> connectionListeners = new CopyOnWriteArrayList<VoiceMailConnectionListener>();
	private List<VoiceMailFolderListener> folderListeners = new CopyOnWriteArrayList<VoiceMailFolderListener>();

	/**
	 * Java mail adapters, built once in the constructor so that the same instance is passed to
	 * both the add call and the later remove call on jmFolder.
	 */
	private MessageCountListener mcListener;
	private MessageChangedListener changedListener;
	private ConnectionListener connectionListener;
	private FolderListener folderListener;
	/**
	 * Track whether the changed and count adapters are attached to jmFolder. The connection and
	 * folder adapters are attached or detached by testing whether their list is empty instead.
	 */
	private boolean changedListenerRegistered = false;
	private boolean countListenerRegistered = false;

	/**
	 * Constructor API
	 * 
	 * @param folder
	 *            folder to base on this object
	 */
	public VoiceMailFolderImpl(final Folder folder) {
		JaltatiaMessagingLogger.debug(this.getClass(),
				"enter constructor with folder parameter");
		this.jmFolder = folder;

		// One event is built per callback and shared by every listener. The lists copy on write,
		// so a listener added or removed meanwhile, on any thread, does not upset the loop.
		this.mcListener = new MessageCountAdapter() {

			@Override
			public void messagesAdded(final MessageCountEvent evt) {

				VoiceMailMessageCountEvent e = new VoiceMailMessageCountEvent(evt);
				for (VoiceMailMessageCountListener l : VoiceMailFolderImpl.this.countListeners) {
					l.messagesAdded(e);
				}
			}

			@Override
			public void messagesRemoved(final MessageCountEvent evt) {
				VoiceMailMessageCountEvent e = new VoiceMailMessageCountEvent(evt);
				for (VoiceMailMessageCountListener l : VoiceMailFolderImpl.this.countListeners) {
					l.messagesRemoved(e);
				}
			}

		};

		// Wraps each java mail change event once and passes that same wrapper to each listener in
		// turn. The debug line logs the anonymous class, not this folder class.
		this.changedListener = new MessageChangedListener() {
			public void messageChanged(final MessageChangedEvent evt) {
				JaltatiaMessagingLogger.debug(this.getClass(), "enter message changed()");
				VoiceMessageChangedEvent e = new VoiceMessageChangedEvent(evt);
				for (VoiceMailMessageChangedListener l : VoiceMailFolderImpl.this.changedListeners) {
					l.messageChanged(e);
				}
			}
		};
		// Unlike the count and changed adapters, these build a fresh event for each listener. The
		// java mail event is not read, and the source is this wrapper rather than the java mail
		// folder.
		this.connectionListener = new ConnectionListener() {
			public void opened(final ConnectionEvent evt) {
				for (VoiceMailConnectionListener l : VoiceMailFolderImpl.this.connectionListeners) {
					l.opened(connectionEvent(VoiceMailConnectionEvent.OPENED));
				}
			}

			public void disconnected(final ConnectionEvent evt) {
				for (VoiceMailConnectionListener l : VoiceMailFolderImpl.this.connectionListeners) {
					l.disconnected(connectionEvent(VoiceMailConnectionEvent.DISCONNECTED));
				}
			}

			public void closed(final ConnectionEvent evt) {
				for (VoiceMailConnectionListener l : VoiceMailFolderImpl.this.connectionListeners) {
					l.closed(connectionEvent(VoiceMailConnectionEvent.CLOSED));
				}
			}
		};
		// Each listener gets its own event, and each event holds new VoiceMailFolderImpl wrappers
		// around the affected folders, so they are never the same object as the wrapper the
		// listener registered on.
		this.folderListener = new FolderListener() {
			public void folderCreated(final FolderEvent evt) {
				for (VoiceMailFolderListener l : VoiceMailFolderImpl.this.folderListeners) {
					l.folderCreated(folderEvent(VoiceMailFolderEvent.CREATED, evt));
				}
			}

			public void folderDeleted(final FolderEvent evt) {
				for (VoiceMailFolderListener l : VoiceMailFolderImpl.this.folderListeners) {
					// Deletion is delivered through fodlerDeleted, the name that the listener
					// interface declares.
					l.fodlerDeleted(folderEvent(VoiceMailFolderEvent.DELETED, evt));
				}
			}

			public void folderRenamed(final FolderEvent evt) {
				for (VoiceMailFolderListener l : VoiceMailFolderImpl.this.folderListeners) {
					l.folderRenamed(folderEvent(VoiceMailFolderEvent.RENAMED, evt));
				}
			}
		};
	}

	/**
	 * Sets this wrapper as the source, so a listener can cast the source to VoiceMailFolder.
	 */
	private VoiceMailConnectionEvent connectionEvent(final int type) {
		VoiceMailConnectionEvent e = new VoiceMailConnectionEvent();
		e.setType(type);
		e.setSource(this);
		return e;
	}

	/**
	 * Java mail supplies a new folder only for renames, so for created and deleted events
	 * getNewFolder on the result stays null.
	 */
	private VoiceMailFolderEvent folderEvent(final int type, final FolderEvent evt) {
		VoiceMailFolderEvent e = new VoiceMailFolderEvent();
		e.setType(type);
		e.setFolder(new VoiceMailFolderImpl(evt.getFolder()));
		if (evt.getNewFolder() != null) {
			e.setNewFolder(new VoiceMailFolderImpl(evt.getNewFolder()));
		}
		return e;

	}

	/**
	 * {@inheritDoc}
	 */
	public void addConnectionListner(final VoiceMailConnectionListener listener) {
		// The adapter is registered with jmFolder when the first listener comes.
		if (this.connectionListeners.isEmpty()) {
			this.jmFolder.addConnectionListener(this.connectionListener);
		}
		this.connectionListeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void addFolderListner(final VoiceMailFolderListener listener) {
		// Emptiness is tested before the add, so the adapter is attached only when the count goes
		// from zero to one. A second listener only joins the list.
		if (this.folderListeners.isEmpty()) {
			this.jmFolder.addFolderListener(this.folderListener);
		}
		this.folderListeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void addMessageChangedListner(
			final VoiceMailMessageChangedListener listener) {

		// The listener joins the list before the adapter is attached. A listener added twice is
		// called twice per event and must be removed twice.
		this.changedListeners.add(listener);

		if (!this.changedListenerRegistered) {
			JaltatiaMessagingLogger.debug(this.getClass(),
					"add message changed listener");
			this.jmFolder.addMessageChangedListener(this.changedListener);
			this.changedListenerRegistered = true;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public final void addMessageCountListner(
			final VoiceMailMessageCountListener listener) {

		this.countListeners.add(listener);

		// The flag, not the list size, decides registration. The flag is cleared only when the
		// last count listener is removed.
		if (!this.countListenerRegistered) {
			JaltatiaMessagingLogger
					.debug(this.getClass(), "add message count listener");
			this.jmFolder.addMessageCountListener(this.mcListener);
			this.countListenerRegistered = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void appendMessages() {
		// TODO: not yet implemented

	}

	/**
	 * {@inheritDoc}
	 */
	public final void close(final boolean expunge) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter close: expung "
				+ expunge);
		// With no wrapped folder, close does nothing and raises no error.
		if (this.jmFolder != null) {
			try {
				this.jmFolder.close(expunge);
			} catch (MessagingException me) {
				me.printStackTrace();
				JaltatiaMessagingLogger.error(this.getClass(),
						me.getLocalizedMessage());
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public final void copyVoiceMessages(final VoiceMailMessage[] msgs,
			final VoiceMailFolder folder) {
		// Unwraps in the same order, so the array given to copyMessages matches msgs index for
		// index. An empty msgs still calls copyMessages, with a zero-length array.
		Message[] jmMsgs = new Message[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			jmMsgs[i] = msgs[i].getJmailMessage();
		}
		try {
			// Only the target's getJavaMailFolder is used, so the target must be backed by a java
			// mail folder.
			this.jmFolder.copyMessages(jmMsgs, folder.getJavaMailFolder());
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void create(final int type) {
		// type is the java mail Folder.HOLDS_MESSAGES or Folder.HOLDS_FOLDERS value.
		try {
			this.jmFolder.create(type);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void delete() {
		try {
			// False asks for a non-recursive delete. What happens to any subfolders is left to the
			// store.
			this.jmFolder.delete(false);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getDeletedMessageCount() {
		// The -1 start value is never returned on failure, because the catch throws. A -1 result
		// can come only from java mail itself, which may report it when the count is unavailable,
		// for example on a closed folder.
		int count = -1;
		try {
			count = this.jmFolder.getDeletedMessageCount();
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
		return count;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getMode() {
		return this.jmFolder.getMode();
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getName() {
		return this.jmFolder.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getNewMessageCount() {
		// The same -1 rule as in getDeletedMessageCount applies here.
		int count = -1;

		try {
			count = this.jmFolder.getNewMessageCount();
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}

		return count;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getUnreadMessageCount() {
		// The same -1 rule as in getDeletedMessageCount applies here.
		int count = -1;

		try {
			count = this.jmFolder.getUnreadMessageCount();
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}

		return count;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getVoiceMessageCount() {

		// The same -1 rule as in getDeletedMessageCount applies here; the total includes messages
		// marked deleted.
		int count = -1;

		try {
			count = this.jmFolder.getMessageCount();

		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}

		return count;
	}

	/**
	 * {@inheritDoc}
	 */
	public final VoiceMailMessage[] getVoiceMessages() {
		// Stays null only when jmFolder is null. A folder with no messages yields an empty array
		// instead.
		VoiceMailMessage[] msgs = null;
		JaltatiaMessagingLogger.debug(this.getClass(), "enter getVoiceMessages");

		if (this.jmFolder != null) {
			try {
				Message[] jmMsgs = this.jmFolder.getMessages();

				msgs = new VoiceMailMessage[jmMsgs.length];

				for (int i = 0; i < jmMsgs.length; i++) {
					// Each call wraps the messages anew, so repeated calls give new
					// VoiceMailMessage objects for the same java mail messages.
					msgs[i] = new VoiceMailMessage(jmMsgs[i]);

				}
			} catch (MessagingException me) {
				JaltatiaMessagingLogger.error(this.getClass(),
						me.getLocalizedMessage());
				throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
			}
		}

		return msgs;

	}

	/**
	 * {@inheritDoc}
	 */
	public final VoiceMailMessage getVoiceMessage(final int msgNum) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter getVoiceMessage "
				+ msgNum);

		VoiceMailMessage msg = null;

		try {
			// Java mail numbers messages from 1. For a folder of 3 messages the valid msgNum
			// values are 1 to 3, and 0 or 4 make java mail throw IndexOutOfBoundsException, which
			// passes through unwrapped.
			Message jmMsg = this.jmFolder.getMessage(msgNum);

			msg = new VoiceMailMessage(jmMsg);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}

		return msg;
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean hasNewMessages() {
		try {
			return this.jmFolder.hasNewMessages();
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean isExist() {
		try {
			return this.jmFolder.exists();
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void notifyConnectionListners() {
		// TODO: not yet implemented

	}

	/**
	 * {@inheritDoc}
	 */
	public final void notifyFolderListeners() {
		// TODO: not yet implemented

	}

	/**
	 * {@inheritDoc}
	 */
	public final void notifyMessageChangedListener() {
		// TODO: not yet implemented

	}

	/**
	 * {@inheritDoc}
	 */
	public final void notifyMessageCountListener() {
		// TODO: not yet implemented

	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeConnectionListner(
			final VoiceMailConnectionListener listener) {
		this.connectionListeners.remove(listener);
		if (this.connectionListeners.isEmpty()) {
			// Remove takes out only the first matching entry, so the adapter is detached only once
			// no listener is left in the list.
			this.jmFolder.removeConnectionListener(this.connectionListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeFolderListner(final VoiceMailFolderListener listener) {
		this.folderListeners.remove(listener);
		if (this.folderListeners.isEmpty()) {
			this.jmFolder.removeFolderListener(this.folderListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeMessageChangedListner(
			final VoiceMailMessageChangedListener listener) {
		this.changedListeners.remove(listener);

		// The registration flag is reset here too, so the next addMessageChangedListner attaches
		// the adapter again.
		if (this.changedListeners.isEmpty()) {
			this.jmFolder.removeMessageChangedListener(this.changedListener);
			this.changedListenerRegistered = false;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeMessageCountListner(
			final VoiceMailMessageCountListener listener) {
		this.countListeners.remove(listener);

		if (this.countListeners.isEmpty()) {
			this.jmFolder.removeMessageCountListener(this.mcListener);
			this.countListenerRegistered = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final VoiceMailMessage[] search() {
		// TODO: not yet implemented
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setFlags(final VoiceMailMessage[] msgs,
			final VoiceMailFlags flags) {
		// Each message maps the flag names to java mail flags, as Folder.setFlags sets them one
		// message at a time.
		for (VoiceMailMessage msg : msgs) {
			msg.setFlags(flags, true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean isOpen() {

		return this.jmFolder.isOpen();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void open(final int mode) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter open, " + mode);

		if (this.jmFolder != null) {

			// An already open folder is left unchanged. After open(READ_ONLY), a call to
			// open(READ_WRITE) keeps READ_ONLY, and getMode reports that mode.
			if (!this.jmFolder.isOpen()) {
				try {
					this.jmFolder.open(mode);
				} catch (MessagingException me) {
					JaltatiaMessagingLogger.error(this.getClass(),
							me.getLocalizedMessage());
					throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Folder getJavaMailFolder() {
		// Returns the wrapped folder itself. Changes made through it, such as opening or closing,
		// show up in this wrapper too.
		return this.jmFolder;
	}

	/**
	 * {@inheritDoc}
	 */
	public final long getSize() {
		// TODO: java mail has no similar method
		return 0;
	}

}
