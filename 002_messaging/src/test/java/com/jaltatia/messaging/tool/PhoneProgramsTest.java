package com.jaltatia.messaging.tool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.messaging.provider.PhoneServiceProviderImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The two phone programs, each run as a user runs it: its main in the module folder, input piped. */
class PhoneProgramsTest {

	@TempDir
	Path server;

	String run(String classPathFirst, String main, String input) throws Exception {
		return Programs.run(List.of("-Dphoneserver.dir=" + server, "-cp", classPathFirst + System.getProperty("java.class.path")),
				main, input);
	}

	@Test
	void phoneServiceClientPlaysRecordsPausesAndQuits() throws Exception {
		File saved = new File("c:\\temp.wav");
		try {
			String out = run("", PhoneServiceClient.class.getName(), "1\n3\n4\n2\n5\n2\n9\n");
			assertTrue(out.contains("Playing") && out.contains("Pause") && out.contains("Resume") && out.contains("Record"), out);
			byte[] sample = Files.readAllBytes(Path.of("audio/sample.wav"));
			assertArrayEquals(sample, Files.readAllBytes(server.resolve("stream.wav")));
			assertArrayEquals(sample, Files.readAllBytes(saved.toPath()));
			assertFalse(Files.exists(server.resolve("recording.wav")));
		} finally {
			saved.delete();
		}
	}

	@Test
	void mailboxClientListsAFolderAndPhonesAMessage() throws Exception {
		String out = run("", com.jaltatia.messaging.phoneapis.testclient.client.class.getName(), "1\n102\n4\n");
		assertTrue(out.contains("Ann Smith\t\tann.smith@example.com\t\tmsg101.wav"), out);
		assertTrue(out.contains("notes.txt"), out);
		assertTrue(out.contains("You have Pressed ====== 4\nfalse"), out);
	}

	@Test
	void faultCases(@TempDir Path settings) throws Exception {
		// a typed letter is a wrong choice like any other
		String out = run("", com.jaltatia.messaging.phoneapis.testclient.client.class.getName(), "x\n");
		assertTrue(out.contains("Invalid Selection !!!"), out);

		// a failed connection shows its own error, not a NullPointerException
		Files.writeString(settings.resolve("PhoneAPIs.properties"), "phone.host=no-such-host.invalid\n");
		out = run(settings + File.pathSeparator, PhoneServiceClient.class.getName(), "9\n");
		assertTrue(out.contains("Error: connection to Com Server failed"), out);
		assertFalse(out.contains("NullPointerException"), out);

		// end of input quits; a recording that cannot be saved stays on the server
		File saved = new File("c:\\temp.wav");
		saved.mkdir();
		try {
			out = run("", PhoneServiceClient.class.getName(), "5\n2\n");
			assertTrue(Files.exists(server.resolve("recording.wav")), out);
			assertFalse(out.contains("StackOverflowError"), out);
		} finally {
			saved.delete();
		}

		// an empty stream and an empty recording; isConnected is the server's answer
		System.setProperty("phoneserver.dir", server.toString());
		PhoneServiceProviderImpl phone = new PhoneServiceProviderImpl();
		phone.createComConnection("WORKGROUP", "localhost", "phoneuser", "secret");
		phone.createPhone("localhost", "5550100");
		assertFalse(phone.isConnected());
		phone.connect();
		assertTrue(phone.isConnected());
		phone.playStream(new byte[0]);
		phone.record("empty.wav");
		phone.stop();
		assertEquals(0, phone.readStream("empty.wav").length);
	}
}
