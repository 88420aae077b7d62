/*
 * Base of a tree of ObjectHash and ObjectArray nodes, holding each node's id, parent link, tag
 * name, sequence and primitive string value, plus default accessors the subclasses override.
 * Navigation helpers walk parent links upward (getRoot, getPath, getNumAncestors), and the typed
 * getters (getInt, getLong, getString) parse whatever getProperty returns. hashFromJsonObject and
 * arrayFromJsonObject recursively turn org.json.me trees into nested ObjectHash and ObjectArray
 * nodes. Static flags shared by every node turn off indentation and turn on timestamped logging to
 * standard output.
 */
package ben.util;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class ObjectBase implements Comparable {

	public static String byteToHex(byte b) {
		char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		// High nibble then low nibble, each masked so negative bytes work, e.g. (byte)0xAF gives
		// "af" and 10 gives "0a".
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}

	public static String charToHex(char c) {
		// Returns hex String representation of char c
		byte hi = (byte) (c >>> 8);
		// Always four hex digits, high byte first, e.g. 'A' (0x41) gives "0041".
		byte lo = (byte) (c & 0xff);
		return byteToHex(hi) + byteToHex(lo);
	}

	protected static String join(String[] input, String pattern) {
		StringBuffer output = new StringBuffer();
		int i = 0;
		for (i = 0; i < input.length; i++) {
			// A separator is added only once output is non-empty, so leading empty strings get
			// none, e.g. join(["", "b"], "-") gives "b".
			if (output.length() > 0) {
				output.append(pattern);
			}
			output.append(input[i]);
		}
		return output.toString();
	}

	/**
	 * Replaces instances of search with replace, in the form input.replace(thisOne, thatOne).
	 * 
	 * @param input
	 * @param thisOne
	 * @param thatOne
	 * @return
	 */
	protected static String replace(String input, String thisOne, String thatOne) {

		// thisOne is plain text, and matches at either end are replaced too, e.g.
		// replace("a#", "#", "x") gives "ax".
		input = input.replace(thisOne, thatOne);
		return input;

	}

	private String id = "";

	/**
	 * Defaults to true; ObjectArray passes this flag to every ObjectHash it creates.
	 */
	boolean safeMode = true;

	private int sequence = -1;

	private String tagName = "";

	public int compareTo(ObjectHash o) {
		// Both compareTo overloads return 0, so every node compares equal and sorting cannot order
		// them.
		return 0;
	}

	/**
	 * Percent-encodes every character that is not a letter or digit.
	 * 
	 * @param input
	 */
	public String escape(String input) {
		String output = input;
		StringBuffer encoded = new StringBuffer();
		for (int c = 0; c < input.length(); c++) {
			char ch = input.charAt(c);
			// Character.isLetterOrDigit also accepts non-ASCII letters, which pass through
			// unencoded.
			if (Character.isLetterOrDigit(ch)) {
				encoded.append(ch);
			} else {
				String prefix = "%";
				if (ch > 255) {
					prefix = "%u";
				}
				// Hex is lowercase and padded to two digits, or four after %u, e.g. space gives
				// "%20", newline gives "%0a", and 0x2014 gives "%u2014".
				String hex = String.format(ch > 255 ? "%04x" : "%02x", (int) ch);
				String temp = prefix + hex;
				encoded.append(temp);
			}
		}
		output = encoded.toString();
		return output;
	}

	/**
	 * True if the object's class has a public toObjectBase() method.
	 * 
	 * @param obj
	 * @return
	 */
	protected boolean exportsObjectBase(Object obj) {
		// obj must be non-null. getMethod also finds inherited public methods, so every ObjectBase
		// subclass answers true through toObjectBase below.
		Class t = obj.getClass();
		try {
			Method m = t.getMethod("toObjectBase", null);
			if (m != null) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	protected String _makeTabs(int indentLevel) {
		if (isOptimizeJson()) {
			return "";
		}
		String output = "";
		for (int i = 0; i < indentLevel; i++) {
			output += "\t";
		}
		return output;
	}

	protected String addTabs(String input, int indentLevel) {
		if (isOptimizeJson()) {
			return input;
		}
		String tabs = this._makeTabs(indentLevel);
		StringBuffer sb = new StringBuffer();
		// Only "\r\n" breaks lines, so text with bare "\n" is one line and gets the tabs just once
		// at the start.
		String[] inputSplit = input.split("\r\n");
		int i = 0;
		for (i = 0; i < inputSplit.length; i++) {
			if (i > 0) {
				sb.append("\r\n");
			}
			sb.append(tabs);
			sb.append(inputSplit[i]);
		}
		return sb.toString();
	}

	protected ObjectArray arrayFromJsonObject(JSONArray input) {
		return this.arrayFromJsonObject(input, new ObjectArray());

	}

	protected ObjectArray arrayFromJsonObject(JSONArray input, ObjectArray output) {

		try {
			int len = input.length();
			for (int i = 0; i < len; i++) {
				Object value = null;

				// Nested JSONObject and JSONArray values are converted recursively before being
				// appended; converted children get no parent. On a JSONException the stack trace
				// is printed and the partly filled output is returned.
				value = input.get(i);
				if (value.getClass().equals(JSONObject.class)) {
					value = hashFromJsonObject(input.getJSONObject(i));
				} else if (value.getClass().equals(JSONArray.class)) {
					value = arrayFromJsonObject(input.getJSONArray(i));
				}
				output.addElement(value);
			}
			return output;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output;

	}

	/**
	 * Provided as a convenience for navigation via getPath() and getRoot().
	 */
	public void buildPathNames() {
		// Runs on the root, not on this node, so the whole tree is affected.
		ObjectBase root = getRoot();
		root.setTreePathNames();
	}

	public int compareTo(Object o) {
		return 0;
	}

	public String getClassName(Class c) {
		String output = "";
		String temp = c.getName();
		// Keeps the last dot-separated segment and drops ';', e.g. "java.util.ArrayList" gives
		// "ArrayList", and "[Ljava.lang.String;" gives "String", the same as a plain String;
		// nested classes keep '$', as in "Vector$1".
		String[] chunks = temp.split("\\.");
		output = chunks[chunks.length - 1];
		// strip the ';' that array class names end with
		if (output.indexOf(";") != -1) {
			output = output.replaceAll(";", "");
			output = output.trim();
		}
		return output;
	}

	public String getClassName(Object o) {
		String output = "";
		String temp = o.getClass().getName();
		String[] chunks = temp.split("\\.");
		// Same short-name rule as the Class overload, applied to the object's runtime class.
		output = chunks[chunks.length - 1];
		// strip the ';' that array class names end with
		if (output.indexOf(";") != -1) {
			output = output.replaceAll(";", "");
			output = output.trim();
		}
		return output;
	}

	public Object getElement(int i) {
		return null;
	}

	public ObjectBase getElementAsObjectBase(int i) {
		return null;
	}

	public String getElementAsString(int i) {
		return "";
	}

	public Enumeration<String> getEnumeration() {
		return null;
	}

	public String getId() {
		return id;
	}

	/**
	 * Gets an integer for named property. Returns 0 on errors or if the property resolves to null.
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		Object o = getProperty(key);
		if (o == null) {
			return 0;
		}
		int result = 0;
		try {
			// Decimals such as "3.5", values beyond int range and non-numeric text all give 0
			// instead of throwing.
			result = Integer.parseInt(String.valueOf(o));
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

	/**
	 * Gets an long for named property. Returns 0 on errors or if the property resolves to null.
	 * 
	 * @param key
	 * @return
	 */
	public long getLong(String key) {
		Object o = getProperty(key);
		if (o == null) {
			return 0l;
		}
		long result = 0l;
		try {
			// Long.decode also accepts radix prefixes, so "0x1F" gives 31 and a leading zero means
			// octal, e.g. "010" gives 8, unlike getInt.
			Long l = Long.decode(String.valueOf(o));
			result = l.longValue();
		} catch (Exception e) {
			result = 0l;
		}
		return result;
	}

	/**
	 * convenience method for finding the indent level for the current item and its subelements.
	 * 
	 * @return
	 */
	protected int getNumAncestors() {
		int count = 0;
		if (m_parent != null) {
			Object parent = m_parent;
			// Counts one step per parent, e.g. a child of a child of the root gives 2; every
			// parent is followed up to the root.
			while (parent != null) {
				count += 1; // there's one tab from this parent
				parent = ((ObjectBase) parent).getParent();
			}
			return count;
		} else {
			return count;
		}
	}

	protected String getObjectAsString(Object o) {
		// null becomes an empty string; anything else becomes its toString text.
		o = (o != null ? o.toString() : new String());
		return String.valueOf(o);
	}

	protected Object getObjectBase(Object obj) {
		ObjectBase ob = null;
		Class t = obj.getClass();
		try {
			Method m = t.getMethod("toObjectBase", null);
			if (m != null) {
				// Any reflective failure is swallowed, leaving null; an ObjectBase returns itself
				// through toObjectBase.
				ob = (ObjectBase) m.invoke(obj, null);
			}
		} catch (Exception e) {
			// not an addressable method
		}
		return ob;
	}

	public ObjectBase getParent() {
		return m_parent;
	}

	/**
	 * Gets path via "id". Does not account for arrays. Quotes and '#' are removed from each id.
	 * 
	 * @return
	 */
	public String getPath() {
		String output = "";
		ObjectBase o;
		o = this;
		for (;;) {
			String id = o.getId();
			id = JSProcessor.replace(id, "\"", "");
			id = JSProcessor.replace(id, "#", "");
			id = id.trim();
			if (id.length() > 0) {
				// Ids are prepended from this node up to the root, each followed by a dot, so ids
				// ROOT, a, b give "ROOT.a.b."; empty ids are skipped.
				output = id + "." + output;
			}
			ObjectBase p = o.getParent();
			if (p != null) {
				o = p;
				continue;
			}
			break;
		}

		return output;
	}

	/**
	 * Get the path using the given property's value as the path token.
	 * 
	 * @param idFilter
	 * @return
	 */
	public String getPath(String idFilter) {
		String output = "";
		ObjectBase o;
		o = this;
		for (;;) {
			// The property value must be a String or null, since any other type makes this cast
			// throw; null falls back to the node's id.
			String id = (String) o.getProperty(idFilter);
			if (id == null) {
				id = o.getId();
			}
			id = JSProcessor.replace(id, "\"", "");
			id = JSProcessor.replace(id, "#", "");
			id = id.trim();
			if (id.length() > 0) {
				output = id + "." + output;
			}
			ObjectBase p = o.getParent();
			if (p != null) {
				o = p;
				continue;
			}
			break;
		}

		return output;
	}

	public Object getProperty(String key) {
		return null;
	}

	public ObjectBase getPropertyAsObjectBase(String key) {
		return null;
	}

	public String getPropertyAsString(String key) {
		return "";
	}

	public ObjectBase getRoot() {
		ObjectBase o;
		o = this;
		for (;;) {
			// Follows parents until none is left, so a node without a parent is its own root.
			ObjectBase p = o.getParent();
			if (p != null) {
				o = p;
				continue;
			}
			break;
		}
		return o;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * Gets oproperty value as a string.
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		Object o = getProperty(key);
		if (o != null) {
			// Non-null values become text, e.g. an Integer 5 gives "5"; a missing value gives "".
			return String.valueOf(o);
		} else {
			return "";
		}
	}

	public String getTagName() {
		return tagName;
	}

	@SuppressWarnings({ "rawtypes" })
	protected ObjectHash hashFromJsonObject(JSONObject input) {
		return this.hashFromJsonObject(input, new ObjectHash());
	}

	@SuppressWarnings({ "rawtypes" })
	protected ObjectHash hashFromJsonObject(JSONObject input, ObjectHash output) {

		try {
			int len = 0;
			JSONArray fields = input.names();
			// names() gives null for an empty object, which stays an empty hash.
			if (fields == null) {
				return output;
			}
			len = fields.length();
			for (int i = 0; i < len; i++) {
				Object value = null;
				Object o = fields.get(i);
				value = input.get(o.toString());

				// Nested objects and arrays are converted recursively, and keys are set in the
				// order names() lists them.
				if (value.getClass().equals(JSONObject.class)) {
					value = hashFromJsonObject(input.getJSONObject(o.toString()));

				} else if (value.getClass().equals(JSONArray.class)) {
					value = arrayFromJsonObject(input.getJSONArray(o.toString()));
				}
				output.setProperty(o.toString(), value);
			}
			return output;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output;

	}

	/**
	 * Most useful in checking for primitives, or zero-length arrays/hashtables.
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		if (this.isPrimitive()) {
			if (m_primitiveValue.length() == 0) {
				return true;
			} else {
				return false;
			}
		} else if (this.isObjectArray()) {
			// These casts rely on the subclass overriding isObjectArray or isObjectHash; the base
			// class answers false to both and falls through to false.
			if (((ObjectArray) this).count() == 0) {
				return true;
			} else {
				return false;
			}
		} else if (this.isObjectHash()) {
			if (((ObjectHash) this).keys().count() == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isObjectArray() {
		return false;
	}

	public boolean isObjectHash() {
		return false;
	}

	public boolean isPlainString(String input) {
		try {
			// Integers and "true"/"false" in any case are not plain strings; "3.5" counts as plain
			// because parseInt rejects it.
			Integer.parseInt(input);
			return false;
		} catch (Exception e) {
		}
		if (input.equalsIgnoreCase("true") || input.equalsIgnoreCase("false")) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isPrimitive() {
		// A node is primitive exactly when m_primitiveValue is non-empty.
		if (m_primitiveValue.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrimitive(Class c) {

		if ((c == boolean.class) || (c == char.class) || (c == byte.class) || (c == short.class) || (c == int.class) || (c == long.class) || (c == float.class) || (c == double.class) || (c == void.class)) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isPrimitive(Object o) {
		String c = o.getClass().getName();
		// Matches exact class names of the boxed types; String is not included, so callers such as
		// ObjectArray.init test for it separately.
		if (c.equals("java.lang.Boolean") || c.equals("java.lang.Character") || c.equals("java.lang.Byte") || c.equals("java.lang.Short") || c.equals("java.lang.Integer") || c.equals("java.lang.Long") || c.equals("java.lang.Float") || c.equals("java.lang.Double")
				|| c.equals("java.lang.Void")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrintableObject(Class cls) {

		String shortName = getClassName(cls);
		// Matched by short name, so any class whose simple name is one of these counts, whatever
		// its package.
		if (shortName.equals("ObjectHash") || shortName.equals("ObjectArray") || shortName.equals("JsonAdapter")) {
			return true;
		}

		boolean isPrimitive = this.isPrimitive(cls);
		if (isPrimitive) {
			return true;
		}

		// this needs to assume whatever can be written to the page.
		String c = cls.getName();
		// Besides the boxed types, String and java.util.Date also count as printable.
		if (c.equals("java.lang.String") || c.equals("java.lang.Boolean") || c.equals("java.lang.Character") || c.equals("java.lang.Byte") || c.equals("java.lang.Short") || c.equals("java.lang.Integer") || c.equals("java.lang.Long") || c.equals("java.lang.Float")
				|| c.equals("java.lang.Double") || c.equals("java.lang.Void") || c.equals("java.util.Date")) {
			return true;
		} else if (c.equals("[Ljava.lang.String;") || c.equals("[Ljava.lang.Boolean;") ||

				c.equals("[Ljava.lang.Character;") || c.equals("[Ljava.lang.Byte;") || c.equals("[Ljava.lang.Short;") || c.equals("[Ljava.lang.Integer;") || c.equals("[Ljava.lang.Long;") || c.equals("[Ljava.lang.Float;") || c.equals("[Ljava.lang.Double;") || c.equals("[java.lang.Void;")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSafeMode() {
		return safeMode;
	}

	protected String makeTabs() {
		// Indent equals the ancestor count, plus indentLevel in the overload below, e.g. a
		// grandchild with indentLevel 1 gets three tabs; none when optimizeJson is set.
		return this._makeTabs(this.getNumAncestors());
	}

	protected String makeTabs(int indentLevel) {
		return this._makeTabs(this.getNumAncestors() + indentLevel);
	}

	public void setId(String id) {
		// Remove any quotes that were entered as part of the identifier.
		id = JSProcessor.replace(id, "\"", "");
		id = JSProcessor.replace(id, "#", "");
		id = id.trim();
		this.id = id;
	}

	public void setParent(ObjectBase parent) {
		this.m_parent = parent;
	}

	/**
	 * Upward link walked by getRoot, getPath and getNumAncestors; no child list is kept here, so
	 * links only point up.
	 */
	ObjectBase m_parent = null;

	/**
	 * A non-empty value marks the node as primitive; ObjectArray.toCommaList reads it directly.
	 */
	String m_primitiveValue = "";

	public void setSafeMode(boolean safeMode) {
		this.safeMode = safeMode;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * For ObjectBase this exists only as a convenience via buildPathNames().
	 */
	public void setTreePathNames() {
		this.setId("ROOT");
		// The toString result is discarded; only an overriding toString can give this call an
		// effect.
		toString();
	}

	public ObjectBase toObjectBase() {
		return this;
	}

	public String toStringNoEscape() {
		return this.toString();
	}

	/**
	 * Static, so setting it changes indentation for every node at once.
	 */
	static boolean optimizeJson = false;

	public static boolean isOptimizeJson() {
		return optimizeJson;
	}

	/**
	 * All indents will be removed when set.
	 * 
	 * @param optimizeJson
	 */
	public static void setOptimizeJson(boolean optimizeJson) {
		ObjectBase.optimizeJson = optimizeJson;
	}

	static boolean showLog = false;

	public static boolean isShowLog() {
		return showLog;
	}

	public static void log(Object input) {
		if (input == null) {
			// A null argument is printed as an empty message; the prefix is Date.getTime in
			// milliseconds.
			input = new String();
		}
		if (showLog) {
			System.out.println(new Date().getTime() + ": " + input.toString());
		}
	}

	public static void log(String input) {
		// Chosen for String arguments, and string concatenation prints a null String as "null",
		// unlike the Object overload.
		if (showLog) {
			System.out.println(new Date().getTime() + ": " + input);
		}
	}

	public static void setShowLog(boolean showLog) {
		ObjectBase.showLog = showLog;
	}

}
