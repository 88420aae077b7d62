/*
 * Reads one JavaScript source, finds its functions, class-like declarations and module
 * dependencies by scanning it line by line, and prints a JSON description plus a copy of the
 * source with regenerated JSDoc blocks to standard output. main picks the input and calls
 * getScript, which runs getMethods, getClasses and getRequires over the text and hands the filled
 * JSONObject to writeJavaScriptFile. That writer walks the method entries in array order, so their
 * lineNumber values must rise through the array. Static state crosses calls: main sets DEV_MODE,
 * which picks raw or escaped output, vOffset grows with each generateCss call, and allMethods
 * gathers every parsed method by name.
 */
package ben;

import ben.util.JsonDeserializer;
import ben.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JsDoccer {

	public static String applicationData = "";
	public static String applications = "";
	public static JSONObject audit = null;
	public static JSONObject controlDataTypes = null;
	public static String cssText = "";
	public static String declareControls = "";
	public static String labels = "";
	public static boolean SKIP_OPTIONAL_ITEMS = true;
	/**
	 * Running vertical offset in pixels, added to each non-panel top by generateCss and then grown
	 * by it; nothing shown resets it, so successive calls stack elements downward.
	 */
	public static int vOffset = 0;
	/**
	 * Passed by main to getScript as createTest; while false, test stubs are still built in
	 * writeJavaScriptFile but not printed.
	 */
	private static Boolean WRITE_TESTS = false;
	/**
	 * Read by writeJavaScriptFile to choose between printing the JSON and source as they are
	 * (true) or passed through JsonDeserializer.escape (false); main overwrites it for every run.
	 */
	private static Boolean DEV_MODE = true;

	/**
	 * Three call shapes: one argument is a path to a .js file, two arguments are a base directory
	 * and a file name, and none (or a single non-.js argument) selects the bundled sample __doc.js
	 * in js_test_resources.
	 */
	public static void main(String args[]) {

		String basePath = "";
		String name = "";
		String content = "";

		if (args.length == 1) {
			DEV_MODE = false;
			name = args[0];
			basePath = new File(name).getAbsoluteFile().getParent();
			name = new File(name).getName();
			// A single argument that is not a .js file is treated as no input, and the sample file
			// is processed instead.
			if (!name.endsWith(".js")) {
				DEV_MODE = true;
				basePath = "js_test_resources";
				name = "__doc.js";
				content = readFile(basePath + "/" + name);
				// Carriage-return pairs are folded first, then lone carriage returns; in the other
				// order "a\r\nb" would become "a\n\nb" and every line count would double. Only the
				// sample-file branches normalize, so files named by argument may keep a trailing
				// '\r' on each line.
				content = Util.join(content.split("\\r\\n"), "\n");
				content = Util.join(content.split("\\r"), "\n");
			} else {
				content = readFile(basePath + "/" + name);
				System.err.println(basePath + "/" + name);
			}

		} else if (args.length > 1) {
			DEV_MODE = false;
			basePath = args[0];
			name = args[1];
			content = readFile(basePath + "/" + name);
			System.err.println(basePath + "/" + name);
		} else {
			DEV_MODE = true;
			basePath = "js_test_resources";
			name = "__doc.js";
			content = readFile(basePath + "/" + name);
			content = Util.join(content.split("\\r\\n"), "\n");
			content = Util.join(content.split("\\r"), "\n");
		}

		// The output base is the input directory; getScript only uses it to build the path it
		// hands to writeJavaScriptFile.
		String outputBase = basePath;
		getScript(basePath, name, content, outputBase, WRITE_TESTS);

	}

	/**
	 * Decodes the bytes between position and limit as UTF-8 after flipping, so the caller must
	 * pass a buffer still in write mode (position at the end of the data), as stringToByteBuffer
	 * leaves it.
	 */
	public static String byteBufferToEncodedString(ByteBuffer input) {
		input.flip();
		Charset csets = Charset.forName("UTF-8");
		CharBuffer cb;
		cb = csets.decode(input);
		char[] copy = new char[cb.remaining()];
		cb.get(copy);
		String result = new String(copy);
		return result;
	}

	/**
	 * Same flip-then-read contract as above, but decodes with the platform default charset.
	 * Example: stringToByteBuffer("abc") leaves position 3 and limit 3; the flip here sets
	 * position 0 and limit 3, and the result is "abc".
	 */
	public static String byteBufferToString(ByteBuffer input) {
		input.flip();
		byte[] copy = new byte[input.remaining()];
		input.get(copy);
		String result = new String(copy);
		return result;
	}

	public static String camelize(String word) {
		return camelize(word, false);
	}

	/**
	 * Turns underscored or slashed names into camel case: slashes become dots, the last
	 * dot-separated segment gets an upper-case first letter, "__x" becomes "$X" and "_x" becomes
	 * "X". Example: "table_name" gives "Table_name" and then "TableName"; "active_record/errors"
	 * gives "active_record.Errors" and then "activeRecord.Errors".
	 */
	public static String camelize(String word, boolean lowercaseFirstLetter) {
		// Each replaceFirst rewrites the whole string, so the matcher is rebuilt after every
		// replacement; the loop ends because every pass removes one slash.
		Pattern p = Pattern.compile("\\/(.?)");
		Matcher m = p.matcher(word);
		while (m.find()) {
			word = m.replaceFirst("." + m.group(1));
			m = p.matcher(word);
		}

		// Anchored at the end, so only the final segment is touched; for "a.b" the match is ".b"
		// and the result "a.B".
		p = Pattern.compile("(\\.?)(\\w)([^\\.]*)$");
		m = p.matcher(word);

		if (m.find()) {
			String rep = m.group(1) + m.group(2).toUpperCase() + m.group(3);
			// The replacement string treats '$' as a group reference, so any '$' in the captured
			// text is escaped before replaceAll.
			rep = rep.replaceAll("\\$", "\\\\\\$");
			word = m.replaceAll(rep);
		}

		p = Pattern.compile("(__)(.)");
		m = p.matcher(word);
		while (m.find()) {
			// A double underscore becomes a literal '$' followed by the next character
			// upper-cased; this pass must run before the single-underscore pass, which would
			// otherwise consume the pair one underscore at a time.
			word = m.replaceFirst("\\$" + m.group(2).toUpperCase());
			m = p.matcher(word);
		}

		// An underscore with no character after it cannot match "(.)", so a trailing underscore
		// survives.
		p = Pattern.compile("(_)(.)");
		m = p.matcher(word);

		while (m.find()) {
			word = m.replaceFirst(m.group(2).toUpperCase());
			m = p.matcher(word);
		}

		// The word must be non-empty here, since substring(0, 1) of an empty string throws.
		if (lowercaseFirstLetter) {
			word = word.substring(0, 1).toLowerCase() + word.substring(1);
		}

		return word;
	}

	public static String capitalize(String word,
			boolean forceNonFirstCharsToLowerCase) {
		// Whitespace-only input returns an empty string rather than the original spaces. Example:
		// capitalize("hELLO", true) gives "Hello"; with false it gives "HELLO".
		if (word.trim().length() == 0) {
			return "";
		}

		if (forceNonFirstCharsToLowerCase) {
			word = word.toLowerCase();
		}

		word = word.substring(0, 1).toUpperCase() + word.substring(1);
		return word;
	}

	/**
	 * The greedy ".*\." drops everything up to the last dot before camelizing:
	 * "schema.user_account" becomes "user_account" and then "UserAccount".
	 */
	public static String classify(String tableName) {
		return camelize(tableName.replaceAll(".*\\.", ""));
	}

	public static int count(String word, char countThese) {
		int count = 0;
		for (char c : word.toCharArray()) {
			if (c == countThese) {
				count++;
			}
		}
		return count;
	}

	// Splits a CSV line on commas; commas inside quoted chunks become '^'
	public static String[] csvSplit(String input) {
		if (input.indexOf("\"\"") != -1) {
			// Doubled quotes (escaped quotes inside a CSV field) are turned into "~~" first so
			// they are not taken as field delimiters; with no quotes left the plain comma split
			// applies.
			input = input.replaceAll("\"\"", "~~");
		}
		if (input.indexOf("\"") == -1) {
			return input.split(",");
		}

		boolean inQuotes = false;
		int start = 0;
		int end = 0;
		for (int c = 0; c < input.length(); c++) {
			if (!inQuotes) {
				if (input.charAt(c) == '\"') {
					inQuotes = true;
					start = c + 1;
				}
			} else {
				if (input.charAt(c) == '\"') {
					inQuotes = false;
					end = c;
					String before = input.substring(0, start - 1);
					String after = input.substring(end + 1);
					String quotedChunk = input.substring(start, end);
					String[] commaChunks = quotedChunk.split(",");
					quotedChunk = join("^", commaChunks);
					input = before + quotedChunk + after;
					c -= 2; // the two quotes are gone
				}
			}
		}
		return input.split(",");
	}

	public static String dasherize(String word) {
		return word.replaceAll("_", "-");
	}

	/**
	 * Expects a non-empty word; substring(0, 1) throws on an empty string.
	 */
	public static String decapitalize(String word) {
		word = word.substring(0, 1).toLowerCase() + word.substring(1);
		return word;
	}

	// Lower-cases every word that isn't all caps
	private static String fixCamelHumps(String input) {
		// Tokens are split on single spaces and each is kept as is only when isAllCaps accepts it.
		// Example: "Gets The URL" becomes "gets the URL". isAllCaps accepts an empty token, so
		// gaps from double spaces are kept.
		String output = "";
		String[] words = input.split(" ");
		for (int index = 0; index < words.length; index++) {
			String word = words[index].trim();
			if (!isAllCaps(word)) {
				word = word.toLowerCase();
				words[index] = word;
			}
		}
		output = join(" ", words).trim();
		return output;
	}

	// Name fixer.
	public static String fixName(String input) {

		// Only letters, digits and whitespace pass this filter, so punctuation is dropped before
		// splitting.
		StringBuffer output = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
				output.append(c);
			}
		}

		// Chunks are capitalized with the rest lower-cased and joined with underscores, and
		// camelize then removes the underscores. Example: "hello, world 2x!" becomes "hello world
		// 2x", then "Hello_World_2x", then "HelloWorld2x".
		String[] chunks = output.toString().split(" ");
		output = new StringBuffer();
		for (int i = 0; i < chunks.length; i++) {
			String chunk = chunks[i].trim();
			if (chunk.length() > 0) {
				if (i > 0) {
					output.append("_");
				}
				output.append(capitalize(chunk, true));
			}
		}

		return camelize(output.toString());
	}

	/**
	 * Builds one absolutely positioned CSS rule for the id nodeName, with CRLF line ends.
	 */
	public static String generateCss(String nodeName, int left, int top,
			int width, int height) {
		int vSpace = 4;
		String cssStr = "#";
		cssStr += nodeName;
		cssStr += " {\r\n";
		cssStr += "position: absolute;";
		cssStr += "\r\n";

		cssStr += "left: " + left + "px;";
		cssStr += "\r\n";

		// Ids containing "SimplePanel_" or "Menu_" are pinned to the top; all others are shifted
		// down by the running vOffset.
		if (nodeName.indexOf("SimplePanel_") != -1
				|| nodeName.indexOf("Menu_") != -1) {
			cssStr += "top: 0px;";
		} else {
			cssStr += "top: " + (top + vOffset) + "px;";
		}
		cssStr += "\r\n";

		// Only SimplePanel_ ids get a relative width of 90%; the Menu_ and default branches both
		// write the pixel width.
		if (nodeName.indexOf("SimplePanel_") != -1) {
			cssStr += "width: 90%;";
		} else if (nodeName.indexOf("Menu_") != -1) {
			cssStr += "width: " + width + "px;";
		} else {
			cssStr += "width: " + width + "px;";
		}
		cssStr += "\r\n";

		cssStr += "height: " + height + "px;";
		cssStr += "\r\n}";
		cssStr += "\r\n";
		// The offset grows by top + height + 4 on every call, pinned ids included. Example: with
		// vOffset 0, a call with top 20 and height 30 writes "top: 20px" and leaves vOffset 54, so
		// a next call with top 20 writes "top: 74px".
		vOffset = vOffset + top + height + vSpace;
		return cssStr;
	}

	/**
	 * Reads a whole file into a byte array.
	 * 
	 * @param file
	 *            - file to be read
	 * @return the file's bytes, or null if the file is too large
	 * @throws IOException
	 */
	private static byte[] getBytesFromFile(File file) throws IOException {
		InputStream stream = new FileInputStream(file);
		// The length is read before reading starts, so the array is sized to the file as it was at
		// that moment.
		long length = file.length();
		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Before converting to an int type, check
		// to ensure that file is not larger than Integer.MAX_VALUE.
		if (length > Integer.MAX_VALUE) {
			// File is too large
			return null;
		}

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// A single read may return fewer bytes than asked for, so reading repeats at the advancing
		// offset until the array is full or read returns -1 at end of stream.
		while (offset < bytes.length
				&& (numRead = stream.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			// Reaching end of stream before the array is full means the file shrank after its
			// length was taken.
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		// Close the input stream and return bytes
		stream.close();
		return bytes;
	}

	/**
	 * Keeps the text after the last dot of the runtime class name and removes any ';'.
	 */
	public static String getClassName(Object o) {
		String output = "";
		String temp = o.getClass().getName();
		String[] chunks = temp.split("\\.");
		output = chunks[chunks.length - 1];
		// Array class names end with ';': for a String[] the name "[Ljava.lang.String;" ends in
		// "String;", which becomes "String".
		if (output.indexOf(";") != -1) {
			output = output.replaceAll(";", "");
			output = output.trim();
		}
		return output;
	}

	/**
	 * Probes one trimmed source line (input) for a class declared without a constructor function
	 * and returns className, extends, lineNumber, context and lendsTo. lines and lineNumber let
	 * the probe read on from this line to the end of the file when an extend call's arguments span
	 * several lines. Callers treat a result with both className and extends as a class
	 * declaration, and one with className and lendsTo as an object literal lent to a prototype.
	 */
	public static JSONObject getNonConstructorClassDeclarations(String allText,
			String[] lines, int lineNumber, String input, JSONObject classesIn) {
		JSONObject extendData = new JSONObject();
		String extendsWhat = "";
		String className = "";
		String lendsTo = "";

		String searchToken = ".prototype";
		int protoIndex = input.indexOf(searchToken);
		boolean extendsBackboneModel = false;
		boolean extendsBackboneView = false;
		boolean extendsBackboneRouter = false;
		boolean yuiExtend = false;
		boolean jQueryExtend = false;
		boolean underscoreExtend = false;

		// Any ".extend(" on the line selects the extend branches below; the flags pick which
		// library form it is, and the Backbone-style default handles every other X.extend( line.
		boolean extend = input.indexOf(".extend(") != -1;

		// handle jsdoc @extends directive
		boolean hasExtendAnnotation = input.indexOf("* @extends") != -1;
		if (hasExtendAnnotation) {
			String extra = getJsWithin(input, "* @extends", "\n").trim();
		}

		if (extend) {
			extendsBackboneView = input.indexOf("Backbone.View.extend") != -1;
			extendsBackboneModel = input.indexOf("Backbone.Model.extend") != -1;
			extendsBackboneRouter = input.indexOf("Backbone.Router.extend") != -1;
			yuiExtend = input.indexOf("Y.extend") != -1;
			jQueryExtend = input.indexOf("$.extend") != -1;
			underscoreExtend = input.indexOf("_.extend") != -1;

			String leftOfExtend = "";
			// YUI form, where the first Y.extend argument is the class and the following ones are
			// the bases.
			if (yuiExtend) {

				// ++++++++++++++++++++++++++++++++++++++++
				// Get a subset of the entire document to 
				// speed up analysis
				// ++++++++++++++++++++++++++++++++++++++++
				int lineLength = lines.length - lineNumber;
				String[] someLines = new String[lineLength];
				int newIndex = 0;
				for (int tempLineIndex = lineNumber; tempLineIndex < lines.length; tempLineIndex++) {
					String tempLine = lines[tempLineIndex];
					someLines[newIndex] = tempLine;
					newIndex++;
				}
				// Joining from this line to the end lets getJsWithin find a closing parenthesis on
				// a later line.
				String tempText = Util.join(someLines, "\n");

				// ++++++++++++++++++++++++++++++++++++++++
				// Get the list of passed-in extends
				// ++++++++++++++++++++++++++++++++++++++++

				boolean returnWhatIsExtended = (input
						.indexOf("= Y.extend") != -1) ? true : false;

				// getJsWithin stops at the first ')' after "Y.extend(" and keeps it, so the text
				// can run into the class body. Example: "Sub = Y.extend(Sub, Y.Base, {" followed
				// by "render: function() {" yields "Sub, Y.Base, {\nrender: function()".
				String extendsWhichClasses = getJsWithin(tempText,
						"Y.extend(", ")").trim();

				// Cutting at the first '{' and a trailing comma reduces the example above to "Sub,
				// Y.Base", giving className "Sub" and extends "Y.Base".
				if (extendsWhichClasses.indexOf("{") != -1) {
					extendsWhichClasses = extendsWhichClasses.split("\\{")[0]
							.trim();
					if (extendsWhichClasses.endsWith(",")) {
						extendsWhichClasses = extendsWhichClasses.substring(0,
								extendsWhichClasses.length() - 1);
					}
				}

				String[] splat = extendsWhichClasses.split(",");
				String realListOfBaseClasses = "";
				for (int index = 0; index < splat.length; index++) {
					String item = splat[index].trim();
					// className is still empty on this path, so the first argument always becomes
					// the class name and only later arguments count as bases.
					if (index == 0 && className.isEmpty()) {
						// Make the first item the name of the class.
						className = item;
					} else {

						// Bail if we come across a definition block
						if (item.indexOf("{") != -1) {
							break;
						}

						if (realListOfBaseClasses.length() > 0) {
							realListOfBaseClasses += ",";
						}
						realListOfBaseClasses += item;
					}
				}
				extendsWhat = realListOfBaseClasses;
			} else if (jQueryExtend) {
				// Handle scenario:
				// Something = $.extend({}, baseInstance, {`ret`})
				leftOfExtend = input.split(".extend")[0].trim();

				// jQuery form "var Foo = $.extend({}, Base, {": the text left of ".extend" is "var
				// Foo = $", and the name left of '=' with "var " removed gives "Foo".
				if (leftOfExtend.contains("=")) {
					String[] splitter = leftOfExtend.split("=");
					leftOfExtend = splitter[0].trim();

					if (leftOfExtend.startsWith("var ")) {
						leftOfExtend = leftOfExtend.split("var ")[1];
					}

					className = leftOfExtend;
				} else {
					System.err
							.println("getNonConstructorClassDeclarations() --> Don't know how to parse "
									+ leftOfExtend);
				}

				// ++++++++++++++++++++++++++++++++++++++++
				// Get a subset of the entire document to 
				// speed up analysis
				// ++++++++++++++++++++++++++++++++++++++++
				int lineLength = lines.length - lineNumber;
				String[] someLines = new String[lineLength];
				int newIndex = 0;
				for (int tempLineIndex = lineNumber; tempLineIndex < lines.length; tempLineIndex++) {
					String tempLine = lines[tempLineIndex];
					someLines[newIndex] = tempLine;
					newIndex++;
				}
				String tempText = Util.join(someLines, "\n");

				// ++++++++++++++++++++++++++++++++++++++++
				// Get the list of passed-in extends
				// ++++++++++++++++++++++++++++++++++++++++
				String extendsWhichClasses = getJsWithin(tempText,
						"$.extend(", ")").trim();

				// Handle the extends for the entire collection
				String[] splat = extendsWhichClasses.split(",");
				String realListOfBaseClasses = "";
				// A line that begins with $.extend(X.prototype, ...) names the receiving class
				// through its first argument; with a trailing '{' the literal is lent to
				// X.prototype.
				if (input.trim().startsWith("$.extend")) {
					String item = splat[0].trim();
					if (item.contains("prototype")) {
						// we have a receiving class, process it
						item = item.split("\\.prototype")[0];
						className = item;

						if (input.endsWith("{")) {
							System.err.println("add @lends to " + className);
							lendsTo = className + ".prototype";
						}
					}
				} 

				// Index 0 is the target object and is skipped; later arguments are bases until an
				// object literal starts. For "Foo = $.extend({}, Base, {" the list is "Base", and
				// extends stays empty when no base is listed.
				for (int index = 1; index < splat.length; index++) {
					String item = splat[index].trim();

					// When the call closes on the same line the last base carries the ')', e.g.
					// "Base)" becomes "Base".
					if (item.endsWith(")")) {
						item = item.split("\\)")[0];
					}

					// Bail if we come across a definition block
					if (item.indexOf("{") != -1) {
						break;
					}

					if (realListOfBaseClasses.length() > 0) {
						realListOfBaseClasses += ",";
					}
					realListOfBaseClasses += item;
					extendsWhat = realListOfBaseClasses;
				}
			} else if (underscoreExtend) {
				// ++++++++++++++++++++++++++++++++++++++++
				// Get a subset of the entire document to 
				// speed up analysis
				// ++++++++++++++++++++++++++++++++++++++++
				int lineLength = lines.length - lineNumber;
				String[] someLines = new String[lineLength];
				int newIndex = 0;
				for (int tempLineIndex = lineNumber; tempLineIndex < lines.length; tempLineIndex++) {
					String tempLine = lines[tempLineIndex];
					someLines[newIndex] = tempLine;
					newIndex++;
				}
				String tempText = Util.join(someLines, "\n");
				
				// ++++++++++++++++++++++++++++++++++++++++
				// Get the list of passed-in extends
				// ++++++++++++++++++++++++++++++++++++++++
				String extendsWhichClasses = getJsWithin(tempText,
						"_.extend(", ")").trim();
				// extends holds the raw argument text including the closing ')'. className is
				// never set on this path, so neither caller treats this result as a class
				// declaration.
				extendsWhat = extendsWhichClasses;				
			} else {
				// e.g.
				// SomeModel = Backbone.Model.extend({
				leftOfExtend = input.split(".extend")[0].trim();
				// Backbone-style default, e.g. "var SomeModel = Backbone.Model.extend({": the text
				// right of '=' ("Backbone.Model") becomes extends and "SomeModel" the class; the
				// placeholder "Backbone.X" remains only when the line has no '='.
				extendsWhat = "Backbone.X";
				if (leftOfExtend.contains("=")) {
					String[] splitter = leftOfExtend.split("=");
					leftOfExtend = splitter[0].trim();
					extendsWhat = splitter[1].trim();

					if (leftOfExtend.startsWith("var ")) {
						leftOfExtend = leftOfExtend.split("var ")[1];
					}

					className = leftOfExtend;

					// A line ending in '{' opens an object literal of members, so it is lent to
					// the new class's prototype.
					if (input.endsWith("{")) {
						System.err.println("add @lends to " + className);
						lendsTo = className + ".prototype";
					}
				} else {
					System.err
							.println("getNonConstructorClassDeclarations() --> Don't know how to parse "
									+ leftOfExtend);
				}
			}
		} else {
			// X.prototype.this = Y
			String leftOfExtend = input.trim();

			// Plain assignments never set extends, so any result here reaches callers only through
			// the className-plus-lendsTo path.
			extendsWhat = "";
			if (leftOfExtend.contains("=")) {
				String[] splitter = leftOfExtend.split("=");
				leftOfExtend = splitter[0].trim();

				if (leftOfExtend.length() > 0) {
					if (leftOfExtend.startsWith("var ")) {
						leftOfExtend = leftOfExtend.split("var ")[1].trim();
					}

					// Only the last dotted segment is tested, so "App.Widget = {" gives "Widget"
					// and, with its trailing '{', lendsTo "Widget.prototype".
					if (leftOfExtend.contains(".")) {
						// e.g. myapp.models.SomeModel
						String[] dots = leftOfExtend.split("\\.");
						leftOfExtend = dots[dots.length - 1];
					}

					// Proceed if it's a class (upper case, but not a constant)
					if ((Character.isUpperCase(leftOfExtend.charAt(0)))
							&& (!isAllUpperCase(leftOfExtend))) {
						// The name passed the test above: it starts upper case and is not all
						// upper case, so constants such as "MAX = {" are ignored.
						className = leftOfExtend;
						if (input.endsWith("{")) {
							System.err.println("add @lends to " + className);
							lendsTo = className + ".prototype";
						}
					}
				}
			}
		}

		// lineNumber is an int and goes through the Object overload; the rest use the String
		// overload.
		safePutToObject(extendData, "className", className);
		safePutToObject(extendData, "extends", extendsWhat);
		safePutToObject(extendData, "lineNumber", lineNumber);
		safePutToObject(extendData, "context", input);
		safePutToObject(extendData, "lendsTo", lendsTo);

		return extendData;
	}

	public static JSONArray getFields(JSONArray methodsIn, String input) {
		JSONArray fields = new JSONArray();
		JSONObject fieldChecker = new JSONObject();

		String[] lines = input.split("\\n");
		double chars = input.length();
		double lineLen = lines.length;

		// Skip text averaging more than 80 characters per line
		if ((lineLen * 80) < chars) {
			return fields;
		}

		boolean inComment = false;
		for (int index = 0; index < lines.length; index++) {
			String instance = lines[index];

			// Don't bother trimming long lines - won't contain a function
			// declaration.
			if (instance.length() > 160) {
				continue;
			}

			instance = instance.trim();

			if (instance.startsWith("/*") && !instance.startsWith("/**")) {
				inComment = true;
				if (instance.contains("*/")) {
					inComment = false;
					continue;
				}
			}

			if (instance.startsWith("*/") && inComment) {
				inComment = false;
				continue;
			} else {
				if (instance.startsWith("//") || instance.startsWith("*")
						|| inComment) {
					continue;
				}

				String fieldName = "";
				if (instance.startsWith("var ")) {
					// variable declaration
					fieldName = instance.split("var ")[1].trim();
					
				} else if (instance.contains(" = ")) {
					// prototype assignment
				}
			}
		}

		return fields;
	}

	/**
	 * Returns the text between the first opening tag's '>' and the next closing tag, or "" when
	 * any piece is missing. Example: "<p class='x'>Hi</p>" with "p" gives "Hi". The opening search
	 * is a plain prefix match on "<" + tagName.
	 */
	public static String getHtmlTagContents(String txt, String tagName) {
		String output = "";
		String pattern = "<" + tagName;
		String closurePattern = "</" + tagName;
		int start = txt.indexOf(pattern);
		if (start == -1) {
			return "";
		}

		String chunk = txt.substring(start);
		// The '>' searched for is the first one after the tag start, so attributes are skipped but
		// a '>' inside an attribute value ends the tag early.
		int endOfTag = chunk.indexOf(">");
		if (endOfTag == -1) {
			return "";
		}
		chunk = chunk.substring(endOfTag + 1);
		int startOfTagClosure = chunk.indexOf(closurePattern);
		if (startOfTagClosure == -1) {
			return "";
		}
		output = chunk.substring(0, startOfTagClosure);
		return output;
	}

	/**
	 * Reads the first argument of the first define(, YUI().add( or YUI.add( call and strips its
	 * quotes. Example: "YUI.add('my-mod', function(Y) {" gives "my-mod".
	 */
	private static String getModuleName(String input) {
		int is_amd = input.indexOf("define(");
		int is_yuiA = input.indexOf("YUI().add(");
		int is_yuiB = input.indexOf("YUI.add(");
		String output = "";
		if (is_amd != -1) {
			output = input.split("define\\(")[1].trim();
			// An anonymous AMD module, define(function ...) or define([deps], ...), has no name,
			// and "" tells getScript to keep the file-based module name.
			if (output.indexOf("function") == 0 || output.startsWith("[")) {
				return "";
			}
			output = output.split(",")[0];
		} else if (is_yuiA != -1) {
			output = input.split("YUI\\(\\)\\.add\\(")[1];
			output = output.split(",")[0];
		} else if (is_yuiB != -1) {
			output = input.split("YUI\\.add\\(")[1];
			output = output.split(",")[0];
		}
		output = Util.join(output.split("\\\""), "");
		output = Util.join(output.split("\\'"), "");
		output = output.trim();
		return output;
	}

	/**
	 * Returns the whitespace-delimited token that ends just before the first occurrence of
	 * startPhrase. Example: "var foo.bar" with ".bar" gives " foo"; the leading whitespace
	 * character is kept, and "" is returned when no whitespace lies to the left.
	 */
	public static String getJsTokenLeftOf(String txt, String startPhrase) {
		String output = "";
		String pattern = startPhrase;
		int start = txt.indexOf(pattern);
		if (start == -1) {
			return "";
		}

		String chunk = scanLeftWord(txt, start);

		output = chunk;
		return output;
	}

	/**
	 * Returns the text after the first startPhrase up to and including the first character of the
	 * next endPhrase, or "" when either is missing.
	 */
	public static String getJsWithin(String txt, String startPhrase,
			String endPhrase) {
		String output = "";
		String pattern = startPhrase;
		String closurePattern = endPhrase;
		int start = txt.indexOf(pattern);
		if (start == -1) {
			return "";
		}

		String chunk = txt.substring(start + startPhrase.length());
		int endOfTag = chunk.indexOf(closurePattern);
		if (endOfTag == -1) {
			return "";
		}
		// The +1 keeps the end character, which callers rely on: getJsWithin("require(['a'], f)",
		// "require(", "]") returns "['a']", and getRequires then trims both brackets. For a
		// multi-character endPhrase only its first character is kept.
		chunk = chunk.substring(0, endOfTag + 1);
		output = chunk;
		return output;
	}

	/**
	 * Collects characters from index up to the first line break and returns them trimmed.
	 */
	private static String getLineAfterIndex(String source, int index) {
		String output = "";
		for (int c = index; c < source.length(); c++) {
			char theChar = source.charAt(c);
			if (theChar == '\n' || theChar == '\r') {
				break;
			}
			output += theChar;
		}
		return output.trim();
	}

	/**
	 * Walks backwards from just before index to the nearest space, tab or line break and returns
	 * the characters in between in their original order.
	 */
	private static String getLineBeforeIndex(String source, int index) {
		String output = "";
		for (int c = index - 1; c > -1; c--) {
			char theChar = source.charAt(c);
			if ((theChar == ' ') || (theChar == '\t') || (theChar == '\n')
					|| (theChar == '\r')) {
				break;
			}
			output = theChar + output;
		}
		return output.trim();
	}

	/**
	 * Builds the text line of a doc block, " * " plus a sentence derived from the method name,
	 * unless a prior JSDoc description, a class declaration or a handler entry decides the text
	 * instead. camelCase humps become words, "get" and "is" prefixes become "gets the" and "checks
	 * if the", and acronym runs stay upper case.
	 */
	private static String getMethodDescription(JSONObject method, String name,
			String priorDescription, boolean classDeclarationFlag,
			String className) {
		// ++++++++++++++++++++++++++++++++++++++++
		// Keyword detection for generic method descriptions
		// ++++++++++++++++++++++++++++++++++++++++

		if (classDeclarationFlag) {
			// For a class declaration the class is the method itself, so its own name replaces the
			// className passed in.
			className = safeGetString(method, "name");
		}

		name = (name != null) ? name : "";
		priorDescription = (priorDescription != null) ? priorDescription : "";
		// Generated names like "_anonymous12" get no description; writeJavaScriptFile skips those
		// entries before using this result.
		if (name.startsWith("_anonymous") && Character.isDigit(name.charAt(name.length() - 1))) {
			return null;
		}
		
		StringBuffer output = new StringBuffer();
		StringBuffer currentWord = new StringBuffer();
		// Remove private underscore
		if (name.startsWith("_")) {
			name = name.substring(1);
		}

		// Example "getUserName": "get" is replaced by "gets the" at the first hump, "User" is
		// lower-cased when "N" arrives, and the tail "Name" is appended, giving "gets the user
		// Name", which fixCamelHumps turns into " * Gets the user name.".
		boolean lastCharWasUpperCase = false;
		char theChar = '?';
		for (int c = 0; c < name.length(); c++) {
			theChar = name.charAt(c);

			boolean currentWordIsNotEmpty = currentWord.toString().trim()
					.length() > 0;

			// An upper-case letter either extends an acronym run or, after a lower-case letter,
			// closes the current word and starts a new one.
			if (Character.isUpperCase(theChar)) {

				// AAA - all caps (preceded by space unless on pole position)
				// Aaa camel case (preceded by space unless on pole position)
				if (lastCharWasUpperCase) {
					// AA
					currentWord.append(theChar);
				} else {
					// First detect a camel case.
					if (output.length() > 0) {
						output.append(" ");
					} else {
						// The prefix rewrite happens only while output is still empty, so "is" and
						// "get" are replaced only at the start of the name.
						if (currentWord.toString().equals("is")) {
							currentWord = new StringBuffer("checks if the");
						} else {
							if (currentWord.toString().equals("get")) {
								currentWord = new StringBuffer("gets the");
							}
						}
					}

					// A one-letter word is upper-cased so that isAllCaps later keeps it as a
					// capital.
					if (currentWord.length() == 1) {
						String temp = currentWord.toString();
						currentWord = new StringBuffer();
						currentWord.append(temp.toUpperCase());
					}

					// The flag was computed before currentWord was rewritten above, so it reflects
					// the word as it stood when this character arrived.
					if (currentWordIsNotEmpty) {
						if ((!currentWord.toString().contains(" "))
								&& (!isAllCaps(currentWord.toString()))) {
							String tempA = currentWord.toString().toLowerCase();
							currentWord = new StringBuffer();
							currentWord.append(tempA);
						}

						output.append(currentWord);
						currentWord = new StringBuffer();
					}

					currentWord.append(theChar);
					lastCharWasUpperCase = true;
				}
			} else {
				// A lower-case letter after an upper-case run splits off the run's last capital as
				// the start of a new word. Example "XMLParser": the run "XMLP" becomes "XML P",
				// "arser" follows, and the final text is " * XML parser.".
				if (currentWord.length() > 1 && lastCharWasUpperCase) {
					String tempA = currentWord.toString().substring(0,
							currentWord.length() - 1);
					if (!isAllCaps(tempA.toString())) {
						tempA = currentWord.toString().toLowerCase();
					}
					String tempB = currentWord.toString().substring(
							currentWord.length() - 1);
					currentWord = new StringBuffer();
					currentWord.append(tempA);
					currentWord.append(" ");
					currentWord.append(tempB);
				}

				currentWord.append(theChar);
				lastCharWasUpperCase = false;
			}
		}

		// Flushes the last word with the same one-letter and run-splitting rules as inside the
		// loop.
		if (currentWord.length() > 0) {
			if (currentWord.length() == 1) {
				String temp = currentWord.toString();
				currentWord = new StringBuffer();
				currentWord.append(temp.toUpperCase());
			}

			if (output.length() > 0) {
				output.append(" ");
			}

			// A run that ends the name, as in "parseURL", is not split, giving " * Parse URL.".
			if (currentWord.length() > 1 && lastCharWasUpperCase
					&& !Character.isUpperCase(theChar)) {
				String tempA = currentWord.toString().substring(0,
						currentWord.length() - 1);
				if (!isAllCaps(tempA.toString())) {
					tempA = currentWord.toString().toLowerCase();
				}
				String tempB = currentWord.toString().substring(
						currentWord.length() - 1);
				currentWord = new StringBuffer();
				currentWord.append(tempA);
				currentWord.append(" ");
				currentWord.append(tempB);
			}

			output.append(currentWord);
		}

		// Lower-cases every word that is not all capitals, then a period ends the sentence.
		String fixedResult = fixCamelHumps(output.toString());
		fixedResult = fixedResult + ".";

		// For class declarations the name-derived sentence is discarded in favour of a fixed
		// creation sentence.
		if (classDeclarationFlag) {
			fixedResult = "Creates a new instance of " + className + ".";
		}

		// A handler entry takes precedence over both generated sentences.
		String handler = safeGetString(method, "handler");
		if (!handler.isEmpty()) {
			fixedResult = "Handler for " + handler + " event.";
		}

		String finalResult = " * " + capitalize(fixedResult, false);

		// A description collected from an existing JSDoc block replaces everything above; those
		// lines already carry their " * " prefixes, so the result is used as is.
		if (!priorDescription.isEmpty()) {
			finalResult = priorDescription;
		}

		return finalResult;
	}

	/**
	 * Returns the first trimmed line, from index onwards, that contains both phrases, or "" when
	 * no line does.
	 */
	private static String readAheadFor(String startPhrase, String endPhrase,
			int index, String[] lines) {
		String line = "";
		int i;
		for (i = index; i < lines.length; i++) {
			line = lines[i].trim();
			if ((line.contains(startPhrase)) && (line.contains(endPhrase))) {
				break;
			}
			// Clearing on every miss is what makes the result "" when the loop runs out of lines.
			line = "";
		}

		return line;
	}
	/**
	 * Treats a name as a constructor when any line contains the name followed by '.', an '=' and
	 * "function", such as "Widget.prototype.render = function() {". The match is plain substring
	 * containment; generated "_anonymous" names are never constructors.
	 */
	private static boolean lookForConstructorPatterns (String phrase, String[] lines) {
		if (phrase.startsWith("_anonymous")) {
			return false;
		}
		for (int index = 0; index < lines.length; index++) {
			String line = lines[index];
			if (line.contains(phrase + ".")
					&& line.contains("=")
					&& line.contains("function")) {
				return true;
			}
		}		
		return false;
	}
	public static JSONObject getClasses(String input, JSONArray methodsIn,
			JSONArray fieldsIn) {
		
		JSONObject classes = new JSONObject();

		// Same line scan as getMethods: minified-looking text is skipped, lines over 160
		// characters are ignored, and plain block comments are tracked across lines.
		String[] lines = input.split("\\n");
		double chars = input.length();
		double lineLen = lines.length;

		// Skip text averaging more than 80 characters per line
		if ((lineLen * 80) < chars) {
			return classes;
		}

		boolean inComment = false;
		for (int index = 0; index < lines.length; index++) {
			String instance = lines[index];

			// Don't bother trimming long lines - won't contain a function
			// declaration.
			if (instance.length() > 160) {
				continue;
			}

			instance = instance.trim();

			if (instance.startsWith("/*") && !instance.startsWith("/**")) {
				inComment = true;
				if (instance.contains("*/")) {
					inComment = false;
					continue;
				}
			}

			if (instance.startsWith("*/") && inComment) {
				inComment = false;
				continue;
			} else {
				if (instance.startsWith("//") || instance.startsWith("*")
						|| inComment) {
					continue;
				}

				String classDeclared = "";
				String extendsWhat = "";

				// Each line first goes through the extend probe; only a result with both a class
				// name and a base list counts here.
				JSONObject classViaExtend = getNonConstructorClassDeclarations(input, lines, index, instance, classes);
				extendsWhat = safeGetString(classViaExtend, "extends");
				classDeclared = safeGetString(classViaExtend, "className");

				// Results with a class name but no base (prototype literals) fall through to the
				// function parser below.
				if ((!extendsWhat.isEmpty()) && (!classDeclared.isEmpty())) {
					JSONObject function = new JSONObject();
					safePutToObject(function, "name", classDeclared);
					safePutToObject(function, "extends", extendsWhat);
					safePutToObject(function, "line", instance);
					safePutToObject(function, "lineNumber", index);

					// Only upper-case names that aren't constants are classes
					if ((Character.isUpperCase(classDeclared.charAt(0)))
							&& (!isAllUpperCase(classDeclared))) {
						// An already-known class keeps its first entry and only has its extends
						// updated, so a later extend of the same name rewrites the base list.
						safePutToObject(function, "classDeclarationFlag", true);
						if (classes.has(classDeclared)) {
							JSONObject cachedClass = safeGetJson(classes,
									classDeclared);
							System.err.println("Adding to class: " + classDeclared);

							if (!(extendsWhat.isEmpty())) {		
								safePutToObject(cachedClass, "extends", extendsWhat);
							}
						} else {
							// Add any class definition
							try {
								System.err.println("Found a class: "
										+ classDeclared);
								classes.put(classDeclared, function);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// Function lines are parsed as in getMethods, but without handler detection,
					// and memberOf keeps only the first dotted segment of the left side.
					if (((instance.contains("function("))
							|| (instance.contains("function (")) || (instance
								.startsWith("function ")))) {
						boolean isStatic = false;
						String parentObject = "";
						String functionName = "_anonymous" + index; // default
																	// anonymous
																	// function
						String functionArgs = "";
						String functionReturn = "void";

						String leftOfFunction = "";
						String rightOfFunction = "";
						String[] functionSplit = null;
						int beginParenthesis = -1;
						int endParenthesis = -1;
						boolean parenthesisBeforeSplit = false;

						// ++++++++++++++++++++++++++++++++++++++++
						// Function parser
						// ++++++++++++++++++++++++++++++++++++++++

						if ((instance.indexOf("function ") != -1)) {
							// "function " is tried first; only lines with "function(" and no
							// "function " split on the parenthesis, which moves the argument list
							// to the start of the right side.
							functionSplit = instance.split("function ");
						} else {
							if ((instance.indexOf("function(") != -1)) {
								functionSplit = instance.split("function\\(");
								parenthesisBeforeSplit = true;
								beginParenthesis = 0;
							}
						}

						leftOfFunction = functionSplit[0].trim(); 
						if (functionSplit.length > 1) {
							rightOfFunction = functionSplit[1].trim();
						}

						if (parenthesisBeforeSplit) {
							beginParenthesis = 0;
						} else {
							beginParenthesis = rightOfFunction.indexOf("(");
						}
						endParenthesis = rightOfFunction.indexOf(")");

						String leftOfBeginParenthesis = "";
						if ((beginParenthesis > -1) || (parenthesisBeforeSplit)) {
							leftOfBeginParenthesis = rightOfFunction.substring(
									0, beginParenthesis).trim(); 
						}

						// Get args
						if (((beginParenthesis > -1) || (parenthesisBeforeSplit))
								&& (endParenthesis > -1)
								&& (beginParenthesis < endParenthesis)) {

							if (parenthesisBeforeSplit) {
								// (use starting offset of zero)
								functionArgs = rightOfFunction.substring(
										beginParenthesis, endParenthesis);
							} else {
								// (don't need the open parenthesis)
								functionArgs = rightOfFunction.substring(
										beginParenthesis + 1, endParenthesis);
							}

						}

						// Define the public/private
						// Get the lefthand-side
						String visibility = "protected"; // always protected
															// unless declared
															// otherwise
						if (!leftOfBeginParenthesis.isEmpty()) {
							if (leftOfBeginParenthesis.indexOf(".") == -1) {
								functionName = leftOfBeginParenthesis;
								visibility = "public";
							} else {
								visibility = "private";
							}
						} else {
							// Special function parsing
							if (leftOfFunction.endsWith(":")
									&& leftOfFunction.length() > 1) {
								// Get last colon expression, use it for the
								// function name.
								String possibleFunctionName = leftOfFunction
										.split(":")[0].trim();
								if (possibleFunctionName.contains(",")) {
									// get the expression to the right of the
									// comma
									possibleFunctionName = possibleFunctionName
											.split(",")[1].trim();
								}

								if (possibleFunctionName.indexOf(".") == -1) {
									functionName = possibleFunctionName;
									visibility = "public";
								} else {
									visibility = "private";
								}
							} else {
								if (leftOfFunction.endsWith("=")
										&& leftOfFunction.length() > 1) {
									// assignment, possibly to an owner object
									// or starting with a var
									String possibleFunctionName = leftOfFunction
											.split("=")[0].trim();
									if (possibleFunctionName.startsWith("var ")) {
										possibleFunctionName = possibleFunctionName
												.substring(
														3,
														possibleFunctionName
																.length() - 0);
										possibleFunctionName = possibleFunctionName
												.trim();
										functionName = possibleFunctionName;
										visibility = "public";
									} else {
										possibleFunctionName = possibleFunctionName
												.trim();

										// Got an object here--remove it so it
										// can be replaced by @this
										if (possibleFunctionName
												.indexOf(".") != -1) {
											String[] temp = possibleFunctionName
													.split("\\.");
											possibleFunctionName = temp[temp.length - 1];
											possibleFunctionName = possibleFunctionName
													.trim();

											// Unlike getMethods, only the first segment is kept:
											// "a.b.c = function()" gives memberOf "a" here but
											// "a.b" there.
											parentObject = temp[0];
										}
										functionName = possibleFunctionName;
										visibility = "public";
									}
								} else {
									// Starts with a function but no
									// declaration
									// -- Might be an onDomReady function.
									visibility = "private";
									if (instance.startsWith("$(function")) {
										visibility = "public";
										functionName = "onDomReady";
									}
								}
							}
						}

						JSONObject function = new JSONObject();

						String handlerName = "";
						String ownerExpression = "";

						JSONArray functionArgsArray = new JSONArray();
						String[] split = functionArgs.split(",");
						for (int splitIndex = 0; splitIndex < split.length; splitIndex++) {
							String item = split[splitIndex].trim();
							if (item.length() > 0) {
								functionArgsArray.put(item);
							}
						}

						if ((functionName.startsWith("get"))) {
							functionReturn = "{}";
						}
						if (functionName.startsWith("is")) {
							functionReturn = "{boolean}";
						}

						// Names still holding punctuation or spaces are not usable identifiers and
						// are dropped. Example: "'my-key': function() {" yields the name
						// "'my-key'", which contains a quote and is skipped.
						if ((functionName.contains("("))
								|| (functionName.contains("."))
								|| (functionName.contains("?"))
								|| (functionName.contains("!"))
								|| (functionName.contains("/"))
								|| (functionName.contains(">"))
								|| (functionName.contains("<"))
								|| (functionName.contains("="))
								|| (functionName.contains(")"))
								|| (functionName.contains("\""))
								|| (functionName.contains(" "))
								|| (functionName.contains("~"))
								|| (functionName.contains(","))
								|| (functionName.contains("'"))
								|| (functionName.contains("{"))
								|| (functionName.contains("}"))) {
							continue;
						}

						// Exceptions to the above rules
						if (functionName.startsWith("_")) {
							visibility = "private";
						}

						if (!handlerName.isEmpty()) {
							visibility = "public";
						}

						if (!ownerExpression.isEmpty()) {
							parentObject = ownerExpression;
						}

						try {
							function.put("visibility", visibility);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("static", false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("name", functionName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("args", functionArgsArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("return", functionReturn);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("line", instance);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("memberOf", parentObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							function.put("lineNumber", index);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// ++++++++++++++++++++++++++++++++++++++++
						// Detect typical constructor patterns
						// ++++++++++++++++++++++++++++++++++++++++
						boolean isClassName = (Character.isUpperCase(functionName.charAt(0))) && (!isAllUpperCase(functionName));
						// A function becomes a class entry when its name looks like a class
						// (upper-case first letter, not all upper case) or when another line
						// assigns a function onto it; the second case alone is logged to stderr.
						boolean isReferencedAsConstructor = lookForConstructorPatterns(functionName, lines); 
						if ((isReferencedAsConstructor) && (!isClassName)) {
							System.err.println(instance);
						}
						if ((isClassName) || (isReferencedAsConstructor)) {
							safePutToObject(function, "classDeclarationFlag", true);
							safePutToObject(function, "constructor", true);
							if (classes.has(functionName)) {
								JSONObject cachedClass = safeGetJson(
										classes, functionName);
								System.err
										.println("Adding to class: "
												+ classDeclared);
							} else {
								// Add any class definition
								try {
									System.err.println("Found a class: "
											+ functionName);
									classes.put(functionName, function);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		
		
		// ++++++++++++++++++++++++++++++++++++++++
		// Add inferenced class, e.g.
		//  var ret = {
		// 	function Util() {
		// 	}
		//	};
		// ++++++++++++++++++++++++++++++++++++++++
		String inferencedClass = "";
		// Second pass: the first line assigning a function to a dotted name sets inferencedClass
		// to that name minus its last segment, e.g. "ret.util.format = function(a) {" gives
		// "ret.util".
		for (int index = 0; index < lines.length; index++) {
			String instance = lines[index];
			
			// Don't bother trimming long lines - won't contain a function
			// declaration.
			if (instance.length() > 160) {
				continue;
			}

			instance = instance.trim();

			if (instance.startsWith("/*") && !instance.startsWith("/**")) {
				inComment = true;
				if (instance.contains("*/")) {
					inComment = false;
					continue;
				}
			}

			if (instance.startsWith("*/") && inComment) {
				inComment = false;
				continue;
			} else {
				if (instance.startsWith("//") || instance.startsWith("*")
						|| inComment) {
					continue;
				}

				String classDeclared = "";
				String extendsWhat = "";

				// join assignments that continue on the next line, e.g.
				// ret.items =
				if (instance.trim().endsWith("=")) {
					// An assignment split after its '=' is joined with the next line so that
					// "ret.items =" plus "function(a) {" can be recognized.
					instance += " " + lines[index+1];
				}
				
				if ((instance.contains("="))
						&& (!instance.trim().endsWith("="))) {

					// Only the text between the first and second '=' is examined on the right.
					String beforeEquals = instance.split("=")[0];
					String afterEquals = instance.split("=")[1];
					if ((afterEquals.contains("function"))
							&& (afterEquals.contains("("))
							&& (beforeEquals.contains("."))) {
						
						beforeEquals = beforeEquals.trim();
						String[] temp = beforeEquals.split("\\.");
						beforeEquals = "";
						for (int t = 0; t < temp.length-1; t++) {
							if (t > 0) {
								beforeEquals += ".";
							}
							beforeEquals += temp[t]; 
						}						
						inferencedClass = beforeEquals;
						System.err.println("Is '" + inferencedClass + "' a class? >>> " + instance);
						// Only the first match is used; later dotted function assignments are
						// ignored.
						break;
					}
				}
			}
		}
		
		//
		// check for references in prototype chain
		//
		if (!inferencedClass.isEmpty()) {
			// Third pass: a "var" line mentioning the inferred owner, where the name is not
			// followed by "(", " (", "." or "[", is taken as its declaration. Example: "var ret =
			// {" reduces to "var ret", and "ret" becomes a class entry with no case test.
			for (int index = 0; index < lines.length; index++) {
				String instance = lines[index];
				
				// Don't bother trimming long lines - won't contain a function
				// declaration.
				if (instance.length() > 160) {
					continue;
				}

				instance = instance.trim();

				if (instance.startsWith("/*") && !instance.startsWith("/**")) {
					inComment = true;
					if (instance.contains("*/")) {
						inComment = false;
						continue;
					}
				}

				if (instance.startsWith("*/") && inComment) {
					inComment = false;
					continue;
				} else {
					if (instance.startsWith("//") || instance.startsWith("*")
							|| inComment) {
						continue;
					}

					String classDeclared = "";

					if ((instance.startsWith("var "))
							&& (instance.contains(inferencedClass))) {
						
						if (instance.contains("=")) {
							// Only the text left of '=' is kept and later stored as the entry's
							// line; writeJavaScriptFile searches the output for it to place its
							// marker.
							instance = instance.split("\\=")[0].trim();
						}
						
						if (instance.contains(inferencedClass)) {
							int chunkIndex = instance.indexOf(inferencedClass+"(");
							if ((instance.indexOf(inferencedClass+"(") == -1) && 
								(instance.indexOf(inferencedClass+" (") == -1) &&
								(instance.indexOf(inferencedClass+".") == -1) &&
								(instance.indexOf(inferencedClass+"[") == -1)) {
								classDeclared = inferencedClass;
								JSONObject function = new JSONObject();
								safePutToObject(function, "name", inferencedClass);
								safePutToObject(function, "line", instance);
								safePutToObject(function, "lineNumber", index);
		
								if (classes.has(classDeclared)) {
									JSONObject cachedClass = safeGetJson(
											classes, classDeclared);
									System.err
											.println("Adding to class: "
													+ classDeclared);
								} else {
									// Add any class definition
									try {
										System.err.println("Found a class: "
												+ classDeclared);
										// nonFunction marks this entry for the "Is this is a
										// class?" marker that writeJavaScriptFile inserts before
										// the declaring line.
										safePutToObject(function, "nonFunction", true);
										safePutToObject(function, "classDeclarationFlag", true);
										classes.put(classDeclared, function);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}						
						}
					}
				}
			}
		}

		return classes;
	}

	/**
	 * Collects every method entry from every getMethods call, keyed by function name alone; a
	 * later function with the same name replaces the earlier one, and nothing shown clears the
	 * map.
	 */
	private static JSONObject allMethods = new JSONObject(); 
	
	/**
	 * getMethods returns an array of the methods and class declarations
	 * found in the given JavaScript source.
	 * 
	 * @param input
	 *            - source to parse
	 * @return - array of methods
	 */
	public static JSONArray getMethods(String input) {
		// Returns one entry per recognized function or class declaration, in source line order,
		// each with name, args, visibility, return guess, memberOf, the line text and its
		// zero-based lineNumber; writeJavaScriptFile relies on that order to copy the text between
		// entries.
		JSONArray methods = new JSONArray();
		// Keeps the first entry for each memberOf.name pair with a name longer than one character;
		// the methods array receives every entry regardless.
		JSONObject nameChecker = new JSONObject(); 

		String[] lines = input.split("\\n");
		double chars = input.length();
		double lineLen = lines.length;
		
		// Skip text averaging more than 80 characters per line
		if ((lineLen * 80) < chars) {
			// Text averaging more than 80 characters per line is treated as minified and yields no
			// entries. Example: 10 lines holding 1000 characters gives 10 * 80 = 800 < 1000, so
			// the method returns the empty array.
			return methods;
		}

		boolean inComment = false;
		for (int index = 0; index < lines.length; index++) {
			String instance = lines[index];

			// Don't bother trimming long lines - won't contain a function
			// declaration.
			if (instance.length() > 160) {
				continue;
			}

			instance = instance.trim();

			if (instance.startsWith("/*") && !instance.startsWith("/**")) {
				inComment = true;
				if (instance.contains("*/")) {
					inComment = false;
					continue;
				}
			}

			// Lines inside a plain block comment, line comments and JSDoc body lines are all
			// skipped.
			if (instance.startsWith("*/") && inComment) {
				inComment = false;
				continue;
			} else {
				if (instance.startsWith("//") || instance.startsWith("*")
						|| inComment) {
					continue;
				}
					
				String classDeclared = "";
				String extendsWhat = "";
				String lendsTo = "";

				// Classes declared through an extend call or a lent object literal become entries
				// of their own, so the doc writer can open them with @class and @lends.
				JSONObject classViaExtend = getNonConstructorClassDeclarations(
						input, lines, index, instance, null);
				extendsWhat = safeGetString(classViaExtend, "extends");
				classDeclared = safeGetString(classViaExtend, "className");
				lendsTo = safeGetString(classViaExtend, "lendsTo");
				// An extend declaration gets a constructor entry, and the loop moves on without
				// looking for a function on the same line.
				if ((!extendsWhat.isEmpty()) && (!classDeclared.isEmpty())) {
					System.err.println(classViaExtend);

					JSONObject function = new JSONObject();
					safePutToObject(function, "classDeclarationFlag", true);
					safePutToObject(function, "constructor", true);
					safePutToObject(function, "name", classDeclared);
					safePutToObject(function, "extends", extendsWhat);
					safePutToObject(function, "declaredByExtend", true);
					safePutToObject(function, "line", instance);
					safePutToObject(function, "lineNumber", index);
					if (instance.endsWith("{")) {
						System.err.println("add @lends to " + classDeclared);
						safePutToObject(function, "lends", classDeclared
								+ ".prototype");
					}
					// lendsTo from the probe overrides the default "Name.prototype"; for
					// "$.extend(X.prototype, {" it names X.prototype rather than the class found
					// on the left.
					if (!lendsTo.isEmpty()) {
						System.err.println("add @lends to " + classDeclared);
						safePutToObject(function, "lends", lendsTo);
					}
					methods.put(function);
					continue;
				} else if (!lendsTo.isEmpty() && !classDeclared.isEmpty()) {
					System.err.println(classViaExtend);
					JSONObject function = new JSONObject();
					safePutToObject(function, "classDeclarationFlag", true); 
					safePutToObject(function, "name", classDeclared);
					safePutToObject(function, "line", instance);
					safePutToObject(function, "lineNumber", index);
					if (instance.endsWith("{")) {
						System.err.println("add @lends to " + classDeclared);
						safePutToObject(function, "lends", classDeclared
								+ ".prototype");
					}
					if (!lendsTo.isEmpty()) {
						System.err.println("add @lends to " + classDeclared);
						safePutToObject(function, "lends", lendsTo);
					}
					methods.put(function);
				} else {
					// Only lines holding "function(", "function (", or starting with "function "
					// or "return function " are parsed further.
					if (!(((instance.contains("function("))
							|| (instance.contains("function (")) || (instance
								.startsWith("function ")))
							|| (instance.startsWith("return function ")))) {					
						continue;
					}

					boolean isStatic = false;
					String parentObject = "";
					String functionName = "_anonymous" + index; // default anonymous function
					String functionArgs = "";
					String functionReturn = "void";
					String leftOfFunction = "";
					String rightOfFunction = "";
					String[] functionSplit = null;
					int beginParenthesis = -1;
					int endParenthesis = -1;
					boolean parenthesisBeforeSplit = false;

					// ++++++++++++++++++++++++++++++++++++++++
					// Function parser
					// ++++++++++++++++++++++++++++++++++++++++
					if ((instance.indexOf("function ") != -1)) {
						// Examples of the split: "function doThing(a, b) {" leaves "" on the left
						// and "doThing(a, b) {" on the right, giving name "doThing" and args "a,
						// b"; "render: function(a) {" splits on "function(" into "render:" and "a)
						// {", giving name "render" and arg "a".
						functionSplit = instance.split("function ");
					} else {
						if ((instance.indexOf("function(") != -1)) {

							functionSplit = instance.split("function\\(");
							parenthesisBeforeSplit = true;
							beginParenthesis = 0;
						}
					}

					// A line reaching this point always holds "function " or "function(", so
					// functionSplit is set.
					leftOfFunction = functionSplit[0].trim();
					if (functionSplit.length > 1) {
						rightOfFunction = functionSplit[1].trim();
					}

					// Left of parenthesis - typically a function name
					if (parenthesisBeforeSplit) {
						beginParenthesis = 0;
					} else {
						// Without the parenthesis split, the argument list starts at the first '('
						// on the right and the text before it is the declared name.
						beginParenthesis = rightOfFunction.indexOf("(");
					}
					endParenthesis = rightOfFunction.indexOf(")");

					String leftOfBeginParenthesis = "";
					// After a "function(" split, beginParenthesis is 0, so the name is "" and the
					// arguments start at offset 0.
					if ((beginParenthesis > -1) || (parenthesisBeforeSplit)) {
						leftOfBeginParenthesis = rightOfFunction.substring(0,
								beginParenthesis).trim();
					}

					// Get args
					if (((beginParenthesis > -1) || (parenthesisBeforeSplit))
							&& (endParenthesis > -1)
							&& (beginParenthesis < endParenthesis)) {

						// The list is cut at the first ')', so a default value or nested call
						// inside the arguments ends it early.
						if (parenthesisBeforeSplit) {
							// (use starting offset of zero)
							functionArgs = rightOfFunction.substring(
									beginParenthesis, endParenthesis);
						} else {
							// (don't need the open parenthesis)
							functionArgs = rightOfFunction.substring(
									beginParenthesis + 1, endParenthesis);
						}
					}

					// Define the public/private
					// Get the lefthand-side
					String visibility = "protected"; // always protected unless declared otherwise
					// Without a declared name, the left side decides: "key:" for object members,
					// "x =" for assignments, otherwise an unnamed function that keeps its
					// "_anonymous" name.
					if (!leftOfBeginParenthesis.isEmpty()) {
						if (leftOfBeginParenthesis.indexOf(".") == -1) {
							functionName = leftOfBeginParenthesis;
							visibility = "public";
						} else {
							visibility = "private";
						}
					} else {
						// Special function parsing
						if (leftOfFunction.endsWith(":")
								&& leftOfFunction.length() > 1) {
							// Get last colon expression, use it for the
							// function name.
							String possibleFunctionName = leftOfFunction
									.split(":")[0].trim();
							// The key is the text before the first ':'; if it also holds a comma,
							// the part after the first comma is used, so "}, render: function() {"
							// yields "render".
							if (possibleFunctionName.contains(",")) {
								// get the expression to the right of the comma
								possibleFunctionName = possibleFunctionName
										.split(",")[1].trim();
							}

							if (possibleFunctionName.indexOf(".") == -1) {
								functionName = possibleFunctionName;
								visibility = "public";
							} else {
								visibility = "private";
							}
						} else {
							if (leftOfFunction.endsWith("=")
									&& leftOfFunction.length() > 1) {
								// assignment, possibly to an owner object
								// or starting with a var
								String possibleFunctionName = leftOfFunction
										.split("=")[0].trim();
								// "var helper = function() {" keeps "helper" after the four
								// characters of "var " are removed.
								if (possibleFunctionName.startsWith("var ")) {
									possibleFunctionName = possibleFunctionName
											.substring(
													3,
													possibleFunctionName
															.length() - 0);
									possibleFunctionName = possibleFunctionName
											.trim();
									functionName = possibleFunctionName;
									visibility = "public";
								} else {
									possibleFunctionName = possibleFunctionName
											.trim();

									// Got an object here--remove it so it can
									// be replaced by @this
									if (possibleFunctionName.indexOf(".") != -1) {
										// "Foo.prototype.bar = function (x) {" gives the name
										// "bar" and memberOf "Foo.prototype", all segments but the
										// last joined with dots.
										String[] temp = possibleFunctionName
												.split("\\.");
										possibleFunctionName = temp[temp.length - 1];
										possibleFunctionName = possibleFunctionName
												.trim();

										for (int t = 0; t < temp.length - 1; t++) {
											if (!parentObject.isEmpty()) {
												parentObject += ".";
											}
											parentObject += temp[t];
										}
									}
									functionName = possibleFunctionName;
									visibility = "public";
								}
							} else {
								// Starts with a function but has no declaration
								// (could be onDomReady)
								visibility = "private";
								// "$(function() {" is the DOM-ready shorthand and is named
								// "onDomReady" with public visibility; other unnamed functions
								// stay private.
								if (instance.startsWith("$(function")) {
									visibility = "public";
									functionName = "onDomReady";
								}
							}
						}
					}

					JSONObject function = new JSONObject();

					// Handler, if applicable
					String handlerName = "";
					String ownerExpression = "";
					// Event bindings through .on(, .delegate( or .bind( are named after the event.
					// Example: "$(document).on('click', function(e) {" gives owner "$(document)",
					// handler "click", name "click" and memberOf "$(document)".
					if ((leftOfFunction.indexOf(".on(") != -1)
							|| (leftOfFunction.indexOf(".delegate(") != -1)
							|| (leftOfFunction.indexOf(".bind(") != -1)) {

						// remove the jQuery or YUI on expression, e.g.
						// $(document).on("click", function(_e) {
						// Y.one('#node').on('mouseup', function(_e) {
						if (leftOfFunction.indexOf(")") != -1) {
							// Splitting at every ')' keeps the owner up to its first ')' and the
							// rest starting with the binding call.
							String[] splitLeft = leftOfFunction.split("\\)");
							ownerExpression = splitLeft[0] + ")";
							leftOfFunction = splitLeft[1];
						} else {
							// no right parenthesis, choose left value
							ownerExpression = leftOfFunction.split("\\(")[0];
							// With no ')' on the left, the owner is the first dotted word:
							// "Y.on('click'," gives "Y".
							ownerExpression = ownerExpression.split("\\.")[0];
						}

						if (leftOfFunction.split("\\(").length > 1) {
							handlerName = leftOfFunction.split("\\(")[1];
						}
						// The event name is the first quoted string after the binding call; single
						// quotes are checked before double quotes.
						if (handlerName.indexOf("'") != -1) {							
							// single quotes
							handlerName = handlerName.split("'")[1];
						} else if (handlerName.indexOf("\"") != -1) {
							// double quotes
							handlerName = handlerName.split("\"")[1];
						}
						functionName = handlerName;

						// Bindings on the bare library objects "Y" or "$" become "on" plus the
						// capitalized event, e.g. "onClick", and their owner is cleared so no
						// memberOf is written.
						if (ownerExpression.equals("Y")) {
							// Y events come in a variety of flavors....
							String thirdArgument = "Document";
							String thirdArgumentType = "";

							if (handlerName.equals("click")
									|| handlerName.contains("mouse")
									|| handlerName.contains("hover")
									|| handlerName.contains("change")) {
								// Suck in additional code to get the argument
								thirdArgumentType = "Y.Node";

								String thirdArgLine = readAheadFor("}, ", ");",
										index, lines);
								if (!thirdArgLine.isEmpty()) {
									thirdArgLine = thirdArgLine.split("}, ")[1];
									thirdArgLine = thirdArgLine.split("\\);")[0];
								}
							}

							functionName = "on"
									+ Util.capitalize(handlerName, false);
							ownerExpression = "";
						} else if (ownerExpression.equals("$")) {
							functionName = "on"
									+ Util.capitalize(handlerName, false);
							ownerExpression = "";
						}
						// The owner becomes memberOf, replacing any dotted owner found on the left
						// side.
						parentObject = ownerExpression; // can get overwritten later

						try {
							function.put("handler", handlerName);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (!ownerExpression.isEmpty()) {
							try {
								function.put("ownerExpression", ownerExpression);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					JSONArray functionArgsArray = new JSONArray();
					String[] split = functionArgs.split(",");
					for (int splitIndex = 0; splitIndex < split.length; splitIndex++) {
						String item = split[splitIndex].trim();
						if (item.length() > 0) {
							functionArgsArray.put(item);
						}
					}

					// Return guesses come from the name: "get" prefixes give "{}" and "is"
					// prefixes "{boolean}"; both are plain prefix tests.
					if ((functionName.startsWith("get"))) {
						functionReturn = "{}";
					}

					// Override return value based on function name
					if (functionName.startsWith("is")) {
						functionReturn = "{boolean}";
					}

					// Names still holding punctuation or spaces are dropped, e.g. the quoted key
					// from "'my-key': function() {".
					if ((functionName.contains("(")) || (functionName.contains("."))
							|| (functionName.contains("?"))
							|| (functionName.contains("!"))
							|| (functionName.contains("/"))
							|| (functionName.contains(">"))
							|| (functionName.contains("<"))
							|| (functionName.contains("=")) || (functionName.contains(")"))
							|| (functionName.contains("\"")) || (functionName.contains(" "))
							|| (functionName.contains("~")) || (functionName.contains(","))
							|| (functionName.contains("'")) || (functionName.contains("{"))
							|| (functionName.contains("}"))) {
						continue;
					}

					// Exceptions to the above rules
					if (functionName.startsWith("_")) {
						visibility = "private";
					}

					// A leading underscore makes the entry private, but an event handler is always
					// public, since that check runs second.
					if (!handlerName.isEmpty()) {
						visibility = "public";
					}

					if (!ownerExpression.isEmpty()) {
						parentObject = ownerExpression;
					}

					try {
						function.put("visibility", visibility);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("static", false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("name", functionName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("args", functionArgsArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("return", functionReturn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("line", instance);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("memberOf", parentObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						function.put("lineNumber", index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String nameCheckerKey = parentObject + "." + functionName;
					if (!nameChecker.has(nameCheckerKey) && functionName.length() > 1) {
						try {
							nameChecker.put(nameCheckerKey, function);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					methods.put(function);					
					
					// Every entry also goes into the static allMethods map under its bare name.
					safePutToObject(allMethods, functionName, function);
				}
			}
		}
		return methods;
	}

	public static JSONArray getRequires(String input, boolean addLink) {
		JSONArray requires = new JSONArray();

		int requireOffset = input.indexOf("require(");
		int defineOffset = input.indexOf("define(");
		String yRequires = "requires: [";
		int yRequiresOffset = input.indexOf(yRequires);

		// Both "requires: [" and "requires:[" spellings are accepted.
		if (yRequiresOffset == -1) {
			yRequires = "requires:[";
			yRequiresOffset = input.indexOf(yRequires);
		}

		if (requireOffset > -1) {
			// Only the array form of require counts, e.g. "['a', 'b']"; a call whose first
			// argument is not an array gives an empty list.
			String buffer = getJsWithin(input, "require(", "]").trim();
			if (!buffer.startsWith("[")) {
				return requires;
			}
			// The two cuts remove the surrounding brackets, leaving "'a', 'b'".
			buffer = buffer.substring(1, buffer.length());
			buffer = buffer.substring(0, buffer.length() - 1);
			buffer = buffer.trim();
			String[] varPaths = buffer.split(",");

			// Text up to the first ')' after "require(" must hold the callback's parameter list,
			// e.g. "['a','b'], function(A, B)".
			String varNamesBuffer = getJsWithin(input, "require(", ")").trim();
			String functionSignature = "function(";
			if (!varNamesBuffer.contains(functionSignature)) {
				functionSignature = "function (";
			}
			varNamesBuffer = getJsWithin(varNamesBuffer, functionSignature,
					")").trim();
			// The parameter list must close on the same text; otherwise no entries are produced.
			if (!varNamesBuffer.endsWith(")")) {
				return requires;
			}

			varNamesBuffer = varNamesBuffer.substring(0,
					varNamesBuffer.length() - 1);
			String[] varNames = varNamesBuffer.split(",");
			requires = new JSONArray();

			int length = varNames.length;
			int length1 = varPaths.length;

			try {
				// Parameter names drive the loop; a name without a matching path throws, the catch
				// swallows it, and the final return hands back the entries built so far.
				for (int v = 0; v < varNames.length; v++) {
					String varName = varNames[v].trim();
					String varPath = varPaths[v].trim();

					varName = join("", varName.split("\\'"));
					varName = join("", varName.split("\\\""));

					// A path without any '.' gets ".js" inside its closing quote, so
					// "\"lib/util\"" becomes "\"lib/util.js\""; "./x" already holds a dot and is
					// left alone.
					if (!varPath.contains(".")) {
						// append the .js extension inside the path's own quotes
						varPath = varPath.substring(0, varPath.length() - 1) + ".js"
								+ varPath.charAt(varPath.length() - 1);
					}

					if (addLink) {
						requires.put(varName + " in {@link " + varPath + "}");
					} else {
						requires.put(varName);
					}
				}
				return requires;
			} catch (Exception e) {
			}
		} else if (defineOffset > -1) {
			String buffer = getJsWithin(input, "define(", "]").trim();
			buffer = getJsWithin(input, "[", "]").trim();
			// An empty array literal "[]" comes back from getJsWithin as "]" and yields no
			// entries. The search uses the first '[' anywhere in the input, and the result holds
			// the closing ']' but not the opening '['.
			if (buffer.isEmpty() || buffer.equals("]")) {
				return requires;
			}
			buffer = buffer.substring(0, buffer.length() - 1);
			buffer = buffer.trim();
			String[] varPaths = buffer.split(",");

			String varNamesBuffer = getJsWithin(input, "define(", ")").trim();
			String functionSignature = "function(";
			if (!varNamesBuffer.contains(functionSignature)) {
				functionSignature = "function (";
			}

			String varNamesBufferInner = getJsWithin(varNamesBuffer,
					functionSignature, ")").trim();

			if (varNamesBufferInner.endsWith(")")) {
				varNamesBufferInner = varNamesBufferInner.substring(0,
						varNamesBufferInner.length() - 1);
			}

			// Both a path list and a parameter list are needed before any entry is built.
			if (buffer.isEmpty() || varNamesBufferInner.isEmpty()) {
				return requires;
			}

			String[] varNames = varNamesBufferInner.split(",");
			requires = new JSONArray();

			int length = varNames.length;
			int length1 = varPaths.length;

			try {
				for (int v = 0; v < varPaths.length; v++) {
					String varName = "";
					String varPath = varPaths[v].trim();
					// Paths drive this loop, and paths with no matching parameter get a name built
					// from the path with Util.titleize and its spaces removed.
					if (varNames.length > v) {
						varName = varNames[v].trim();
					} else {
						// build up a variable name from the path
						varName = Util.titleize(varPath);
						varName = Util.join(varName.split(" "), "");
					}

					if (!varPath.contains(".")) {
						// append the .js extension inside the path's own quotes
						varPath = varPath.substring(0, varPath.length() - 1) + ".js"
								+ varPath.charAt(varPath.length() - 1);
					}

					varName = join("", varName.split("\\'"));
					varName = join("", varName.split("\\\""));

					if (addLink) {
						requires.put(varName + " in {@link " + varPath + "}");
					} else {
						requires.put(varName);
					}
				}
				return requires;
			} catch (Exception e) {
			}
		} else if (yRequiresOffset > -1) {

			// Searching for the phrase minus its '[' keeps the bracket in the result: "requires:
			// ['node', 'io']" gives "['node', 'io']", which passes the check below.
			String buffer = getJsWithin(input, yRequires.substring(0,
					yRequires.length() - 1), "]").trim();
			if (!buffer.startsWith("[")) {
				return requires;
			}
			buffer = buffer.substring(1, buffer.length());
			buffer = buffer.substring(0, buffer.length() - 1);
			buffer = buffer.trim();
			// Comments inside the list are blanked out before splitting so that they don't become
			// names.
			if (buffer.indexOf("*") != -1) {
				buffer = stripComments(buffer, false);
			}
			String[] varNames = buffer.split(",");
			requires = new JSONArray();

			try {
				for (int v = 0; v < varNames.length; v++) {
					String varName = varNames[v].trim();

					varName = join("", varName.split("\\'"));
					varName = join("", varName.split("\\\""));
					if (varName.trim().length() > 0) {
						if (addLink) {
							// YUI names get a link built from the name plus ".js", e.g. "node in
							// {@link node.js}".
							requires.put(varName + " in {@link " + varName
									+ ".js" + "}");
						} else {
							requires.put(varName);
						}
					}
				}
				return requires;
			} catch (Exception e) {
			}
		}

		return requires;
	}

	/**
	 * Fills one JSONObject describing the file: names and paths, methods, fields, classes,
	 * requires lists, library-usage flags, line and character counts and module name.
	 * writeJavaScriptFile then prints it with the annotated source.
	 */
	public static JSONObject getScript(String basePath, String fileName,
			String txt, String outputBase, boolean createTest) {
		JSONObject output = new JSONObject();
		JSONObject classes = new JSONObject();
		try {
			// A placeholder classes object is stored first and is replaced by getClasses' result
			// further down.
			output.put("classes", classes);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// outputPath is built before the bases are made absolute, so it keeps the form main passed
		// in.
		String outputPath = outputBase + "/" + fileName;

		try {
			output.put("no_lib", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// directoryPath and basePath receive the same absolute value, which makes the relative
		// package path computed in writeJavaFile empty.
		basePath = (new File(basePath)).getAbsolutePath();
		outputBase = (new File(outputBase)).getAbsolutePath();

		try {
			output.put("fileName", fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			output.put("directoryPath", basePath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			output.put("basePath", basePath);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The package path is the directory part of fileName; main always passes a bare name, so
		// it is "".
		String packagePath = (new File(fileName)).getParent();
		if (packagePath == null) {
			packagePath = "";
		}

		try {
			output.put("packagePath", packagePath);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Strip a trailing 0-3 digit suffix from the file name
		if ((fileName.endsWith("0")) || (fileName.endsWith("1"))
				|| (fileName.endsWith("2")) || (fileName.endsWith("3")))
			fileName = fileName.substring(0, fileName.length() - 1);

		// Derive a camelized class name
		String simpleFileName = new File(fileName).getName();
		// Example: "my_widget.js" gives "MyWidget"; it serves as the initial class name and as the
		// test module name.
		String className = pascalify(simpleFileName);

		try {
			output.put("inferencedClassName", className);
			output.put("className", className);

			if (fileName.indexOf(".min") == -1) {
				// methods are parsed before classes, and classes come from a separate scan of the
				// same text; both are stored on the output object.
				JSONArray methods = getMethods(txt);
				JSONArray fields = getFields(methods, txt);
				output.put("fields", fields);
				classes = getClasses(txt, methods, fields);
				output.put("methods", methods);
				output.put("classes", classes);

				// get other class declarations
				getClassDefinitions(txt);
			}
			// Two forms of the dependency list: "requires" with link text for doc headers and
			// "requiresRaw" with bare names.
			output.put("requires", getRequires(txt, true));
			output.put("requiresRaw", getRequires(txt, false));
			output.put("strict", txt.indexOf("use strict") != -1);

			output.put("uses_Y", txt.indexOf("Y.") != -1);
			output.put("uses_YUI", txt.indexOf("YUI.") != -1);
			output.put("uses_$", txt.indexOf("$.") != -1);
			// no_lib is set only when neither "Y." nor "$." appears anywhere, comments included.
			if ((txt.indexOf("Y.") == -1) && (txt.indexOf("$.") == -1)) {
				output.put("no_lib", true);
			}

			String[] lines = txt.split("\\n");
			output.put("lines", lines.length);

			output.put("chars", txt.length());
			output.put("uses_backbone", txt.indexOf("Backbone.") != -1);
			output.put("uses_console_log", txt.indexOf("console.log") != -1);
			output.put("uses_y_log", txt.indexOf("Y.log") != -1);
			output.put("uses_alert", txt.indexOf("alert(") != -1);

			// A file counts as a module when any AMD define( or YUI add call appears.
			boolean is_module = (txt.indexOf("define(") != -1)
					|| (txt.indexOf("YUI().add(") != -1)
					|| (txt.indexOf("YUI.add(") != -1);
			output.put("is_module", is_module);

			// The module name defaults to the file name before its first dot and is replaced by
			// getModuleName's result only when that is non-empty.
			String moduleName = new File(fileName).getName().split("\\.")[0];
			if (is_module) {
				String foundModuleName = getModuleName(txt);
				if (!foundModuleName.isEmpty()) {
					moduleName = foundModuleName;
				}
			}
			output.put("moduleName", moduleName);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		writeJavaScriptFile(txt, output, outputPath, createTest);
		return output;
	}

	/* It capitalizes words, turns underscores into spaces, and strips _id */
	public static String humanize(String word) {
		// Example: "author_id" loses "_id" and becomes "Author"; "first_name" becomes "First
		// name".
		return capitalize(word.replaceAll("_id$", "").replaceAll("_", " "),
				true);
	}

	/**
	 * Every character must be an upper-case letter, so digits, spaces and underscores fail, and an
	 * empty string passes. Contrast isAllUpperCase, where "MAX_SIZE" passes because underscores
	 * are unchanged by toUpperCase.
	 */
	private static boolean isAllCaps(String word) {
		for (int c = 0; c < word.length(); c++) {
			char theChar = word.charAt(c);
			if (Character.isUpperCase(theChar)) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	public static String join(String token, String[] strings) {
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < strings.length; x++) {
			String item = strings[x];
			if (x > 0) {
				sb.append(token);
			}
			sb.append(item);
		}
		return sb.toString();
	}

	/* 1 => "1st", 2 => "2nd", 1002 => "1002nd" */
	public static String ordinalize(Number number) {
		return ordinalize(number.toString());
	}

	/* 1 => "1st", 2 => "2nd", 1002 => "1002nd" */
	public static String ordinalize(String number) {
		// Endings 11, 12 and 13 (the last two digits) take "th"; the remainder is turned into text
		// and matched with endsWith. Example: 112 leaves 12 and gives "112th"; 1002 leaves 2,
		// which does not end with "12", so it falls through to "1002nd". Non-numeric input throws
		// NumberFormatException.
		int[] specialTeens = { 11, 12, 13 };
		for (int n : specialTeens) {
			int m100 = Integer.parseInt(number) % 100;
			if (Integer.toString(m100).endsWith(Integer.toString(n))) {
				return number + "th";
			}
		}

		int m = Integer.parseInt(number) % 10;
		switch (m) {
		case 1:
			return number + "st";
		case 2:
			return number + "nd";
		case 3:
			return number + "rd";
		default:
			return number + "th";
		}

	}

	/* 'test-craziness_blah.js' => 'TestCrazinessBlah' */
	public static String pascalify(String name) {
		// Only the text before the first dot is used, and underscores are treated like dashes.
		String output = name.split("\\.")[0];
		// Each word keeps its remaining letters as they are, since capitalize is called with
		// false; "test-craziness_blah.js" gives "TestCrazinessBlah".
		output = join("-", output.split("_"));
		String[] words = output.split("\\-");
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < words.length; x++) {
			sb.append(capitalize(words[x], false));
		}
		return sb.toString();
	}

	/**
	 * Reads a file into a trimmed string.
	 * 
	 * @param path
	 *            - path of file to read
	 * @return - a file's contents, or "" if it can't be read
	 */
	public static String readFile(String path) {
		// Every failure, including a missing file, is swallowed and gives "", so callers can't
		// tell an empty file from an unreadable one.
		String output = "";
		try {
			FileInputStream fis = new FileInputStream(path);
			output = Util.parseISToString(fis);
			output = output.trim();
		} catch (Exception e) {
		}

		return output;
	}

	public static ByteBuffer readFileToByteBuffer(String path) {
		ByteBuffer output = null;
		String temp = readFile(path);
		byte[] b = temp.getBytes();
		output = ByteBuffer.allocate(b.length);
		output = ByteBuffer.wrap(b);
		return output;
	}

	public static String[] readLines(String fileName) {
		String data = readFile(fileName);
		// Lines are split on '\n' only, so files with CRLF endings keep a '\r' at the end of each
		// line.
		String[] lines = data.split("\\n");
		return lines;
	}

	/**
	 * Runs an external program with the file name appended to its command line.
	 */
	private static void runGJsLint(String fileName) {
		Process process = null;
		Runtime runTime = Runtime.getRuntime();
		InputStream input = null;
		InputStream errorStream = null;
		OutputStream output = null;
		String line = null;

		// Both streams are read to the end before the process is destroyed, so the call returns
		// only after the program has closed its output. IOException is printed, not rethrown.
		try {
			process = runTime
					.exec("C:\\Program Files (x86)\\Python\\Scripts\\fixjsstyle.exe "
							+ fileName);
			input = process.getInputStream();
			output = process.getOutputStream();
			errorStream = process.getErrorStream();

			BufferedReader stdInput = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			BufferedReader stdError = new BufferedReader(
					new InputStreamReader(process.getErrorStream()));

			// drain the process output
			while ((line = stdInput.readLine()) != null) {
			}

			while ((line = stdError.readLine()) != null) {
			}

			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a second external program on the file with the same read-then-destroy sequence as
	 * above.
	 */
	private static void runPolyStyle(String fileName) {
		Process process = null;
		Runtime runTime = Runtime.getRuntime();
		InputStream input = null;
		InputStream errorStream = null;
		OutputStream output = null;
		String line = null;

		try {
			process = runTime
					.exec("C:\\Program Files (x86)\\Polystyle\\internal\\polystyleRunner.exe -integration-use-key YOUR_POLYSTYLE_KEY -polystyle-home \"C:\\Program Files (x86)\\Polystyle\" -integration-external-ide \"Eclipse SDK\" \"C:\\Program Files (x86)\\eclipse\\eclipse.exe\"  "
							+ fileName);
			input = process.getInputStream();
			output = process.getOutputStream();
			errorStream = process.getErrorStream();

			BufferedReader stdInput = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			BufferedReader stdError = new BufferedReader(
					new InputStreamReader(process.getErrorStream()));

			// drain the process output
			while ((line = stdInput.readLine()) != null) {
			}

			while ((line = stdError.readLine()) != null) {
			}

			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks left from endPoint (inclusive) to the nearest space, tab or '\n' and returns the text
	 * from that whitespace up to endPoint, so the result starts with the whitespace character.
	 * endPoint must be a valid index.
	 */
	public static String scanLeftWord(String source, int endPoint) {
		for (int index = endPoint; index > -1; index--) {
			char testChar = source.charAt(index);
			if ((testChar == ' ') || (testChar == '\t') || (testChar == '\n')) {
				return source.substring(index, endPoint);
			}
		}

		return "";
	}

	/**
	 * The buffer is returned with its position at the end of the data, the write-mode state that
	 * byteBufferToString and byteBufferToEncodedString expect before their flip.
	 */
	public static ByteBuffer stringToByteBuffer(String input) {
		byte[] original = input.getBytes();
		ByteBuffer bb = ByteBuffer.allocate(original.length);
		bb.put(original);
		return bb;
	}

	private static String stripComments(String input) {
		return stripComments(input, true);
	}

	/**
	 * Removes line comments and plain block comments while leaving JSDoc blocks untouched,
	 * optionally leaving placeholder comments so the line count and block structure stay visible.
	 * Lines are handled one at a time after trimming.
	 */
	private static String stripComments(String input, boolean addDummyComment) {
		String[] lines = input.split("\\n");
		boolean inBlockComment = false;
		boolean inJsDocComment = false;

		// ++++++++++++++++++++++++++++++++++++++++
		// Strip comments, optionally replacing
		// them with placeholder comments.
		// JSDoc comments are kept.
		// ++++++++++++++++++++++++++++++++++++++++
		for (int index = 0; index < lines.length; index++) {
			// The trimmed copy is what gets written back, so rewritten lines lose their
			// indentation; lines inside JSDoc blocks are never written back and keep theirs.
			String line = lines[index].trim();

			// With placeholders a line comment becomes "// ", without them an empty line; the line
			// itself is kept, so line numbers don't shift.
			if (line.startsWith("//")) {
				// Single-line comment
				if (addDummyComment) {
					lines[index] = "// ";
				} else {
					lines[index] = "";
				}
			} else if (line.indexOf("*/") != -1 && inJsDocComment) {
				// Jsdoc close
				inJsDocComment = false;
			} else if (line.indexOf("/**") != -1) {
				// Jsdoc open
				inJsDocComment = true;
			} else if (!inJsDocComment) {
				// Block comments
				int blockCommentStart = line.indexOf("/*");
				int blockCommentStop = line.indexOf("*/");

				if (blockCommentStart != -1 && blockCommentStop == -1) {
					if (!inBlockComment) {
						// block still open
						inBlockComment = true;
						line = line.substring(0, blockCommentStart);
						if (addDummyComment) {
							line += "/* begin comment";
						}
					}
				} else if ((blockCommentStart == -1) && (blockCommentStop != -1)) {
					if (inBlockComment) {
						// block closed
						inBlockComment = false;
						if (addDummyComment) {
							line = " */";
						}
					}
				} else if ((blockCommentStart != -1) && (blockCommentStop != -1)) {
					// A block opened and closed on one line is cut out and the code on both sides
					// is kept.
					String head = line.substring(0, blockCommentStart);
					String tail = line.substring(blockCommentStop + "*/".length());
					if (addDummyComment) {
						line = head + "/* comment omitted " + tail;
					} else {
						line = head + " " + tail;
					}
				} else {
					// Lines wholly inside an open block comment become " * " or an empty line.
					if (inBlockComment) {
						if (addDummyComment) {
							line = " * ";
						} else {
							line = "";
						}
					}
				}

				// ++++++++++++++++++++++++++++++++++++++++
				// Write the cleaned-up line 
				// ++++++++++++++++++++++++++++++++++++++++
				lines[index] = line;
			}
		}

		return join("\n", lines);
	}

	public static String stripHtmlTagContents(String txt) {
		String output = "";
		// Paragraph ends become CRLF before the tags are stripped; the reluctant "(.|\n)*?"
		// removes each tag separately even across line breaks. Example: "<p>a</p><b>x</b>" gives
		// "a\r\nx".
		output = txt.replaceAll("</p>", "\r\n");
		output = output.replaceAll("<(.|\n)*?>", "");
		return output;
	}

	/* Capitalizes all the words and replaces some characters in the string to create a nicer looking title. Titleize is meant for creating pretty output. */
	public static String titleize(String word) {
		// Example: "ClassName" becomes "class_name", then "Class name", then every word-initial
		// lower-case letter is upper-cased, giving "Class Name". The matcher is rebuilt after each
		// replaceFirst, and the loop ends once no lower-case word start remains.
		word = humanize(underscore(word));
		Pattern p = Pattern.compile("\\b([a-z])");
		Matcher m = p.matcher(word);
		while (m.find()) {
			word = m.replaceFirst(capitalize(m.group(1), false));
			m = p.matcher(word);
		}
		return word;
	}

	/* The reverse of +camelize+. Makes an underscored form from a camelized string, e.g. ClassName => class_name */
	public static String underscore(String word) {
		// The first pattern splits an acronym from the word after it, the second splits a
		// lower-case letter or digit from the next capital. Example: "HTMLParser" becomes
		// "HTML_Parser" and then "html_parser".
		String firstPattern = "([A-Z]+)([A-Z][a-z])";
		String secondPattern = "([a-z\\d])([A-Z])";
		String replacementPattern = "$1_$2";
		// Dots and '$' are turned into '/' and "__" before the case patterns run, so "a.b$C" ends
		// as "a/b__c".
		word = word.replaceAll("\\.", "/"); // replace package separator with
											// slash
		word = word.replaceAll("\\$", "__"); // replace $ with two underscores
												// for inner classes
		// put an underscore between word boundaries marked by capitals
		word = word.replaceAll(firstPattern, replacementPattern);
		word = word.replaceAll(secondPattern, replacementPattern);
		word = word.replace('-', '_'); // replace dash with underscore
		word = word.toLowerCase(); // replace the character to lower case
		return word;
	}

	/**
	 * Word-wraps text into lines that each start with commentSequence, joined by CRLF.
	 */
	private static String wrapComment(String input, int width,
			String commentSequence) {
		StringBuffer output = new StringBuffer();
		String line = "";
		// The character class holds a space, a tab and a line feed, so words split on any one of
		// them, and consecutive separators yield empty words.
		String[] words = input.split("([ \t \n])");
		for (int i = 0; i < words.length; i++) {
			String word = words[i].trim();
			// A line is closed only after it has reached width, so each emitted line can exceed
			// width by one word. Example with width 10: "aaaa bbbb" (9) still takes "cccc" and is
			// emitted as 14 characters, and "dd" starts the next line.
			if (line.length() < width) {
				if (line.length() > 0) {
					line += " ";
				}
				line += word;
			} else {
				if (output.length() > 0) {
					output.append("\r\n");
				}

				output.append(commentSequence);
				output.append(line);
				line = word;

			}
		}

		if (line.length() > 0) {
			output.append("\r\n" + commentSequence);
			output.append(line);
			line = "";
		}

		// The final trim also removes leading whitespace of the first commentSequence, and the
		// CRLF that opens the output when it holds a single line.
		return output.toString().trim();
	}

	/**
	 * Utility method for writing text files.
	 * 
	 * @param path
	 *            - path to file
	 * @param text
	 *            - text to write to this file
	 * @return - returns true if write was successful
	 */
	public static boolean writeFile(String path, String text) {
		// Overwrites the file at path, creating missing parent directories; the status is returned
		// rather than thrown.
		System.out.println("writeFile('" + path + "')");
		// Kill smart quotes
		text = text.replace('\u0092', '\'');

		try {
			File fullPath = new File(path);
			String pathDir = fullPath.getParent();
			// The parent directory must be known; any exception on this path is caught below and
			// reported as false.
			File folder = new File(pathDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// FileWriter encodes with the platform default charset, and false replaces any
			// existing content.
			FileWriter f = new FileWriter(path, false);
			f.write(text);
			f.flush();
			f.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * writeJavaScriptFile prints the parsed data, the JSDoc-annotated source
	 * and, optionally, generated test stubs to stdout
	 * 
	 * @param source
	 *            - source code for this JavaScript file
	 * @param jsClass
	 *            - data about this JavaScript file (class factories, methods,
	 *            etc.)
	 * @param path
	 *            - output path
	 * @param writeTests
	 *            - also print generated test stubs
	 */
	private static void writeJavaScriptFile(String source,
			JSONObject jsClass, String path, boolean writeTests) {
		String basePath = safeGetString(jsClass, "basePath");
		String directoryPath = safeGetString(jsClass, "directoryPath");
		String fileName = "";
		boolean usePascalClassName = false;

		if (usePascalClassName) {
			fileName = safeGetString(jsClass, "className");
			fileName = fileName.replaceAll("_", "");
			fileName = fileName.replaceAll("-", "");
		} else {
			fileName = safeGetString(jsClass, "fileName");
		}

		String packagePath = safeGetString(jsClass, "packagePath");

		// Underscores and dashes are dropped from the package path, and slashes below become dots.
		packagePath = packagePath.replaceAll("_", "");
		packagePath = packagePath.replaceAll("-", "");
		String actualPath = packagePath.toString();

		if (!packagePath.isEmpty()) {
			packagePath = packagePath.replaceAll("\\.", "");
			packagePath = packagePath.replaceAll("/", ".");
		}

		String className = safeGetString(jsClass, "className");
		JSONArray requires = safeGetJsonArray(jsClass, "requires");

		String requiresValues = "";
		for (int requireIndex = 0; requireIndex < requires.length(); requireIndex++) {
			String require = safeGetString(requires, requireIndex);
			if (requiresValues.length() > 0) {
				requiresValues += "\n";
			}
			requiresValues += " * @requires " + require.trim();
		}

		// Entries refer to these lines by index, so lines is split exactly as getMethods split the
		// same text.
		String[] lines = source.split("\\n");

		StringBuffer newJsSource = new StringBuffer();
		String moduleHeader = "";
		JSONArray methods = safeGetJsonArray(jsClass, "methods");
		JSONObject classes = safeGetJson(jsClass, "classes");
		int startingLine = 0;

		String fakeClass = "";
		int emittedMethods = 0;

		String testSource = "// Jasmine Test\n\n";

		// getting docs
		for (int m = 0; m < methods.length(); m++) {
			// Each entry copies the source from startingLine up to its own line, existing JSDoc
			// excluded, then appends a regenerated doc block; the declaration line itself is
			// copied with the next entry's text.
			JSONObject method = null;
			try {
				method = (JSONObject) methods.get(m);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String visibility = safeGetString(method, "visibility");

			String extendsWhom = safeGetString(method, "extends");

			String name = safeGetString(method, "name");

			JSONArray args = safeGetArray(method, "args");

			String returnVal = safeGetString(method, "return");
			String memberOf = safeGetString(method, "memberOf");
			int lineNumber = 0;
			try {
				// lineNumber is stored as an Integer by every producer of these entries.
				lineNumber = (Integer) method.get("lineNumber");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Get method's @param dependencies
			int endingLine = lineNumber;
			// Entries with empty names are skipped entirely, and their text is copied with the
			// next entry's range because startingLine is not advanced.
			if (!name.isEmpty()) {

				String[] linesBeforeNextFunction = null;
				JSONArray lineBuffer = new JSONArray();

				// Get doc and text buffers
				JSONArray docBuffer = new JSONArray();
				boolean gettingDocs = false;
				JSONObject previouslyWrittenParams = new JSONObject();
				JSONObject previouslyWrittenDocElements = new JSONObject();

				String classDescription = "";
				String constructorName = "";
				// The JSDoc block that stands right before the function, kept for an unnamed one.
				String docRightBefore = "";

				for (int l = startingLine; l < endingLine; l++) {
					String subLine = lines[l];
					String subLineTrimmed = subLine.trim();

					if (subLineTrimmed.startsWith("/**")
							&& !subLineTrimmed.endsWith("*/")) {
						gettingDocs = true;
					} else if (gettingDocs
							&& subLineTrimmed.endsWith("*/")) {
						gettingDocs = false;
						docBuffer.put(subLine);
						docRightBefore = join("\n", convertToArrayList(docBuffer).toArray(new String[0]));

						// Collect the description that preceded this method
						String description = "";

						className.indexOf("GlobalUtils");
						for (int docLine = 0; docLine < docBuffer.length(); docLine++) {

							String docLineText = null;
							try {
								docLineText = ((String) docBuffer
										.get(docLine)).trim();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The description is every doc line other than the opening, closing
							// and "* @" tag lines, kept untrimmed with its " * " prefix.
							if (!docLineText.startsWith("/**")
									&& !docLineText
											.endsWith("*/")
									&& !docLineText.startsWith("* @")) {

								if (!description.isEmpty()) {
									description = description + "\n";
								}

								try {
									description = description
											+ (docBuffer.get(docLine));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						// The buffer is reset per block, so only the last JSDoc block before the
						// function supplies the description.
						docBuffer = new JSONArray();
						try {
							previouslyWrittenDocElements.put("description",
									description);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The description counts as the class description only when an @class tag
						// appeared in this block before its close.
						if (previouslyWrittenDocElements.has("class")) {
							classDescription = description;
						}
						description = "";

						continue;
					}

					if (gettingDocs) {
						docBuffer.put(subLine);
						// Any line containing '@' is parsed as a tag: @param entries are keyed by
						// parameter name, other tags by attribute, and a repeated tag replaces the
						// earlier one.
						if (subLine.contains("@")) {
							// Process @directive
							JSONObject docElement = getDocElement(subLine);
							try {
								if (docElement.get("attribute").equals("param")) {
									if (docElement.has("name")) {
										previouslyWrittenParams.put(docElement
												.get("name").toString(), docElement);
									}
								} else if (docElement.has("attribute")) {
									previouslyWrittenDocElements
											.put(docElement.get("attribute")
													.toString(), docElement);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						lineBuffer.put(subLine);
						if (!subLineTrimmed.isEmpty())
							docRightBefore = "";
					}
				}

				// An @constructor tag makes this method the class for later memberOf and
				// declaration checks.
				if (previouslyWrittenDocElements.has("constructor")) {
					constructorName = name;
					className = constructorName;
				}

				// get Class for module-level stuff
				boolean isModule = false;
				try {
					isModule = (Boolean) jsClass.get("is_module");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				boolean retrieveClassInfo = (m == 0);
				if (retrieveClassInfo) {

					String requiresWhom = requiresValues.isEmpty() ? null
							: requiresValues;

					JSONObject alreadyDefinedClass = safeGetJson(
							previouslyWrittenDocElements, "class");
					String description = safeGetString(
							previouslyWrittenDocElements, "description");

					// If a class description was provided, use it.
					if (!classDescription.isEmpty()) {
						description = classDescription;
					}

					// Just pick the first class
					String classWho = "";
					if (alreadyDefinedClass != null) {
						classWho = safeGetString(alreadyDefinedClass,
								"name");
					}
					// className is replaced by the name on an @class tag, or "" when there is
					// none, so later entries use that value for memberOf.
					className = classWho;

					safeGetString(jsClass, "moduleName");
					moduleHeader += "\n/**\n";

					if (classWho != null) {
						// The file name is written only when it appears nowhere in the source.
						if (!(source.indexOf(fileName) != -1)) { 
							// put in file
							moduleHeader += " * " + fileName + "\n";
						}

						// put in description
						if (!description.isEmpty()) {
							// make sure it starts with a space
							if (!description.startsWith(" ")) {
								// Doc lines are kept verbatim, so a leading space is added to keep
								// the " * " column.
								description = " " + description;
							}
							moduleHeader += description + "\n";
						}

						String author = "";
						try {
							if (previouslyWrittenDocElements.has("author")) {
								author = (String) ((JSONObject) previouslyWrittenDocElements
										.get("author")).get("description");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (!author.isEmpty()) {
							// make sure it starts with a space
							if (!author.startsWith(" ")) {
								author = " " + author;
							}
							moduleHeader += " * @author " + author + "\n";
						}

						String exports = "";
						try {
							if (previouslyWrittenDocElements
									.has("exports")) {
								exports = (String) ((JSONObject) previouslyWrittenDocElements
										.get("exports")).get("description");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!exports.isEmpty()) {
							// make sure it starts with a space
							if (!exports.startsWith(" ")) {
								exports = " " + exports;
							}
							moduleHeader += " * @exports " + exports + "\n";
						}

						String version = "";
						try {
							if (previouslyWrittenDocElements.has("version")) {
								version = (String) ((JSONObject) previouslyWrittenDocElements
										.get("version")).get("description");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!version.isEmpty()) {
							if (!version.startsWith(" ")) {
								version = " * @version " + version;
							}
							moduleHeader += version + "\n";
						}

						String copyright = "";
						try {
							if (previouslyWrittenDocElements
									.has("copyright")) {
								copyright = (String) ((JSONObject) previouslyWrittenDocElements
										.get("copyright"))
										.get("description");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!copyright.isEmpty()) {
							if (!copyright.startsWith(" ")) {
								copyright = " * @copyright " + copyright;
							}
							moduleHeader += copyright + "\n";
						}
					}

					if (requiresWhom != null) {
						moduleHeader += requiresWhom + "\n";
					}

					classWho = null;

					moduleHeader += " */\n";

					fakeClass += moduleHeader + "\n";
				}

				// paramsValues builds the @param lines, paramsAsItems the comma-separated argument
				// list.
				String paramsValues = "";
				String paramsAsItems = "";

				for (int argIndex = 0; argIndex < args.length(); argIndex++) {
					String arg = null;
					try {
						arg = (String) args.get(argIndex);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (paramsValues.length() > 0) {
						paramsValues += "\n";
					}

					// A parameter already documented keeps its type and description: an existing
					// "@param {String} name the user" yields " * @param {String} name the user";
					// otherwise a bare " * @param name" line is written.
					JSONObject existingParam = safeGetJson(
							previouslyWrittenParams, arg);
					if (existingParam != null) {
						String paramType = safeGetString(existingParam,
								"type");
						String paramDesc = safeGetString(existingParam,
								"description");
						if (paramType.isEmpty()) {
							paramsValues += " * @param  " + arg + " "
									+ paramDesc;
						} else {
							paramsValues += " * @param " + paramType + " "
									+ arg + " " + paramDesc;
						}
					} else {
						paramsValues += " * @param " + arg;
					}

					if (paramsAsItems.length() > 0) {
						paramsAsItems += ", ";
					}
					paramsAsItems += arg;
				}

				// Get lines before next function
				ArrayList<String> elements = convertToArrayList(lineBuffer);
				linesBeforeNextFunction = elements.toArray(new String[0]);
				newJsSource.append("\n");
				String docBlock = "";
				String textBeforeFunction = join("\n", linesBeforeNextFunction);
				newJsSource.append(textBeforeFunction);
				newJsSource.append("\n");
								
				// Get description
				String description = safeGetString(
						previouslyWrittenDocElements, "description");
				// A description already used in the module header is not repeated on the first
				// method.
				if (description.length() > 0) { 
					if (moduleHeader.indexOf(description) != -1) { 
						description = "";
					}
				}

				boolean classDeclarationFlag = safeGetBoolean(method, 
						"classDeclarationFlag");
				String methodDescription = getMethodDescription(method, name,
						description, classDeclarationFlag, className);

				String memberOfWhom = null;
				String classWho = null;
				String params = null;
				String scopeWhat = (visibility.isEmpty()) ? null : visibility;
				if (returnVal.isEmpty()) {
					returnVal = "void";
				}
				// Any non-void return guess is written as {Object}, unless an existing @return
				// supplies the text.
				String returnsWhat = (!returnVal.equals("void")) ? "{Object}"
						: null;
				JSONObject preWrittenReturn = safeGetJson(
						previouslyWrittenDocElements, "return");
				JSONObject preWrittenExtends = safeGetJson(
						previouslyWrittenDocElements, "extends");
				if (preWrittenExtends != null) {
					extendsWhom = safeGetString(preWrittenExtends, "name");
				}
				// getDocElement stores no name for @return, so the text is a space, the type and
				// the description: "@return {boolean} true if ok" gives " {boolean} true if ok".
				if (preWrittenReturn != null) {
					returnsWhat = safeGetString(preWrittenReturn, "name");
					String paramType = safeGetString(preWrittenReturn,
							"type");
					String paramDesc = safeGetString(preWrittenReturn,
							"description");

					if (paramType.isEmpty()) {
						returnsWhat += " " + paramDesc;
					} else { 
						// e.g. " * @return {boolean} blah blah"
						returnsWhat += " " + paramType + " " + paramDesc;
					}
				}

				// ++++++++++++++++++++++++++++++++++++++++
				// Don't create doc block for
				// anonymous functions:
				// _anonymous1
				// _anonymous4
				// _anonymous5
				// etc.
				startingLine = lineNumber;
				// An unnamed function gets no new doc block: the one that stood right before it is
				// written back, and its lines are copied with the next entry.
				if (name.startsWith("_anonymous")
						&& Character.isDigit(name.charAt(name.length() - 1))) {
					newJsSource.append(docRightBefore);
					continue;
				}

				if ((methodDescription == null)
						&& ((extendsWhom == null) && (classWho == null))
						&& ((memberOfWhom == null) && (params == null))
						&& ((returnsWhat == null) && (scopeWhat == null))) {

				} else {

					// memberOf
					memberOfWhom = className;
					// memberOf falls back to the class name found from the doc tags when the
					// parser recorded no owner.
					if (!memberOf.isEmpty()) {
						memberOfWhom = memberOf;
					}

					// Have parameters
					if (paramsValues.length() > 0) {
						params = paramsValues;
					}

					docBlock += "\n" + "/**\n";

					if (methodDescription != null) {
						docBlock += methodDescription + "\n";
					}

					if (safeGetBoolean(method, "static")) {
						docBlock += " * @static\n";
					}

					// @memberOf is left out for "this" and for the class's own declaration.
					if (!memberOfWhom.isEmpty()
							&& !memberOfWhom.equals("this")) {
						if (!name.equals(className)) {
							docBlock += " * @memberOf " + memberOfWhom
									+ "\n";
						}
					}

					boolean constructor = safeGetBoolean(method,
							"constructor");
					// Entries flagged as class declarations get @class, and @constructor only when
					// also flagged as constructors.
					if (classDeclarationFlag) {
						docBlock += " * @class " + name + "\n";
						if (constructor) {
							docBlock += " * @constructor\n";
						}
					} else if (((Character.isUpperCase(name.charAt(0))) && (!isAllUpperCase(name)))
							|| (classes.has(name))) {
						// Write the class declaration. Names starting with
						// Upper-case are likely a class factory

						// check classes object for the class this may
						// be extending
						JSONObject otherClass = safeGetJson(classes,
								name);
						// Other upper-case names, or names in the classes map, are treated as
						// class factories; a base list stored on the classes entry overrides
						// extendsWhom.
						if (otherClass != null) {
							System.err.println(otherClass);

							String extendsClass = safeGetString(
									otherClass, "extends");
							if (!extendsClass.isEmpty()) {
								extendsWhom = extendsClass;
							}
						}

						// write extendsWhom, if necessary
						if (!extendsWhom.isEmpty()) {
							docBlock += " * @extends " + extendsWhom
									+ "\n";
						}

						docBlock += " * @class " + name + "\n";
						docBlock += " * @constructor\n";
					} else {
						String handler = safeGetString(method,
								"handler");
						String owner = memberOfWhom;
						if (!handler.isEmpty()) {
							name = owner + "." + handler;
						}
					}

					// Public is the default and is not written; other visibilities produce a tag
					// such as " * @private".
					if ((scopeWhat != null) && (!scopeWhat.equals("public"))) {
						docBlock += " * @" + scopeWhat + "\n";
					}

					if (params != null) {
						docBlock += params + "\n";
					}

					// Names starting with "is" or "has" always get a {Boolean} return, replacing
					// any earlier return text.
					if (name.startsWith("is"))
					{
						returnsWhat = "{Boolean}";
					} else {
						if (name.startsWith("has"))
						{
							returnsWhat = "{Boolean}";
						}
					}

					if (returnsWhat != null) {
						docBlock += " * @return " + returnsWhat + "\n";
					}

					// Add spaced line for class declarations
					if (name.equals(className)) {
						docBlock += " * \n";
					}

					docBlock += " */";
				} // emit doc

				newJsSource.append(docBlock);
				fakeClass += docBlock;

				String fakeReturns = "";
				if (returnsWhat != null) {
					fakeReturns = "return null;";
				}
				if (!name.equals(className)) {
					fakeClass += className + ".prototype." + name
							+ " = function(" + paramsAsItems + ")" + "{"
							+ "\n\t" + fakeReturns + "\n};\n\n";
				} else {
					fakeClass += "function " + className + "(){\n" + "}\n";
				}
				emittedMethods++;

				// The resolved doc parts are written back onto the entry, where the test-stub loop
				// below and the printed JSON read them.
				try {
					method.put("description", methodDescription);

					method.put("classDeclarationFlag", classDeclarationFlag);
					method.put("returns", returnsWhat);
					method.put("memberOf", memberOfWhom);
					method.put("params", params);
					method.put("originalJsDocDescription",
							previouslyWrittenDocElements);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				startingLine = lineNumber;

				// ++++++++++++++++++++++++++++++++++++++++
				// Detect lends
				// ++++++++++++++++++++++++++++++++++++++++
				String lends = safeGetString(method, "lends");
				// For an entry with a lends value, the last '{' of the declaration line is
				// replaced by an @lends comment and a '{' on new lines. The edit lands in lines
				// before that line is copied, since the next copy starts at this lineNumber.
				if (!lends.isEmpty()) {
					String theDeclarationLine = lines[lineNumber].trim();
					if (theDeclarationLine.endsWith("{")) {
						theDeclarationLine = theDeclarationLine.substring(0,
								theDeclarationLine.lastIndexOf("{"));
						theDeclarationLine += "\n/**@lends " + lends + "*/"
								+ "\n" + "{";
						lines[lineNumber] = theDeclarationLine;
					}
				}
			}
		}

		// Get the post method text
		int endingLine = lines.length;
		String[] linesBeforeNextFunction = null;
		JSONArray lineBuffer = new JSONArray();
		// Everything from the last entry's line to the end of the file is copied unchanged.
		for (int l = startingLine; l < endingLine; l++) {
			String subLine = lines[l];		
			lineBuffer.put(subLine);						
		}
		ArrayList<String> elements = convertToArrayList(lineBuffer);
		linesBeforeNextFunction = elements.toArray(new String[0]);
		newJsSource.append("\n");
		String textBeforeFunction = join("\n", linesBeforeNextFunction);
		newJsSource.append(textBeforeFunction);

		actualPath = actualPath.replaceAll("\\.", "");

		newJsSource = new StringBuffer(newJsSource.toString().trim());

		// Write new header
		boolean writeNewClassHeader = true;
		// The module header built for the first entry is placed at the very top of the new source.
		if (writeNewClassHeader) {
			newJsSource = new StringBuffer(newJsSource.toString().trim());
			newJsSource = new StringBuffer(
					moduleHeader + newJsSource);
			newJsSource = new StringBuffer(newJsSource.toString().trim());
		}

		if (!fileName.endsWith(".js")) {
			fileName += ".js";
		}

		String header = "";
		Enumeration<String> keys = classes.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			JSONObject someClass = safeGetJson(classes, key);
			// Classes flagged nonFunction get a marker comment inserted before the first
			// occurrence of their stored line text. The character just before that text, normally
			// a line break, is replaced by the marker, which ends with its own line break.
			if (someClass.has("nonFunction")) {
				String instanceLine = safeGetString(someClass, "line");
				int where = newJsSource.indexOf(instanceLine);

				String before = newJsSource.substring(0, where - 1);
				String after = newJsSource.substring(where);
				String newAnnotation = "";
				newAnnotation +=" // Is this is a class?\n";
				newJsSource = new StringBuffer(before + newAnnotation + after);
			}
		}

		String methodTests = "";
		// Test stubs are generated for public entries only, one function per entry, named from the
		// entry name with separators removed.
		methodTests += "var moduleName = '" + className + "'\n";
		for (int m = 0; m < methods.length(); m++) {
			JSONObject method = null;
			try {
				method = (JSONObject) methods.get(m);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String visibility = safeGetString(method, "visibility");
			if (!visibility.equals("public")) {
				continue;
			}

			String name = safeGetString(method, "name");
			// The name is split on '-', ':', '_', '#' and '[' in turn, each chunk passed through
			// Util.capitalize and the chunks joined, and any ']' is removed.
			String[] chunks = name.split("-");
			for (int ch = 0; ch < chunks.length; ch++) {
				chunks[ch] = Util.capitalize(chunks[ch]);
			}
			name = Util.join(chunks, "");

			chunks = name.split(":");
			for (int ch = 0; ch < chunks.length; ch++) {
				chunks[ch] = Util.capitalize(chunks[ch]);
			}
			name = Util.join(chunks, "");

			chunks = name.split("_");
			for (int ch = 0; ch < chunks.length; ch++) {
				chunks[ch] = Util.capitalize(chunks[ch]);
			}
			name = Util.join(chunks, "");

			chunks = name.split("#");
			for (int ch = 0; ch < chunks.length; ch++) {
				chunks[ch] = Util.capitalize(chunks[ch]);
			}
			name = Util.join(chunks, "");

			chunks = name.split("\\[");
			for (int ch = 0; ch < chunks.length; ch++) {
				chunks[ch] = Util.capitalize(chunks[ch]);
			}
			name = Util.join(chunks, "");
			name = name.replaceAll("\\]", "");
			name = name.trim();

			String signature = "";

			boolean constructor = safeGetBoolean(method, "constructor");
			String description = "";
			if (method.has("description")) {
				description = safeGetString(method, "description");
			}

			String returns = safeGetString(method, "returns");
			String params = safeGetString(method, "params");
			String memberOf = safeGetString(method, "memberOf");

			// "_NULL_" markers are removed from the stored parameter and return text.
			params = Util.join(params.split("_NULL_"), "");
			returns = Util.join(returns.split("_NULL_"), "");

			// The @param lines become a plain list: " * @param a\n * @param b" is joined with
			// commas, the "* @param " prefixes are removed, and each item is trimmed, giving
			// "a,b".
			params = Util.join(params.split("\\n"), ",");
			params = Util.join(params.split("\\* @param "), "").trim();
			if (params.length() > 0) {
				String[] splitPea = params.split(",");
				for (int p = 0; p < splitPea.length; p++) {
					String pea = splitPea[p];
					splitPea[p] = pea.trim();
				}
				params = Util.join(splitPea, ",");
			}

			description = "/*\n" + description + "\n*/";
			// Constructors get "testCreate" plus the name with a commented call; other entries get
			// "test" plus the name with a commented assignment and, when a return is known, a
			// commented return line.
			if (constructor) {
				signature = description + "\n\n  // " + name + "(" + params
						+ ");\n";
				methodTests += "function testCreate" + name + " (){\n"
						+ signature + "\n}\n";

			} else {
				if (returns.length() > 0) {
					signature = description + "\n\n  // " + memberOf + "."
							+ name + " = function(" + params + ") {\n";
					signature += "  //  return " + returns + ";";
					signature += "\n  // }";
				} else {
					signature = description + "\n\n  // " + memberOf + "."
							+ name + " = function(" + params + ");\n";
				}

				methodTests += "function test" + Util.capitalize(name, false)
						+ " (){\n" + signature + "\n}\n";

			}
			methodTests += "\n";
		}

		// The test header names the module found by getScript, while the moduleName variable above
		// holds className.
		testSource = "/*\n" + "Test Case for " + safeGetString(jsClass, "moduleName") + ".\n" + "*/" + "\n\n" + methodTests;

		if (writeTests) {
			if (DEV_MODE) {
				System.out.println(jsClass.toString()
						+ "\n/*wf_parser_data*/\n" + header + newJsSource
						+ "\n/*wf_parser_data*/\n" + testSource);
			} else {
				// Outside dev mode each of the three parts is passed through
				// JsonDeserializer.escape before printing; the markers between them are printed as
				// they are.
				System.out.println(JsonDeserializer.escape(jsClass.toString())
						+ "\n/*wf_parser_data*/\n"
						+ JsonDeserializer.escape(header + newJsSource)
						+ "\n/*wf_parser_data*/\n"
						+ JsonDeserializer.escape(testSource));

			}
		} else {
			if (DEV_MODE) {
				System.out.println(jsClass.toString()
						+ "\n/*wf_parser_data*/\n" + header + newJsSource
						+ "\n/*wf_parser_data*/\n");
			} else {
				System.out.println(JsonDeserializer.escape(jsClass.toString())
						+ "\n/*wf_parser_data*/\n"
						+ JsonDeserializer.escape(header + newJsSource)
						+ "\n/*wf_parser_data*/\n");

			}
		}
	}

	private static JSONObject getDocElement(String subLine) {
		subLine = subLine.trim();
		JSONObject output = new JSONObject();
		String name = "";
		String[] words = subLine.split(" ");
		boolean foundName = false;
		boolean foundAttribute = false;
		boolean foundType = false;
		boolean isReturn = false;
		String type = "";
		String description = "";
		for (int index = 0; index < words.length; index++) {
			String word = words[index].trim();
			// The leading '*' of a doc line becomes an empty word, which matches no rule and is
			// ignored.
			if (word.startsWith("*")) {
				word = word.substring(1, word.length());
				word.trim();
			}

			// Only the first "@word" counts as the attribute; "@returns" is stored as "return".
			if (!foundAttribute) {
				if (word.startsWith("@")) {
					word = word.substring(1, word.length());
					if (word.equals("returns")) {
						word = "return";
					}

					// @author, @version, @exports and @copyright take no name either.
					if (word.equals("return") || word.equals("author") || word.equals("version")
							|| word.equals("exports") || word.equals("copyright")) {
						isReturn = true;
					}

					try {
						output.put("attribute", word);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					foundAttribute = true;
					continue;
				}
			}

			if (foundAttribute) {
				// A type must be a single word wrapped in braces; a type written with spaces
				// inside its braces is not recognized and its pieces are taken as name or
				// description.
				if (word.startsWith("{") && word.endsWith("}")) {
					type = word;
					foundType = true;
					continue;
				}

				// @return tags take no name, so the words after the type go straight into the
				// description.
				if (!foundName && !isReturn) {
					name = word;
					try {
						output.put("name", name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					foundName = true;
					continue;
				}
			}

			if (foundName || isReturn) {
				if (description.length() > 0) {
					description += " ";
				}

				description += word;
			}
		}

		// type and description are always set, possibly empty, so readers find both keys even on a
		// bare tag.
		try {
			output.put("type", type);
			output.put("description", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Scans for lines holding an extend call and records an entry per line in the same shape as
	 * getMethods, using the same function-style parsing on the text around ".extend".
	 */
	public static JSONArray getClassDefinitions(String input) {
		JSONArray methods = new JSONArray();
		JSONObject nameChecker = new JSONObject();

		String[] lines = input.split("\\n");
		double chars = input.length();
		double lineLen = lines.length;

		// Skip text averaging more than 80 characters per line
		if ((lineLen * 80) < chars) {
			return methods;
		}

		boolean inComment = false;
		for (int index = 0; index < lines.length; index++) {
			String instance = lines[index];

			// Don't bother trimming long lines - won't contain a function
			// declaration.
			if (instance.length() > 160) {
				continue;
			}

			instance = instance.trim();

			if (instance.startsWith("/*") && !instance.startsWith("/**")) {
				inComment = true;
				if (instance.contains("*/")) {
					inComment = false;
					continue;
				}
			}

			if (instance.startsWith("*/") && inComment) {
				inComment = false;
				continue;
			} else {
				if (instance.startsWith("//") || instance.startsWith("*")
						|| inComment) {
					continue;
				}

				// A line qualifies if it contains ".extend(" or ".extend (" or starts with
				// ".extend ".
				if ((instance.contains(".extend("))
						|| (instance.contains(".extend ("))
						|| (instance.startsWith(".extend "))) {
					boolean isStatic = false;
					String parentObject = "";
					String functionName = "_anonymous" + index; // default
																// anonymous
																// function
					String functionArgs = "";
					String functionReturn = "void";

					String leftOfFunction = "";
					String rightOfFunction = "";
					String[] functionSplit = null;
					int beginParenthesis = -1;
					int endParenthesis = -1;
					boolean parenthesisBeforeSplit = false;

					// +++++++++++++++++++++++++++++++++++++++++++
					// Function parser
					// +++++++++++++++++++++++++++++++++++++++++++
					if ((instance.indexOf(".extend ") != -1)) {
						functionSplit = instance.split(".extend ");
					} else {
						if ((instance.indexOf(".extend(") != -1)) {
							functionSplit = instance.split(".extend\\(");
							parenthesisBeforeSplit = true;
							beginParenthesis = 0;
						}
					}

					String classDefName = "";
					String baseDefName = "";
					String implementingExtendApi = "";

					// For "var Foo = Backbone.View.extend({" the left side is "var Foo =
					// Backbone.View": classDefName gets "var Foo" and, since the right of '=' is
					// not a bare "Y", "$" or "_", baseDefName gets "Backbone.View".
					leftOfFunction = functionSplit[0].trim(); // e.g. var
																// CompanyName =
					if (leftOfFunction.contains("=")) {
						// define name, plus definition
						classDefName = leftOfFunction.split("\\=")[0]
								.trim();
						implementingExtendApi = leftOfFunction.split("\\=")[1]
								.trim();
					}

					if (!implementingExtendApi.equals("Y")
							&& !implementingExtendApi.equals("$")
							&& !implementingExtendApi.equals("_")) {
						baseDefName = implementingExtendApi;
					}
					if (functionSplit.length > 1) {
						rightOfFunction = functionSplit[1].trim();
					}

					// ++++++++++++++++++++++++++++++++++++++++
					// Left of parenthesis - typically a
					// function name
					// ++++++++++++++++++++++++++++++++++++++++
					if (parenthesisBeforeSplit) {
						beginParenthesis = 0;
					} else {
						beginParenthesis = rightOfFunction.indexOf("(");
					}
					endParenthesis = rightOfFunction.indexOf(")");

					String leftOfBeginParenthesis = "";
					if ((beginParenthesis > -1) || (parenthesisBeforeSplit)) {
						leftOfBeginParenthesis = rightOfFunction.substring(0,
								beginParenthesis).trim(); // could be the name
															// of the method
					}

					// Get args
					if (((beginParenthesis > -1) || (parenthesisBeforeSplit))
							&& (endParenthesis > -1)
							&& (beginParenthesis < endParenthesis)) {

						// (use starting offset of zero)
						if (parenthesisBeforeSplit) {
							functionArgs = rightOfFunction.substring(
									beginParenthesis, endParenthesis);
						} else {
							// (don't need the open parenthesis)
							functionArgs = rightOfFunction.substring(
									beginParenthesis + 1, endParenthesis);
						}

					}

					// Define the public/private
					// Get the lefthand-side
					String visibility = "protected"; // always protected unless
														// declared otherwise
					if (!leftOfBeginParenthesis.isEmpty()) {
						if (leftOfBeginParenthesis.indexOf(".") == -1) {
							functionName = leftOfBeginParenthesis;
							visibility = "public";
						} else {
							visibility = "private";
						}
					} else {
						// Special function parsing
						if (leftOfFunction.endsWith(":")
								&& leftOfFunction.length() > 1) {
							// Get last colon expression, use it for the
							// function name.
							String possibleFunctionName = leftOfFunction
									.split(":")[0].trim();
							if (possibleFunctionName.contains(",")) {
								// get the expression to the right of the comma
								possibleFunctionName = possibleFunctionName
										.split(",")[1].trim();
							}

							if (possibleFunctionName.indexOf(".") == -1) {
								functionName = possibleFunctionName;
								visibility = "public";
							} else {
								visibility = "private";
							}
						} else {
							if (leftOfFunction.endsWith("=")
									&& leftOfFunction.length() > 1) {
								// assignment, possibly to an owner object
								// or starting with a var
								String possibleFunctionName = leftOfFunction
										.split("=")[0].trim();
								if (possibleFunctionName.startsWith("var ")) {
									possibleFunctionName = possibleFunctionName
											.substring(
													3,
													possibleFunctionName
															.length() - 0);
									possibleFunctionName = possibleFunctionName
											.trim();
									functionName = possibleFunctionName;
									visibility = "public";
								} else {
									possibleFunctionName = possibleFunctionName
											.trim();

									// Got an object here--remove it so it can
									// be replaced by @this
									if (possibleFunctionName.indexOf(".") != -1) {
										String[] temp = possibleFunctionName
												.split("\\.");
										possibleFunctionName = temp[temp.length - 1];
										possibleFunctionName = possibleFunctionName
												.trim();

										parentObject = temp[0];
									}
									functionName = possibleFunctionName;
									visibility = "public";
								}
							} else {
								// Starts with a function but no declaration --
								// could be an onDomReady function.
								visibility = "private";

								if (instance.startsWith("$(function")) {
									visibility = "public";
									functionName = "onDomReady";

								}
							}
						}
					}

					JSONObject function = new JSONObject();

					// Handler if applicable
					String handlerName = "";
					String ownerExpression = "";
					if ((leftOfFunction.indexOf(".on(") != -1)
							|| (leftOfFunction.indexOf(".delegate(") != -1)
							|| (leftOfFunction.indexOf(".bind(") != -1)) {

						// remove the jQuery or YUI on expression, e.g.
						// $(document).on("click", function(_e) {
						// Y.one('#node').on('mouseup', function(_e) {
						if (leftOfFunction.indexOf(")") != -1) {
							String[] splitLeft = leftOfFunction.split("\\)");
							ownerExpression = splitLeft[0] + ")";
							leftOfFunction = splitLeft[1];
						} else {
							// no right parenthesis, choose left value
							ownerExpression = leftOfFunction.split("\\(")[0];
							ownerExpression = ownerExpression.split("\\.")[0];
						}
						// Unlike getMethods, the text after the first '(' is read without a length
						// check, so the left side must contain '(' here.
						handlerName = leftOfFunction.split("\\(")[1];
						if (handlerName.indexOf("'") != -1) {
							// single quotes
							handlerName = handlerName.split("'")[1];
						} else if (handlerName.indexOf("\"") != -1) {
							// double quotes
							handlerName = handlerName.split("\"")[1];
						}
						functionName = handlerName;
						if (ownerExpression.equals("Y")) {
							// Y events come in a variety of flavors....
							String thirdArgument = "Document";
							String thirdArgumentType = "";

							if (handlerName.equals("click")
									|| handlerName.contains("mouse")
									|| handlerName.contains("hover")
									|| handlerName.contains("change")) {
								// Suck in additional code to get the argument
								thirdArgumentType = "Y.Node";

								String thirdArgLine = readAheadFor("}, ", ");",
										index, lines);
								if (!thirdArgLine.isEmpty()) {
									thirdArgLine = thirdArgLine.split("}, ")[1];
									thirdArgLine = thirdArgLine.split("\\);")[0];
								}
							}

							functionName = "on"
									+ Util.capitalize(handlerName, false);

							ownerExpression = "";
						} else if (ownerExpression.equals("$")) {
							functionName = "on"
									+ Util.capitalize(handlerName, false);
							ownerExpression = "";
						}
						parentObject = ownerExpression; // can get overwritten
														// later

						if (!ownerExpression.isEmpty()) {
							try {
								function.put("ownerExpression", ownerExpression);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					JSONArray functionArgsArray = new JSONArray();
					String[] split = functionArgs.split(",");
					for (int splitIndex = 0; splitIndex < split.length; splitIndex++) {
						String item = split[splitIndex].trim();
						if (item.length() > 0) {
							functionArgsArray.put(item);
						}
					}

					if ((functionName.startsWith("get"))) {
						functionReturn = "{}";
					}

					// Override return value based on function name
					if (functionName.startsWith("is")) {
						functionReturn = "{boolean}";
					}

					if ((functionName.contains("("))
							|| (functionName.contains("."))
							|| (functionName.contains("?"))
							|| (functionName.contains("!"))
							|| (functionName.contains("/"))
							|| (functionName.contains(">"))
							|| (functionName.contains("<"))
							|| (functionName.contains("="))
							|| (functionName.contains(")"))
							|| (functionName.contains("\""))
							|| (functionName.contains(" "))
							|| (functionName.contains("~"))
							|| (functionName.contains(","))
							|| (functionName.contains("'"))
							|| (functionName.contains("{"))
							|| (functionName.contains("}"))) {
						continue;
					}

					// Exceptions to the above rules
					if (functionName.startsWith("_")) {
						visibility = "private";
					}

					if (!handlerName.isEmpty()) {
						visibility = "public";
					}

					if (!ownerExpression.isEmpty()) {
						parentObject = ownerExpression;
					}

					try {
						function.put("visibility", visibility);
						function.put("static", false);
						function.put("name", functionName);
						function.put("args", functionArgsArray);
						function.put("return", functionReturn);
						function.put("line", instance);
						function.put("memberOf", parentObject);
						function.put("lineNumber", index);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String nameCheckerKey = parentObject + "." + functionName;
					if (!nameChecker.has(nameCheckerKey)
							&& functionName.length() > 1) {
						try {
							nameChecker.put(nameCheckerKey, function);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Every parsed entry is added; the nameChecker only remembers the first per
					// memberOf.name pair.
					methods.put(function);
				}
			}
		}

		return methods;
	}

	/**
	 * Converts each element through toString; a null array gives an empty list.
	 */
	private static ArrayList<String> convertToArrayList(JSONArray input) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray jsonArray = input;
		if (jsonArray != null) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					list.add(jsonArray.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Put helpers print a JSONException instead of throwing it, so callers continue with the key
	 * missing.
	 */
	private static void safePutToObject(JSONObject obj, String key,
			Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void safePutToObject(JSONObject obj, String key, String value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void safePutToArray(JSONArray obj, int index, Object value) {
		try {
			obj.put(index, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void safePushToArray(JSONArray obj, Object value) {
		obj.put(value); 
	}

	/**
	 * Returns "" when the key is absent; a present value must be a String, since the cast is not
	 * guarded.
	 */
	private static String safeGetString(JSONObject json, String key) {
		String value = "";
		if (json.has(key)) {
			try {
				value = (String) json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Absent keys read as false; a present value must be a Boolean.
	 */
	private static Boolean safeGetBoolean(JSONObject json, String key) {
		Boolean value = false;
		if (json.has(key)) {
			try {
				value = (Boolean) json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Absent keys give a new empty array, so callers can loop over the result without a null
	 * check.
	 */
	private static JSONArray safeGetArray(JSONObject json, String key) {
		JSONArray value = new JSONArray();
		if (json.has(key)) {
			try {
				value = (JSONArray) json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	private static String safeGetString(JSONArray jsonArray, int index) {
		String value = "";
		try {
			value = (String) jsonArray.get(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Absent keys give null, and callers test for null before using the result.
	 */
	private static JSONObject safeGetJson(JSONObject json, String key) {
		JSONObject value = null;
		if (json.has(key)) {
			try {
				value = (JSONObject) json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	private static JSONObject safeGetJson(JSONArray jsonArray, int index) {
		JSONObject value = null;
		try {
			value = (JSONObject) jsonArray.get(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Absent keys give an empty array, as "methods" is for a minified file; writeJavaScriptFile
	 * reads "requires" and "methods".
	 */
	private static JSONArray safeGetJsonArray(JSONObject json, String key) {
		JSONArray value = new JSONArray();
		if (json.has(key)) {
			try {
				value = (JSONArray) json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * True when upper-casing changes nothing, so "MAX_SIZE" and "42" count as all upper case;
	 * "Widget" does not.
	 */
	private static boolean isAllUpperCase(String input) {
		return input.toUpperCase().equals(input);
	}

	/**
	 * writeJavaFile - write a file of type '.java'
	 * 
	 * @param jsClass
	 *            - a JSON object describing this JavaScript file as a class
	 *            (e.g. name, package, path, properties, methods, etc.)
	 * @param path
	 *            - path to write to
	 */
	private static void writeJavaFile(JSONObject jsClass, String path) {
		// Builds Java source text from the collected file info, with a class declaration and one
		// stub per method holding the method's line number and text as comments and a default
		// return, and writes it through JsAnalyzer.writeFile under path.
		String basePath = safeGetString(jsClass, "basePath");
		String directoryPath = safeGetString(jsClass, "directoryPath");
		String fileName = safeGetString(jsClass, "className");

		fileName = fileName.replaceAll("_", "");
		fileName = fileName.replaceAll("-", "");

		// The package path is directoryPath minus the basePath prefix; getScript stores the same
		// value in both, so for its output this is "" and the package is com.example.jsdoc.
		String packagePath = directoryPath.substring(basePath.length());
		packagePath = packagePath.replaceAll("_", "");
		packagePath = packagePath.replaceAll("-", "");
		String actualPath = packagePath.toString();

		String extendsThisClass = safeGetString(jsClass, "extends");
		// A dotted base has its first segment passed through JsAnalyzer.decapitalize and the
		// result prefixed with "com.".
		if (extendsThisClass.contains(".")) {
			String[] splitClassName = extendsThisClass.split("\\.");
			splitClassName[0] = JsAnalyzer.decapitalize(splitClassName[0]);
			extendsThisClass = "com." + JsAnalyzer.join(".", splitClassName);
		}

		String javaText = "";
		javaText += safeGetString(jsClass, "header");
		javaText += "\r\n\r\n";

		if (packagePath.isEmpty()) {
			javaText += "package com.example.jsdoc;";
		} else {
			packagePath = packagePath.replaceAll("\\.", "");
			packagePath = packagePath.replaceAll("/", ".");

			javaText += "package com.example.jsdoc" + packagePath + ";";
		}

		String className = safeGetString(jsClass, "className");
		// A base of "Object" or "Class" produces no extends clause.
		if ((extendsThisClass.equals("Object"))
				|| (extendsThisClass.equals("Class"))) {
			javaText += "\r\npublic class " + className + " {\r\n";
		} else {
			javaText += "\r\npublic class " + className + " extends "
					+ extendsThisClass + " {\r\n";
		}

		JSONArray methods = safeGetArray(jsClass, "methods");
		for (int m = 0; m < methods.length(); m++) {
			JSONObject method = safeGetJson(methods, m);
			String visibility = safeGetString(method, "visibility");
			String name = safeGetString(method, "name");

			JSONArray args = safeGetArray(method, "args");

			String returnVal = safeGetString(method, "return");
			String argsVal = "";
			for (int argIndex = 0; argIndex < args.length(); argIndex++) {
				String arg = safeGetString(args, argIndex);
				if (argsVal.length() > 0) {
					argsVal += ", ";
				}
				argsVal += "Object " + arg;
			}

			// Every argument is typed Object, and the method's stored visibility and return value
			// go straight into the signature.
			javaText += "\r\n\t" + visibility + " " + returnVal + " " + name
					+ " (" + argsVal + "){\r\n";
			javaText += "\r\n\t// line #"
					+ safeGetString(method, "lineNumber");
			javaText += "\r\n\t// line <<" + safeGetString(method, "line")
					+ ">>";

			// Non-void methods get a default return: false for boolean, "" for string, and null
			// for everything else.
			if (!returnVal.equals("void")) {
				if (returnVal.equalsIgnoreCase("boolean")) {
					javaText += "\r\n\t\treturn false;";
				} else if (returnVal.equalsIgnoreCase("string")) {
					javaText += "\r\n\t\treturn \"\";";
				} else if (returnVal.equalsIgnoreCase("object")) {
					javaText += "\r\n\t\treturn null;";
				} else {
					javaText += "\r\n\t\treturn null;";
				}
			}

			javaText += "\r\n\t}";
		}
		javaText += "\r\n}";

		actualPath = actualPath.replaceAll("\\.", "");
		// The output directory is created before the write, including missing parents.
		File f = new File(path + actualPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		JsAnalyzer.writeFile(path + actualPath + "/" + fileName + ".java",
				javaText);
	}
}
