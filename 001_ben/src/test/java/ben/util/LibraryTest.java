/*
 * Exercises ben.util the way a caller's code would. It covers HTTP posting, uploading and
 * downloading against an in-process server, and logging through a log4j properties file. It also
 * covers resource URL resolution with loading of serialized objects, and stripping of JavaScript
 * comments.
 */
package ben.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** The ben.util library as a caller's own code uses it. */
class LibraryTest {

	@Test
	void postsUploadsAndDownloadsAgainstALocalServer(@TempDir Path dir) throws Exception {
		List<String> received = new ArrayList<>();
		// Port 0 asks the system for a free port on the loopback interface; the base URL reads the
		// port back after start.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes());
			received.add(exchange.getRequestMethod() + " " + body);
			byte[] answer = "RIFF-data".getBytes();
			// Only the /fail path answers 500, so doPost reports false there and true on the 200
			// answers.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertTrue(HttpClient.doPost("{\"a\":[1,2]}", "application/json", base + "/post"));
			Path file = dir.resolve("upload.txt");
			Files.writeString(file, "file body");
			assertTrue(HttpClient.doUpload(file.toString(), "text/plain", base + "/put"));
			assertFalse(HttpClient.doPost("x", "text/plain", base + "/fail"));
			// doDownload saves the body to a file and returns that file's path.
			String saved = HttpClient.doDownload(base + "/greeting.wav");
			assertEquals("RIFF-data", Files.readString(Path.of(saved)));
		} finally {
			server.stop(0);
		}
		// The handler records each request in arrival order: the JSON post first, then the upload,
		// sent as PUT with the file's text as body.
		assertEquals("POST {\"a\":[1,2]}", received.get(0));
		assertEquals("PUT file body", received.get(1));
	}

	@Test
	void logsThroughTheConfiguredLog4j(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("out.log");
		Path config = dir.resolve("log4j.properties");
		// The FileAppender writes to a file in the temp folder. Backslashes become slashes because
		// properties files read a backslash as an escape.
		Files.writeString(config, "log4j.rootLogger=INFO, F\nlog4j.appender.F=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.F.File=" + log.toString().replace('\\', '/') + "\n"
				+ "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n");
		Logger.setEnable(false);
		Logger.initLog(config.toString());
		Logger.log("message from the caller");
		assertTrue(Files.readString(log).contains("message from the caller"));
	}

	@Test
	void resolvesResourceUrlsAndLoadsSerializedObjects(@TempDir Path dir) throws Exception {
		// A relative name resolves under the resources folder of the working directory, while a
		// full http URL is returned as given.
		assertEquals(new File("resources/pages/a.html").getAbsoluteFile().toURI().toURL(),
				RelativeURL.getURL("pages/a.html"));
		assertEquals("http://example.org/a.html", RelativeURL.getURL("http://example.org/a.html").toString());
		File saved = dir.resolve("list.ser").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
			out.writeObject(new ArrayList<>(List.of("a", "b")));
		}
		assertEquals(List.of("a", "b"), RelativeURL.loadObject(ArrayList.class, saved.getPath()));
		// A file that does not exist yields an empty ArrayList instead of an exception.
		assertEquals(List.of(), RelativeURL.loadObject(ArrayList.class, dir.resolve("none.ser").toString()));
	}

	@Test
	void stripsCommentsButKeepsQuotedText() {
		String js = "// line comment\nvar a = \"/* kept */\"; /* gone */ var b = 1;\n/** doc\n * more */\nfunction f() {}\n";
		// Line, block and doc comments go, along with the lines they leave blank, but comment
		// marks inside a string literal stay.
		assertEquals("var a = \"/* kept */\"; var b = 1;\nfunction f() {}", JSProcessor.prepJS(js));
		// Only the doc comment is cut, so the spaces on either side of it remain as two.
		assertEquals("a  b", JSProcessor.stripJSDocComments("a /** x */ b"));
	}
}
