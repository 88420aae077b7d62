/*
 * Drives one mailbox session from start to finish and checks what each step hands back. It creates
 * the COM server, connects, and shows that a wrong password is refused. It then logs on with the
 * right one, scans the mailbox and reads the second message of the "New" folder with its binary
 * attachments, and finally destroys the session.
 */
package com.jaltatia.messaging.phoneapis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UserMailBoxTest {

	@Test
	void listsTheNewFolderAfterLogon() throws Exception {
		UserMailBox box = new UserMailBox();
		box.createComServer("WORKGROUP", "localhost", "admin", "pw");
		assertTrue(box.connect("Access Messenger", "localhost"));
		// The wrong password is tried first on the same box, so a refused logon must not block the
		// successful one that follows.
		assertFalse(box.logon("jdoe", "wrong"));
		assertTrue(box.logon("jdoe", "secret"));
		ServerStore store = box.getServerStore();
		assertTrue(store.scanMailbox());
		FolderEntry folder = store.getFolders().getItem("New");
		assertEquals(2, folder.getResultSetCount());
		MessageEntry second = folder.getResults(2);
		assertEquals(102, second.getMessageId());
		assertEquals("Bob Jones", second.getSender().getName());
		assertEquals("bob.jones@example.com", second.getSender().getAddress());
		Attachments attachments = second.getAttachements();
		// The attachments are scanned before getBinary is read, the order this test keeps.
		attachments.scanAttachments(true);
		Binary binary = attachments.getBinary();
		assertEquals(2, binary.getCount());
		assertEquals("msg102.wav", binary.getItem(1).getFileName());
		box.destroySession();
	}
}
