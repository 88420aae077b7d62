/*
 * Starts an in-memory GreenMail server with SMTP and IMAP on free ports and two users. It
 * publishes the chosen ports as the mail.imap.port and mail.smtp.port system properties; callers
 * stop the server themselves.
 */
package com.jaltatia.messaging.client;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/** A GreenMail IMAP and SMTP server on 127.0.0.1 with two users, for the voice-mail tests. */
final class MailServer {

	/**
	 * Sixteen bytes of audio content, compared byte for byte after a send and fetch.
	 */
	static final byte[] WAV = { 'R', 'I', 'F', 'F', 1, 2, 3, 4, 'W', 'A', 'V', 'E', 0, -1, 127, -128 };

	static GreenMail start() {
		GreenMail mail = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
		mail.start();
		mail.setUser("alice@example.com", "alice", "secret");
		mail.setUser("bob@example.com", "bob", "secret");
		System.setProperty("mail.imap.port", String.valueOf(mail.getImap().getPort()));
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		return mail;
	}
}
