/*
 * Captures what JsonFixer's main prints and checks that a value containing double quotes comes out
 * backslash-escaped and parses back to the same text.
 */
package ben.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class JsonFixerTest {

	@Test
	void quotedTextSurvivesPrinting() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			JsonFixer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString().trim();
		assertEquals("{\"test\":\"\\\"Hello there, you scoundrel!\\\", said the Ape.\"}", printed);
		assertEquals("\"Hello there, you scoundrel!\", said the Ape.",
				new org.json.me.JSONObject(printed).get("test"));
	}
}
