/*
 * Drives VoiceMessageClient and its message provider against a fresh GreenMail server per test.
 * The tests cover sending to several recipients, reading counts, headers and audio back, deleting,
 * flagging, forwarding and replying. They also cover editing multipart bodies, keeping sessions
 * apart per client, and hearing of added and removed messages while the provider idles. The
 * numbers passed to waitForIncomingEmail are totals across all mailboxes.
 */
package com.jaltatia.messaging.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.jaltatia.messaging.data.mail.RecipientType;
import com.jaltatia.messaging.data.mail.VoiceMailAddress;
import com.jaltatia.messaging.data.mail.VoiceMailBody;
import com.jaltatia.messaging.data.mail.VoiceMailBodyPart;
import com.jaltatia.messaging.data.mail.VoiceMailFlag;
import com.jaltatia.messaging.data.mail.VoiceMailMessage;
import com.jaltatia.messaging.data.mail.VoiceMailMessageCountAdapter;
import com.jaltatia.messaging.data.mail.VoiceMailMessageCountEvent;
import com.jaltatia.messaging.data.mail.VoiceMessageHeader;
import com.jaltatia.messaging.provider.MmMessageProviderImpl;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceMessageClientTest {

	GreenMail mail;
	VoiceMessageClient alice;

	@BeforeEach
	void start() {
		mail = MailServer.start();
		alice = new VoiceMessageClient("127.0.0.1", "alice", "secret");
	}

	@AfterEach
	void stop() {
		mail.stop();
	}

	VoiceMailMessage voiceMessage(String to) {
		// The client's own user is the sender; only the recipient varies.
		return new VoiceMailMessage(MailServer.WAV, alice.getVoiceMailSession(), "alice@example.com", to, RecipientType.TO);
	}

	@Test
	void sendsToTwoRecipientsAndReadsCountHeadersAndAudio() throws Exception {
		VoiceMailMessage msg = voiceMessage("alice@example.com");
		// These recipients replace the one given to the constructor, so the message goes to both
		// users.
		msg.setRecipients(RecipientType.TO, new VoiceMailAddress[] { new VoiceMailAddress("alice@example.com", "Alice"),
				new VoiceMailAddress("bob@example.com", "Bob") });
		alice.sendMessage(msg);
		// One send to two recipients makes two deliveries, one per mailbox, so each user then has
		// 1.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		assertEquals(1, alice.getMessageCount());
		assertEquals(1, new VoiceMessageClient("127.0.0.1", "bob", "secret").getMessageCount());
		VoiceMailMessage received = alice.getAllMessages()[0];
		assertTrue(received.isAudioMessage());
		// The audio content comes back byte for byte as sent.
		assertArrayEquals(MailServer.WAV, received.getContentBytes());
		List<String> names = new ArrayList<>();
		for (VoiceMessageHeader header : alice.getAllMessageHeaders())
			names.add(header.getName() + ": " + header.getValue());
		// The headers are read as name and value pairs, and one of them must carry the
		// voice-message context.
		assertTrue(names.contains("Message-Context: voice-message"), names.toString());
	}

	@Test
	void deletesOneAndSeveralMessages() throws Exception {
		for (int i = 0; i < 3; i++)
			alice.sendMessage(voiceMessage("alice@example.com"));
		assertTrue(mail.waitForIncomingEmail(5000, 3));
		// Removing one of three leaves 2; the provider then deletes the remaining messages in one
		// call.
		alice.deleteMessage(alice.getAllMessages()[0]);
		assertEquals(2, alice.getMessageCount());
		((MmMessageProviderImpl) alice.getMessageProvider()).deleteMessages(alice.getAllMessages());
		assertEquals(0, alice.getMessageCount());
	}

	@Test
	void marksSeenAndForwardsAndReplies() throws Exception {
		alice.sendMessage(voiceMessage("alice@example.com"));
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		VoiceMailMessage received = alice.getAllMessages()[0];
		received.setFlag(new VoiceMailFlag(VoiceMailFlag.SEEN), true);
		received.setFlag(new VoiceMailFlag("urgent"), true);
		// Both the system SEEN flag and the user-defined urgent flag are still set on a fresh
		// fetch.
		assertTrue(alice.getAllMessages()[0].getFlags().contains(VoiceMailFlag.SEEN));
		assertTrue(alice.getAllMessages()[0].getFlags().contains("urgent"));

		// The forward is built from a copy of the received MIME message, given a new recipient.
		VoiceMailMessage forward = new VoiceMailMessage(new MimeMessage((MimeMessage) received.getJmailMessage()));
		forward.setRecipients(RecipientType.TO, new VoiceMailAddress[] { new VoiceMailAddress("bob@example.com", "Bob") });
		alice.forwardMessage(forward);
		VoiceMailBodyPart part = new VoiceMailBodyPart();
		part.setContent("reply", "text/plain");
		VoiceMailBody body = new VoiceMailBody();
		body.addBodyPart(part);
		((MmMessageProviderImpl) alice.getMessageProvider()).replyMessage(received, body,
				new VoiceMailAddress("alice@example.com", "Alice"), false);
		// Three deliveries in all: the original, the forward to the second user, and the reply,
		// which lands back in the first user's box.
		assertTrue(mail.waitForIncomingEmail(5000, 3));
		assertEquals(1, new VoiceMessageClient("127.0.0.1", "bob", "secret").getMessageCount());
		// The first user holds the original and the reply, the second user only the forward.
		assertEquals(2, alice.getMessageCount());
	}

	@Test
	void bodyPartsRemovedOrReplacedLeaveTheSentMultipart() throws Exception {
		VoiceMailBody body = new VoiceMailBody();
		VoiceMailBodyPart first = new VoiceMailBodyPart();
		first.setContent("first", "text/plain");
		VoiceMailBodyPart second = new VoiceMailBodyPart();
		second.setContent("second", "text/plain");
		body.addBodyPart(first);
		body.addBodyPart(second);
		body.removeBodyPart(first);
		// Removing by object and then by index empties the body, so its multipart has 0 parts.
		body.removeBodyPart(0);
		assertEquals(0, body.getJmailMultipart().getCount());
		body.addBodyPart(first);
		// The new stream is parsed as MIME headers and body, and the multipart already holding
		// this part sees the content third.
		first.setContentInputStream(new ByteArrayInputStream("Content-Type: text/plain\r\n\r\nthird".getBytes()));
		assertEquals("third", body.getJmailMultipart().getBodyPart(0).getContent());
	}

	@Test
	void eachClientKeepsItsOwnServer() {
		new VoiceMessageClient("localhost", "bob", "secret");
		// Making a client for another host leaves the first client's session with its own
		// mail.host.
		assertEquals("127.0.0.1", alice.getVoiceMailSession().getProperties().getProperty("mail.host"));
	}

	/** Runs the action while the provider idles, then waits for the listener to hear of it. */
	static void idleWhile(MmMessageProviderImpl provider, List<String> events, Runnable action) throws Exception {
		// A new notice must push the event count past this value.
		int before = events.size();
		Thread idler = new Thread(() -> {
			try {
				// idle runs on its own thread; an exception it throws is added to events so that
				// the final assertion shows it.
				provider.idle();
			} catch (Exception e) {
				events.add(e.toString());
			}
		});
		idler.start();
		// The half-second pause lets idle start before the action changes the mailbox.
		Thread.sleep(500);
		action.run();
		// Waits up to ten seconds for idle to return, then polls up to five seconds more for the
		// listener event.
		idler.join(10000);
		for (int i = 0; i < 50 && events.size() == before; i++)
			Thread.sleep(100);
	}

	@Test
	void notifiesAddedWhileIdleAndRemovedAfterExpunge() throws Exception {
		MmMessageProviderImpl provider = (MmMessageProviderImpl) alice.getMessageProvider();
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		provider.registerMessageCountListener(new VoiceMailMessageCountAdapter() {
			public void messagesAdded(VoiceMailMessageCountEvent e) {
				events.add("added " + e.getMessages().length);
			}

			public void messagesRemoved(VoiceMailMessageCountEvent e) {
				events.add("removed " + e.getMessages().length);
			}
		});
		// A message sent by another client while the provider idles raises one added event.
		idleWhile(provider, events, () -> new VoiceMessageClient("127.0.0.1", "bob", "secret")
				.sendMessage(voiceMessage("alice@example.com")));
		assertEquals(Arrays.asList("added 1"), events);
		VoiceMessageClient other = new VoiceMessageClient("127.0.0.1", "alice", "secret");
		// A second session for the first user deletes the first message, and the idling provider
		// then reports one message removed.
		idleWhile(provider, events, () -> other.deleteMessage(other.getAllMessages()[0]));
		assertEquals(Arrays.asList("added 1", "removed 1"), events);
	}
}
