/*
 * Checks that Tester pulls every link tag out of an HTML head, and that stripping removes all of
 * them while leaving the other markup in place.
 */
package ben;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TesterTest {

	@Test
	void linksAreExtractedAndStripped() {
		String html = "<head><link rel=\"stylesheet\" href=\"a.css\"><title>t</title><link href=\"b.css\"></head>";
		String links = Tester.extractLinks(html);
		assertTrue(links.contains("<link rel=\"stylesheet\" href=\"a.css\">"));
		assertTrue(links.contains("<link href=\"b.css\">"));
		String stripped = Tester.stripLinks(html);
		assertFalse(stripped.contains("<link"));
		// Nothing else changes: once both link tags go, the title sits directly inside the head.
		assertEquals("<head><title>t</title></head>", stripped.trim());
	}
}
