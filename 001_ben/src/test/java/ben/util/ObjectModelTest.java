/*
 * Checks ObjectHash, ObjectArray, JsonAdapter and JsonDeserializer as a nested JSON-like model.
 * Values read back as stored, nested hashes and arrays print as JSON, beans, tables and
 * enumerations convert, and deserialized text round-trips. Several tests also show that changes
 * made through a value fetched from a parent are seen on the next fetch.
 */
package ben.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Date;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ObjectModelTest {

	@Test
	void nestedValuesComeBackWrappedAndChangesReachTheParent() {
		ObjectHash root = new ObjectHash();
		ObjectHash child = new ObjectHash();
		child.setProperty("name", "x");
		root.setProperty("child", child);
		root.setProperty("list", new ObjectArray());
		ObjectHash again = (ObjectHash) root.getProperty("child");
		assertEquals("x", again.getPropertyAsString("name"));
		again.setProperty("size", 2);
		((ObjectArray) root.getProperty("list")).addElement(again);
		// The size set through the fetched child shows on a fresh fetch from root, and the list
		// holds the one added element.
		assertEquals(2, ((ObjectHash) root.getProperty("child")).getInt("size"));
		assertEquals(1, ((ObjectArray) root.getProperty("list")).count());
	}

	@Test
	void hashesInAnArrayPrintAsObjectsAndComeBackAsHashes() {
		ObjectArray rows = new ObjectArray();
		ObjectHash row = new ObjectHash();
		row.setProperty("name", "Ada");
		rows.addElement(row);
		assertEquals("[{\"name\":\"Ada\"}]", rows.toString());
		assertEquals("Ada", ((ObjectHash) rows.getElement(0)).getPropertyAsString("name"));
	}

	@Test
	void valuesComeBackAsTheyWereSet() {
		ObjectHash hash = new ObjectHash();
		hash.setProperty("a", "A+B");
		hash.setProperty("b", "50%25");
		assertEquals("A+B", hash.getPropertyAsString("a"));
		// Plus and percent signs are not decoded on the way in or out.
		assertEquals("50%25", hash.getPropertyAsString("b"));
	}

	@Test
	void emptyObjectsDeserialize() throws Exception {
		assertTrue(((ObjectHash) JsonDeserializer.deserialize("{}").getAgent()).isEmpty());
		ObjectHash parsed = (ObjectHash) JsonDeserializer.deserialize("{\"a\":{},\"b\":[1,{\"c\":2}]}").getAgent();
		assertTrue(((ObjectHash) parsed.getProperty("a")).isEmpty());
		// Element 1 of b is an object and prints back as JSON.
		assertEquals("{\"c\":2}", ((ObjectArray) parsed.getProperty("b")).getElement(1).toString());
	}

	@Test
	void hashesAndArraysInsideAnArrayStayJson() throws Exception {
		String text = JsonDeserializer.deserialize("{\"list\":[1,[2,3],{\"v\":17}]}").toString();
		// Nested arrays and objects inside an array print unchanged, and reparsing gives 17 under
		// the third element.
		assertEquals("{\"list\":[1,[2,3],{\"v\":17}]}", text);
		ObjectArray list = (ObjectArray) ((ObjectHash) JsonDeserializer.deserialize(text).getAgent()).getProperty("list");
		assertEquals(17, ((ObjectHash) list.getElement(2)).getInt("v"));
		ObjectHash hash = new ObjectHash();
		hash.setProperty("id", 1);
		ObjectArray array = new ObjectArray();
		// The cast to Object picks the addElement overload that takes any object; the hash still
		// prints as a JSON object.
		array.addElement((Object) hash);
		assertEquals("[{\"id\":1}]", array.toString());
		assertEquals("[{\"id\":1}]", new ObjectArray().concat(array).toString());
		assertEquals("[{\"id\":1},\"x\"]", new ObjectArray(new Object[] { hash, "x" }).toString());
	}

	public static class Bean {
		public String[] tags = { "a", "b" };
		public Date when = new Date(5);
	}

	@Test
	void beansTablesAndEnumerationsKeepTheirValues() {
		// Public fields become properties. The Date prints as its millisecond value, 5, in quotes,
		// and the array prints as a JSON array.
		assertEquals("{\"when\":\"5\",\"tags\":[\"a\",\"b\"]}", new ObjectHash(new Bean()).toString());
		Hashtable<Object, Object> table = new Hashtable<>();
		table.put(1, "one");
		// The integer key 1 prints as the string key "1".
		assertEquals("{\"1\":\"one\"}", new ObjectHash(table).toString());
		assertEquals(1, new ObjectArray(table.elements()).count());
	}

	@Test
	void textIsEscapedAndQuotedAsJson() {
		// A newline becomes %0a and the non-ASCII dash becomes %u followed by four hex digits,
		// while 1 is left as is.
		assertEquals("%0a1%u2014", new ObjectHash().escape("\n1\u2014"));
		assertEquals("\"say \\\"hi\\\"\"", new JsonAdapter("say \"hi\"").toString());
	}

	@Test
	void aValueUnderAnyKindOfParentPrints() {
		ObjectHash value = new ObjectHash("v");
		value.setParent(new JsonAdapter());
		// The preemptive timeout turns a hang while printing into a failure after five seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquals("v", value._toString().trim()));
	}

	@Test
	void clientDataKeepsNestedObjectsAndEmptyContainers() {
		assertEquals(0, ((ObjectArray) JsonDeserializer.deserializeClientData("[]").getAgent()).count());
		assertTrue(((ObjectHash) JsonDeserializer.deserializeClientData("{}").getAgent()).isEmpty());
		ObjectHash data = (ObjectHash) JsonDeserializer.deserializeClientData("{\"a\":{\"b\":1,\"c\":2},\"d\":true}").getAgent();
		// Under client data a nested object comes back as a JsonAdapter rather than an ObjectHash,
		// and true stays a Boolean.
		assertEquals(2, ((JsonAdapter) data.getProperty("a")).getInt("c"));
		assertEquals(Boolean.TRUE, data.getProperty("d"));
	}

	@Test
	void aCopiedHashKeepsItsNestedArray() {
		ObjectHash hash = new ObjectHash();
		hash.setProperty("arr", new ObjectArray(new Object[] { "a", 2 }));
		ObjectHash copy = new ObjectHash(hash);
		assertEquals("{\"arr\":[\"a\",2]}", copy.toString());
		((ObjectArray) copy.getProperty("arr")).addElement(3);
		// The copy holds its own array, so adding 3 through the copy leaves the original still
		// printing two elements.
		assertEquals("{\"arr\":[\"a\",2]}", hash.toString());
	}
}
