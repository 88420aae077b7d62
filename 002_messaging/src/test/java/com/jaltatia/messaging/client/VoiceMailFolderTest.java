/*
 * Checks VoiceMailFolder against a fresh mail server per test, each test starting with two voice
 * messages delivered to the first user's inbox. The tests create, copy into and delete a folder,
 * set flags and expunge, or watch connection, message-changed and folder listeners fire. Listener
 * callbacks arrive on other threads, so the test polls events between steps.
 */
package com.jaltatia.messaging.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.jaltatia.messaging.data.mail.RecipientType;
import com.jaltatia.messaging.data.mail.VoiceMailConnectionEvent;
import com.jaltatia.messaging.data.mail.VoiceMailConnectionListener;
import com.jaltatia.messaging.data.mail.VoiceMailFlag;
import com.jaltatia.messaging.data.mail.VoiceMailFlagsImpl;
import com.jaltatia.messaging.data.mail.VoiceMailFolder;
import com.jaltatia.messaging.data.mail.VoiceMailFolderEvent;
import com.jaltatia.messaging.data.mail.VoiceMailFolderListener;
import com.jaltatia.messaging.data.mail.VoiceMailMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.Folder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceMailFolderTest {

	GreenMail mail;
	VoiceMessageClient alice;
	/**
	 * Listeners add to this list from mail threads while the test thread reads it, hence the
	 * synchronized wrapper.
	 */
	List<String> events = Collections.synchronizedList(new ArrayList<>());

	@BeforeEach
	void start() throws Exception {
		mail = MailServer.start();
		alice = new VoiceMessageClient("127.0.0.1", "alice", "secret");
		for (int i = 0; i < 2; i++)
			alice.sendMessage(new VoiceMailMessage(MailServer.WAV, alice.getVoiceMailSession(), "bob@example.com",
					"alice@example.com", RecipientType.TO));
		// Waits up to five seconds for both deliveries before any test reads the inbox.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
	}

	@AfterEach
	void stop() {
		mail.stop();
	}

	VoiceMailFolder openInbox() {
		VoiceMailFolder inbox = alice.getVoiceMailFolder("INBOX");
		inbox.open(VoiceMailFolder.READ_WRITE);
		return inbox;
	}

	void waitFor(int count) throws Exception {
		// Polls at most 50 times at 100 ms, about five seconds, and returns even if the count is
		// not reached; the final assertion then reports the shortfall.
		for (int i = 0; i < 50 && events.size() < count; i++)
			Thread.sleep(100);
	}

	@Test
	void createsCopiesIntoAndDeletesAFolder() {
		VoiceMailFolder saved = alice.getVoiceMailFolder("Saved");
		// Saved does not exist until create is called.
		assertFalse(saved.isExist());
		saved.create(Folder.HOLDS_MESSAGES);
		assertTrue(saved.isExist());
		VoiceMailFolder inbox = openInbox();
		inbox.copyVoiceMessages(inbox.getVoiceMessages(), saved);
		// Both inbox messages are copied, so the new folder holds 2.
		assertEquals(2, saved.getVoiceMessageCount());
		saved.delete();
		assertFalse(saved.isExist());
	}

	@Test
	void setsFlagsAndCountsDeletedAndNewMessages() {
		VoiceMailFolder inbox = openInbox();
		assertTrue(inbox.hasNewMessages());
		VoiceMailMessage[] msgs = inbox.getVoiceMessages();
		inbox.setFlags(new VoiceMailMessage[] { msgs[0] }, new VoiceMailFlagsImpl(VoiceMailFlag.DELETED));
		// Only the message marked DELETED is counted.
		assertEquals(1, inbox.getDeletedMessageCount());
		// Closing with true expunges the marked message, leaving 1 of the 2 on the server.
		inbox.close(true);
		assertEquals(1, alice.getMessageCount());
	}

	@Test
	void tellsEachListenerKind() throws Exception {
		VoiceMailFolder inbox = alice.getVoiceMailFolder("INBOX");
		inbox.addConnectionListner(new VoiceMailConnectionListener() {
			public void opened(VoiceMailConnectionEvent e) {
				events.add("opened " + e.getType());
			}

			public void disconnected(VoiceMailConnectionEvent e) {
				events.add("disconnected " + e.getType());
			}

			public void closed(VoiceMailConnectionEvent e) {
				events.add("closed " + e.getType());
			}
		});
		inbox.addMessageChangedListner(e -> events.add("changed " + e.getChangedMessage().getMessageNumber()));
		inbox.open(VoiceMailFolder.READ_WRITE);
		// Each waitFor lets the previous event arrive before the next step, keeping the list in
		// the order of the actions.
		waitFor(1);
		// Message numbers start at 1, so message 2 is the second one; the changed event reports
		// that number.
		inbox.getVoiceMessage(2).setFlag(new VoiceMailFlag(VoiceMailFlag.FLAGGED), true);
		waitFor(2);
		inbox.close(false);
		waitFor(3);
		VoiceMailFolder saved = alice.getVoiceMailFolder("Saved");
		saved.addFolderListner(new VoiceMailFolderListener() {
			public void folderCreated(VoiceMailFolderEvent e) {
				events.add("created " + e.getFolder().getName());
			}

			public void fodlerDeleted(VoiceMailFolderEvent e) {
				events.add("deleted " + e.getFolder().getName());
			}

			public void folderRenamed(VoiceMailFolderEvent e) {
				events.add("renamed");
			}
		});
		saved.create(Folder.HOLDS_MESSAGES);
		waitFor(4);
		saved.delete();
		waitFor(5);
		// The open event reports type 0 and the close event type 2; the folder events carry the
		// folder's name.
		assertEquals(List.of("opened 0", "changed 2", "closed 2", "created Saved", "deleted Saved"), events);
	}
}
