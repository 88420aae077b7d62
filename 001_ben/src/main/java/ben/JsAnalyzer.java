/*
 * Scans a tree of JavaScript files, infers facts about each file with string heuristics, rewrites
 * each file with generated JSDoc, writes a test stub for it, and produces CSV, text and JSON
 * reports. The facts are class name, methods, dependencies, inheritance and library use. main
 * calls processSourceDirectory, which calls getScript per file; getScript runs getMethods,
 * getRequires and getExtends, hands the result to writeJavaScriptFile, and appends it to the
 * shared static allScripts, which writeReport later aggregates. Other helpers cover HTML table
 * extraction, CSV and properties loading and writing, inflection-style name conversion, and
 * generation of labels, CSS and control markup, which accumulate in static string fields.
 * allScripts must exist before any getScript call, and vOffset keeps growing across generateCss
 * calls.
 */
package ben;

import ben.util.JsonDeserializer;
import ben.util.ObjectArray;
import ben.util.ObjectHash;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, and several fields are appended to by successive calls rather than
 * reset, so the output of writeInput, generateCss and getScript depends on how many calls came
 * before in the same run.
 */
public class JsAnalyzer {
	
	/**
	 * Grows by the validationData property lines that writeInput gets from
	 * generateApplicationStaticData, but only for controls whose parent stereotype is neither menu
	 * nor panel.
	 */
	public static String applicationData = "";
	
	public static String applications = "";
	
	public static ObjectHash audit = null;
	
	public static ObjectHash controlDataTypes = null;
	
	/**
	 * Concatenation of every CSS rule generateCss has produced through writeInput: two rules per
	 * labelled control and one per unlabelled control.
	 */
	public static String cssText = "";
	
	/**
	 * Collects one setupFormControl assignment statement per generated label and control, each
	 * preceded by a CRLF, in the order writeInput is called.
	 */
	public static String declareControls = "";
	
	public static String labels = "";
	
	public static boolean SKIP_OPTIONAL_ITEMS = true;
	
	/**
	 * Running vertical offset in pixels shared by all generateCss calls. It is added to each
	 * non-panel, non-menu top value and grows after every call, and nothing in this class resets
	 * it.
	 */
	public static int vOffset = 0;
	
	/**
	 * Flat list of every script hash built by getScript. main creates it before scanning because
	 * getScript appends to it unconditionally, and writeReport reads it afterwards.
	 */
	public static ObjectArray allScripts = null;
	
	/**
	 * Creates allScripts first, then runs one of two passes chosen by a local constant: the HTML
	 * clean-up over generated documentation, or the JavaScript scan followed by the report.
	 */
	public static void main(String[] args) {
		System.out.println("OK");
		
		allScripts = new ObjectArray();
		
		// Constant switch between the two passes. When true, processDocDirectory edits HTML files
		// in place and no report is written.
		boolean fixOutput = false;
		
		if (fixOutput) {
			String basePath = "C:\\Users\\jdoe\\workspace\\inheritance";
			ObjectArray sourceFiles = new ObjectArray();
			
			String srcPath = "C:\\Users\\jdoe\\workspace\\inheritance\\doc";
			
			processDocDirectory(srcPath, srcPath, sourceFiles);
		} else {
			String basePath = "C:\\Users\\jdoe\\workspace\\statebaster\\js_test_resources";
			ObjectArray sourceFiles = new ObjectArray();
			
			String srcPath = "C:\\Users\\jdoe\\workspace\\statebaster\\js_test_resources";
			// Base and source path are the same directory, so top-level files get a leafPath equal
			// to the base path and nested files get the relative remainder. Files land in
			// allScripts as a side effect of getScript.
			processSourceDirectory(srcPath, srcPath, sourceFiles);
			
			// The report reads the flat allScripts list, not the nested sourceFiles tree that
			// processSourceDirectory filled.
			writeReport(basePath, allScripts);
		}
		
		System.out.println("DONE");
	}
	
	/**
	 * Starts an external formatter executable on the given file and copies its standard output,
	 * then its standard error, to the console line by line. Once both streams reach their end the
	 * process is destroyed; a failure to start is printed and swallowed.
	 */
	private static void runPolyStyle(String fileName) {
		Process process = null;
		Runtime runTime = Runtime.getRuntime();

		InputStream input = null;
		InputStream errorStream = null;
		OutputStream output = null;
		String s = null;
		
		try {
			process = runTime
					.exec(
							"C:\\Program Files (x86)\\Polystyle\\internal\\polystyleRunner.exe -integration-use-key <POLYSTYLE_INTEGRATION_KEY> -polystyle-home \"C:\\Program Files (x86)\\Polystyle\" -integration-external-ide \"Eclipse SDK\" \"C:\\Program Files (x86)\\eclipse\\eclipse.exe\"  "
									+ fileName);
			input = process.getInputStream();
			output = process.getOutputStream();
			errorStream = process.getErrorStream();
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			BufferedReader stdError = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));

			while ((s = stdInput.readLine()) != null) {
				System.out.println(s);
			}
			while ((s = stdError.readLine()) != null) {
				System.out.println(s);
			}
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same pattern as runPolyStyle, but the executable is a style fixer given only the file name:
	 * both output streams are echoed in turn and the process is destroyed afterwards.
	 */
	private static void runGJsLint(String fileName) {
		Process process = null;
		Runtime runTime = Runtime.getRuntime();

		InputStream input = null;
		InputStream errorStream = null;
		OutputStream output = null;
		String s = null;

		try {
			process = runTime
					.exec(
							"C:\\Program Files (x86)\\Python\\Scripts\\fixjsstyle.exe "
									+ fileName);
			input = process.getInputStream();
			output = process.getOutputStream();
			errorStream = process.getErrorStream();
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			BufferedReader stdError = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));

			while ((s = stdInput.readLine()) != null) {
				System.out.println(s);
			}
			while ((s = stdError.readLine()) != null) {
				System.out.println(s);
			}
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns raw table hashes, each carrying HTML under contents, into rows of plain-text cells.
	 * Table i is paired with section i so every row is tagged with that section's h2 title. The
	 * same hashes are mutated and returned: contents is removed, rows is added, and header is set
	 * from any th cells.
	 */
	public static ObjectArray buildTables(ObjectArray tables, ObjectArray sectionTitles, String title) {
		// No tables means nothing to pair, so the empty input is returned as is.
		if (tables.length() == 0)
			return tables;
		
		// A count mismatch is only logged, and only for pages whose title mentions field
		// descriptions. Pairing still goes by index, and the null check below covers a missing
		// section hash.
		if (tables.length() != sectionTitles.length()) {
			if (title.indexOf("field descriptions") != -1)
				System.out.println(tables.length() + "," + sectionTitles.length());
		}
		
		for (int i = 0; i < tables.length(); i++) {
			ObjectHash t = (ObjectHash) tables.getElement(i);
			ObjectHash s = (ObjectHash) sectionTitles.getElement(i);
			
			String contents = t.getPropertyAsString("contents");
			
			String sectionTitle = "";
			
			if (s != null) {
				String sectionContents = s.getPropertyAsString("contents");
				String sTitle = getHtmlTagContents(sectionContents, "h2");
				if (sTitle.trim().length() > 0)
					sectionTitle = sTitle.trim();
			}
			
			// Each tr hash returned holds the row's inner HTML under contents; the loop replaces
			// it with cells.
			ObjectArray trs = getHtmlTagContentsArray(contents, "tr");
			
			ObjectArray rows = new ObjectArray();
			
			for (int j = 0; j < trs.length(); j++) {
				ObjectHash c = (ObjectHash) trs.getElement(j);
				String cellContents = c.getPropertyAsString("contents");
				
				// Every row containing th cells overwrites the table's header, so with several
				// header rows the last one wins.
				ObjectArray headers = getHtmlTagContentsArray(cellContents, "th");
				if (headers.length() > 0) {
					headers = normalizeText(headers);
					t.setProperty("header", headers);
				}
				
				ObjectArray tds = getHtmlTagContentsArray(cellContents, "td");
				
				// clean the hash...
				c.removeProperty("contents");
				
				// Rows with no td cells, such as pure header rows, are never added to rows.
				if (tds.length() > 0) {
					tds = normalizeText(tds);
					
					// The section title becomes an extra last cell, so a row with cells a, b, c
					// under section Fields becomes [a, b, c, Fields]. The title is an empty string
					// when no section or h2 was found.
					tds.addElement(sectionTitle);
					
					// put the cells in the row
					c.setProperty("cells", tds);
					
					// and now put the row in the table
					rows.addElement(tds);
				}
				
			}
			
			// clean the table's hash...
			t.setProperty("rows", rows);
			// Afterwards the table hash holds rows and possibly header, with the raw HTML gone.
			t.removeProperty("contents");
		}
		
		return tables;
	}
	
	/**
	 * This method converts a ByteBuffer to a UTF-8 decoded string.
	 * 
	 * @param input
	 *            ByteBuffer as the input.
	 * @return String as output after decoding.
	 */
	public static String byteBufferToEncodedString(ByteBuffer input) {

		// flip sets the limit to the current position and the position to zero. The buffer must
		// therefore arrive in write mode with its position at the end of the data, as
		// stringToByteBuffer leaves it. A buffer whose position is already zero flips to an empty
		// range and decodes to an empty string.
		input.flip();
		Charset csets = Charset.forName("UTF-8");
		CharBuffer cb = csets.decode(input);
		char[] copy = new char[cb.remaining()];
		cb.get(copy);

		String result = new String(copy);
		return result;

	}

	/**
	 * This method converts a ByteBuffer to a string object.
	 * 
	 * @param input
	 *            ByteBuffer as the input.
	 * @return String as output.
	 */
	public static String byteBufferToString(ByteBuffer input) {

		// Same flip precondition as byteBufferToEncodedString, but the bytes are decoded with the
		// platform default charset rather than UTF-8.
		input.flip();
		byte[] copy = new byte[input.remaining()];
		input.get(copy);

		String result = new String(copy);
		return result;

	}
	
	/**
	 * This method converts the input string into a camelcased version.
	 * 
	 * @param word
	 * @return String
	 */
	public static String camelize(String word) {
		// Leaves the first letter as the passes produce it, which is upper case whenever the last
		// segment starts with a word character.
		return camelize(word, false);
	}

	/**
	 * This method converts the input string into a camelcased version.
	 * 
	 * @param word
	 * @param lowercaseFirstLetter
	 *            lowercase first letter of resulting camelcased string.
	 * @return String
	 */
	public static String camelize(String word, boolean lowercaseFirstLetter) {
		// Runs four passes in order. Each slash becomes a dot; the first word character of the
		// last dot-free segment is uppercased; a double underscore plus a character becomes a
		// dollar plus that character uppercased; an underscore plus a character becomes that
		// character uppercased. Example: foo_bar becomes Foo_bar in the second pass and FooBar in
		// the last.
		Pattern p = Pattern.compile("\\/(.?)");
		Matcher m = p.matcher(word);
		// The matcher is rebuilt after every replaceFirst because the string changed; the loop
		// ends when no slash remains.
		while (m.find()) {
			word = m.replaceFirst("." + m.group(1));
			m = p.matcher(word);
		}

		p = Pattern.compile("(\\.?)(\\w)([^\\.]*)$");
		m = p.matcher(word);
		if (m.find()) {
			String rep = m.group(1) + m.group(2).toUpperCase() + m.group(3);
			// A literal dollar in the replacement would be read as a group reference by
			// replaceAll, so it is escaped first.
			rep = rep.replaceAll("\\$", "\\\\\\$");
			word = m.replaceAll(rep);
		}
		// This pass must run before the single-underscore pass. On a__b the second pass yields
		// A__b and this pass A$B; in the other order, the first underscore would consume the
		// second and give Ab, losing the dollar.
		p = Pattern.compile("(__)(.)");
		m = p.matcher(word);
		while (m.find()) {
			word = m.replaceFirst("\\$" + m.group(2).toUpperCase());
			m = p.matcher(word);
		}
		p = Pattern.compile("(_)(.)");
		m = p.matcher(word);
		while (m.find()) {
			word = m.replaceFirst(m.group(2).toUpperCase());
			m = p.matcher(word);
		}
		// Needs a non-empty word here, since substring(0, 1) is taken.
		if (lowercaseFirstLetter) {
			word = word.substring(0, 1).toLowerCase() + word.substring(1);
		}
		return word;
	}

	/**
	 * Returns an empty word unchanged. Otherwise it uppercases the first character, lowercasing
	 * the rest first when the flag is set: hELLO gives Hello with the flag and HELLO without.
	 */
	public static String capitalize(String word, boolean forceNonFirstCharsToLowerCase) {
		if (word.length() == 0)
			return word;
		
		if (forceNonFirstCharsToLowerCase) {
			word = word.toLowerCase();
		}
		
		word = word.substring(0, 1).toUpperCase() + word.substring(1);
		return word;
	}
	
	/**
	 * This method converts the input string into a classified introspected
	 * name.
	 * 
	 * @param tableName
	 * @return String
	 */
	public static String classify(String tableName) {
		// The greedy pattern removes everything through the last dot, so schema.user_account
		// becomes user_account and then UserAccount.
		tableName = tableName.replaceAll(".*\\.", "");
		return camelize(tableName);
	}

	/**
	 * This method counts the given character in the given word.
	 * 
	 * @param word
	 * @param countThese
	 * @return int number of occurances
	 */
	public static int count(String word, char countThese) {
		int count = 0;
		for (char c : word.toCharArray()) {
			if (c == countThese)
				count++;
		}
		return count;
	}

	/**
	 * This method was designed to handle strings with quotes encasing other quotes,
	 * and commas appearing inside the internal quotes, etc
	 * @param input String
	 * @return String []
	 */
	public static String[] csvSplit(String input) {
		// Doubled quotes are first turned into ~~ so they no longer open or close a quoted
		// section; they stay as ~~ in the result.
		if (input.indexOf("\"\"") != -1) {
			input = input.replaceAll("\"\"", "~~");
		}
		// With no quote left, the plain comma split is the whole answer.
		if (input.indexOf("\"") == -1) {
			return input.split(",");
		}
		boolean inQuotes = false;
		int start = 0;
		int end = 0;
		String before = "";
		String after = "";
		String quotedChunk = "";
		// Each quoted section found is split on commas, rejoined with ^ and spliced back without
		// its quotes, so the final comma split no longer breaks inside it. The scan goes on right
		// after the spliced section.
		for (int c = 0; c < input.length(); c++) {
			if (!inQuotes) {
				if (input.charAt(c) == '"') {
					inQuotes = true;
					start = c + 1;
				}
			} else {
				if (input.charAt(c) == '"') {
					inQuotes = false;
					end = c;
					before = input.substring(0, start - 1);
					after = input.substring(end + 1);
					quotedChunk = input.substring(start, end);
					String[] commaChunks = quotedChunk.split(",");
					quotedChunk = join("^", commaChunks);
					input = before + quotedChunk + after;
					c -= 2; // the two quotes are gone
				}
			}
		}
		return input.split(",");
	}

	/**
	 * This method converts the string into a dasherized version.
	 * @param word
	 * @return String
	 */
	public static String dasherize(String word) {
		return word.replaceAll("_", "-");
	}

	/**
	 * This method converts the first letter of a given string into a lowercase
	 * character.  Does not modify the balance of the input string.
	 * @param word String as input.
	 * @return String
	 */
	public static String decapitalize(String word) {
		// Requires a non-empty word. Only the first character changes, so HTTPServer becomes
		// hTTPServer.
		word = word.substring(0, 1).toLowerCase() + word.substring(1);
		return word;
	}
	
	/**
	 * This method searches for the input String "fieldValue" in the given field
	 * named "fieldName" in the ObjectArray.
	 * 
	 * @param fieldName
	 *            String
	 * @param fieldValue
	 *            String
	 * @param spreadsheet
	 *            ObjectArray
	 * @return ObjectHash
	 */
	public static ObjectHash findRecord(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		// Linear scan that returns the first row whose field contains fieldValue as a substring.
		// Before comparing, one leading no-break space is dropped and the value is trimmed, and
		// that cleaned value is written back into the matching row. Rows without the field or with
		// an empty value are skipped; null means no match.
		int i = 0;
		for (i = 0; i < spreadsheet.length(); i++) {
			ObjectHash h = (ObjectHash) spreadsheet.getElement(i);
			String fieldVal = (String) h.getProperty(fieldName);
			if (fieldVal == null) 
				continue;
			if (fieldVal.length() == 0)
				continue;
			// Character 160 is the no-break space, which String.trim does not remove because trim
			// only strips characters up to U+0020.
			int c = (int) fieldVal.charAt(0);
			if (c == 160) {
				fieldVal = fieldVal.substring(1);
			}
			fieldVal = fieldVal.trim();
			// This is a substring test, so searching for a.b also matches a row holding a.bc; the
			// first match in row order wins.
			if (fieldVal.indexOf(fieldValue) != -1) {
				h.setProperty(fieldName, fieldVal);
				return h;
			}
		}
		return null;
	}
	
	/**
	 * This method searches for a record whose field named "fieldName" equals
	 * the input String "fieldValue" in the ObjectArray.
	 * 
	 * @param fieldName
	 *            String
	 * @param fieldValue
	 *            String
	 * @param spreadsheet
	 *            ObjectArray
	 * @return ObjectHash
	 */
	public static ObjectHash findRecordExact(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		// Same cleaning and write-back as findRecord, but the cleaned value must equal fieldValue
		// exactly, case included.
		int i = 0;
		for (i = 0; i < spreadsheet.length(); i++) {
			ObjectHash h = (ObjectHash) spreadsheet.getElement(i);
			String fieldVal = (String) h.getProperty(fieldName);
			if (fieldVal == null) 
				continue;
			if (fieldVal.length() == 0)
				continue;
			int c = (int) fieldVal.charAt(0);
			if (c == 160) {
				fieldVal = fieldVal.substring(1);
			}
			fieldVal = fieldVal.trim();
			if (fieldVal.equals(fieldValue)) {
				h.setProperty(fieldName, fieldVal);
				return h;
			}
		}
		return null;
	}

	/**
	 * This method searches for the input String "fieldValue" in the given field
	 * named "fieldName" in the ObjectArray.
	 * 
	 * @param fieldName
	 *            String
	 * @param fieldValue
	 *            String
	 * @param spreadsheet
	 *            ObjectArray
	 * @return String the matching field value
	 */
	public static String findRecordField(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		// Same cleaned substring search as findRecord, but it returns the cleaned value itself and
		// leaves the row untouched.
		int i = 0;
		for (i = 0; i < spreadsheet.length(); i++) {
			ObjectHash h = (ObjectHash) spreadsheet.getElement(i);
			String fieldVal = (String) h.getProperty(fieldName);
			if (fieldVal == null) 
				continue;
			if (fieldVal.length() == 0)
				continue;
			int c = (int) fieldVal.charAt(0);
			if (c == 160) {
				fieldVal = fieldVal.substring(1);
			}
			fieldVal = fieldVal.trim();
			if (fieldVal.indexOf(fieldValue) != -1)
				return fieldVal.trim();
		}
		return null;
	}

	/**
	 * This method searches for the input String "fieldValue" in the given field
	 * named "fieldName" in the ObjectArray, comparing against the field value
	 * converted to label form.
	 * 
	 * @param fieldName
	 *            String
	 * @param fieldValue
	 *            String
	 * @param spreadsheet
	 *            ObjectArray
	 * @return ObjectHash
	 */
	public static ObjectHash findRecordFromLabel(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		// Compares in label form: dots become underscores and the value is uppercased before a
		// case-insensitive substring test. A field mas1.domain_name therefore matches MAS1_DOMAIN.
		// The row is returned without write-back.
		int i = 0;
		for (i = 0; i < spreadsheet.length(); i++) {
			ObjectHash h = (ObjectHash) spreadsheet.getElement(i);
			String fieldVal = (String) h.getProperty(fieldName);
			if (fieldVal == null) 
				continue;
			fieldVal = fieldVal.replace('.', '_').toUpperCase();
			if (fieldVal.length() == 0)
				continue;
			int c = (int) fieldVal.charAt(0);
			if (c == 160) {
				fieldVal = fieldVal.substring(1);
			}
			fieldVal = fieldVal.trim();
			if (fieldVal.toUpperCase().indexOf(fieldValue.toUpperCase()) != -1) {
				return h;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive version of findRecord: both sides are uppercased for the substring test,
	 * and the cleaned value is written back on a match.
	 */
	public static ObjectHash findRecordNoCase(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		int i = 0;
		for (i = 0; i < spreadsheet.length(); i++) {
			ObjectHash h = (ObjectHash) spreadsheet.getElement(i);
			String fieldVal = (String) h.getProperty(fieldName);
			if (fieldVal == null) 
				continue;
			if (fieldVal.length() == 0)
				continue;
			int c = (int) fieldVal.charAt(0);
			if (c == 160) {
				fieldVal = fieldVal.substring(1);
			}
			fieldVal = fieldVal.trim();
			if (fieldVal.toUpperCase().indexOf(fieldValue.toUpperCase()) != -1) {
				h.setProperty(fieldName, fieldVal);
				return h;
			}
		}
		return null;
	}

	/**
	 * Keeps only letters, digits and whitespace, then splits on single spaces. Each non-empty
	 * piece is title-cased with the rest lowercased, the pieces are joined with underscores, and
	 * camelize removes the underscores. Example: User name (2) becomes User name 2, then
	 * User_Name_2, then UserName2.
	 */
	public static String fixName(String input) {
		StringBuffer output = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
				output.append(c);
			}
		}
		String[] chunks = output.toString().split(" ");
		output = new StringBuffer();
		for (int i = 0; i < chunks.length; i++) {
			String chunk = chunks[i].trim();
			if (chunk.length() > 0) {
				if (i > 0) {
					output.append("_");
				}
				// Forcing the rest to lower case flattens acronyms: HTTP port becomes HttpPort.
				output.append(capitalize(chunk, true));
			}
		}
		return camelize(output.toString());
	}
	
	/**
	 * Emits three property lines under controls.<id>.validationData for fieldType, optional and
	 * example, taken from the specifier's Metadata hash. The specifier's id must already be set,
	 * which writeInput does just before calling. A null specifier yields an empty string.
	 */
	public static String generateApplicationStaticData(ObjectHash parent, ObjectHash specifier) {
		String output = "";

		String parentLabelValue = parent.getPropertyAsString("Alias");
		String parentLabelName = fixName(parentLabelValue);

		String labelValue = "";
		String labelName = "";

		if (specifier != null) {
			String example = "";
			String type = "";
			String optional = "";

			ObjectHash metadata = (ObjectHash) specifier.getProperty("Metadata");
			optional = metadata.getPropertyAsString("optional");
			example = metadata.getPropertyAsString("example");
			type = metadata.getPropertyAsString("type");
			
			String id = specifier.getPropertyAsString("id");
			
			labelValue = specifier.getPropertyAsString("Alias");
			labelName = fixName(labelValue);

			// The prefix makes each line read like
			// controls.TextInput_Parent_Child.validationData.fieldType=value.
			id = "controls." + id;
			
			output += id + ".validationData.fieldType" + "=" + type + "\r\n";
			output += id + ".validationData.optional" + "=" + optional + "\r\n";
			output += id + ".validationData.example" + "=" + example + "\r\n";

		}
		
		return output;
	}
	
	/**
	 * Builds one absolutely positioned CSS rule for the element id and advances the shared
	 * vOffset. Example with vOffset 0: top 12 and height 16 give top 12px and leave vOffset at 32;
	 * a following call with top 0 and height 16 gives top 32px and leaves vOffset at 52.
	 */
	public static String generateCss(String nodeName, int left, int top, int width, int height) {
		int vSpace = 4;
		String cssStr = "#";
		cssStr += nodeName;
		cssStr += " {\r\n";
		
		cssStr += "position: absolute;";
		cssStr += "\r\n";
		
		cssStr += "left: " + left + "px;";
		cssStr += "\r\n";

		// Panels and menus are pinned to the top and ignore vOffset, yet the offset still grows
		// after them.
		if (nodeName.indexOf("SimplePanel_") != -1 || nodeName.indexOf("Menu_") != -1) {
			cssStr += "top: 0px;";
		} else {
			cssStr += "top: " + (top + vOffset) + "px;";
		}
		cssStr += "\r\n";

		// Panels take 90% of the width; menus and every other control use the given width.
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
		
		// The increment uses the raw top argument, not the offset top, plus the height and a
		// 4-pixel gap.
		vOffset += top + height + vSpace;
		
		return cssStr;
		
	}

	/**
	 * Produces one label property line. Names go through fixName and are uppercased; the value is
	 * the raw Alias. Example: parent Alias User info and child First name give
	 * LABEL_USERINFO_FIRSTNAME=First name. Without a specifier the line names only the parent.
	 */
	public static String generateLabel(ObjectHash parent, ObjectHash specifier) {
		String output = "";

		String parentLabelValue = parent.getPropertyAsString("Alias");
		String parentLabelName = fixName(parentLabelValue);

		String labelValue = "";
		String labelName = "";
		
		if (specifier != null) {
			String rules = "";
			String help = "";
			labelValue = specifier.getPropertyAsString("Alias");
			labelName = fixName(labelValue);

			output = "LABEL_" + parentLabelName.toUpperCase() + "_" + labelName.toUpperCase() + "=" + labelValue + "\r\n";

		} else {
			output = "LABEL_" + parentLabelName.toUpperCase() + "=" + parentLabelValue + "\r\n";
		}

		return output;
	}
	
	/**
	 * Collects the items whose CSV_PARENT_KEY equals the control's CSV_KEY, keyed by their Name.
	 * Each one gets a PARENT_ELEMENT back-reference, so the items themselves are mutated.
	 */
	public static ObjectHash getChildrenForCsvKey(ObjectHash control, ObjectArray items) {
		String key = control.getPropertyAsString("CSV_KEY");
		
		ObjectHash result = new ObjectHash();
		
		for (int i = 0; i < items.count(); i++) {
			ObjectHash child = (ObjectHash) items.getElement(i);
			String CSV_PARENT_KEY = child.getPropertyAsString("CSV_PARENT_KEY");
			if (CSV_PARENT_KEY.equals(key)) {
				String name = child.getPropertyAsString("Name");
				child.setProperty("PARENT_ELEMENT", control);
				result.setProperty(name, child);
			}
		}
		return result;
	}
	
	/**
	 * Takes the part after the last dot of the runtime class name and drops any semicolon, so an
	 * array class name such as [Ljava.lang.String; yields String. writeCsv relies on these short
	 * names to tell row types apart.
	 */
	public static String getClassName(Object o) {
		String output = "";
		String temp = o.getClass().getName();
		String[] chunks = temp.split("\\.");
		output = chunks[chunks.length - 1];
		if (output.indexOf(";") != -1) {
			output = output.replaceAll(";", "");
			output = output.trim();
		}
		return output;
	}
	
	/**
	 * Reloads the type table from disk on every call, keyed by its field column. Returns the
	 * example column, or an empty string for an unknown type.
	 */
	public static String getExampleForType(String type) {
		ObjectHash types = JsAnalyzer.loadSpreadsheetHash("C:\\PROJECTS\\vsp_preconfig\\fieldDataTypes.csv", "field", ",");
		ObjectHash typeDesc = (ObjectHash) types.getProperty(type);
		if (typeDesc == null)
			return "";
		else
			return typeDesc.getPropertyAsString("example");
	}
	
	public static String getExtends(ObjectHash script, String input, String className) {
		String output = "";
		
		int whereClassDeclared = input.indexOf("var " + className);

		String searchToken = className + ".prototype =";
		int whereClassDeclaredPrototype = input.indexOf(searchToken);
		
		boolean extendsBackboneModel = false;
		boolean extendsBackboneView = false;
		boolean extendsBackboneRouter = false;
		boolean yuiExtend = false;
		boolean jQueryExtend = false;
		boolean underscoreExtend = false;
		
		boolean extend = input.indexOf(".extend(") != -1;
		boolean hasExtendAnnotation = input.indexOf("* @extends") != -1;
		
		// Takes everything after the tag up to the line end (getJsWithin includes the newline) and
		// trims it, so * @extends Base yields Base.
		if (hasExtendAnnotation) {
			String extendsWhichClasses = getJsWithin(input, "* @extends", "\n").trim();
			return extendsWhichClasses;
		}
		
		if (extend) {
			// These tests look at the whole file, not at the class being analysed, so any file
			// that mentions Backbone.View.extend reports that base.
			extendsBackboneView = input.indexOf("Backbone.View.extend") != -1;
			extendsBackboneModel = input.indexOf("Backbone.Model.extend") != -1;
			extendsBackboneRouter = input.indexOf("Backbone.Router.extend") != -1;
			yuiExtend = input.indexOf("Y.extend") != -1;
			jQueryExtend = input.indexOf("$.extend") != -1;
			underscoreExtend = input.indexOf("_.extend") != -1;
		
			if (extendsBackboneView) {
				return "Backbone.View";
			} else if (extendsBackboneModel) {
				return "Backbone.Model";
			} else if (extendsBackboneRouter) {
				return "Backbone.Router";
			} else if (yuiExtend) {
				// When the call's result is assigned, the first argument is kept as a base rather
				// than taken as the subclass. Otherwise, take Y.extend(Sub, Base, { a: f() }): the
				// text up to the first closing parenthesis is Sub, Base, { a: f(). Sub becomes
				// realClassName, Base is collected, and the piece containing { stops the loop,
				// giving Base.
				boolean returnWhatIsExtended = input.indexOf("= Y.extend") != -1;
				String extendsWhichClasses = getJsWithin(input, "Y.extend(", ")").trim();
				String[] splat = extendsWhichClasses.split(",");
				String realListOfBaseClasses = "";
				String item = "";
				for (int index = 0; index < splat.length; index++) {
					item = splat[index].trim();
					if (index == 0 && !returnWhatIsExtended) {
						script.setProperty("realClassName", item);
						continue;
					}
					if (item.indexOf("{") != -1)
						break;
					if (realListOfBaseClasses.length() > 0) {
						realListOfBaseClasses += ",";
					}
					realListOfBaseClasses += item;
				}
				return realListOfBaseClasses;
			} else if (jQueryExtend) {
				// The first argument, minus its .prototype suffix, becomes realClassName. The loop
				// returns as soon as the first base is found, so $.extend(Sub.prototype,
				// Base.prototype, {...}) returns Base.prototype with its suffix kept. If no base
				// is found, control falls through to the fallbacks below.
				String extendsWhichClasses = getJsWithin(input, "$.extend(", ")").trim();
				String[] splat = extendsWhichClasses.split(",");
				String realListOfBaseClasses = "";
				String item = "";
				for (int index = 0; index < splat.length; index++) {
					item = splat[index].trim();
					if (item.indexOf("{") != -1)
						break;
					if (index == 0) {
						String[] temp = item.split("\\.prototype");
						item = temp[0];
						script.setProperty("realClassName", item);
						continue;
					}
					if (realListOfBaseClasses.length() > 0) {
						realListOfBaseClasses += ",";
					}
					realListOfBaseClasses += item;
					return realListOfBaseClasses;
				}
			} else if (underscoreExtend) {
				// Returns the raw argument text through the first closing parenthesis, that
				// parenthesis included.
				String extendsWhichClasses = getJsWithin(input, "_.extend(", ")").trim();
				return extendsWhichClasses;
			}
			
			// Fallback for var Name = Base.extend(...). The word left of the first .extend( in the
			// file is returned only if .extend appears between the declaration's = and the next
			// closing parenthesis.
			if (whereClassDeclared != -1) {
				System.err.println("Are we doing inheritance using simple extend? Look for .extend()...");
				String temp = input.substring(whereClassDeclared);
				temp = getJsWithin(temp, "=", ")").trim();
				if (temp.indexOf(".extend") == -1)
					return output;
				// scanLeftWord includes the whitespace that ended its scan, hence the trim: x =
				// Base.extend( yields Base.
				String leftOfToken = getJsTokenLeftOf(input, ".extend(").trim();
				if (!leftOfToken.isEmpty()) {
					return leftOfToken;
				} 
			} else if (whereClassDeclaredPrototype != -1) {
				System.err.println("Prototype inheritance.");
				// Takes the rest of the line after X.prototype = and strips new and the trailing
				// ();, so X.prototype = new Base(); yields Base.
				String extendsWhat = getLineAfterIndex(input, whereClassDeclaredPrototype + searchToken.length());
				if (extendsWhat.startsWith("new ")) {
					extendsWhat = extendsWhat.substring(4);
				}
				if (extendsWhat.endsWith("();")) {
					extendsWhat = extendsWhat.substring(0, extendsWhat.length() - 3);
				}
				output = extendsWhat.trim();
			} else {
				System.err.println("No inheritance?");
			}
		}
		
		return output;
	}
	
	public static ObjectArray getFields(ObjectArray methods, String input) {
		ObjectArray fields = new ObjectArray();
		return fields;
	}
	
	/**
	 * This method looks up the recommended grouping for the given DCT page.
	 * 
	 * @param dctPage
	 * @return String
	 */
	public static String getGroupForName(String dctPage) {
		// Reloads the joined field table on every call, keyed by its DCT Page column. Returns the
		// Recommended grouping column, or an empty string.
		ObjectHash types = JsAnalyzer.loadSpreadsheetHash("C:\\PROJECTS\\vsp_preconfig\\MM_VSP_Fields_join.csv", "DCT Page", ",");
		ObjectHash typeDesc = (ObjectHash) types.getProperty(dctPage);
		if (typeDesc == null)
			return "";
		else
			return typeDesc.getPropertyAsString("Recommended grouping");
	}
	
	/**
	 * Returns the inner text of the first element whose markup starts with <tagName, up to the
	 * first </tagName after its opening >. It is not aware of nesting, and <th also matches
	 * <thead. Any missing piece gives an empty string. Example: <h2 class=x>Title</h2> yields
	 * Title.
	 */
	public static String getHtmlTagContents(String txt, String tagName) {
		String output = "";
		
		String pattern = "<" + tagName;
		String closurePattern = "</" + tagName;
		
		int start = txt.indexOf(pattern);
		if (start == -1)
			return "";
		
		String chunk = txt.substring(start);

		int endOfTag = chunk.indexOf(">");
		if (endOfTag == -1)
			return "";
		
		chunk = chunk.substring(endOfTag + 1);
		
		int startOfTagClosure = chunk.indexOf(closurePattern);
		if (startOfTagClosure == -1)
			return "";
		
		output = chunk.substring(0, startOfTagClosure);
		
		return output;
	}
	
	/**
	 * Like getHtmlTagContents, but returns null when nothing is found and also returns a remainder
	 * to continue from. In the normal mode the remainder starts right after the opening tag's >,
	 * so it still holds this element's contents and closing tag, and the next search starts inside
	 * them. With oldHtmlTag, the contents are the opening tag itself, for tags without a closing
	 * element, and the remainder is everything after it.
	 */
	public static ObjectHash getHtmlTagContentsAndRemainer(String txt, String tagName, boolean oldHtmlTag) {
		ObjectHash result = new ObjectHash();
		String output = "";
		String pattern = "<" + tagName;
		String closurePattern = "</" + tagName;
		int start = txt.indexOf(pattern);
		if (start == -1)
			return null;
		String chunk = txt.substring(start);
		int endOfTag = chunk.indexOf(">");
		if (endOfTag == -1)
			return null;
		
		if (oldHtmlTag) {
			chunk = chunk.substring(0, endOfTag + 1);
			output = chunk;
			// endOfTag is relative to the tag start, not to txt
			chunk = txt.substring(start + endOfTag + 1);
		} else {
		chunk = chunk.substring(endOfTag + 1);
		int startOfTagClosure = chunk.indexOf(closurePattern);
		if (startOfTagClosure == -1)
			return null;
		output = chunk.substring(0, startOfTagClosure);
		}
		
		result.setProperty("contents", output.trim());
		result.setProperty("remainder", chunk.trim());
		return result;
	}
	
	/**
	 * Same as the normal mode above, except the search starts at the literal tagMarkup, such as an
	 * attribute string, and the contents run from the next > to the first </tagName.
	 */
	public static ObjectHash getHtmlTagContentsAndRemainerExact(String txt, String tagName, String tagMarkup) {
		ObjectHash result = new ObjectHash();
		String output = "";
		String pattern = tagMarkup;
		String closurePattern = "</" + tagName;
		int start = txt.indexOf(pattern);
		if (start == -1)
			return null;
		String chunk = txt.substring(start);
		int endOfTag = chunk.indexOf(">");
		if (endOfTag == -1)
			return null;
		chunk = chunk.substring(endOfTag + 1);
		int startOfTagClosure = chunk.indexOf(closurePattern);
		if (startOfTagClosure == -1)
			return null;
		output = chunk.substring(0, startOfTagClosure);
		result.setProperty("contents", output.trim());
		result.setProperty("remainder", chunk.trim());
		return result;
	}
	
	public static ObjectArray getHtmlTagContentsArray(String txt, String tagName) {
		return getHtmlTagContentsArray(txt, tagName, false);
	}
	
	/**
	 * Extracts every matching element in document order. Each hash keeps only contents, because
	 * the remainder is removed once it becomes the next search buffer. The loop always ends: each
	 * remainder starts past the opening tag just found, so the text shrinks on every pass.
	 */
	public static ObjectArray getHtmlTagContentsArray(String txt, String tagName, boolean oldHtml) {
		ObjectArray output = new ObjectArray();
		ObjectHash found = null;
		String buffer = txt;
		while (true) {
			found = getHtmlTagContentsAndRemainer(buffer, tagName, oldHtml);
			if (found == null)
				break;
			else {
				output.addElement(found);
				buffer = found.getPropertyAsString("remainder");
				found.removeProperty("remainder");
			}
		}
		return output;
	}
	
	public static ObjectArray getHtmlTagContentsArrayExact(String txt, String tagName, String tagMarkup) {
		ObjectArray output = new ObjectArray();
		ObjectHash found = null;
		String buffer = txt;
		while (true) {
			found = getHtmlTagContentsAndRemainerExact(buffer, tagName, tagMarkup);
			if (found == null)
				break;
			else {
				output.addElement(found);
				buffer = found.getPropertyAsString("remainder");
				found.removeProperty("remainder");
			}
		}
		return output;
	}
	
/**
 * Returns the whitespace-delimited word just before the first occurrence of startPhrase, with the
 * delimiting whitespace still at its start. Returns an empty string when the phrase is absent or
 * no whitespace lies to its left.
 */
public static String getJsTokenLeftOf(String txt, String startPhrase) {
		String output = "";
		
		String pattern = startPhrase;
		
		int start = txt.indexOf(pattern);
		if (start == -1)
			return "";
		
		String chunk = scanLeftWord(txt, start);
		
		output = chunk;
		
		return output;
	}

/**
 * Returns the text after the first startPhrase up to and including the first character of the next
 * endPhrase, or an empty string when either is missing. Example: with require( and ] on
 * require(["a"], fn) the result is ["a"]. Callers rely on the kept character; getRequires checks
 * for and strips the closing ] or ).
 */
public static String getJsWithin(String txt, String startPhrase, String endPhrase) {
	String output = "";
	
	String pattern = startPhrase;
	String closurePattern = endPhrase;
	
	int start = txt.indexOf(pattern);
	if (start == -1)
		return "";
	
	String chunk = txt.substring(start + startPhrase.length());

	int endOfTag = chunk.indexOf(closurePattern);
	if (endOfTag == -1)
		return "";
	
	// The +1 keeps only the first character of a multi-character end phrase.
	chunk = chunk.substring(0, endOfTag + 1);
	
	output = chunk;
	
	return output;
}
	
	/**
	 * Finds function definitions line by line and returns one hash per accepted function. Each
	 * hash holds the name, arguments, visibility, a guessed return type, the owner, the source
	 * line and its zero-based index. The index refers to the same newline split that
	 * writeJavaScriptFile uses to slice the source, so both must split the same way. Files that
	 * look minified yield an empty list.
	 */
	public static ObjectArray getMethods(String input) {

		ObjectArray methods = new ObjectArray();

		ObjectHash nameChecker = new ObjectHash();
		
		String[] lines = input.split("\\n");

		double chars = input.length();
		double lineLen = lines.length;
		System.out.println("lineLen: " + lineLen + ", " + "chars: " + chars);
		
		// Treats an average of more than 80 characters per line as minified: 10 lines holding 1000
		// characters gives 800 < 1000 and stops analysis.
		if (lineLen * 80 < chars) {
			System.err.println("Methinks this is a minified file!");
			return methods;
		}
		
		for (int index = 0; index < lines.length; index++) {
			String instance = lines[index];
			// Long lines are skipped before trimming, and lines starting with // or * are skipped
			// after it, so JSDoc bodies never count as code.
			if (instance.length() > 140) {
				continue;
			}

			instance = instance.trim();
			if (instance.startsWith("//") || instance.startsWith("*")) {
				continue;
			}

			// A line is considered only if it contains function( with no space, or function ( with
			// a space on each side of the parenthesis. A named declaration such as function foo(a)
			// matches neither.
			if (instance.contains("function(") || instance.contains("function ( ")) {
				
				if (instance.contains("failure: function(o) {")) {
					System.err.println("failure: function(o) {");
				}
				
				boolean isStatic = false;
				String parentObject = "";

				// The default name is built from the line index. Names starting with anonymous and
				// ending in a digit are recognised later and get no generated documentation.
				String functionName = "anonymous" + index;
				String functionArgs = "";
				String functionReturn = "void";

				String leftOfFunction = "";
				String rightOfFunction = "";

				// [someling1] = function (xxx, bbbh) {
				String[] functionSplit = instance.split("function");
				leftOfFunction = functionSplit[0].trim();
				if (functionSplit.length > 1) {
					rightOfFunction = functionSplit[1].trim();
				}

				int beginParenthesis = rightOfFunction.indexOf("(");
				int endParenthesis = rightOfFunction.indexOf(")");

				String leftOfBeginParenthesis = "";
				
				if (beginParenthesis > -1) {
					leftOfBeginParenthesis = rightOfFunction.substring(0, beginParenthesis).trim();
					
					boolean startsWithFunction = instance.startsWith("function ");
					
				}

				// ... (xxx, bbbh)
				if (beginParenthesis > -1 && endParenthesis > -1 && beginParenthesis < endParenthesis) {
					// Arguments are the text between the first ( and the first ) after the
					// keyword, split on commas and trimmed, with empty pieces dropped: function(a,
					// b) gives [a, b] and function() gives [].
					functionArgs = rightOfFunction.substring(beginParenthesis + 1, endParenthesis);
				}

				ObjectArray functionArgsArray = new ObjectArray();
				String[] split = functionArgs.split(",");
				for (int splitIndex = 0; splitIndex < split.length; splitIndex++) {
					String item = split[splitIndex];
					item = item.trim();
					if (item.length() > 0)
						functionArgsArray.addElement(item);
				}

				String visibility = "protected"; // default
				
				if (!leftOfBeginParenthesis.isEmpty()) {
					if (leftOfBeginParenthesis.indexOf(".") == -1) {
						functionName = leftOfBeginParenthesis;
						visibility = "public";
					} else {
						visibility = "private";
					}
				} else if (leftOfFunction.endsWith(":") && leftOfFunction.length() > 1) {
					String possibleFunctionName = leftOfFunction.split(":")[0].trim();
					if (possibleFunctionName.contains(",")) {
						possibleFunctionName = possibleFunctionName.split(",")[1].trim();
					}
					if (possibleFunctionName.indexOf(".") == -1) {
						functionName = possibleFunctionName;
						visibility = "public";
					} else {
						visibility = "private";
					}
				} else if (leftOfFunction.endsWith("=") && leftOfFunction.length() > 1) {
					String possibleFunctionName = leftOfFunction.split("=")[0].trim();
					if (possibleFunctionName.startsWith("var ")) {
						possibleFunctionName = possibleFunctionName.substring(3, possibleFunctionName.length());
						possibleFunctionName = possibleFunctionName.trim();
						functionName = possibleFunctionName;
						visibility = "public";
					} else {
						possibleFunctionName = possibleFunctionName.trim();
						if (possibleFunctionName.indexOf(".") != -1) {
							String[] temp = possibleFunctionName.split("\\.");
							possibleFunctionName = temp[temp.length - 1];
							possibleFunctionName = possibleFunctionName.trim();
							parentObject = temp[0];
						}
						functionName = possibleFunctionName;
						visibility = "public";
					}
				} else {
					visibility = "private";
				}

				ObjectHash function = new ObjectHash();

				// Event bindings, where .on(, .delegate( or .bind( appears left of the keyword,
				// are renamed after their event. The owner is the text through the first ) when
				// there is one, else the identifier before the first dot; the event is the first
				// quoted string after the next (. Example: node.on('click', function(e) gives
				// owner node and name click, and $(sel).on('click', function gives owner $(sel).
				String handlerName = "";
				String ownerExpression = "";
				
				// check for event handlers
				if (leftOfFunction.indexOf(".on(") != -1 || leftOfFunction.indexOf(".delegate(") != -1
						|| leftOfFunction.indexOf(".bind(") != -1) {
					
					if (leftOfFunction.indexOf(")") != -1) {
						String[] splitLeft = leftOfFunction.split("\\)");
						ownerExpression = splitLeft[0] + ")";
						leftOfFunction = splitLeft[1];
					} else {
						ownerExpression = leftOfFunction.split("\\(")[0];
						ownerExpression = ownerExpression.split("\\.")[0];
					}
					
					handlerName = leftOfFunction.split("\\(")[1];
					if (handlerName.indexOf("'") != -1) {
						handlerName = handlerName.split("'")[1];
					} else if (handlerName.indexOf("\"") != -1) {
						handlerName = handlerName.split("\"")[1];
					}
					
					// A bare Y owner with click, mouse, hover or change events is recorded as
					// Y.Node.
					if (ownerExpression.equals("Y")) {
						String thirdArgument = "";
						if (handlerName.equals("click") || handlerName.contains("mouse") || handlerName.contains("hover") || handlerName.contains("change")) {
							thirdArgument = "Y.Node";
						}
						if (!thirdArgument.isEmpty()) {
							ownerExpression = thirdArgument;
							System.err.println("NOT a handler delegate, assuming: " + ownerExpression);
						}
					}

					parentObject = ownerExpression;
					
					function.setProperty("handler", handlerName);
					
					function.setProperty("ownerExpression", ownerExpression);
					
					functionName = handlerName;
				}

				// The return type is guessed from the name only: a get prefix gives Object, an is
				// prefix gives boolean, and everything else is void.
				if (functionName.startsWith("get")) {
					functionReturn = "Object";
				}
				if (functionName.startsWith("is")) {
					functionReturn = "boolean";
				}

				// Any name still holding punctuation, brackets, quotes or spaces means the
				// heuristics picked up an expression, and the function is dropped entirely.
				if (!functionName.contains("(") && !functionName.contains(".") && !functionName.contains("?") && !functionName.contains("!") && !functionName.contains("/")
						&& !functionName.contains(">") && !functionName.contains("<") && !functionName.contains("=") && !functionName.contains(")") && !functionName.contains("\"")
						&& !functionName.contains(" ") && !functionName.contains("~") && !functionName.contains(",") && !functionName.contains("'") && !functionName.contains("{")
						&& !functionName.contains("}")) {
					
					// A leading underscore makes the function private, but event handlers are made
					// public afterwards, so a handler wins.
					if (functionName.startsWith("_")) {
						visibility = "private";
					}
					
					if (!handlerName.isEmpty()) {
						visibility = "public";
					}
					
					function.setProperty("visibility", visibility);

					function.setProperty("static", isStatic);
					
					function.setProperty("name", functionName);
					
					function.setProperty("args", functionArgsArray);
					
					function.setProperty("return", functionReturn);
					
					function.setProperty("line", instance);
					
					function.setProperty("memberOf", parentObject);
					
					function.setProperty("lineNumber", index);
					
					// Duplicates by owner and name are only reported. The function is still
					// appended, so methods may hold repeats.
					if (!nameChecker.containsKey(parentObject + "." + functionName) && functionName.length() > 1) {
						nameChecker.setProperty(parentObject + "." + functionName, function);
					} else {
						System.err.println("Already defined function: " + parentObject + "." + functionName);
					}
					
					methods.addElement(function);
					
				}

			}
		}

		return methods;
	}
	
	/**
	 * Reads one HTML page into its title and its tables. buildTables annotates each table with the
	 * h2 of the div class=section at the same index.
	 */
	public static ObjectHash getPageContents(String txt) {
		ObjectHash output = new ObjectHash();
		String title = "";
		ObjectArray tables = new ObjectArray();
		
		title = getHtmlTagContents(txt, "title").trim();

		ObjectArray sections = getHtmlTagContentsArrayExact(txt, "div", "class=\"section\"");
		tables = getHtmlTagContentsArray(txt, "table");
		
		tables = buildTables(tables, sections, title);
		
		output.setProperty("title", title);
		
		output.setProperty("tables", tables);
		
		return output;
	}
	
	public static ObjectArray getRequires(String input, boolean addLink) {

		String buffer;
		String[] varPaths;
		String[] varNames;
		ObjectArray requires = new ObjectArray();

		// require(["xxx","bbb"],function(xxx,bbb){...});

		int requireOffset = input.indexOf("require(");
		int defineOffset = input.indexOf("define(");
		int yRequiresOffset = input.indexOf("requires: [");

		if (requireOffset > -1) {
			// Takes the text through the first ] after require(, for example ["a","b"]. It must
			// start with [, and both outer characters are then cut away.
			buffer = getJsWithin(input, "require(", "]").trim();
			if (!buffer.startsWith("["))
				return requires;
			
			buffer = buffer.substring(1, buffer.length());
			buffer = buffer.substring(0, buffer.length() - 1);

			buffer = buffer.trim();
			varPaths = buffer.split(",");
			
			// A second extraction up to the first ) finds the callback. Its parameter list must
			// end with the ) that getJsWithin keeps, or nothing is returned. Example:
			// require(["a","b"], function(A, B){ gives A, B).
			String varNamesBuffer = getJsWithin(input, "require(", ")").trim();
			String functionSignature = "function(";
			if (!varNamesBuffer.contains(functionSignature)) {
				functionSignature = "function (";
			}
			
			varNamesBuffer = getJsWithin(varNamesBuffer, functionSignature, ")").trim();
			if (!varNamesBuffer.endsWith(")"))
				return requires;
			
			varNamesBuffer = varNamesBuffer.substring(0, varNamesBuffer.length() - 1);
			varNames = varNamesBuffer.split(",");

			requires = new ObjectArray();

			// A count mismatch is logged. The loop runs over the names, and an index past the end
			// of the paths throws and is caught, keeping the entries built so far.
			if (varNames.length != varPaths.length) {
				System.err.println("Requires mismatch in paths to var names!!!!!");
			}
			
			String varName;
			String varPath;
			try {
				for (int v = 0; v < varNames.length; v++) {
					varName = varNames[v].trim();
					varPath = varPaths[v].trim();
					
					// Quote characters are removed from names.
					varName = join("", varName.split("\\'"));
					varName = join("", varName.split("\\\""));
					
					//  "classes/smokes/AddSmoke_TestSuite.js",
					if (!varPath.contains(".")) {
						varPath = varPath.substring(0, varPath.length() - 1) + ".js"
								+ varPath.charAt(varPath.length() - 1);
					}
					
					if (addLink) {
						requires.addElement(varName + " in {@link " + varPath + "}");
					} else {
						requires.addElement(varName);
					}
				}
			} catch (Exception ex) {
				System.err.println("Requires mismatch in paths to var names!!!!!");
			}
			
			return requires;
			

		} else if (defineOffset > -1) {
			buffer = getJsWithin(input, "define(", "]").trim();
			if (!buffer.startsWith("["))
				return requires;
			
			buffer = buffer.substring(1, buffer.length());
			buffer = buffer.substring(0, buffer.length() - 1);

			buffer = buffer.trim();
			varPaths = buffer.split(",");
			
			String varNamesBuffer = getJsWithin(input, "define(", ")").trim();
			String functionSignature = "function(";
			if (!varNamesBuffer.contains(functionSignature)) {
				functionSignature = "function (";
			}
			
			// Unlike the require form, the closing ) is optional here. If either list is empty the
			// result has no entries, so a define without dependencies yields nothing.
			String varNamesBufferInner = getJsWithin(varNamesBuffer, functionSignature, ")").trim();
			if (varNamesBufferInner.endsWith(")")) {
				varNamesBufferInner = varNamesBufferInner.substring(0, varNamesBufferInner.length() - 1);
			}
			
			if (buffer.isEmpty() || varNamesBufferInner.isEmpty())
				return requires;
			
			varNames = varNamesBufferInner.split(",");

			requires = new ObjectArray();

			if (varNames.length != varPaths.length) {
				System.err.println("Requires mismatch in paths to var names!!!!!");
			}
			
			String varName;
			String varPath;
			try {
				for (int v = 0; v < varNames.length; v++) {
					varName = varNames[v].trim();
					varPath = varPaths[v].trim();
					
					varName = join("", varName.split("\\'"));
					varName = join("", varName.split("\\\""));
					
					//  "classes/smokes/AddSmoke_TestSuite.js",
					if (!varPath.contains(".")) {
						varPath = varPath.substring(0, varPath.length() - 1) + ".js"
								+ varPath.charAt(varPath.length() - 1);
					}
					
					if (addLink) {
						requires.addElement(varName + " in {@link " + varPath + "}");
					} else {
						requires.addElement(varName);
					}
				}
			} catch (Exception ex) {
				System.err.println("Requires mismatch in paths to var names!!!!!" + ex);
			}
			
			return requires;
			
			
		} else if (yRequiresOffset > -1) {
			// For YUI lists the entries are module names. Comments inside the list are stripped
			// without placeholders when a * appears, empty entries such as one after a trailing
			// comma are skipped, and links use name.js.
			buffer = getJsWithin(input, "requires: ", "]").trim();
			if (!buffer.startsWith("["))
				return requires;
			buffer = buffer.substring(1, buffer.length());
			buffer = buffer.substring(0, buffer.length() - 1);
			
			buffer = buffer.trim();
			if (buffer.indexOf("*") != -1) {
				buffer = stripComments(buffer, false);
			}
			varNames = buffer.split(",");

			requires = new ObjectArray();

			String varName;
			try {
				for (int v = 0; v < varNames.length; v++) {
					varName = varNames[v].trim();
					
					varName = join("", varName.split("\\'"));
					varName = join("", varName.split("\\\""));
					
					if (varName.trim().length() > 0) {
						if (addLink) {
							requires.addElement(varName + " in {@link " + varName + ".js" + "}");
						} else {
							requires.addElement(varName);
						}
					}
				}
			} catch (Exception ex) {
				System.err.println("Requires mismatch in paths to var names!!!!!" + ex);
			}
			return requires;
		}
		return requires;
	}
	
	/**
	 * Same reload-per-call lookup as getExampleForType, returning the description column.
	 */
	public static String getRuleForType(String type) {
		ObjectHash types = JsAnalyzer.loadSpreadsheetHash("C:\\PROJECTS\\vsp_preconfig\\fieldDataTypes.csv", "field", ",");
		ObjectHash typeDesc = (ObjectHash) types.getProperty(type);
		if (typeDesc == null)
			return "";
		else
			return typeDesc.getPropertyAsString("description");
	}
	
	/**
	 * Collects characters leftward from index-1 until whitespace, giving the token just before
	 * index: in x  Foo.prototype.bar, with index at .prototype., it gives Foo.
	 */
	private static String getLineBeforeIndex(String source, int index) {
		String output = "";
		char theChar;
		for (int c = index - 1; c > -1; c--) {
			theChar = source.charAt(c);
			if (theChar == ' ' || theChar == '\t' || theChar == '\n' || theChar == '\r')
				break;
			else
				output = theChar + output;
		}
		return output.trim();
	}
	
	/**
	 * Collects from index to the next line break, so the result is the trimmed rest of that line.
	 */
	private static String getLineAfterIndex(String source, int index) {
		String output = "";
		char theChar;
		for (int c = index; c < source.length(); c++) {
			theChar = source.charAt(c);
			if (theChar == '\n' || theChar == '\r')
				break;
			else
				output += theChar;
		}
		return output.trim();
	}
	
	/**
	 * Keeps placeholder comments in place of the removed ones.
	 */
	private static String stripComments(String input) {
		return stripComments(input, true);
	}
	
	private static String stripComments(String input, boolean addDummyComment) {
		String[] lines = input.split("\\n");
		int blockCommentStart, blockCommentStop;
		boolean inBlockComment = false;
		boolean inJsDocComment = false;
		int index;
		String line;
		for (index = 0; index < lines.length; index++) {
			line = lines[index].trim();
			// Only whole-line comments count; code followed by // on the same line is left alone.
			if (line.startsWith("//")) {
				if (addDummyComment) {
					lines[index] = "// comment omitted";
				} else {
					lines[index] = "";
				}
				continue;
			} else if (line.indexOf("*/") != -1 && inJsDocComment) {
				inJsDocComment = false;
				continue;
			} else if (line.indexOf("/**") != -1) {
				inJsDocComment = true;
				continue;
			} else if (inJsDocComment) {
				continue;
			}
			
			blockCommentStart = line.indexOf("/*");
			blockCommentStop = line.indexOf("*/");

			// An opening without a close on the same line keeps the code before it and starts
			// block mode. Later lines are replaced or emptied until the closing line.
			if (blockCommentStart != -1 && blockCommentStop == -1) {
				if (!inBlockComment) {
					inBlockComment = true;
					line = line.substring(0, blockCommentStart);
					if (addDummyComment) {
						line += "/* begin comment";
					}
				}
			} else if (blockCommentStart == -1 && blockCommentStop != -1) {
				if (inBlockComment) {
					inBlockComment = false;
					if (addDummyComment) {
						line = " */";
					} 
				}
			} else if (blockCommentStart != -1 && blockCommentStop != -1) {
				String head = line.substring(0, blockCommentStart);
				String tail = line.substring(blockCommentStop + 2);
				if (addDummyComment) {
					line = head + "/* comment omitted " + tail;
				} else {
					line = head + " " + tail;
				}
			} else if (inBlockComment) {
				if (addDummyComment) {
					line = " * comment omitted";
				} else {
					line = "";
				}
			}
			lines[index] = line;
		}
		return join("\n", lines);
	}
	
	/**
	 * Builds the analysis hash for one source file, writes its annotated copy and test stub, and
	 * appends the hash to allScripts. The order matters. methods, requires, extends and is_module
	 * must be set before writeJavaScriptFile reads them. allScripts then holds the method hashes
	 * that writeJavaScriptFile enriched.
	 */
	public static ObjectHash getScript(String basePath, String directoryPath, String fileName, String txt) {
		ObjectHash output = new ObjectHash();
		
		output.setProperty("no_lib", false);
		
		output.setProperty("fileName", fileName);
		
		output.setProperty("directoryPath", directoryPath);
		
		output.setProperty("basePath", basePath);
		
		// directoryPath must start with basePath; the relative part drops the separator that
		// follows it.
		if (directoryPath.equals(basePath)) {
			output.setProperty("leafPath", basePath);
		} else {
			output.setProperty("leafPath", directoryPath.substring(basePath.length() + 1));
		}
		
		// A single trailing digit from 0 to 3 is dropped before naming, so a file named widget2
		// yields module Widget; the fileName entry keeps the original name.
		if (fileName.endsWith("0") || fileName.endsWith("1") || fileName.endsWith("2") || fileName.endsWith("3")) {
			fileName = fileName.substring(0, fileName.length() - 1);
		}
		
		// pascalify turns my_widget-view.js into MyWidgetView.
		String className = pascalify(fileName);
		
		output.setProperty("moduleName", className);
		
		// The token before the first .prototype. in the text overrides the file-based class name.
		int wherePrototype = txt.indexOf(".prototype.");
		
		if (wherePrototype != -1) {
			String line = getLineBeforeIndex(txt, wherePrototype);
			if (!line.isEmpty()) {
				className = line;
			}
		}
		
		output.setProperty("className", className);
		
		if (fileName.indexOf(".min") == -1) {
			ObjectArray methods = getMethods(txt);
			output.setProperty("methods", methods);
			output.setProperty("fields", getFields(methods, txt));
		}
		
		// Dependencies are computed twice: the linked form feeds the @requires lines, and the raw
		// names feed the report and the dependency hierarchy.
		output.setProperty("requires", getRequires(txt, true));
		output.setProperty("requiresRaw", getRequires(txt, false));
		// The hash itself is passed so getExtends can add realClassName.
		output.setProperty("extends", getExtends(output, txt, className));
		
		output.setProperty("strict", txt.indexOf("use strict") != -1);
		
		output.setProperty("uses_Y", txt.indexOf("Y.") != -1);
		output.setProperty("uses_YUI", txt.indexOf("YUI.") != -1);
		output.setProperty("uses_$", txt.indexOf("$.") != -1);

		// no_lib only means that neither Y. nor $. occurs; a file that uses only Backbone still
		// counts as using no library.
		if (txt.indexOf("Y.") == -1 && txt.indexOf("$.") == -1) {
			output.setProperty("no_lib", true);
		}
		
		String[] lines = txt.split("\\n");
		
		output.setProperty("lines", lines.length);
		
		output.setProperty("chars", txt.length());

		output.setProperty("uses_backbone", txt.indexOf("Backbone.") != -1);
		output.setProperty("uses_console_log", txt.indexOf("console.log") != -1);
		output.setProperty("uses_y_log", txt.indexOf("Y.log") != -1);
		output.setProperty("uses_alert", txt.indexOf("alert(") != -1);

		// is_module controls the @module tag in the generated class header.
		output.setProperty("is_module", txt.indexOf("define(") != -1 || (txt.indexOf("YUI().add(") != -1) || txt.indexOf("YUI.add(") != -1);

		
		writeJavaScriptFile(txt, output, "C:\\Users\\jdoe\\workspace\\statebaster\\out\\js", true);
		
		allScripts.addElement(output);
		
		return output;
	}
	
	private static ObjectHash getDocElement(String subLine) {
		subLine = subLine.trim();
		ObjectHash output = new ObjectHash();
		String[] words = subLine.split(" ");
		String word;
		boolean foundName = false;
		boolean foundAttribute = false;
		boolean foundType = false;
		boolean takesNoName = false;
		
		String type = "";
		String description = "";
		
		for (int index = 0; index < words.length; index++) {
			word = words[index].trim();
			if (word.startsWith("*")) {
				word = word.substring(1, word.length());
				word.trim();
			}
			if (!foundAttribute && word.startsWith("@")) {
				word = word.substring(1, word.length());
				output.setProperty("attribute", word);
				// @author, @version and @copyright keep their whole text as the description.
				takesNoName = word.equals("author") || word.equals("version") || word.equals("copyright");
				foundAttribute = true;
			} else {
				if (foundAttribute) {
					// Types are recognised only as a single braced word, so a type written across
					// several words becomes the name instead.
					if (word.startsWith("{") && word.endsWith("}")) {
						type = word;
						foundType = true;
						continue;
					}
					if (!foundName && !takesNoName) {
						output.setProperty("name", word);
						foundName = true;
						continue;
					}
				}
				
				// For @returns {Object} the result, "the" is taken as the name and only "result"
				// becomes the description; writeJavaScriptFile rebuilds the text from name, type
				// and description.
				if (foundName || takesNoName) {
					if (description.length() > 0) {
						description += " ";
					}
					description += word;
				}
			}
		}
		output.setProperty("type", type);
		output.setProperty("description", description);
		return output;
	}
	
	/**
	 * Rewrites one source file with generated JSDoc and writes a test stub. For each method, the
	 * lines from the previous method's line up to this one are copied. Multi-line JSDoc blocks are
	 * the exception: they are parsed into the prewritten params and tags and dropped. The
	 * generated block is then emitted just before this method's line, which opens the next
	 * segment. Doc found before the first method also builds the class header.
	 */
	private static void writeJavaScriptFile(String source, ObjectHash jsClass, String path, boolean writeTests) {
		String basePath = jsClass.getPropertyAsString("basePath");
		String directoryPath = jsClass.getPropertyAsString("directoryPath");

		String fileName = "";
		
		boolean usePascalClassName = false;
		
		if (usePascalClassName) {
			// Pascal-cased output
			fileName = jsClass.getPropertyAsString("className");
			fileName = fileName.replaceAll("_", "");
			fileName = fileName.replaceAll("-", "");
		} else {
			fileName = jsClass.getPropertyAsString("fileName");
		}
		
		// The relative directory below basePath, with underscores and hyphens removed. After its
		// dots are removed it becomes the output subdirectory.
		String packagePath = directoryPath.substring(basePath.length());
		packagePath = packagePath.replaceAll("_", "");
		packagePath = packagePath.replaceAll("-", "");

		String actualPath = packagePath.toString();
		
		String extendsThisClass = jsClass.getPropertyAsString("extends");
		
		// Dotted base names are prefixed with com. and get a lower-case first segment, so
		// Backbone.View becomes com.backbone.View; this is the name used in @extends.
		if (extendsThisClass.contains(".")) {
			String[] splitClassName = extendsThisClass.split("\\.");
			splitClassName[0] = JsAnalyzer.decapitalize(splitClassName[0]);
			extendsThisClass = "com." + join(".", splitClassName);
		}
		
		if (!packagePath.isEmpty()) {
			packagePath = packagePath.replaceAll("\\.", "");
			packagePath = packagePath.replaceAll("/", ".");
		}
		
		String className = jsClass.getPropertyAsString("className");
		
		// Uses the linked requires form, one * @requires line per entry.
		ObjectArray requires = new ObjectArray(jsClass.getProperty("requires"));
		String requiresValues = "";
		for (int a = 0; a < requires.length(); a++) {
			String require = requires.getElementAsString(a);
			if (requiresValues.length() > 0) {
				requiresValues += "\n";
			}
			requiresValues += " * @requires " + require.trim();
		}
		
		String[] lines = source.split("\\n");
		
		String newJsSource = "";
		
		String classInfoHeader = "";
		
		ObjectArray methods = new ObjectArray(jsClass.getProperty("methods"));
		
		ObjectArray lineBuffer = null;
		ObjectHash method, previouslyWrittenParams, previouslyWrittenDocElements;

		int endingLine;
		String name;
		String visibility;
		ObjectArray args;
		String returnVal;
		int lineNumber;
		String memberOf;
		
		int startingLine = 0;
		
		String textBeforeFunction;
		String[] linesBeforeNextFunction = null;
		
		String fakeClass = "";
		
		int emittedMethods = 0;
		
		boolean hasConstructor = false;
		
		String testSource = "// Jasmine Test\n\n";
		
		// Methods are processed in the order getMethods produced, which is source order, so the
		// segments below never overlap.
		for (int m = 0; m < methods.length(); m++) {
			
			method = (ObjectHash) methods.getElement(m);

			visibility = method.getPropertyAsString("visibility");

			name = method.getPropertyAsString("name");

			args = new ObjectArray(method.getProperty("args"));

			returnVal = method.getPropertyAsString("return");

			memberOf = method.getPropertyAsString("memberOf");
			
			// lineNumber is the Integer index stored by getMethods.
			lineNumber = (Integer) method.getProperty("lineNumber");

			endingLine = lineNumber;
			
			linesBeforeNextFunction = null;
			
			lineBuffer = new ObjectArray();
			
			ObjectArray docBuffer = new ObjectArray();
			
			String subLine;
			String subLineTrimmed;
			
			boolean gettingDocs = false;
			
			previouslyWrittenParams = new ObjectHash();
			previouslyWrittenDocElements = new ObjectHash();
			
			String classDescription = "";
			
			String constructorName = "";
			
			for (int l = startingLine; l < endingLine; l++) {
				subLine = lines[l];
				subLineTrimmed = subLine.trim();
				if (subLineTrimmed.startsWith("/**") && !subLineTrimmed.endsWith("*/")) {
					gettingDocs = true;
				} else if (gettingDocs && subLineTrimmed.endsWith("*/")) {
					gettingDocs = false;
					docBuffer.addElement(subLine);
					System.out.println("Got a JSDoc comment block for method " + name + ": " + docBuffer);
					
					String description = "";
					
					if (className.indexOf("GlobalUtils") != -1) {
						System.out.println("check");
					}
					
					String docLineText;
					for (int docLine = 0; docLine < docBuffer.length(); docLine++) {
						docLineText = docBuffer.getElementAsString(docLine).trim();
						// The description keeps the block's text lines with their leading *
						// prefixes, skipping the opener, the closer and tag lines.
						if (docLineText.startsWith("/**") || docLineText.endsWith("*/") || docLineText.startsWith("* @")) {
							continue;
						}
						if (!description.isEmpty()) {
							description += "\n";
						}
						description += docBuffer.getElementAsString(docLine);
					}
					docBuffer = new ObjectArray();
					
					previouslyWrittenDocElements.addProperty("description", description);
					
					// If this block carried @class, its text becomes the class description used
					// for the header.
					if (previouslyWrittenDocElements.containsKey("class")) {
						classDescription = description;
					}
					
					description = "";
					
					continue;
				}
				
				if (gettingDocs) {
					docBuffer.addElement(subLine);
					// Tag lines are parsed as they are captured: @param entries are keyed by
					// parameter name and other tags by tag name.
					if (subLine.contains("@")) {
						ObjectHash docElement = getDocElement(subLine);
						if (docElement.getPropertyAsString("attribute").equals("param")) {
							(previouslyWrittenParams).addProperty(docElement.getPropertyAsString("name"), docElement);
						} else {
							previouslyWrittenDocElements.addProperty(docElement.getPropertyAsString("attribute"), docElement);
						}
					}
				} else {
					lineBuffer.addElement(subLine);
				}
			}
			
			// A @constructor tag before this method makes its name the class name for the rest of
			// the file, so later methods compare against it.
			String constructor = previouslyWrittenDocElements.getPropertyAsString("constructor");
			if (constructor.length() > 0) {
				// this must be the class... we aren't guessing...
				constructorName = name;
				className = constructorName;
				System.out.println("Assuming the @constructor doctag in this file indicates the class "
						+ "name for the main class of this file. ('" + className + "')");
			}
			
			boolean isModule = (Boolean) jsClass.getProperty("is_module");
			
			if (m == 0) {
				String requiresWhom = requiresValues.isEmpty() ? null : requiresValues;
				String extendsWhom = null;
				ObjectHash alreadyDefinedClass = (ObjectHash) previouslyWrittenDocElements.getProperty("class");
				String classWho = null;
				String description = previouslyWrittenDocElements.getPropertyAsString("description");
				if (!classDescription.isEmpty()) {
					description = classDescription;
				}
				classWho = alreadyDefinedClass != null ? alreadyDefinedClass.getPropertyAsString("name") : className;
				className = classWho;
				String moduleName = jsClass.getPropertyAsString("moduleName");
				if (extendsThisClass.equals("Object") || extendsThisClass.equals("Class")) {
					// skip
				} else {
					// use
					extendsWhom = extendsThisClass;
				}
				
				classInfoHeader += "\n/**\n";
				if (classWho != null) {
					classInfoHeader += " * " + classWho + "\n *\n";
					if (!description.isEmpty()) {
						// Description lines already carry their * prefixes from the source; only a
						// leading space is ensured.
						if (!description.startsWith(" ")) {
							description = " " + description;
						}
						classInfoHeader += description + "\n";
					}
					String author = "";
					if (previouslyWrittenDocElements.getPropertyAsObjectBase("author") != null) {
						author = previouslyWrittenDocElements.getPropertyAsObjectBase("author").getPropertyAsString("description");
					}
					if (!author.isEmpty()) {
						if (!author.startsWith(" ")) {
							author = " " + author;
						}
						classInfoHeader += " * @author " + author + "\n";
					}
					String version = "";
					if (previouslyWrittenDocElements.getPropertyAsObjectBase("version") != null) {
						version = previouslyWrittenDocElements.getPropertyAsObjectBase("version").getPropertyAsString("description");
					}
					if (!version.isEmpty()) {
						// getDocElement builds descriptions from trimmed words, so they never
						// start with a space and the tag prefix is always added here.
						if (!version.startsWith(" ")) {
							version = " * @version " + version;
						}
						classInfoHeader += version + "\n";
					}
					String copyright = "";
					if (previouslyWrittenDocElements.getPropertyAsObjectBase("copyright") != null) {
						copyright = previouslyWrittenDocElements.getPropertyAsObjectBase("copyright").getPropertyAsString("description");
					}
					if (!copyright.isEmpty()) {
						if (!copyright.startsWith(" ")) {
							copyright = " * @copyright " + copyright;
						}
						classInfoHeader += copyright + "\n";
					}
					classInfoHeader += " * \n";
					if (isModule) {
						classInfoHeader += " * @module " + moduleName + "\n";
					}
				}
				if (extendsWhom != null && extendsWhom.length() > 1) {
					classInfoHeader += " * @extends " + extendsWhom + "\n";
				}
				if (requiresWhom != null) {
					classInfoHeader += requiresWhom + "\n";
				}
				classWho = null;
				classInfoHeader += " */\n";
				
				fakeClass += classInfoHeader + "\n";
				
				if (extendsWhom != null && extendsWhom.length() > 1) {
					fakeClass += className + ".prototype = new " + extendsWhom + "();\n";
					fakeClass += className + ".prototype.constructor = " + className + ";\n";
				}
				
				extendsWhom = null;
			}
			
			String paramsValues;
			String paramsAsItems;
			String arg;
			ObjectHash existingParam;
			String paramType;
			String paramDesc;
			
			paramsValues = "";
			paramsAsItems = "";
			
			// Documented parameters reuse their type and text; the others get a bare tag. With
			// args a and b, where b is documented as {Number} b count, this gives * @param a and *
			// @param {Number} b count.
			for (int a = 0; a < args.length(); a++) {
				arg = args.getElementAsString(a);
				
				if (paramsValues.length() > 0) {
					paramsValues += "\n";
				}
				existingParam = (ObjectHash) previouslyWrittenParams.getPropertyAsObjectBase(arg);
				if (existingParam != null) {
					paramType = existingParam.getPropertyAsString("type");
					paramDesc = existingParam.getPropertyAsString("description");
					if (paramType.isEmpty()) {
						paramsValues += " * @param " + " " + arg + " " + paramDesc;
					} else {
						paramsValues += " * @param " + paramType + " " + arg + " " + paramDesc;
					}
				} else {
					paramsValues += " * @param " + arg;
				}
				
				if (paramsAsItems.length() > 0) {
					paramsAsItems += ", ";
				}
				paramsAsItems += arg;
			}
			
			ArrayList<Object> elements = lineBuffer.elements();
			linesBeforeNextFunction = elements.toArray(new String[0]);
			
			newJsSource += "\n";
			
			String docBlock = "";
			
			textBeforeFunction = join("\n", linesBeforeNextFunction);
			newJsSource += textBeforeFunction;
			newJsSource += "\n";

			String description = previouslyWrittenDocElements.getPropertyAsString("description");
			
			if (className.indexOf("GlobalUtils") != -1) {
				System.out.println("check");
			}
			
			// A method counts as the constructor when its name equals the current class name.
			boolean isConstructor = name.equals(className);
			
			String methodDescription = getMethodDescription(method, name, description, isConstructor, className);
			
			String extendsWhom = null;
			String memberOfWhom = null;
			String classWho = null;
			String params = null;
			String scopeWhat = visibility.isEmpty() ? null : visibility;
			// Any non-void guess, boolean included, becomes Object. A prewritten @returns tag
			// replaces it with its name, type and description; only the returns spelling is looked
			// up.
			String returnsWhat = !returnVal.equals("void") ? "Object" : null;
			
			ObjectHash preWrittenReturn = (ObjectHash) previouslyWrittenDocElements.getProperty("returns");
			ObjectHash preWrittenExtends = (ObjectHash) previouslyWrittenDocElements.getProperty("extends");
			
			if (preWrittenExtends != null) {
				extendsWhom = preWrittenExtends.getPropertyAsString("name");
			}
			
			if (preWrittenReturn != null) {
				returnsWhat = preWrittenReturn.getPropertyAsString("name");
				paramType = preWrittenReturn.getPropertyAsString("type");
				paramDesc = preWrittenReturn.getPropertyAsString("description");
				if (paramType.isEmpty()) {
					returnsWhat += " " + paramDesc;
				} else {
					returnsWhat += " " + paramType + " " + paramDesc;
				}
			}
			
			// Anonymous functions get no block. Their segment text was already copied above, and
			// the segment start still advances.
			if (name.startsWith("anonymous") && Character.isDigit(name.charAt(name.length() - 1))) {
				startingLine = lineNumber;
				continue;
			}
			
			// getMethods always sets a visibility, so scopeWhat is non-null and every named method
			// gets a block.
			if (methodDescription != null || extendsWhom != null || classWho != null || memberOfWhom != null || params != null || returnsWhat != null || scopeWhat != null) {
				
				// The owner recorded by getMethods wins over the class name; a mismatch is only
				// reported.
				memberOfWhom = className;
				if (!memberOf.isEmpty()) {
					if (!memberOf.equals(memberOfWhom)) {
						System.out.println("WARNING, " + name + " is NOT a member of " + className + "!!!");
					}
					memberOfWhom = memberOf;
				}
				
				if (paramsValues.length() > 0) {
					params = paramsValues;
				}
				
				docBlock += "/**\n";
				if (methodDescription != null) {
					docBlock += methodDescription + "\n";
				}
				if ((Boolean) method.getProperty("static")) {
					docBlock += " * @static\n";
				}
				if (memberOfWhom != null && !name.equals(className)) {
					docBlock += " * @function\n";
				}
				if (extendsWhom != null) {
					docBlock += " * @extends " + extendsWhom + "\n";
				}
				// Only the constructor gets @class and @constructor; every other method gets
				// @function.
				if (name.equals(className)) {
					docBlock += " * @class " + memberOfWhom + "\n";
					docBlock += " * @constructor\n";
					hasConstructor = true;
				}
				if (extendsWhom != null) {
					docBlock += " * @extends " + extendsWhom + "\n";
				}
				// Public is implied, so only protected and private are tagged.
				if (scopeWhat != null && !scopeWhat.equals("public")) {
					docBlock += " * @" + scopeWhat + "\n";
				}
				if (params != null) {
					docBlock += params + "\n";
				}
				if (returnsWhat != null) {
					docBlock += " * @return " + returnsWhat + "\n";
				}
				if (name.equals(className)) {
					docBlock += " * \n";
				}
				docBlock += " */";
			}
			
			newJsSource += docBlock;
			
			fakeClass += docBlock;
			
			String fakeReturns = "";
			
			if (returnsWhat != null) {
				fakeReturns = "return null;";
			}
			
			if (!name.equals(className)) {
				fakeClass += className + ".prototype." + name + " = function(" + paramsAsItems + "){\n\t" + fakeReturns + "\n};\n\n";
			} else {
				hasConstructor = true;
				fakeClass += "function " + className + "(){\n}\n";
			}
			
			emittedMethods++;
			
			// Results are stored back on the method hash. The test generation below reads them,
			// and the hash stays in allScripts.
			method.setProperty("description", methodDescription);
			
			method.setProperty("isConstructor", isConstructor);

			method.setProperty("returns", returnsWhat);
			
			method.setProperty("memberOf", memberOfWhom);
			
			method.setProperty("params", params);
			
			startingLine = lineNumber;
			
		}
		
		// The tail after the last method is copied as is, with no JSDoc removal.
		endingLine = lines.length;
		
		linesBeforeNextFunction = null;
		
		lineBuffer = new ObjectArray();
		
		for (int l = startingLine; l < endingLine; l++) {
			String subLine = lines[l];
			lineBuffer.addElement(subLine);
		}
		
		ArrayList<Object> elements = lineBuffer.elements();
		linesBeforeNextFunction = elements.toArray(new String[0]);
		
		newJsSource += "\n";
		
		textBeforeFunction = join("\n", linesBeforeNextFunction);
		newJsSource += textBeforeFunction;

		
		actualPath = actualPath.replaceAll("\\.", "");
		newJsSource = newJsSource.trim();
		
		boolean writeNewClassHeader = true;
		
		// If the file starts with a doc comment, the header replaces the first blank line, usually
		// the one after that comment; with no blank line the header is left out. Otherwise the
		// header is prepended.
		if (writeNewClassHeader) {
		// insert the class header at the first blank line of an existing doc comment, or prepend it
		newJsSource = newJsSource.trim();
		if (newJsSource.startsWith("/**")) {
			lines = newJsSource.split("\\n");
			
			String lineText;
			for (int line = 0; line < lines.length; line++) {
				lineText = lines[line];
				if (lineText.trim().isEmpty()) {
					lines[line] = classInfoHeader;
					break;
				}
			}
			newJsSource = join("\n", lines);
		} else {
			newJsSource = classInfoHeader + newJsSource;
		}
		newJsSource = newJsSource.trim();
		}
		
		// The output directory is the fixed root plus the relative directory, created when
		// missing.
		File f = new File(path + actualPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		if (!fileName.endsWith(".js")) {
			fileName += ".js";
		}
		
		if (!hasConstructor) {
			fakeClass += "\n/**\n";
			fakeClass += " * @constructor\n";
			fakeClass += " * @private\n";
			fakeClass += " * \n";
			if (emittedMethods == 0) {
				fakeClass += " * This is a utility class.\n";
			}
			fakeClass += " */\n";
			fakeClass += "function " + className + "(FAKE){\n}\n";
		}
		
		String header = "";
		
		// Overwrites any previous output with the rewritten source.
		writeFile(path + actualPath + "/" + fileName, header + newJsSource);
		
		
		
		String methodTests = "";
		
		methodTests += "var moduleName = '" + className + "'\n";
		
		// Stubs are made only for public methods. Each name is split on -, :, _, # and [ in turn,
		// every piece is passed through Util.capitalize, the pieces are rejoined without those
		// separators, and any ] is removed.
		for (int m = 0; m < methods.length(); m++) {
			method = (ObjectHash) methods.getElement(m);
			if (method.getPropertyAsString("visibility").equals("public")) {
				name = method.getPropertyAsString("name");
				
				String[] chunks = name.split("-");
			    for ( int ch = 0;ch < chunks.length; ch++ ) {
			    	chunks[ch] = Util.capitalize(chunks[ch]);
			    }

			    name = Util.join(chunks, "");
			    
			    // check ':'
			    chunks = name.split(":");
			    for ( int ch = 0;ch < chunks.length; ch++ ) {
			    	chunks[ch] = Util.capitalize(chunks[ch]);
			    }

			    name = Util.join(chunks, "");
			    
			    // check '_'
			    chunks = name.split("_");
			    for ( int ch = 0;ch < chunks.length; ch++ ) {
			    	chunks[ch] = Util.capitalize(chunks[ch]);
			    }

			    name = Util.join(chunks, "");
			    
			    // check '#'
			    chunks = name.split("#");
			    for ( int ch = 0;ch < chunks.length; ch++ ) {
			    	chunks[ch] = Util.capitalize(chunks[ch]);
			    }

			    name = Util.join(chunks, "");
			    
			    
			    // check '['
			    chunks = name.split("\\[");
			    for ( int ch = 0;ch < chunks.length; ch++ ) {
			    	chunks[ch] = Util.capitalize(chunks[ch]);
			    }

			    name = Util.join(chunks, "");
			    
			    name = name.replaceAll("\\]", "");
			    
			    name = name.trim();
			    
			    
				String signature = "";
				
				boolean constructor = (Boolean) method.getProperty("isConstructor");
				
				String description = method.getPropertyAsString("description");
				String returns = method.getPropertyAsString("returns").trim();
				String params = method.getPropertyAsString("params");
				memberOf = method.getPropertyAsString("memberOf");
				
				// Any _NULL_ text is removed from params and returns before use.
				params = Util.join(params.split("_NULL_"), "");
				
				returns = Util.join(returns.split("_NULL_"), "");
				
				// The @param lines become one comma list. * @param a and * @param {Number} b count
				// join to * @param a, * @param {Number} b count, lose the tag text, and end as
				// a,{Number} b count.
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
				
				// Constructors give testCreate<Name>. Other methods give test<Name> with a
				// commented-out signature naming the owner, plus a commented return line when a
				// return is known.
				if (constructor) {
					signature = description + "\n\n" + //
									"  // " + //
									name + //
									"(" + params + ");\n";
					methodTests += "function testCreate" + name + " (){\n" + signature + "\n}\n"; 
				} else {
					if (returns.length() > 0) {
						signature = description + "\n\n" + //
										"  // " + //
										memberOf + //
										"." + name + //
										" = function(" + params + ") {\n";
						signature += "  //  return " + returns + ";";
						signature += "\n  // }";
					} else {
						signature = description + "\n\n" + //
										"  // " + //
										memberOf + //
										"." + name + //
										" = function(" + params + ");\n";
					}
					methodTests += "function test" + Util.capitalize(name, false) + " (){\n" + signature + "\n}\n";
				}
				
				methodTests += "\n";
			}
		}
		
		// Written to a test subdirectory as test-<fileName>, replacing any earlier file.
		testSource = "/*\n" + "Test Case for " + jsClass.getPropertyAsString("moduleName") + ".\n*/\n\n" + methodTests;
		if (writeTests) {
			File fT = new File(path + actualPath + "/test");
			if (!fT.exists()) {
				fT.mkdirs();
			}
			writeFile(path + actualPath + "/test/test-" + fileName, testSource);
		}
		
		
	}
	
	/**
	 * Builds a sentence from a camel-case name, or returns null for anonymous functions. Words
	 * break at lower-to-upper transitions, runs of capitals stay together as acronyms, and a
	 * leading is or get becomes "checks if the" or "gets the". Example: getUserName gives "gets
	 * the user Name", then "Gets the user name." behind the * prefix. A prior description from the
	 * source replaces the result entirely.
	 */
	private static String getMethodDescription(ObjectHash method, String name, String priorDescription, boolean isConstructor, String className) {
		if (name.startsWith("anonymous") && Character.isDigit(name.charAt(name.length() - 1))) {
			return null;
		}
		StringBuffer output = new StringBuffer();
		StringBuffer currentWord = new StringBuffer();
		
		if (name.startsWith("_")) {
			name = name.substring(1);
		}
		
		boolean lastCharWasUpperCase = false;
		boolean currentWordIsNotEmpty;
		char theChar = '?';
		for (int c = 0; c < name.length(); c++) {
			theChar = name.charAt(c);
			currentWordIsNotEmpty = currentWord.toString().trim().length() > 0;
			
			if (Character.isUpperCase(theChar)) {
				// Consecutive capitals are appended to the same word, forming an acronym.
				if (lastCharWasUpperCase) {
					currentWord.append(theChar);
				} else {
					// is and get are rewritten only when they are the first word, because output
					// is still empty at that point.
					if (output.length() > 0) {
						output.append(" ");
					} else if ((currentWord.toString().equals("is"))) {
						currentWord =  new StringBuffer("checks if the");
					} else if ((currentWord.toString().equals("get"))) {
						currentWord = new StringBuffer("gets the");
					}
					
					// A one-letter word is uppercased, so aBc starts with A.
					if (currentWord.length() == 1) {
						String temp = currentWord.toString();
						currentWord = new StringBuffer();
						currentWord.append(temp.toUpperCase());
					}
					if (currentWordIsNotEmpty) {
						// don't lower-case unles was not explicitly denoted
						if (!currentWord.toString().contains(" ") && !isAllCaps(currentWord.toString())) {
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
				// A lower-case letter after a run of capitals splits off the last capital as the
				// start of a new word: parseXMLData builds XML, then XML Data.
				if (currentWord.length() > 1 && lastCharWasUpperCase) {
					// "HI"
					String tempA = currentWord.toString().substring(0, currentWord.length() - 1);
					
					// don't lower-case unles was not explicitly denoted
					if (!isAllCaps(tempA.toString())) {
						tempA = currentWord.toString().toLowerCase();
					}
					
					String tempB = currentWord.toString().substring(currentWord.length() - 1);
					currentWord = new StringBuffer();
					currentWord.append(tempA);
					currentWord.append(" ");
					currentWord.append(tempB);
				}
				currentWord.append(theChar);
				lastCharWasUpperCase = false;
			}
		}
		if (currentWord.length() > 0) {
			if (currentWord.length() == 1) {
				String temp = currentWord.toString();
				currentWord = new StringBuffer();
				currentWord.append(temp.toUpperCase());
			}
			
			if (output.length() > 0) {
				output.append(" ");
			}
			
			// The same split is applied when the name ends with lower-case letters after a run of
			// capitals.
			if (currentWord.length() > 1 && lastCharWasUpperCase && !Character.isUpperCase(theChar)) {
				String tempA = currentWord.toString().substring(0, currentWord.length() - 1);
				
				// don't lower-case unles was not explicitly denoted
				if (!isAllCaps(tempA.toString())) {
					tempA = currentWord.toString().toLowerCase();
				}
				
				String tempB = currentWord.toString().substring(currentWord.length() - 1);
				currentWord = new StringBuffer();
				currentWord.append(tempA);
				currentWord.append(" ");
				currentWord.append(tempB);
			}
			output.append(currentWord);
		}

		// fixCamelHumps lowercases every word that is not all capitals, so parse XML Data becomes
		// parse XML data.
		String fixedResult = fixCamelHumps(output.toString());
		fixedResult += ".";
		
		// Constructor text replaces the built text, and a handler name replaces both, giving
		// Handler for click event.
		if (isConstructor) {
			fixedResult = "Creates a new instance of " + className + ".";
		}
		
		String handler = method.getPropertyAsString("handler");
		
		if (!handler.isEmpty()) {
			fixedResult = "Handler for " + handler + " event.";
		}
		
		// The * prefix matches the form of descriptions copied from source blocks.
		String finalResult = " * " + capitalize(fixedResult, false);
		if (!priorDescription.isEmpty()) {
			finalResult = priorDescription;
		}
		System.out.println("Description of method: '" + finalResult + "'.");
		return finalResult;
	}
	
	/**
	 * Lowercases each space-separated word unless it is all capitals. Digits fail that test, so
	 * ID2 becomes id2.
	 */
	private static String fixCamelHumps(String input) {
		String output = "";
		
		String word = "";
		String[] words = input.split(" ");
		for (int index = 0; index < words.length; index ++) {
			word = words[index].trim();
			if (!isAllCaps(word)) {
				word = word.toLowerCase();
				words[index] = word;
			}
		}
		
		output = join(" ", words).trim();
		
		return output;
	}
	
	/**
	 * Returns true for an empty word. Any character that is not an upper-case letter, digits
	 * included, makes it return false.
	 */
	private static boolean isAllCaps(String word) {
		// determine if the next letter is a acronym -- all caps
		for (int c = 0; c < word.length(); c++) {
			char theChar = word.charAt(c);
			if (!Character.isUpperCase(theChar))
				return false;
		}
		return true;
	}

	/**
	 * This method drops a trailing "_id", replaces underscores with spaces and
	 * capitalizes the first letter.
	 * @param word
	 * @return String
	 */
	public static String humanize(String word) {
		// user_id becomes User; first_name becomes First name.
		word = word.replaceAll("_id$", "");
		word = word.replaceAll("_", " ");
		word = capitalize(word, true);
		return word;
	}

	/**
	 * This method joins an Array by the given token.
	 * 
	 * @param token
	 * @param strings
	 * @return String
	 */
	public static String join(String token, String[] strings) {
		// The token goes only between items; an empty array gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < strings.length; x++) {
			String item = strings[x];
			if (x > 0)
				sb.append(token);
			sb.append(item);
		}
		return sb.toString();
	}
	
	public static ObjectHash loadProperties(String fileName) {
		ObjectHash result = new ObjectHash(loadPropFileFromLocalFileSystem(fileName));
		return result;
	}
	
	/**
	 * Returns null instead of throwing when the file cannot be read or parsed.
	 */
	public static Properties loadPropFileFromLocalFileSystem(String name) {
		Properties output = new Properties();
		try {
			InputStream stream = new FileInputStream(name);
			output.load(stream);
		} catch (Exception ex) {
			return null;
		}
		return output;
	}

	public static ObjectArray loadSpreadsheet(String fileName) {
		String delim = ",";
		
		return loadSpreadsheet(fileName, delim);
	}

	/**
	 * Plain split parser. The first line gives trimmed column names, and each later line maps cell
	 * c to column c with the value trimmed. delim is a regular expression, and quotes are not
	 * honoured, so a quoted comma splits a cell.
	 */
	public static ObjectArray loadSpreadsheet(String fileName, String delim) {
		String data = readFile(fileName);
		String[] lines = data.split("\\n");
		
		ObjectArray columns = new ObjectArray();

		String line = lines[0];
		String[] cols = line.split(Pattern.quote(delim));

		for (int c = 0; c < cols.length; c++) {
			String colName = cols[c];
			columns.addElement(colName.trim());
		}

		ObjectArray table = new ObjectArray();
		ObjectHash row;

		for (int i = 1; i < lines.length; i++) {
			line = lines[i];
			cols = line.split(Pattern.quote(delim));
			
			row = new ObjectHash();
			for (int c = 0; c < cols.length; c++) {
				String colValue = cols[c];
				String colName = columns.getElementAsString(c);
				row.setProperty(colName.trim(), colValue.trim());
			}
			table.addElement(row);
		}

		return table;

	}

	/**
	 * Character-level CSV parser that honours quotes: commas and newlines inside quotes do not end
	 * a cell. The first record is the header. Each later cell loses one surrounding quote and is
	 * trimmed, and TRUE or FALSE in any case is stored as a Boolean.
	 */
	public static ObjectArray loadSpreadsheetEx(String fileName) {
		ObjectArray table = null;

		String delim = ",";
		
		// the trimmed text gets its closing newline back, so the last row ends like the others
		String data = readFile(fileName) + "\n";
		
		table = new ObjectArray();

		char newChar;
		String currentItem = "";
		String currentRow = "";

		boolean inQuotes = false;
		
		ObjectHash row = new ObjectHash();

		ObjectArray headerArray = new ObjectArray();

		boolean foundHeader = false;
		int columnNumber = 0;
		String columnName = "";
		for (int c = 0; c < data.length(); c++) {
			newChar = data.charAt(c);
			// The quote character toggles the state and is itself kept in the cell, to be stripped
			// when the cell is stored.
			if (newChar == '"') {
				inQuotes = !inQuotes;
			}
			if (inQuotes) {
				currentItem += newChar;
			} else if (newChar == ',') {
				
				if (!foundHeader) {
					headerArray.addElement(currentItem);
				} else {
					columnName = headerArray.getElementAsString(columnNumber).trim();
					currentItem = currentItem.trim();
					if (currentItem.startsWith("\"")) {
						currentItem = currentItem.substring(1);
					}
					if (currentItem.endsWith("\"")) {
						currentItem = currentItem.substring(0, currentItem.length() - 1);
					}
					
					if (currentItem.equalsIgnoreCase("TRUE")) {
						row.setProperty(columnName, true);
					} else if (currentItem.equalsIgnoreCase("FALSE")) {
						row.setProperty(columnName, false);
					} else {
						row.setProperty(columnName, currentItem);
					}
					columnNumber ++;
				}
				currentItem = "";
			} else {
				// A newline ends the current row; the data always ends with one.
				if (newChar != '\n') {
					currentItem += newChar;
				} else {
					if (!foundHeader) {
						headerArray.addElement(currentItem);
					} else {
						columnName = headerArray.getElementAsString(columnNumber).trim();
						currentItem = currentItem.trim();
						if (currentItem.startsWith("\"")) {
							currentItem = currentItem.substring(1);
						}
						if (currentItem.endsWith("\"")) {
							currentItem = currentItem.substring(0, currentItem.length() - 1);
						}
						
						if (currentItem.equalsIgnoreCase("TRUE")) {
							row.setProperty(columnName, true);
						} else if (currentItem.equalsIgnoreCase("FALSE")) {
							row.setProperty(columnName, false);
						} else {
							row.setProperty(columnName, currentItem);
						}
						
						columnNumber ++;
					}

					// The first completed row only becomes the header; later rows are appended and
					// the column counter is reset.
					if (!foundHeader) {
						foundHeader = true;
					} else {
						table.addElement(row);
						row = new ObjectHash();
						columnNumber = 0;
					}
					currentItem = "";
				}
			}
		}
		return table;
	}

	/**
	 * Indexes loadSpreadsheet rows by their idKey value, removing that column from each row.
	 */
	public static ObjectHash loadSpreadsheetHash(String fileName, String idKey, String delim) {
		ObjectArray table = loadSpreadsheet(fileName, delim);

		ObjectHash result = new ObjectHash();

		ObjectHash h;
		String name;

		for (int i = 0; i < table.count(); i++) {
			h = (ObjectHash) table.getElement(i);
			name = h.getPropertyAsString(idKey);
			h.removeProperty(idKey);
			result.setProperty(name, h);
		}

		return result;
	}

	/**
	 * Alternative entry point that main does not call. For each key of a properties file, it finds
	 * the first CSV row whose mm.epw.properties column contains the key. Name, description and
	 * documentation then go to a master CSV. Unmatched keys are printed and still written with
	 * only a name.
	 */
	public static void MMmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";

		ObjectArray ovf_field_names = loadSpreadsheetEx("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\ovf_field_names.csv");

		ObjectHash epw = loadProperties("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\mm.epw.properties");
		ObjectArray keys = epw.keys();

		ObjectArray master = new ObjectArray();
		
		for (int i = 0; i < keys.length(); i++) {
			String key = keys.getElementAsString(i);
			// This is a substring match, so a shorter key can pick up a longer field's row.
			ObjectHash record = findRecord("mm.epw.properties", key, ovf_field_names);
			
			ObjectHash newRecord = new ObjectHash();
			newRecord.setProperty("name", key);
			
			if (record != null) {
				String description = record.getPropertyAsString("description");
				String documentation = record.getPropertyAsString("documentation");
				newRecord.setProperty("description", description);
				newRecord.setProperty("documentation", documentation);
				
			} else {
				System.out.println(key);
			}
			
			master.addElement(newRecord);

		}
		
		writeCsv(master, "modular_messaging\\master.csv", true, "name,description,documentation");

		System.out.println("DONE");

	}

	/**
	 * Turns tag hashes into plain strings through stripHtmlTagContents, keeping their order.
	 */
	public static ObjectArray normalizeText(ObjectArray elements) {
		ObjectArray output = new ObjectArray();
		String contents;
		for (int i = 0; i < elements.length(); i++) {
			ObjectHash element = (ObjectHash) elements.getElement(i);
			contents = element.getPropertyAsString("contents");
			contents = JsAnalyzer.stripHtmlTagContents(contents);
			output.addElement(contents);
		}
		return output;
	}

	public static String ordinalize(Number number) {
		return ordinalize(number.toString());
	}

	/**
	 * 11, 12 or 13 in the last two digits gives th: 112 gives 112th, 22 gives 22nd and 101 gives
	 * 101st. Non-numeric input throws NumberFormatException.
	 */
	public static String ordinalize(String number) {
		int[] _11through13 = { 11, 12, 13 };
		for (int n : _11through13) {
			if (Integer.toString(Integer.parseInt(number) % 100).endsWith(Integer.toString(n)))
				return number + "th";
		}
		switch (Integer.parseInt(number) % 10) {
		case 1:
			return number + "st";
		case 2:
			return number + "nd";
		case 3:
			return number + "rd";
		}
		return number + "th";
	}
		
	/**
	 * Drops everything from the first dot, treats underscores and hyphens as separators, and
	 * uppercases each word's first letter without lowering the rest: my_widget-view.js gives
	 * MyWidgetView.
	 */
	public static String pascalify(String name) {
		String output = name.split("\\.")[0];
		output = join("-", output.split("_"));
		String[] words = output.split("\\-");
		
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < words.length; x++) {
			sb.append(JsAnalyzer.capitalize(words[x], false));
		}
		return sb.toString();
	}
	
	/**
	 * Alternative entry point. Each line containing IDS_ is split at its first space into an id
	 * and a value. One surrounding quote is removed from each end of the value, and the pairs are
	 * written to a strings CSV.
	 */
	public static void Qmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";

		ObjectArray hints = new ObjectArray();
		String[] lines = readLines("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\DataCaptureTool.txt");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (line.indexOf("IDS_") != -1) {
				line = line.trim();
				int where = line.indexOf(" ");
				String name = line;
				String value= "";
				if (where > -1) {
					name = line.substring(0, where).trim();
					value = line.substring(where + 1).trim();
					if (value.charAt(0) == '"') {
						value = value.substring(1);
					}
					if (value.charAt(value.length() - 1) == '"') {
						value = value.substring(0, value.length() - 1);
					}
				}
				System.out.println(name + ":" + value);
			
				ObjectHash record = new ObjectHash();
				record.setProperty("id", name);
				record.setProperty("value", value);
				hints.addElement(record);
			}
		}
		System.out.println(hints.length());
		writeCsv(hints, "modular_messaging\\strings.csv", true, "id,value");
		System.out.println("DONE");
	}
	
	/**
	 * Reads the whole file and trims it, so leading and trailing whitespace, including a final
	 * newline, is lost. On error the message is printed and an empty string is returned.
	 */
	public static String readFile(String path) {
		String output = "";
		try {
			FileInputStream fis = new FileInputStream(path);
			output = Util.parseISToString(fis);
			output = output.trim();
		} catch (Exception e) {
			System.out.println("Exception in readFile : " + e.toString());
		}
		return output;
	}
	
	/**
	 * The returned buffer is wrapped, so its position is zero and its limit is the byte count,
	 * ready for reading. The bytes use the platform default charset.
	 */
	public static ByteBuffer readFileToByteBuffer(String path) {
		ByteBuffer output = null;
		String temp = readFile(path);
		byte[] b = temp.getBytes();
		output = ByteBuffer.allocate(b.length);
		output = ByteBuffer.wrap(b);
		return output;
	}
	
	/**
	 * Splits on the newline character only, so lines from files with CRLF endings keep their
	 * carriage return.
	 */
	public static String[] readLines(String fileName) {
		String data = readFile(fileName);
		String[] lines = data.split("\\n");
		return lines;
	}
	
	/**
	 * Alternative entry point. It groups label keys by root, which is the key minus its last
	 * underscore segment, so MAS1_DOMAIN_DESCRIPTION gives MAS1_DOMAIN. Each root is joined in
	 * label form to a CSV row. One master row per root, with Java and DCT fields, is then written,
	 * leaving out roots whose documentation value is UNDOCUMENTED.
	 */
	public static void Rmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";

		ObjectHash currentContent = loadProperties("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\epw_labels.en-US.properties");
		ObjectArray lookup = loadSpreadsheetEx("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\ovf_field_names.csv");
		
		ObjectArray keys = currentContent.keys();
		ArrayList keyList = keys.elements();
		Collections.sort(keyList);
		keys = new ObjectArray(keyList);
		ObjectArray master = new ObjectArray();
		
		String propLabels = "";
		int propCount = 0;
				
		System.out.println("Found " + keys.length() + " unique keys.");
	
		String key;
		
		ObjectHash record;
		String value;
		String[] splitter;
		
		ObjectHash dictionary = new ObjectHash();
		
		for (int i = 0; i < keys.length(); i++) {
			record = null;
			key = keys.getElementAsString(i);
			key = key.trim();
			
			if (key.length() == 0)
				continue;
			
			value = currentContent.getPropertyAsString(key);
			
			splitter = key.split("_");
						
			String rootName = "";
			
			for (int s = 0; s < splitter.length - 1; s++) {
				if (rootName.length() > 0) {
					rootName += "_";
				}
				rootName += splitter[s];
			}
			
			record = (ObjectHash) dictionary.getProperty(rootName);
			
			if (record == null) {
				record = new ObjectHash();
			}
			
			String rowType;
			
			// A key containing _DESCRIPTION fills java_label; any other key fills
			// java_description.
			if (key.indexOf("_DESCRIPTION") != -1) {
				rowType = "DESCRIPTION";
			} else {
				rowType = "DOCUMENTATION";
			}
			
			// Keys with no matching CSV row are reported and contribute nothing.
			ObjectHash join = findRecordFromLabel("mm.epw.properties", rootName, lookup);
			
			if (join == null) {
				System.out.println("SKIPPED FIELD '" + key + "'.");
				continue;
			}
			
			record.setProperty("java_id", rootName);
			
			if (rowType.equals("DESCRIPTION")) {
				record.setProperty("java_label", value);
			} else {
				record.setProperty("java_description", value);
			}
			
			// One specific epw name is mapped to a fixed replacement.
			String epwName = (join.getPropertyAsString("mm.epw.properties"));
			
			if (epwName.equals("mas1.join_private_windows_domain")) {
				epwName = "mas1.join_corporate_windows_domain";
			}
			
			record.setProperty("epw_name", epwName);
			
			record.setProperty("dct_name", join.getPropertyAsString("description"));
			
			record.setProperty("dct_description", join.getPropertyAsString("documentation"));
			
			record.setProperty("dct_fieldName", join.getPropertyAsString("DCT Field Name"));
			
			dictionary.setProperty(rootName, record);
		}
		
		keys = dictionary.keys();
		System.out.println("Found " + keys.length() + " unique keys.");
		keyList = keys.elements();
		Collections.sort(keyList);
		keys = new ObjectArray(keyList);
		for (int i = 0; i < keys.length(); i++) {
			record = null;
			key = keys.getElementAsString(i);
			key = key.trim();

			if (key.length() == 0)
				continue;
			
			record = (ObjectHash) dictionary.getProperty(key);
			
			value = record.getPropertyAsString("java_description");
			// Roots whose java_description is UNDOCUMENTED are left out of the master list.
			if (value.equals("UNDOCUMENTED")) {
				continue;
			}
			master.addElement(record);
		}
		
		writeCsv(master, "modular_messaging\\master.csv", true, "java_id,java_label,java_description,epw_name,dct_name,dct_description,dct_fieldName");
		System.out.println("Wrote " + master.length() + " unique keys.");

		System.out.println("DONE");

	}

	/**
	 * Scans leftward from endPoint, inclusive, to the nearest space, tab or newline, and returns
	 * the text from that whitespace up to endPoint with the whitespace included. Returns an empty
	 * string when the start of the source is reached first.
	 */
	public static String scanLeftWord(String source, int endPoint) {
		char testChar;
		for (int index = endPoint; index > -1; index--) {
			testChar = source.charAt(index);
			if (testChar == ' ' || testChar == '\t' || testChar == '\n')
				return source.substring(index, endPoint);
		}
		return "";
	}
	
	/**
	 * After put, the position sits at the end of the data, which is the write-mode state the two
	 * byteBufferTo methods expect before they flip.
	 */
	public static ByteBuffer stringToByteBuffer(String input) {
		byte[] original = input.getBytes();
		ByteBuffer bb = ByteBuffer.allocate(original.length);
		bb.put(original);
		return bb;
	}
	
	/**
	 * Closing paragraph tags become CRLF, then every tag, even one spanning lines, is removed
	 * non-greedily: <p>a</p><b>b</b> gives a, a CRLF, then b. Entities are left as they are.
	 */
	public static String stripHtmlTagContents(String txt) {
		String output = txt.replaceAll("</p>", "\r\n");
		output = output.replaceAll("<(.|\n)*?>", "");
		return output;
	}

	/**
	 * userFirstName becomes user_first_name, then User first name, then User First Name as every
	 * lower-case word start is uppercased.
	 */
	public static String titleize(String word) {
		word = humanize(underscore(word));
		Pattern p = Pattern
				.compile("\\b([a-z])");
		Matcher m = p.matcher(word);
		while (m.find()) {
			word = m.replaceFirst(capitalize(m.group(1), false));
			m = p.matcher(word);
		}
		return word;
	}
	
	/**
	 * This method converts a camel-cased word into a lower-case, underscored
	 * version, so that two words are not jammed together (edgeElements ==>
	 * edge_elements).
	 * @param word
	 * @return String
	 */
	public static String underscore(String word) {
		// parseXMLData becomes parseXML_Data under the first pattern, parse_XML_Data under the
		// second, and finally parse_xml_data.
		String firstPattern = "([A-Z]+)([A-Z][a-z])";
		String secondPattern = "([a-z\\d])([A-Z])";
		String replacementPattern = "$1_$2";
		word = word.replaceAll("\\.", "/"); // $table.camelCaseId ==> $table/camel_case_id
		// This replacement and the dot replacement above are the inverses of camelize's
		// double-underscore and slash passes.
		word = word.replaceAll("\\$", "__");
		word = word.replaceAll(firstPattern, replacementPattern);
		word = word.replaceAll(secondPattern, replacementPattern);
		word = word.replace('-', '_');
		word = word.toLowerCase();
		return word;
	}

	public static void writeCsv(ObjectArray input, String name, boolean header) {
		writeCsv(input, name, header, "");
	}

	/**
	 * Writes rows as a fully quoted CSV. The header comes from columnOrder, or from the first
	 * row's keys when columnOrder is empty, in which case input must be non-empty. With a header,
	 * hash rows follow its column order; without one, each row uses its own key order. Nested
	 * hashes are written as their key count, missing values as empty, and string rows as a single
	 * cell.
	 */
	public static void writeCsv(ObjectArray input, String name, boolean header, String columnOrder) {
		String value;
		String path = "";

		StringBuffer sb = new StringBuffer();

		ObjectArray colNames = null;

		ObjectHash row;

		String key;

		String[] columnOrderArray;

		if (header == true) {
			if (columnOrder.length() > 0) {
				columnOrderArray = columnOrder.split(",");
				colNames = new ObjectArray(columnOrderArray);
				
			} else {
				row = (ObjectHash) input.getElement(0);
				colNames = row == null ? new ObjectArray() : row.keys();
			}
			for (int k = 0; k < colNames.count(); k++) {
				key = colNames.getElementAsString(k).trim();
				// Names are trimmed and stored back so the header text and the row lookups use the
				// same keys.
				colNames.putElementAt(k, key);
				if (k > 0) {
					sb.append(",");
				}
				sb.append("\"" + key + "\"");
			}
			sb.append("\r\n");
		}

		for (int i = 0; i < input.count(); i++) {
			Object ph = input.getElement(i);
			value = "";
			if (getClassName(ph).equals("ObjectHash")) {
				ObjectHash h = (ObjectHash) ph;

				ObjectArray keys = h.keys();

				if (header == true) {
					keys = colNames;
				}

				for (int j = 0; j < keys.count(); j++) {
					key = keys.getElementAsString(j);
					Object p = h.getProperty(key);
					if (p == null)
						value = "";
					else {
						if (getClassName(p).equals("ObjectHash")) {
							value = String.valueOf(((ObjectHash) p).keys().count());
						} else {
							value = p.toString();
						}
					}
					if (j > 0) {
						sb.append(",");
					}

					value = value.replaceAll("\\t", " ");
					// Three halving passes collapse runs of up to eight spaces to one.
					value = value.replace("  ", " ");
					value = value.replace("  ", " ");
					value = value.replace("  ", " ");

					// Three specific character sequences are each replaced by a fixed substitute.
					value = value.replace("\u221a\u00c7\u00ac\u00c6", "\u00ac\u00c6");
					value = value.replace("\u221a\u00a2\u00ac\u00c4\u00ac\u00f4", "'");
					value = value.replace("\u221a\u00e9\u00ac\u00ba", "u");
					
					
					value = value.replaceAll("[^\\x20-\\x7E\\n]", "");
					
					// Newlines become spaces and double quotes become single quotes, so each value
					// can be wrapped in quotes without escaping.
					value = value.replace('\n', ' ');

					value = value.replace("\"", "'");

					if (value.startsWith("\"")) {
						value = value.substring(1);
					}

					if (value.endsWith("\"")) {
						value = value.substring(0, value.length() - 1);
					}

					sb.append("\"" + value.trim() + "\"");
				}
			} else if (getClassName(ph).equals("String")) {
				value = ph.toString();
				sb.append("\"" + value.trim() + "\"");
			}
			sb.append("\r\n");

		}

		// The file is overwritten in full.
		writeFile("" + name, sb.toString());
	}
	
	public static boolean writeFile(String path, String text) {
		// Every U+0092 control character is replaced with an apostrophe before writing.
		text = text.replace('\u0092', '\'');
		
		try {

			// Opened without append, so existing content is replaced; the writer uses the platform
			// default charset. Any failure is printed and reported as false.
			FileWriter f=new FileWriter(path, false);

		    f.write(text);

		    f.flush();

		    f.close();
		
			return true;
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
		
	}
	
	/**
	 * Generates the markup for one form control and appends its setupFormControl declaration, CSS
	 * and validation data to the shared static strings. The class prefix comes from a
	 * password-like name first, then from the stereotype, each with its own default size, and the
	 * resulting id is written back to specifier. A labelled control emits a label div and its CSS
	 * first, so vOffset advances twice.
	 */
	public static String writeInput(ObjectHash parent, ObjectHash specifier) {
		StringBuffer output = new StringBuffer();
		
		String parentLabelName = parent.getPropertyAsString("Alias");
		parentLabelName = fixName(parentLabelName);

		String labelName = specifier.getPropertyAsString("Alias");
		labelName = fixName(labelName);
		
		String controlClass = "TextInput_";
		
		String stereotype = specifier.getPropertyAsString("Stereotype");
		
		// default width and height
		int width = 512;
		int height = 16;
		boolean hasLabel = true;
		
		// The name check comes first, so a field whose name mentions a password is a password
		// input whatever its stereotype.
		if (labelName.toUpperCase().indexOf("PASSWORD") != -1) {
			controlClass = "PasswordInput_";
		} else if (stereotype.equalsIgnoreCase("button")) {
			controlClass = "SimpleButton_";
			width = 128;
			height = 20;
			hasLabel = false;
		} else if (stereotype.equalsIgnoreCase("table")) {
			controlClass = "Grid_";
			width = 128;
			height = 200;
			hasLabel = false;
		} else if (stereotype.equalsIgnoreCase("radio")) {
			controlClass = "RadioButton_";
			width = 20;
			height = 20;
		} else if (stereotype.equalsIgnoreCase("menuitem")) {
			controlClass = "MenuItem_";
			width = 120;
			height = 18;
			hasLabel = false;
		} else if (stereotype.equalsIgnoreCase("list") || stereotype.equalsIgnoreCase("listview")) {
			controlClass = "List_";
			width = 320;
			height = 200;
		} else if (stereotype.equalsIgnoreCase("checkbox")) {
			controlClass = "Checkbox_";
			width = 20;
			height = 20;
		}
		
		String example = "";
		String type = "";
		String optional = "";
		String help = "";
		String validationRules = "";
		
		// The control id reads Class_Parent_Child, such as TextInput_UserInfo_FirstName.
		// generateApplicationStaticData needs it on specifier, so it is set before that call.
		String controlName = controlClass + parentLabelName + "_" + labelName;
		specifier.setProperty("id", controlName);	
		
		String parentStereotype = parent.getPropertyAsString("Stereotype");
		
		if (!parentStereotype.equalsIgnoreCase("menu") && !parentStereotype.equalsIgnoreCase("panel")) {
			applicationData += generateApplicationStaticData(parent, specifier);
		}
		
		
		// write out the new notes
		
		String newNotes = "";
		
		newNotes += "TYPE=\n";
		newNotes += "OPTIONAL=\n";
		newNotes += "VALIDATION_RULES=\n";
		newNotes += "ENGLISH_HELP=\n";
		newNotes += "EXAMPLE=\n";
		
		String header = "";
		if (hasLabel) {
			declareControls += "\r\nthis.Label_" + parentLabelName + "_" + labelName + " = this.setupFormControl('" + "Label_" + parentLabelName + "_" + labelName + "');";
			
			// Worked offsets for a default text input starting at vOffset 0: the label gets top
			// 12px and moves vOffset to 32; the control then gets top 32px and moves vOffset to
			// 52.
			cssText += generateCss("Label_" + parentLabelName + "_" + labelName, 16, 12, 400, 16);
			
			header = "<div  " + "id=\"" + "Label_" + parentLabelName + "_" + labelName + "\">\r\n";
			output.append(header);
			output.append("\r\n</div>\r\n");
	
		}
		
		declareControls += "\r\nthis." + controlClass + parentLabelName + "_" + labelName + " = this.setupFormControl('" + controlClass + parentLabelName + "_" + labelName + "');" ;
		
		cssText += generateCss(controlClass + parentLabelName + "_" + labelName, 16, 0, width, height);
		
 
		header = "<div  " + "id=\"" + controlClass + parentLabelName + "_" + labelName + "\">\r\n";
		output.append(header);
		output.append("\r\n</div>\r\n");
		
		return output.toString();
	}
	
	/**
	 * Writes a header line, then key=value lines in the order keys() returns. Values are written
	 * raw, without properties-file escaping, and the file is replaced.
	 */
	public static void writeProperties(String header, ObjectHash p, String pathName) {
		StringBuffer output = new StringBuffer();
		String key, value;
		ObjectArray keys = p.keys();
		ArrayList keyList = keys.elements();
		Collections.sort(keyList);
		output.append(header + "\n");
		for (int i = 0; i < keys.count(); i++) {
			key = keys.getElementAsString(i);
			value = p.getPropertyAsString(key);
			// The header makes the buffer non-empty, so every entry starts on a new line.
			if (output.length() > 0) {
				output.append("\n");
			}
			output.append(key + "=" + value);
		}
		
		writeFile(pathName, output.toString());
	}

	/**
	 * Alternative entry point. For each application row with a dctFieldName, it finds the first
	 * field row containing that name. Description defaults to REMOVE FROM EPW and documentation to
	 * UNDOCUMENTED when there is no match or the documentation is empty or TBD. Both are stored on
	 * the row, and one numbered label pair is written per distinct key.
	 */
	public static void xmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";

		ObjectArray ovf_field_names = loadSpreadsheetEx("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\ovf_field_names.csv");

		ObjectArray applicationElements = loadSpreadsheetEx("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\webclient.csv");

		ObjectArray keys = applicationElements;

		ObjectArray master = new ObjectArray();

		ObjectArray controls = new ObjectArray();
		
		
		ObjectHash dictionary = new ObjectHash();
		
		String propLabels = "";
		int propCount = 0;
		
		String key;
		ObjectHash keyRecord, record;
		String description;
		String documentation;
		String propKey;
		
		for (int i = 0; i < keys.length(); i++) {
			keyRecord = (ObjectHash) keys.getElement(i);
			key = keyRecord.getPropertyAsString("dctFieldName");
			key = key.trim();
			
			if (key.length() == 0)
				continue;

			record = findRecord("mm.epw.properties", key, ovf_field_names);

			ObjectHash newRecord = new ObjectHash();
			newRecord.setProperty("name", key);
			
			description = "REMOVE FROM EPW";
			documentation = "UNDOCUMENTED";
			if (record != null) {
				description = record.getPropertyAsString("description");
				documentation = record.getPropertyAsString("documentation");
				if (documentation.length() == 0 || documentation.equals("TBD")) {
					documentation = "UNDOCUMENTED";
					description = "REMOVE FROM EPW";
				}
			} else {
				System.out.println(key);
			}

			description = description.trim();
			documentation = documentation.trim();
			
			keyRecord.setProperty("description", description);
			keyRecord.setProperty("documentation", documentation);
			
			// Only the first occurrence of a key emits labels; later occurrences still update the
			// dictionary.
			if (dictionary.getProperty(key) == null) {
				propCount++;
				// Label keys turn dots into underscores and are uppercased: mas1.domain gives
				// MAS1_DOMAIN_DESCRIPTION and MAS1_DOMAIN_DOCUMENTATION.
				propKey = key.replace('.', '_').toUpperCase();
				propLabels += "# (" + propCount + ") " + key + "\n";
				propLabels += propKey + "_DESCRIPTION" + "=" + description + "\n";
				propLabels += propKey + "_DOCUMENTATION" + "=" + documentation + "\n";
				propLabels += "\n";
			}
			
			
			master.addElement(keyRecord);
			dictionary.setProperty(key, keyRecord);

		}

		writeFile("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\chug.properties", propLabels);
		
		System.out.println("DONE");

	}

	/**
	 * Alternative entry point that reconciles label properties with the application table. Each
	 * key is mapped back to its dotted field name, and the matching row supplies a label and type
	 * suffixes. The label is written into that application's own properties file when it differs,
	 * and one label pair per root is written out.
	 */
	public static void xxxwmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";

		ObjectArray applications = loadSpreadsheetEx("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\webclient.csv");

		ObjectHash currentContent = loadProperties("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\current.properties");
		
		ObjectArray keys = currentContent.keys();
		ArrayList keyList = keys.elements();
		Collections.sort(keyList);
		keys = new ObjectArray(keyList);
		
		ObjectArray master = new ObjectArray();
		ObjectArray controls = new ObjectArray();
		
		
		ObjectHash dictionary = new ObjectHash();
		
		String propLabels = "";
		int propCount = 0;
				
		System.out.println("Found " + keys.length() + " unique keys.");
	
		String key, fixKey, rootKey;
		
		String[] slices;
		ObjectHash record;
		String description;
		String documentation;
		String propKey;
		String des;
		
		for (int i = 0; i < keys.length(); i++) {
			key = keys.getElementAsString(i);
			key = key.trim();
			
			if (key.length() == 0)
				continue;

			fixKey = "";
			rootKey = "";
			
			// The first segment is followed by a dot, middle segments are joined with underscores,
			// and the last segment is dropped. MAS1_JOIN_DOMAIN_DESCRIPTION thus gives
			// MAS1.JOIN_DOMAIN, with root MAS1_JOIN_DOMAIN.
			slices = key.split("_");
			
			for (int s = 0; s < slices.length; s++) {
				String slice = slices[s];
				if (s == 0) {
					fixKey += slice + ".";
				} else {
					if (s != slices.length - 1) {
						if (s > 1) {
							fixKey += "_";
						}
						fixKey += slice;
					}
				}
			}
			
			rootKey = fixKey.replace('.', '_');
			
			record = findRecordNoCase("dctFieldName", fixKey, applications);
			
			description = "";
			
			documentation = currentContent.getPropertyAsString(rootKey + "_DOCUMENTATION");
			
			des = currentContent.getPropertyAsString(rootKey + "_DESCRIPTION");
			
			if (record != null) {
				// The row's label wins; the existing description property is only the fallback.
				description = record.getPropertyAsString("label");
				if (description.length() == 0) {
					description = des;
				}
				
				String fieldType = record.getPropertyAsString("fieldType");
				
				// fqdn fields get (FQDN) and password-typed fields get (encrypted), unless the
				// text already mentions them.
				if (fieldType.equals("fqdn") && description.toLowerCase().indexOf("fqdn") == -1) {
					description += " (FQDN)";
				}
				
				if (fieldType.toLowerCase().indexOf("password") != -1 && description.toLowerCase().indexOf("(encrypted)") == -1) {
					description += " (encrypted)";
				}
				
				String applicationName = "";
				String groupName = "";
				String appLabelName = "";
				ObjectHash parentGroup = null;
				
				String appPath = "C:\\Documents and Settings\\jdoe\\workspace\\mmpreconfig\\WebContent\\applications\\";
				// The row's sequenceParent is its application, and that application's own
				// sequenceParent is the group directory holding its properties file.
				applicationName = record.getPropertyAsString("sequenceParent"); //   sequence
				parentGroup = findRecordExact("id", applicationName, applications);
				groupName = parentGroup != null ? parentGroup.getPropertyAsString("sequenceParent") : ""; // grand-parent
				if (groupName.length() > 0) {
					String id = record.getPropertyAsString("id"); // label in Sequence parent's en-US.properties
					// The id's first segment becomes Label and the whole id is uppercased, so
					// TextInput_Panel_Name gives LABEL_PANEL_NAME, the key form generateLabel
					// writes.
					String[] idFragments = id.split("_");
					idFragments[0] = "Label";
					id = join("_", idFragments);
					appLabelName = id.toUpperCase();
					
					// get the properties object
					ObjectHash p = JsAnalyzer.loadProperties(appPath + groupName + "\\" + applicationName + "\\" + "en-US.properties");
					String v = p.getPropertyAsString(appLabelName);
					// The application file is rewritten, with a dated header, only when the
					// current label does not already contain the description.
					if (v.indexOf(description) == -1) {
						p.setProperty(appLabelName, description);
						System.out.println(v + "-->" + description);
						writeProperties("# Labels for Application '" + applicationName + "'\n" + "# " + new Date().toString(), p, appPath + groupName + "\\" + applicationName + "\\" + "en-US.properties");
					}
						
					
				} else {
					System.out.println("Could not find parent group for '" + applicationName + "' in '" + key + "'.");
				}
				

			} else {
				System.out.println("could not cross-ref '" + fixKey + "'");
				description = des;
			}
			
			description = description.trim();
			
			// A trailing period is dropped. An empty description, TBD documentation or the REMOVE
			// FROM EPW text then makes it UNDOCUMENTED.
			if (description.endsWith(".")) {
				description = description.substring(0, description.length() - 1);
			}
									
			if (description.length() == 0 || documentation.equals("TBD") || description.equals("REMOVE FROM EPW")) {
				description = "UNDOCUMENTED";
			}
			
			description = description.trim();
			documentation = documentation.trim();
			
			// Each root is emitted once; the dictionary stores the running count as the marker.
			if (dictionary.getProperty(rootKey) == null) {
				propCount++;
				propKey = rootKey;
				propLabels += "# (" + propCount + ") " + propKey + "\n";
				propLabels += propKey + "_DESCRIPTION" + "=" + description + "\n";
				propLabels += propKey + "_DOCUMENTATION" + "=" + documentation + "\n";
				propLabels += "\n";
				dictionary.setProperty(rootKey, propCount);
			}
		}
		
		writeFile("C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\chug.properties", propLabels);

		System.out.println("DONE");

	}
	
	/**
	 * Reads a whole file into a byte array. read may return fewer bytes than asked for, so the
	 * loop advances by each count until the array is full or the stream ends. Files larger than an
	 * int can index give null, and a short read throws IOException.
	 */
	private static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		if (length > Integer.MAX_VALUE) {
			System.out.println("File is too large to process");
			return null;
		}
		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {

			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}
		// Close the input stream and return bytes
		is.close();
		return bytes;
	}
	
	/**
	 * Walks the directory tree depth first, skipping directories named infrastructure or yui_sdk.
	 * Every file whose name contains .js anywhere is analysed, so names like data.json match too.
	 * Subdirectory results are nested as sub-arrays. Listing order is whatever the file system
	 * returns, and it becomes the order of allScripts.
	 */
	private static ObjectArray processSourceDirectory(String basePath, String srcPath, ObjectArray jsFiles) {
		File dir = new File(srcPath);
		File[] items = dir.listFiles();
		File f;
		String name, content;
		for (int i = 0; i < items.length; i++) {
			f = items[i];
			name = f.getName();
			if (f.isDirectory()) {
				if (name.equals("infrastructure") || name.equals("yui_sdk"))
					continue;
				ObjectArray branch = new ObjectArray();
				processSourceDirectory(basePath, srcPath + "/" + name, branch);
				jsFiles.addElement(branch);
			} else {
				if (name.indexOf(".js") != -1) {
					System.out.println(f);
					content = "";
					content = readFile(srcPath + "/" + name);
					
					jsFiles.addElement(getScript(basePath, srcPath, name, content));
					
				}
			}
		}
		return jsFiles;
	}
	
	/**
	 * Aggregates allScripts into reports: a per-file CSV built by createRowFromScriptData, a text
	 * summary with counts and floored percentages, a percentage CSV, a dump of every script hash,
	 * a dependency hierarchy JSON, and a dependency frequency CSV sorted by count.
	 */
	private static void writeReport(String srcPath, ObjectArray allScripts) {
		// The CSV name is the base path passed through fixName and lowercased, so separators and
		// punctuation vanish: a path made of drive D, then src, then app gives dsrcapp.csv.
		String fileName = fixName(srcPath);
		fileName = fileName.toLowerCase();
		fileName += ".csv";
		fileName = "C:\\Users\\jdoe\\workspace\\statebaster\\reports\\" + fileName;
		
		ObjectArray rows = new ObjectArray();
		ObjectHash row;
		ObjectHash rowSource;
		
		double lines = 0;
		double extend = 0;
		double requires = 0;
		double strict = 0;
		double uses_Y = 0;
		double uses_$ = 0;
		double uses_Console_Log = 0;
		double uses_Y_Log = 0;
		double uses_Alert = 0;
		double uses_backbone = 0;
		double uses_no_lib = 0;
		
		boolean local_Console_Log;
		boolean local_Y_Log;
		boolean local_Alert;
		boolean localExtend;
		boolean localRequires;
		boolean localStrict;
		boolean localY;
		boolean localJQ;
		boolean local_no_lib;
		boolean local_uses_backbone;
		
		
		int localLines;
		
		for (int index = 0; index < allScripts.length(); index++) {
			rowSource = (ObjectHash) allScripts.getElement(index);
			row = createRowFromScriptData(rowSource);
			// lines arrives as an Integer because getScript stored an int array length.
			localLines = (Integer) row.getProperty("lines");
			local_Console_Log = (Boolean) row.getProperty("uses_console_log");
			local_Y_Log = (Boolean) row.getProperty("uses_y_log");
			local_Alert = (Boolean) row.getProperty("uses_alert");
			
            // A file counts as extending when getExtends found anything, and as requiring when its
            // flattened dependency text is non-empty.
            localExtend = row.getPropertyAsString("extends").length() > 0;
            localRequires = row.getPropertyAsString("requires").length() > 0;
            localStrict = (Boolean) row.getProperty("strict");
            localY = (Boolean) row.getProperty("uses_Y");
            localJQ = (Boolean) row.getProperty("uses_$");
            local_no_lib = (Boolean) row.getProperty("no_lib");
            local_uses_backbone = (Boolean) row.getProperty("uses_backbone");
            
            lines += (double) localLines;
			
			if (local_Console_Log) {
				uses_Console_Log += 1.0;
			}
			
			if (local_Y_Log) {
				uses_Y_Log += 1.0;
			}
			
			if (local_Alert) {
				uses_Alert += 1.0;
			}
			
            if (localExtend) {
            	extend += 1.0;
            }
            
            if (localRequires) { 
            	requires += 1.0;
            }
            
            if (localStrict) { 
            	strict += 1.0;
            }

            if (localY) {
            	uses_Y += 1.0;
            }
            
            if (localJQ) {
            	uses_$ += 1.0;            
            }
            
            if (local_no_lib) {
            	uses_no_lib += 1.0;            
            }
            
            if (local_uses_backbone) {
            	uses_backbone += 1.0;
            }
			
			rows.addElement(row);
		}
		
		writeCsv(rows, fileName, true, "basePath,fileName,className,lines,chars,no_lib,extends,requires,strict,uses_Y,uses_$,uses_backbone,methods,fields,uses_console_log,uses_y_log,uses_alert");
		
		ObjectArray reportArray = new ObjectArray();
		ObjectHash reportRow = new ObjectHash();
		
		String report = "REPORT FOR " + srcPath;
		report += "\r\n";
		report += "\r\n";
		report += "Total files: " + rows.length();
		report += "\r\n";
		report += "Total lines of JavaScript code: " + (int) lines;
		report += "\r\n";
		report += "\r\n";
		double rowLen = rows.length();
		// The percentage is floor(count / files * 100), so 7 of 30 gives 23. With no files the
		// division is NaN, and the int cast turns that into 0.
		report += "Total files using inheritance: " + (int) extend + " (" + (int) (Math.floor(extend / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "inheritance");
		reportRow.setProperty("percent", (int) (Math.floor(extend / rowLen * 100.0)));
		reportArray.addElement(reportRow);
		
		// The dependency share appears only in the text report, not in the percentage CSV.
		report += "Total files using dependencies (via YUI): " + (int) requires + " (" + (int) (Math.floor(requires / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		report += "Total files using 'use strict': " + (int) strict + " (" + (int) (Math.floor(strict / rowLen * 100.0)) + "%).";
		report += "\r\n";
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "use_strict");
		reportRow.setProperty("percent", (int) (Math.floor(strict / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		report += "Total files using YUI: " + (int) uses_Y + " (" + (int) (Math.floor(uses_Y / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "YUI 2/3");
		reportRow.setProperty("percent", (int) (Math.floor(uses_Y / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		report += "Total files using backbonejs: " + (int) uses_backbone + " (" + (int) (Math.floor(uses_backbone / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "backbonejs");
		reportRow.setProperty("percent", (int) (Math.floor(uses_backbone / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		report += "Total files using NO FRAMEWORK: " + (int) uses_no_lib + " (" + (int) (Math.floor(uses_no_lib / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "no frameworks");
		reportRow.setProperty("percent", (int) (Math.floor(uses_no_lib / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		
		
		report += "Total files using jQuery: " + (int) uses_$ + " (" + (int) (Math.floor(uses_$ / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "jQuery");
		reportRow.setProperty("percent", (int) (Math.floor(uses_$ / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		report += "Total files using console.log(): " + (int) uses_Console_Log + " (" + (int) (Math.floor(uses_Console_Log / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "console.log()");
		reportRow.setProperty("percent", (int) (Math.floor(uses_Console_Log / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		report += "Total files using Y.log(): " + (int) uses_Y_Log + " (" + (int) (Math.floor(uses_Y_Log / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "Y.log()");
		reportRow.setProperty("percent", (int) (Math.floor(uses_Y_Log / rowLen * 100.0)));
		reportArray.addElement(reportRow);
		
		report += "Total files using window.alert(): " + (int) uses_Alert + " (" + (int) (Math.floor(uses_Alert / rowLen * 100.0)) + "%).";
		report += "\r\n";
		
		reportRow = new ObjectHash();
		reportRow.setProperty("what", "window.alert(");
		reportRow.setProperty("percent", (int) (Math.floor(uses_Alert / rowLen * 100.0)));
		reportArray.addElement(reportRow);

		writeFile("C:\\Users\\jdoe\\workspace\\statebaster\\reports\\audit.txt", report);
		
		writeCsv(reportArray, "C:\\Users\\jdoe\\workspace\\statebaster\\reports\\audit.csv", true);
		
		
		writeFile("C:\\Users\\jdoe\\workspace\\statebaster\\reports\\audit.json", allScripts.toString());
		
		// 1. create hierarchy json

		ObjectArray requiredArray;
		ObjectHash script;
		ObjectHash hierarchy = new ObjectHash();
		ObjectHash hierarchyNodes = new ObjectHash();
		String requiredName;
		
		ObjectHash dependencyUsage = new ObjectHash();
		
		int totalInits = 0;
		
		// Each file name becomes a node whose keys are its raw dependency names; dependencyUsage
		// counts how many files list each name.
		for (int index = 0; index < allScripts.length(); index++) {
			script = (ObjectHash) allScripts.getElement(index);
			String name = script.getPropertyAsString("fileName");
			
			ObjectHash newNode = new ObjectHash();
			
			ObjectHash requiredNodes = new ObjectHash();
			requiredArray = new ObjectArray(script.getProperty("requiresRaw"));
			for (int z = 0; z < requiredArray.length(); z++) {
				requiredName = requiredArray.getElementAsString(z);
				requiredNodes.setProperty(requiredName, true);
				// A name counts as new when its stored value reads as empty; otherwise its Integer
				// count is incremented.
				if (dependencyUsage.getPropertyAsString(requiredName).length() == 0) {
					dependencyUsage.setProperty(requiredName, 1);
				} else {
					int rCount = (Integer) dependencyUsage.getProperty(requiredName);
					dependencyUsage.setProperty(requiredName, rCount + 1);
				}
			}
			
			newNode.setProperty("requires", requiredNodes);
			
			hierarchyNodes.setProperty(name, newNode);
			
			totalInits++;
		}
		
		hierarchy.setProperty("nodes", hierarchyNodes);
		hierarchy.setProperty("total", totalInits);
		
		writeFile("C:\\Users\\jdoe\\workspace\\statebaster\\reports\\hierarchy.json",  hierarchy.toScript(0, true));
		
		// 2. create frequency-of-use csv
		
		ObjectArray dependencyStats = new ObjectArray();
		
		String key = "";
		int val = 0;
		ObjectHash kvp;
		ObjectArray dependencyKeys = dependencyUsage.keys();
		for (int k = 0; k < dependencyKeys.length(); k++) {
			key = dependencyKeys.getElementAsString(k);
			val = (Integer) dependencyUsage.getProperty(key);
			kvp = new ObjectHash();
			kvp.setProperty("name", key);
			kvp.setProperty("count", val);
			dependencyStats.addElement(kvp);
		}
		
		// Sorts by count in descending order; Collections.sort is stable, so ties keep their key
		// order.
		class HashComp implements Comparator<Object> {
		    @Override
		    public int compare(Object o1, Object o2) {
		       
		    	int val1 = (Integer) new ObjectHash(o1).getProperty("count");
		    	int val2 = (Integer) new ObjectHash(o2).getProperty("count");
		    	
		        return (val1 > val2 ? -1 : (val1 == val2 ? 0 : 1));
		    }
		}
		
		// getInternalArrayList gives a copy, so the sorted list is put back for writeCsv.
		ArrayList<Object> sortedStats = dependencyStats.getInternalArrayList();
		Collections.sort(sortedStats, new HashComp());
		dependencyStats.setInternalArrayList(sortedStats);
		
		writeCsv(dependencyStats, "C:\\Users\\jdoe\\workspace\\statebaster\\reports\\frequency.csv", true);
		
	}	

	/**
	 * Flattens one script hash into a report row. It holds the method and field counts and the raw
	 * dependency list as text, with brackets removed after unescaping. The basePath column takes
	 * leafPath, realClassName replaces className when set, and the boolean flags are copied as
	 * they are.
	 */
	private static ObjectHash createRowFromScriptData(ObjectHash input) {
		ObjectHash output = new ObjectHash();
		// A minified script has no fields or methods parsed, and counts none.
		output.setProperty("fields", new ObjectArray(input.getProperty("fields")).length());
		output.setProperty("methods", new ObjectArray(input.getProperty("methods")).length());
		
		String dependencies = ((ObjectArray) input.getPropertyAsObjectBase("requiresRaw")).toString();
		dependencies = JsonDeserializer.unescape(dependencies);
		
		dependencies = join("", dependencies.split("\\["));
		dependencies = join("", dependencies.split("\\]"));
		
		output.setProperty("requires", dependencies);
		
		output.setProperty("fileName", input.getProperty("fileName"));
		output.setProperty("basePath", input.getProperty("leafPath"));
		
		output.setProperty("className", input.getProperty("className"));
		
		if (input.getProperty("realClassName") != null) {
			output.setProperty("className", input.getProperty("realClassName"));
		}
		
		output.setProperty("extends", input.getProperty("extends"));

		output.setProperty("strict", input.getProperty("strict"));

		output.setProperty("uses_Y", input.getProperty("uses_Y"));
		
		output.setProperty("uses_$", input.getProperty("uses_$"));
		
		output.setProperty("lines", input.getProperty("lines"));
		
		output.setProperty("chars", input.getProperty("chars"));
		
		output.setProperty("no_lib", input.getProperty("no_lib"));

		output.setProperty("uses_backbone", input.getProperty("uses_backbone"));
		
		output.setProperty("uses_console_log", input.getProperty("uses_console_log"));
		
		output.setProperty("uses_y_log", input.getProperty("uses_y_log"));
		
		output.setProperty("uses_alert", input.getProperty("uses_alert"));
		
		return output;
		
	}
	
	/**
	 * Cleans generated HTML documentation in place. Files containing (FAKE){ are skipped. Other
	 * files containing (FAKE) lose the constructor summary and detail sections between their
	 * marker comments, plus every <DL>...</DL> block around a (FAKE) occurrence. Each removal is
	 * replaced by a marker comment, and the file is written back.
	 */
	private static void processDocDirectory(String basePath, String srcPath, ObjectArray jsFiles) {
		File dir = new File(srcPath);
		File[] items = dir.listFiles();
		File f;
		String name, content;
		for (int i = 0; i < items.length; i++) {
			f = items[i];
			name = f.getName();
			if (f.isDirectory()) {
				ObjectArray branch = new ObjectArray();
				processDocDirectory(basePath, f.getAbsolutePath(), branch);
				jsFiles.addElement(branch);
			} else {
				if (name.indexOf(".html") != -1) {
					content = "";
					content = readFile(srcPath + "/" + name);
					if (content.contains("(FAKE){")) {
						System.out.println("skipping..." + name);
						continue;
					} else if (content.contains("(FAKE)")) {
						
						String stopTag = "<!-- ======== END CONSTRUCTOR SUMMARY ======== -->";
						
						int whereToStart = content.indexOf("<!-- ======== CONSTRUCTOR SUMMARY ======== -->");
						int whereToStop = content.indexOf(stopTag) + stopTag.length();
						String before = "";
						String after = "";
						String edit = content;
						if (whereToStart > -1 && whereToStop > -1) {
							// One character before the start marker and one after the end marker
							// are cut as well, typically the surrounding line breaks.
							before = content.substring(0, whereToStart -1);
							after = content.substring(whereToStop + 1, content.length());
							edit = before + "\n<!-- =========== REMOVED CONSTRUCTOR SUMMARY =========== -->\n" + after;
							content = edit;
						} else {
							System.err.println("Could not find summary in file '" + name + "'.");
						}
						
						stopTag = "<!-- ========= CONSTRUCTOR DETAIL END ======== -->";
						
						// This edit is built from the already shortened content, and the loop
						// below continues on edit.
						whereToStart = content.indexOf("<!-- ========= CONSTRUCTOR DETAIL START ======== -->");
						whereToStop = content.indexOf(stopTag) + stopTag.length();
						
						if (whereToStart > -1 && whereToStop > -1) {
							before = content.substring(0, whereToStart -1);
							after = content.substring(whereToStop + 1, content.length());
							edit = before + "\n<!-- =========== REMOVED CONSTRUCTOR DETAIL =========== -->\n" + after;
						} else {
							System.err.println("Could not find detail in file '" + name + "'.");
						}
						
						
						
						while (true) {
							whereToStart = -1;
							whereToStop = -1;
							int whereOccurs = edit.indexOf("(FAKE)");
							if (whereOccurs == -1) {
								break;
							}
							System.out.println("Found (FAKE) in " + name);
							String leftOfOccurance = "";
							String rightOfOccurance = "";
							// Walks left until the collected text starts with <DL>, so
							// whereToStart is the < of the nearest <DL> before the occurrence. The
							// tag must be upper case.
							for (int c = whereOccurs; c > 0; c--) {
								char testChar = edit.charAt(c);
								leftOfOccurance = testChar + leftOfOccurance;
								if (leftOfOccurance.startsWith("<DL>")) {
									whereToStart = c;
									System.out.println("Found whereToStart: " + whereToStart);
									break;
								}
							}
							// Walks right until the collected text ends with </DL>, so whereToStop
							// is the final > of the nearest closing tag.
							for (int c = whereOccurs; c < edit.length(); c ++) {
								char testChar = edit.charAt(c);
								rightOfOccurance = rightOfOccurance + testChar;
								if (rightOfOccurance.endsWith("</DL>")) {
									whereToStop = c;
									System.out.println("Found whereToStop: " + whereToStop);
									break;
								}
							}
							// Without an enclosing pair the loop stops. Otherwise the removal
							// takes the occurrence with it, so each pass lowers the remaining
							// (FAKE) count.
							if (whereToStart > -1 && whereToStop > -1) {
								before = edit.substring(0, whereToStart -1);
								after = edit.substring(whereToStop + 1, edit.length());
								edit = before + "\n<!-- =========== REMOVED CONSTRUCTOR IN FUNCTION INDEX =========== -->\n" + after;
								System.out.println("REMOVED CONSTRUCTOR IN FUNCTION INDEX in " + name);
							} else {
								break;
							}
						}
						System.out.println("Edited file " + name);
						
						JsAnalyzer.writeFile(srcPath + "/" + name, edit);
						
					}
				}
			}
		}
	}
	
	/**
	 * Greedy word wrap: a word is added while the current line is still shorter than width, so a
	 * line may overrun by one word. Each emitted line gets commentSequence in front. With width
	 * 10, aaaa bbbb cccc dddd gives the lines aaaa bbbb cccc and dddd. The result is trimmed,
	 * which also trims the first prefix.
	 */
	private static String wrapComment(String input, int width, String commentSequence) {
		StringBuffer output = new StringBuffer();
		String word = "";
		String line = "";
		String[] words = input.split("([ \t \n])");
		for (int i = 0; i < words.length; i++) {
			word = words[i].trim();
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
		
		return output.toString().trim();
	}
	
	/**
	 * Writes a Java skeleton for one analysed script. The package comes from the relative
	 * directory, and the class extends the inferred base unless that base is empty, Object or
	 * Class. Each detected function becomes a method with Object parameters, comments holding the
	 * source line index and text, and a placeholder return.
	 */
	private static void writeJavaFile(ObjectHash jsClass, String path) {
		String basePath = jsClass.getPropertyAsString("basePath");
		String directoryPath = jsClass.getPropertyAsString("directoryPath");
		String fileName = jsClass.getPropertyAsString("className");
		
		fileName = fileName.replaceAll("_", "");
		fileName = fileName.replaceAll("-", "");
		
		String packagePath = directoryPath.substring(basePath.length());
		packagePath = packagePath.replaceAll("_", "");
		packagePath = packagePath.replaceAll("-", "");

		String actualPath = packagePath.toString();
		
		String extendsThisClass = jsClass.getPropertyAsString("extends");
		
		if (extendsThisClass.contains(".")) {
			String[] splitClassName = extendsThisClass.split("\\.");
			splitClassName[0] = JsAnalyzer.decapitalize(splitClassName[0]);
			extendsThisClass = "com." + join(".", splitClassName);
		}
		
		String javaText = "";
		
		javaText += jsClass.getPropertyAsString("header");
		javaText += "\r\n\r\n";
		if (packagePath.isEmpty()) {
			javaText += "package com.example.js;";
		} else {
			packagePath = packagePath.replaceAll("\\.", "");
			// Backslashes and slashes become dots, so a relative directory of ui then forms gives
			// package com.example.js.ui.forms.
			packagePath = packagePath.replaceAll("\\\\", ".");
			packagePath = packagePath.replaceAll("/", ".");
			javaText += "package com.example.js" + packagePath + ";";
		}
		
		String className = jsClass.getPropertyAsString("className");
		
		if (extendsThisClass.isEmpty() || extendsThisClass.equals("Object") || extendsThisClass.equals("Class")) {
			javaText += "\r\npublic class " + className + " {\r\n";
		} else {
			javaText += "\r\npublic class " + className + " extends " + extendsThisClass + " {\r\n";
		}
		
		ObjectArray methods = new ObjectArray(jsClass.getPropertyAsObjectBase("methods"));
		
		for (int m = 0; m < methods.length(); m++) {
			ObjectHash method = (ObjectHash) methods.getElement(m);
			
			String visibility = method.getPropertyAsString("visibility");

			String name = method.getPropertyAsString("name");

			ObjectArray args = new ObjectArray(method.getProperty("args"));

			String returnVal = method.getPropertyAsString("return");

			String argsVal = "";
			String arg;
			for (int a = 0; a < args.length(); a++) {
				arg = args.getElementAsString(a);
				if (argsVal.length() > 0) {
					argsVal += ", ";
				}
				argsVal += "Object " + arg;
			}

			javaText += "\r\n\t" + visibility + " " + returnVal + " " + name + " (" + argsVal + "){\r\n";
			
			javaText += "\r\n\t// line #" + method.getPropertyAsString("lineNumber");
			javaText += "\r\n\t// line <<" + method.getPropertyAsString("line") + ">>";
			
			// Placeholders are false for boolean, an empty string for string, 0 for number and
			// null otherwise; getMethods itself only produces void, Object and boolean.
			if (!returnVal.equals("void")) {
				
				if (returnVal.equalsIgnoreCase("boolean")) {
					javaText += "\r\n\t\treturn false;";
				} else if (returnVal.equalsIgnoreCase("string")) {
					javaText += "\r\n\t\treturn \"\";";
				} else if (returnVal.equalsIgnoreCase("object")) {
					javaText += "\r\n\t\treturn null;";
				} else if (returnVal.equalsIgnoreCase("number")) {
					javaText += "\r\n\t\treturn 0;";
				} else {
					javaText += "\r\n\t\treturn null;";
				}
				
			}
			javaText += "\r\n\t}";
		}
		
		javaText += "\r\n}";
		
		actualPath = actualPath.replaceAll("\\.", "");
		
		File f = new File(path + actualPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		writeFile(path + actualPath + "/" + fileName + ".java", javaText);
		
	}
}
