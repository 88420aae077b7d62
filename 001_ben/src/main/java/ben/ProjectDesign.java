/*
 * Static helpers that read exported CSV, properties and HTML text, turn it into cross-referenced
 * records, and write the results back out as CSV, properties files or generated form markup. Text
 * comes in through readFile, which returns the whole file trimmed and an empty string on any
 * error. That text feeds loadSpreadsheet, loadSpreadsheetEx, readLines and loadProperties; the
 * resulting ObjectHash rows are matched with the findRecord family and emitted through writeCsv,
 * writeProperties and writeFile. The HTML helpers scan with indexOf, and each match returns its
 * contents plus the remaining text so callers can loop. writeInput, generateCss and generateLabel
 * build a form by appending to the static strings cssText, declareControls and applicationData and
 * by advancing vOffset, so their output depends on call order. Only main is a JVM entry point; the
 * other *main methods share its signature but run only when called.
 */
package ben;

import ben.util.ObjectArray;
import ben.util.ObjectHash;
import ben.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectDesign {

	public static ObjectHash controlDataTypes = null;
	/**
	 * Accumulates one CSS rule per generated element. writeInput appends to it through
	 * generateCss, and nothing in this class clears it, so successive forms build up in the same
	 * string.
	 */
	public static String cssText = "";
	public static String applications = "";
	/**
	 * Collects the JavaScript lines that bind each generated element id to this.<id> via
	 * setupFormControl. writeInput appends them in the same order as it emits the divs.
	 */
	public static String declareControls = "";
	
	public static String labels = "";
	/**
	 * Holds the controls.<id>.validationData.* property lines from generateApplicationStaticData,
	 * for controls whose parent is neither a menu nor a panel.
	 */
	public static String applicationData = "";
	/**
	 * Running vertical position shared by every generateCss call. Each call places its element at
	 * top plus this value (panels and menus excepted) and then advances it by top, height and four
	 * pixels of spacing.
	 */
	public static int vOffset = 0;
	public static ObjectHash audit = null;
	
	public static boolean SKIP_OPTIONAL_ITEMS = true;
	
	/**
	 * Reads the backlog export and links its rows into a parent/child tree through CSV_KEY and
	 * CSV_PARENT_KEY, then prints the whole index.
	 */
	public static void main(String[] args) {
		System.out.println("OK");

		ObjectArray data = loadSpreadsheet("C:\\Users\\jdoe\\Documents\\architecture\\export backlog.csv");
		// Index pass: each row is keyed by its CSV_KEY and given an empty childrenRows list before
		// any linking happens. This lets the second pass attach a child to a parent that appears
		// later in the file.
		ObjectHash allRows = new ObjectHash();
		for (int index = 0; index < data.length(); index++) {
			ObjectHash row = (ObjectHash)data.getElementAsObjectBase(index);
			String CSV_KEY = row.getPropertyAsString("CSV_KEY");
			ObjectArray childrenRows = new ObjectArray();
			row.addProperty("childrenRows", childrenRows);
			allRows.setProperty(CSV_KEY, row);
		}

		for (int index = 0; index < data.length(); index++) {
			ObjectHash row = (ObjectHash)data.getElement(index);
			row.getPropertyAsString("CSV_KEY");
			String CSV_PARENT_KEY = row.getPropertyAsString("CSV_PARENT_KEY");
			// A row with an empty parent key is a root and is attached nowhere. A parent key that
			// names no indexed row is reported on stderr, and that row stays unattached.
			if (!CSV_PARENT_KEY.isEmpty()) {
				ObjectHash parentRow = (ObjectHash)allRows.getProperty(CSV_PARENT_KEY);
				if (parentRow != null) {
					ObjectArray childrenRows = (ObjectArray)parentRow.getProperty("childrenRows");
					childrenRows.addElement(row);
				} else {
					System.err.println("Can't find " + CSV_PARENT_KEY);
				}
			}
			
		}
		
		System.out.println(allRows);
		System.out.println("DONE");
	}

	/**
	 * Reads the whole file into an array sized from File.length(). Above Integer.MAX_VALUE bytes
	 * it returns null, because an int-indexed array cannot hold that much.
	 */
	private static byte[] getBytesFromFile(File file) throws IOException {

	    InputStream is = new FileInputStream(file);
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
	    // read may return fewer bytes than requested, so the loop keeps filling the unfilled tail
	    // until the array is full or read signals end of stream with -1.
	    while (offset < bytes.length
	           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	        offset += numRead;
	    }

	    // Ensure all the bytes have been read in
	    if (offset < bytes.length) {
	        // Getting fewer bytes than File.length() reported, for example 60 of 100, raises an
	        // error rather than returning a partly filled array.
	        throw new IOException("Could not completely read file "+file.getName());
	    }

	    // Close the input stream and return bytes
	    is.close();
	    return bytes;
	}

	/**
	 * Expects a buffer that has just been written to, with its position at the end of the data, as
	 * stringToByteBuffer and readFileToByteBuffer leave it. flip then exposes bytes 0 up to that
	 * position, which are decoded with the platform default charset.
	 */
	public static String byteBufferToString (ByteBuffer input){
		input.flip();
		byte[] copy = new byte[input.remaining()];
		input.get(copy);
		String result = new String(copy);
		return result;
	}

	/**
	 * Has the same flip precondition as byteBufferToString, but decodes the bytes as UTF-8 through
	 * the Charset decoder, so the result does not depend on the platform default.
	 */
	public static String byteBufferToEncodedString (ByteBuffer input){
		input.flip();
		Charset csets = Charset.forName("UTF-8");
		CharBuffer cb = csets.decode(input);
		char[] copy = new char[cb.remaining()];
		cb.get(copy);
		String result = new String(copy);
		return result;
	}

	/**
	 * Encodes with the platform default charset and leaves the position at the end of the data,
	 * which is the state both buffer-to-string methods expect before they flip.
	 */
	public static ByteBuffer stringToByteBuffer (String input){
		byte[] original = input.getBytes();
		ByteBuffer bb = ByteBuffer.allocate(original.length);
		bb.put(original);
		return bb;
	}

	/**
	 * Pulls the page title, every section div and every table from raw HTML. buildTables then
	 * turns each table into header and row lists tagged with its section heading. The returned
	 * hash holds title and tables.
	 */
	public static ObjectHash getPageContents (String txt){
		ObjectHash output = new ObjectHash();
		String title = "";
		ObjectArray tables = new ObjectArray();
		title = getHtmlTagContents (txt, "title").trim();
		// Sections are found by the literal attribute text class="section", so a div that writes
		// the attribute with other spacing or quoting is not matched.
		ObjectArray sections = getHtmlTagContentsArrayExact (txt, "div", "class=\"section\"");
		tables = getHtmlTagContentsArray (txt, "table");
		tables = buildTables (tables, sections, title);

		output.setProperty("title", title);
		output.setProperty("tables", tables);
		return output;
	}

	/**
	 * Converts each table hash in place from raw contents into header and rows, pairing table i
	 * with section i by position. The same array is returned with its elements changed.
	 */
	public static ObjectArray buildTables (ObjectArray tables, ObjectArray sectionTitles, String title){
		//Discover structure: body, table
		if(tables.length() == 0) return tables;

		// A count mismatch only prints a diagnostic line, and only for pages whose title mentions
		// field descriptions. Pairing by index continues either way.
		if(tables.length() != sectionTitles.length()){
			if(title.indexOf("field descriptions") != -1){
				System.out.println(tables.length() + "," + sectionTitles.length());
			}
		}

		for(int i=0; i<tables.length(); i++){
			ObjectHash t = (ObjectHash)tables.getElement(i);
			ObjectHash s = (ObjectHash) sectionTitles.getElement(i);

			String contents = t.getPropertyAsString("contents");
			String sectionTitle = "";
			// When no section hash is available for this index, the section title stays empty.
			// Otherwise it is the trimmed text of the first h2 inside the section.
			if (s != null) {
				String sectionContents = s.getPropertyAsString("contents");
				String sTitle = getHtmlTagContents (sectionContents, "h2");
				if(sTitle.trim().length() > 0) sectionTitle = sTitle.trim();
			}

			ObjectArray trs = getHtmlTagContentsArray (contents, "tr");
			ObjectArray rows = new ObjectArray();

			for(int j=0; j<trs.length(); j++){
				ObjectHash c = (ObjectHash)trs.getElement(j);
				String cellContents = c.getPropertyAsString("contents");

				// Any tr holding th cells sets the table's header to their stripped text. If
				// several rows have th cells, the last one wins.
				ObjectArray headers = getHtmlTagContentsArray (cellContents, "th");
				if(headers.length() > 0) {
					headers = normalizeText(headers);
					t.setProperty("header", headers);
				}

				ObjectArray tds = getHtmlTagContentsArray (cellContents, "td");
				// The raw row markup is dropped once it is parsed. Rows with no td cells, such as
				// pure header rows, add nothing to rows.
				c.removeProperty("contents");
				if(tds.length() > 0) {
					tds = normalizeText(tds);
					// The section heading is appended as an extra trailing cell. A row with three
					// td cells therefore yields four values, the last being the heading or an
					// empty string.
					tds.addElement(sectionTitle);
					c.setProperty("cells", tds);
					rows.addElement(tds);
				}
			}
			t.setProperty("rows", rows);
			t.removeProperty("contents");
		}

		return tables;
	}

	/**
	 * Returns a plain array of strings: each element hash's contents with tags removed by
	 * stripHtmlTagContents, in the original order.
	 */
	public static ObjectArray normalizeText (ObjectArray elements){
		ObjectArray output = new ObjectArray();
		for(int i=0; i< elements.length(); i++){
			ObjectHash element = (ObjectHash)elements.getElement(i);
			String contents = element.getPropertyAsString("contents");
			contents = stripHtmlTagContents (contents);
			output.addElement(contents);
		}
		return output;
	}

	public static ObjectArray getHtmlTagContentsArray (String txt, String tagName){
		return getHtmlTagContentsArray (txt, tagName, false);
	}

	/**
	 * Collects every occurrence of the tag by calling getHtmlTagContentsAndRemainer repeatedly.
	 * Each call receives the remainder left by the previous one, and the loop stops when nothing
	 * more is found.
	 */
	public static ObjectArray getHtmlTagContentsArray (String txt, String tagName, boolean oldHtml){
		ObjectArray output = new ObjectArray();
		String buffer = txt;
		while(true){
			ObjectHash found = getHtmlTagContentsAndRemainer (buffer, tagName, oldHtml);
			if (found == null) break;
			output.addElement(found);

			// The remainder starts just after the opening tag that was found, not after its
			// closing tag. The loop therefore always moves forward, and it also finds same-named
			// tags nested inside that element. For td in <td>a</td><td>b</td>, the second search
			// starts at a</td><td>b</td>.
			buffer = found.getPropertyAsString("remainder");
			// The remainder only serves as this loop's cursor, so it is removed and each returned
			// hash holds just its contents.
			found.removeProperty("remainder");
		}

		return output;
	}

	/**
	 * Runs the same loop as getHtmlTagContentsArray, but locates each element by its literal
	 * markup text instead of by <tagName.
	 */
	public static ObjectArray getHtmlTagContentsArrayExact (String txt, String tagName, String tagMarkup){
		ObjectArray output = new ObjectArray();
		String buffer = txt;
		while(true){
			ObjectHash found = getHtmlTagContentsAndRemainerExact (buffer, tagName, tagMarkup);
			if (found == null) break;
			output.addElement(found);

			buffer = found.getPropertyAsString("remainder");
			found.removeProperty("remainder");
		}

		return output;
	}

	/**
	 * Finds tagMarkup anywhere, skips to the next '>' after it, and takes the text up to the first
	 * </tagName. With nested divs, the contents therefore end at the first inner closing tag.
	 * Returns null if any of the three searches fails.
	 */
	public static ObjectHash getHtmlTagContentsAndRemainerExact (String txt, String tagName, String tagMarkup){
		ObjectHash result = new ObjectHash();
		String output = "";
		String pattern = tagMarkup;
		String closurePattern = "</" + tagName;

		int start = txt.indexOf(pattern);
		if(start == -1) return null;

		String chunk = txt.substring(start);
		int endOfTag = chunk.indexOf(">");
		if(endOfTag == -1) return null;

		chunk = chunk.substring(endOfTag + 1 );

		int startOfTagClosure = chunk.indexOf(closurePattern);
		if(startOfTagClosure == -1) return null;

		output = chunk.substring(0, startOfTagClosure );
		result.setProperty("contents", output.trim());
		// As in the plain variant, the remainder restarts right after the opening tag so the
		// caller's loop makes progress.
		result.setProperty("remainder", chunk.trim());
		return result;
	}

	/**
	 * Locates the first <tagName by prefix, so a name also matches longer tag names that start
	 * with it (th matches <thead). In normal mode, the contents are the text between the opening
	 * tag and the first </tagName; in oldHtmlTag mode, they are the opening tag itself. Returns
	 * null when nothing matches.
	 */
	public static ObjectHash getHtmlTagContentsAndRemainer (String txt, String tagName, boolean oldHtmlTag){
		ObjectHash result = new ObjectHash();
		String output = "";
		String pattern = "<" + tagName;
		String closurePattern = "</" + tagName;

		int start = txt.indexOf(pattern);
		if(start == -1) return null;

		String chunk = txt.substring(start);
		int endOfTag = chunk.indexOf(">");
		if(endOfTag == -1) return null;

		// Old-style mode returns the full opening tag, < and > included, as contents, and
		// continues from the character after its >. For <input name=a> text, the contents are
		// <input name=a> and the remainder is text.
		if(oldHtmlTag){
			chunk = chunk.substring(0, endOfTag + 1 );
			output = chunk;
			chunk = txt.substring(start + endOfTag + 1 );
		}else{
			chunk = chunk.substring(endOfTag + 1 );
			int startOfTagClosure = chunk.indexOf(closurePattern);
			if(startOfTagClosure == -1) return null;
			output = chunk.substring(0, startOfTagClosure );
		}

		result.setProperty("contents", output.trim());
		result.setProperty("remainder", chunk.trim());
		return result;
	}

	/**
	 * Single-match form of the normal mode. It returns the untrimmed text between the first
	 * <tagName...> and the following </tagName, or an empty string if the tag, its '>' or its
	 * closing tag is missing.
	 */
	public static String getHtmlTagContents (String txt, String tagName){
		String output = "";
		String pattern = "<" + tagName;
		String closurePattern = "</" + tagName;

		int start = txt.indexOf(pattern);
		if(start == -1) return "";

		String chunk = txt.substring(start);
		int endOfTag = chunk.indexOf(">");
		if(endOfTag == -1) return "";

		chunk = chunk.substring(endOfTag + 1 );

		int startOfTagClosure = chunk.indexOf(closurePattern);
		if(startOfTagClosure == -1) return "";

		output = chunk.substring(0, startOfTagClosure );
		return output;
	}

	/**
	 * Turns each paragraph end into CRLF and removes everything else shaped like a tag. (.|\n)
	 * lets a tag span lines, and *? stops at the nearest '>'. For example, <p>a</p><b>b</b>
	 * becomes a, CRLF, b.
	 */
	public static String stripHtmlTagContents (String txt){
		String output = txt.replaceAll("</p>", "\r\n");
		output = output.replaceAll("<(.|\n)*?>", "");
		return output;
	}


	/**
	 * Merges label properties with the field-name spreadsheet. Keys that differ only in their last
	 * underscore segment share one record, which is joined to a lookup row and written to
	 * master.csv.
	 */
	public static void Rmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";
		ObjectHash currentContent = loadProperties(basePath + "epw_labels.en-US.properties");
		ObjectArray lookup = loadSpreadsheetEx(basePath + "ovf_field_names.csv");
		ObjectArray keys = currentContent.keys();

		// Keys are sorted before processing, so records are created in alphabetical order of their
		// property keys.
		ArrayList keyList = keys.elements();
		Collections.sort (keyList);
		keys = new ObjectArray(keyList);

		ObjectArray master = new ObjectArray();

		String propLabels = "";
		int propCount = 0;
		System.out.println("Found " + keys.length() + " unique keys.");
		ObjectHash dictionary = new ObjectHash();

		for (int i=0; i< keys.length(); i++){
			ObjectHash record = null;
			String key = keys.getElementAsString(i);
			key = key.trim();
			if(key.length() == 0)continue;

			String currentValue = currentContent.getPropertyAsString(key);
			String [] splitter = key.split("_");

			String rootName = "";
			// rootName is the key without its last segment: MAS1_JOIN_DOMAIN_DESCRIPTION gives
			// MAS1_JOIN_DOMAIN, and a key with no underscore gives an empty root. The _DESCRIPTION
			// and _DOCUMENTATION keys of one field therefore land in a single record.
			for(int s=0; s< splitter.length - 1; s++){
				if(rootName.length() > 0) rootName += "_";
				rootName += splitter[s];
			}
			record = (ObjectHash)dictionary.getProperty(rootName);
			if(record == null)
				record = new ObjectHash();

			// Any key containing _DESCRIPTION fills java_label, and every other key fills
			// java_description, so this suffix test alone decides where the property text goes.
			String rowType = (key.indexOf("_DESCRIPTION") != -1) ? "DESCRIPTION" : "DOCUMENTATION";

			// The root is matched against the lookup's mm.epw.properties column after that value
			// is rewritten with underscores and upper case. The first row containing the root
			// wins, so root MAS1_JOIN matches mas1.join_domain. Keys with no match are skipped
			// entirely.
			ObjectHash join = findRecordFromLabel ("mm.epw.properties", rootName, lookup);
			if(join == null) {
				System.out.println("SKIPPED FIELD '" + key + "'.");
				continue;
			}

			record.setProperty("java_id", rootName);
			if(rowType.equals("DESCRIPTION"))
				record.setProperty("java_label", currentValue);
			else
				record.setProperty("java_description", currentValue);

			String epwName = join.getPropertyAsString("mm.epw.properties");

			if(epwName.equals("mas1.join_private_windows_domain"))
				epwName = "mas1.join_corporate_windows_domain";

			record.setProperty("epw_name", epwName);
			record.setProperty("dct_name", join.getPropertyAsString("description"));
			record.setProperty("dct_description", join.getPropertyAsString("documentation"));
			record.setProperty("dct_fieldName", join.getPropertyAsString("DCT Field Name"));
			dictionary.setProperty(rootName, record);
		}

		// The second pass walks the merged roots in sorted order and keeps only those whose
		// documentation text is not the UNDOCUMENTED marker.
		keys = dictionary.keys();
		System.out.println("Found " + keys.length() + " unique keys.");

		keyList = keys.elements();
		Collections.sort (keyList);
		keys = new ObjectArray(keyList);

		for (int i=0; i< keys.length(); i++){
			ObjectHash record = null;
			String key = keys.getElementAsString(i);
			key = key.trim();
			if(key.length() == 0)continue;

			record = (ObjectHash)dictionary.getProperty(key);

			String value = record.getPropertyAsString("java_description");

			if(!value.equals("UNDOCUMENTED")) master.addElement(record);

		}

		// The column list fixes both the header and the cell order. The name is relative to the
		// working directory, because writeCsv prefixes an empty path.
		writeCsv (master, "modular_messaging\\master.csv", true, "java_id,java_label,java_description,epw_name,dct_name,dct_description,dct_fieldName");

		System.out.println("Wrote " + master.length() + " unique keys.");

		System.out.println("DONE");
	}

	/**
	 * Cross-references each property key with the web client field list. It pushes an adjusted
	 * label into the matching application's en-US.properties when that label differs, and writes
	 * one DESCRIPTION/DOCUMENTATION pair per field to chug.properties.
	 */
	public static void xxxwmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";
		ObjectArray applications = loadSpreadsheetEx(basePath + "webclient.csv");
		ObjectHash currentContent = loadProperties(basePath + "current.properties");
		ObjectArray keys = currentContent.keys();

		ArrayList keyList = keys.elements();
		Collections.sort (keyList);
		keys = new ObjectArray(keyList);

		ObjectArray master = new ObjectArray();
		ObjectArray pivotKeys = new ObjectArray();
		ObjectHash dictionary = new ObjectHash();

		String propLabels = "";
		int propCount = 0;
		System.out.println("Found " + keys.length() + " unique keys.");

		for (int i=0; i< keys.length(); i++){
			String key = keys.getElementAsString(i);
			key = key.trim();
			if(key.length() == 0)continue;

			String fixKey = "";
			String rootKey = "";
			String [] slices = key.split("_");
			// Rebuilds the dotted field name from the key: the first segment is followed by a dot,
			// middle segments are joined with underscores, and the last segment is dropped.
			// MAS1_JOIN_DOMAIN_DESCRIPTION gives MAS1.JOIN_DOMAIN, and rootKey becomes
			// MAS1_JOIN_DOMAIN.
			for(int s=0; s< slices.length; s++){
				String slice = slices[s];

				if(s == 0) {
					fixKey += slice + ".";
				}else if(s != slices.length - 1) {
					if(s > 1) fixKey += "_";
					fixKey += slice;
				}
			}
			rootKey = fixKey.replace('.', '_');

			// This is a case-insensitive substring match against dctFieldName. The first web
			// client row containing the name wins, and its dctFieldName is rewritten with the
			// cleaned value.
			ObjectHash record = findRecordNoCase ("dctFieldName", fixKey, applications);
			String description = "";
			String documentation = currentContent.getPropertyAsString (rootKey + "_DOCUMENTATION");
			String des = currentContent.getPropertyAsString (rootKey + "_DESCRIPTION");
			if(record != null) {
				description = record.getPropertyAsString("label");
				// The web client label is preferred; the property file's _DESCRIPTION text is the
				// fallback when that label is empty.
				if(description.length() == 0) description = des;
				String fieldType = record.getPropertyAsString("fieldType");
				// Type hints are appended at most once. An fqdn field gets (FQDN) unless fqdn
				// already appears in the text, and any password type gets (encrypted) unless that
				// tag is present. Both checks ignore case.
				if(fieldType.equals("fqdn") && description.toLowerCase().indexOf("fqdn") == -1){
					description += " (FQDN)";
				}
				if(fieldType.toLowerCase().indexOf("password") != -1 && description.toLowerCase().indexOf("(encrypted)") == -1){
					description += " (encrypted)";
				}

				String applicationName = "";
				String groupName = "";
				String appLabelName = "";
				ObjectHash parentGroup = null;

				String appPath = "C:\\Documents and Settings\\jdoe\\workspace\\mmpreconfig\\WebContent\\applications\\";
				// The row's sequenceParent names the application. That application's own row,
				// matched exactly by id, names its group, and together the two locate the label
				// file under the fixed web content folder.
				applicationName = record.getPropertyAsString("sequenceParent");
				parentGroup = findRecordExact("id", applicationName, applications);
				groupName = parentGroup != null ? parentGroup.getPropertyAsString("sequenceParent") : "";
				if(groupName.length() > 0){
					String id = record.getPropertyAsString("id");
					// The label key reuses the control id with its first segment swapped for
					// Label, then upper-cased: TextInput_Net_Host becomes LABEL_NET_HOST.
					String [] idFragments = id.split("_");
					idFragments[0] = "Label";
					id = join("_", idFragments);
					appLabelName = id.toUpperCase();
					ObjectHash p = loadProperties(appPath + groupName + "\\" + applicationName + "\\en-US.properties");
					String v = p.getPropertyAsString(appLabelName);
					// The file is rewritten only when the stored label does not already contain
					// the description. An empty description is contained in every string, so it
					// never triggers a write.
					if(v.indexOf(description) == -1) {
						p.setProperty(appLabelName, description);
						System.out.println(v + "-->" + description);

						//en-US.properties
						writeProperties ("# Labels for Application '" + applicationName + "'\n# " + new Date().toString(), p, appPath + groupName + "\\" + applicationName + "\\en-US.properties");
					}
				}else{
					System.out.println("Could not find parent group for '" + applicationName + "' in '" + key + "'.");
				}
			}else{
				System.out.println("could not cross-ref '" + fixKey + "'");
				description = des;
			}
			description = description.trim();
			// A single trailing period is removed before the text is stored.
			if(description.endsWith(".")) description = description.substring(0, description.length() - 1);

			// An empty description, a TBD documentation value or the REMOVE FROM EPW marker each
			// turn the description into UNDOCUMENTED.
			if(description.length() == 0 || documentation.equals("TBD") || description.equals("REMOVE FROM EPW")) { description = "UNDOCUMENTED"; }

			description = description.trim();
			documentation = documentation.trim();

			// Both keys of a field map to the same rootKey, so the dictionary lets only the first
			// one emit the numbered pair. The value stored under each root is the running count.
			if(dictionary.getProperty(rootKey) == null) {
				propCount ++;
				String propKey = rootKey;

				propLabels += "# (" + propCount + ") " + propKey + "\n";
				propLabels += propKey + "_DESCRIPTION" + "=" + description + "\n";
				propLabels += propKey + "_DOCUMENTATION" + "=" + documentation + "\n";
				propLabels += "\n";

				dictionary.setProperty(rootKey, propCount);
			}

		}

		writeFile (basePath + "chug.properties", propLabels);
		System.out.println("DONE");
	}

	/**
	 * Writes the header, then one key=value line per entry of p, overwriting pathName through
	 * writeFile.
	 */
	public static void writeProperties (String header, ObjectHash p,  String pathName){
		StringBuffer output = new StringBuffer();
		ObjectArray keys = p.keys();
		ArrayList keyList = keys.elements();
		Collections.sort (keyList);
		output.append(header + "\n");
		for(int i=0; i<keys.count(); i++){
			String key = keys.getElementAsString(i);
			String value = p.getPropertyAsString(key);
			// After the header the buffer is never empty, so each entry starts with a newline.
			// Because the header already ends in one, a blank line separates it from the first
			// entry.
			if(output.length() > 0) output.append("\n");
			output.append(key + "=" + value);
		}

		writeFile (pathName, output.toString());

	}

	/**
	 * Greedy word wrap: words are joined with spaces while the line is still shorter than width.
	 * The check happens before a word is added, so a line may end up longer than width. Width 10
	 * with alpha beta gamma gives alpha beta and then gamma, each prefixed by commentSequence and
	 * separated by CRLF.
	 */
	private static String wrapComment(String input, int width, String commentSequence){
		StringBuffer output = new StringBuffer();

		String line = "";
		String [] words = input.split ("([ \t \n])");
		for (int i=0; i< words.length; i++){
			String word = words[i].trim();
			if(line.length() < width){
				if(line.length() > 0) line += " ";
				line += word;
			}else{ //output accumulated line
				if(output.length() > 0) output.append("\r\n");
				output.append(commentSequence);
				output.append(line);
				line = word;
			}
		}

		if(line.length() > 0) {
			output.append("\r\n" + commentSequence);
			output.append(line);
			line = "";
		}

		// trim removes the CRLF in front of the first line when the final flush emitted that line,
		// along with any leading whitespace of commentSequence.
		return output.toString().trim();
	}


	/**
	 * Walks every web client row and looks up its dctFieldName in the field-name spreadsheet. It
	 * stores description and documentation back on the row, and writes one numbered properties
	 * pair per distinct field name to chug.properties.
	 */
	public static void xmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";
		ObjectArray ovf_field_names = loadSpreadsheetEx(basePath + "ovf_field_names.csv");
		ObjectArray applicationElements = loadSpreadsheetEx(basePath + "webclient.csv");
		ObjectArray keys = applicationElements;
		ObjectArray master = new ObjectArray();
		ObjectArray pivotKeys = new ObjectArray();
		ObjectHash dictionary = new ObjectHash();

		String propLabels = "";
		int propCount = 0;
		for (int i=0; i< keys.length(); i++){
			ObjectHash keyRecord = (ObjectHash)keys.getElement(i);
			String key = keyRecord.getPropertyAsString("dctFieldName");
			key = key.trim();
			if(key.length() == 0)continue;

			// This is a substring match where the first hit wins, and the matched row's field is
			// overwritten with its trimmed value.
			ObjectHash record = findRecord ("mm.epw.properties", key, ovf_field_names);
			ObjectHash newRecord = new ObjectHash();
			newRecord.setProperty("name", key);
			// These defaults apply to a field with no spreadsheet row. A found row whose
			// documentation is empty or TBD falls back to the same pair.
			String description = "REMOVE FROM EPW";
			String documentation = "UNDOCUMENTED";
			if(record != null) {
				description = record.getPropertyAsString("description");
				documentation = record.getPropertyAsString("documentation");
				if(documentation.length() == 0 || documentation.equals("TBD")) { documentation = "UNDOCUMENTED"; description = "REMOVE FROM EPW"; }
			}else{
				System.out.println(key);
			}

			description = description.trim();
			documentation = documentation.trim();

			keyRecord.setProperty("description", description);
			keyRecord.setProperty("documentation", documentation);

			if(dictionary.getProperty(key) == null) {
				propCount ++;
				// Property keys swap dots for underscores and are upper-cased, so mas1.join_domain
				// becomes MAS1_JOIN_DOMAIN. The dictionary is filled only after this check, so a
				// name repeated in later rows emits nothing more.
				String propKey = key.replace('.','_').toUpperCase();

				propLabels += "# (" + propCount + ") " + key + "\n";
				propLabels += propKey + "_DESCRIPTION" + "=" + description + "\n";
				propLabels += propKey + "_DOCUMENTATION" + "=" + documentation + "\n";
				propLabels += "\n";
			}
			master.addElement(keyRecord);
			dictionary.setProperty(key, keyRecord);

		}

		writeFile (basePath + "chug.properties", propLabels);
		System.out.println("DONE");
	}

	/**
	 * Lists every key of the EPW properties with the description and documentation of the first
	 * spreadsheet row whose mm.epw.properties value contains it. Unmatched keys are printed and
	 * written with only their name.
	 */
	public static void MMmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";
		ObjectArray ovf_field_names = loadSpreadsheetEx(basePath + "ovf_field_names.csv");
		ObjectHash epw = loadProperties(basePath + "mm.epw.properties");
		ObjectArray keys = epw.keys();

		ObjectArray master = new ObjectArray();
		for (int i=0; i< keys.length(); i++){
			String key = keys.getElementAsString(i);

			ObjectHash record = findRecord ("mm.epw.properties", key, ovf_field_names);
			ObjectHash newRecord = new ObjectHash();
			newRecord.setProperty("name", key);
			if(record != null) {
				String description = record.getPropertyAsString("description");
				String documentation = record.getPropertyAsString("documentation");
				newRecord.setProperty("description", description);
				newRecord.setProperty("documentation", documentation);
			}else{
				System.out.println(key);
			}
			master.addElement(newRecord);

		}

		writeCsv (master, "modular_messaging\\master.csv", true, "name,description,documentation");
		System.out.println("DONE");
	}

	/**
	 * Extracts every line containing IDS_ from a text resource dump into id/value records and
	 * writes them to strings.csv.
	 */
	public static void Qmain(String[] args) {
		System.out.println("OK");
		String basePath = "C:\\PROJECTS\\vsp_preconfig\\modular_messaging\\";
		ObjectArray hints = new ObjectArray();

		String [] lines = readLines(basePath + "DataCaptureTool.txt");
		for (int i=0; i< lines.length ; i++){
			String line = lines[i];
			boolean match = (line.indexOf("IDS_") != -1);
			if(match){
				line = line.trim();
				// The id is the text before the first space and the value is the rest, with one
				// surrounding double quote removed on each side: IDS_OK "OK" gives IDS_OK and OK.
				// A line without a space keeps the whole line as the id and an empty value.
				int where = line.indexOf(" ");
				String name = line, value = "";
				if(where > -1){
					name = line.substring(0, where).trim();
					value = line.substring(where+1).trim();
					if(value.charAt(0) == '"') value = value.substring(1);
					if(value.charAt(value.length()-1) == '"') value = value.substring(0, value.length()-1);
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
	 * Splits on \n only, so lines from a CRLF file keep their trailing \r. readFile has already
	 * trimmed the text, so there is no empty last line, and an unreadable file gives a single
	 * empty line.
	 */
	public static String [] readLines(String fileName) {
		String data = readFile(fileName);
		String [] lines = data.split("\\n");
		return lines;

	}

	/**
	 * Returns the first row whose field contains fieldValue as a case-sensitive substring, or
	 * null. Empty or missing fields are skipped. One leading no-break space (char 160) and
	 * surrounding whitespace are removed first, and that cleaned value is written back into the
	 * returned row.
	 */
	public static ObjectHash findRecord(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		int i=0;
		for (i=0; i<spreadsheet.length(); i++){
			ObjectHash h = (ObjectHash)spreadsheet.getElement(i);
			String fieldVal = (String)h.getProperty(fieldName);
			if (fieldVal == null || fieldVal.length() == 0) continue;
			int c = fieldVal.charAt(0);
			if(c == 160) {fieldVal = fieldVal.substring(1);}

			fieldVal = fieldVal.trim();
			if(fieldVal.indexOf(fieldValue) != -1) {
				h.setProperty(fieldName, fieldVal);
				return h;
			}
		}
		return null;
	}

	/**
	 * Works like findRecord but requires the cleaned value to equal fieldValue exactly. The
	 * matched row is also rewritten with the cleaned value.
	 */
	public static ObjectHash findRecordExact(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		int i=0;
		for (i=0; i<spreadsheet.length(); i++){
			ObjectHash h = (ObjectHash)spreadsheet.getElement(i);
			String fieldVal = (String)h.getProperty(fieldName);
			if (fieldVal == null || fieldVal.length() == 0) continue;
			int c = fieldVal.charAt(0);
			if(c == 160) {fieldVal = fieldVal.substring(1);}

			fieldVal = fieldVal.trim();
			if(fieldVal.equals(fieldValue)) {
				h.setProperty(fieldName, fieldVal);
				return h;
			}
		}
		return null;
	}

	/**
	 * Compares in label form: the field is turned into underscores and upper case before a
	 * case-insensitive containment test, so root MAS1_JOIN finds mas1.join_domain. The returned
	 * row is left untouched.
	 */
	public static ObjectHash findRecordFromLabel(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		int i=0;
		for (i=0; i<spreadsheet.length(); i++){
			ObjectHash h = (ObjectHash)spreadsheet.getElement(i);
			String fieldVal = (String)h.getProperty(fieldName);
			if (fieldVal == null || fieldVal.length() == 0) continue;
			fieldVal = fieldVal.replace('.','_').toUpperCase();
			int c = fieldVal.charAt(0);
			if(c == 160) {fieldVal = fieldVal.substring(1);}

			fieldVal = fieldVal.trim();
			if(fieldVal.toUpperCase().indexOf(fieldValue.toUpperCase()) != -1) {
				return h;
			}
		}
		return null;
	}

	/**
	 * Uses case-insensitive containment. The first matching row is returned after its field is
	 * replaced by the cleaned value.
	 */
	public static ObjectHash findRecordNoCase(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		int i=0;
		for (i=0; i<spreadsheet.length(); i++){
			ObjectHash h = (ObjectHash)spreadsheet.getElement(i);
			String fieldVal = (String)h.getProperty(fieldName);
			if (fieldVal == null || fieldVal.length() == 0) continue;
			int c = fieldVal.charAt(0);
			if(c == 160) {fieldVal = fieldVal.substring(1);}

			fieldVal = fieldVal.trim();
			if(fieldVal.toUpperCase().indexOf(fieldValue.toUpperCase()) != -1) {
				h.setProperty(fieldName, fieldVal);
				return h;
			}
		}
		return null;
	}

	/**
	 * Returns the cleaned matching value itself rather than its row, and leaves the row unchanged.
	 * Returns null when no value contains fieldValue.
	 */
	public static String findRecordField(String fieldName, String fieldValue, ObjectArray spreadsheet) {
		int i=0;
		for (i=0; i<spreadsheet.length(); i++){
			ObjectHash h = (ObjectHash)spreadsheet.getElement(i);
			String fieldVal = (String)h.getProperty(fieldName);
			if (fieldVal == null || fieldVal.length() == 0) continue;
			int c = fieldVal.charAt(0);
			if(c == 160) {fieldVal = fieldVal.substring(1);}

			fieldVal = fieldVal.trim();
			if(fieldVal.indexOf(fieldValue) != -1) {
				return fieldVal.trim();
			}
		}
		return null;
	}

	public static String camelize(String word){
		return camelize(word, false);
	}

	/**
	 * Rewrites the word in four regex passes. First, each slash plus the next character becomes a
	 * dot plus that character. Second, the first letter of the last dot-separated part is
	 * upper-cased. Third, a double underscore becomes $ followed by the upper-cased next
	 * character. Fourth, each remaining underscore is dropped and the next character upper-cased.
	 * So foo_bar becomes Foo_bar, then FooBar, or fooBar with lowercaseFirstLetter.
	 */
	public static String camelize(String word, boolean lowercaseFirstLetter) {
	    Pattern p = Pattern.compile("\\/(.?)");
	    Matcher m = p.matcher(word);
	    // The matcher is recreated after each replaceFirst, because the string it was built on has
	    // changed.
	    while(m.find()) {
	      word = m.replaceFirst("." + m.group(1));
	      m = p.matcher(word);
	    }

	    // find picks the leftmost position from which the match can reach the end without crossing
	    // another dot, which is the start of the last dotted part: a.b_c becomes a.B_c.
	    p = Pattern.compile("(\\.?)(\\w)([^\\.]*)$");
	    m = p.matcher(word);
	    if(m.find()) {
	      String rep = m.group(1) + m.group(2).toUpperCase() + m.group(3);
	      // Dollar signs in the replacement are escaped, because Matcher.replaceAll would
	      // otherwise read them as group references.
	      rep = rep.replaceAll("\\$", "\\\\\\$");
	      word = m.replaceAll(rep);
	    }

	    p = Pattern.compile("(__)(.)");
	    m = p.matcher(word);
	    while(m.find()) {
	      // \\$ yields a literal dollar sign in the replacement, so a__b ends up as A$B once all
	      // passes have run.
	      word = m.replaceFirst("\\$" + m.group(2).toUpperCase());
	      m = p.matcher(word);
	    }

	    p = Pattern.compile("(_)(.)");
	    m = p.matcher(word);
	    while(m.find()) {
	      word = m.replaceFirst(m.group(2).toUpperCase());
	      m = p.matcher(word);
	    }

	    if(lowercaseFirstLetter)
	      word = word.substring(0, 1).toLowerCase() + word.substring(1);

	    return word;
	}

	/**
	 * Lower-cases the whole word and then upper-cases only its first character: hELLO becomes
	 * Hello.
	 */
	public static String capitalize(String word){
		word = word.toLowerCase();
		return word.substring(0, 1).toUpperCase()+word.substring(1);
	}

	/**
	 * Drops everything up to and including the last dot, then camelizes: db.user_accounts becomes
	 * UserAccounts.
	 */
	public static String classify(String tableName) {
	    return camelize(tableName.replaceAll(".*\\.", ""));
	}

	public static int count(String word, char countThese){
		int count = 0;
		for (char c : word.toCharArray()) {
	        if (c == countThese)
	            count++;
	    }
		return count;
	}

	/**
	 * Splits one CSV line on commas while keeping quoted commas inside their cell. Quoted sections
	 * lose their quotes, and their commas become ^, so a,"b,c",d gives a, b^c and d. Doubled
	 * quotes are turned into ~~ first and stay that way in the returned cells.
	 */
	public static String [] csvSplit (String input){
		if(input.indexOf("\"\"") != -1){
			input = input.replaceAll("\"\"", "~~"); //remove double-quotes to be processed after
		}

		//no double-quote at all: a plain split is enough
		if(input.indexOf("\"") == -1){
			return input.split(",");
		}


		boolean inQuotes = false;
		int start=0, end=0;
		for(int c=0; c< input.length(); c++){
			if(inQuotes){
				// 34 is the double-quote character; reaching the second quote of a pair triggers
				// the rewrite below.
				if(input.charAt(c) == 34){
					inQuotes = false;
					end = c;
					//Once we found a set of Quotes to the right and to the left of the comma(s),
					//remove the quotes, but substitute the comma with something else
					String before = input.substring(0, start-1);
					// before ends one character short of start, which drops the opening quote, and
					// after begins past end, which drops the closing quote.
					String after = input.substring(end+1);
					String quotedChunk = input.substring(start, end);
					String [] commaChunks = quotedChunk.split(",");
					quotedChunk = join ("^", commaChunks);
					input = before + quotedChunk + after;
					// Removing both quotes shifts the following text left by two. Moving c back by
					// two means that, after the loop's increment, scanning resumes at the
					// character that followed the closing quote. In the example, the closing quote
					// sits at index 6, the rebuilt line is a,b^c,d, and scanning resumes at index
					// 5.
					c -= 2; // the two quotes are gone
				}
			}else{
				if(input.charAt(c) == 34){
					inQuotes = true;
					start = c+1;
				}
			}

		}
		return input.split(",");
	}

	public static String dasherize(String word){
		return word.replaceAll("_", "-");
	}

	/**
	 * Makes an identifier from free text. It keeps letters, digits and whitespace, capitalizes
	 * each space-separated word (lower-casing the rest), joins the words with underscores, and
	 * lets camelize remove those underscores. Server IP-Address becomes ServerIpaddress.
	 */
	public static String fixName (String input){
		StringBuffer output = new StringBuffer();

		for(int i=0; i<input.length(); i++){
			char c = input.charAt(i);
			if(Character.isLetterOrDigit(c) || Character.isWhitespace(c)){
				output.append(c);
			}
		}

		String chunks[] = output.toString().split(" ");
		output = new StringBuffer();
		for(int i=0; i<chunks.length; i++){
			String chunk = chunks[i].trim();
			if(chunk.length() > 0){
				if(i > 0) output.append("_");
				output.append(capitalize(chunk));
			}
		}

		return camelize(output.toString());
	}

	/**
	 * Emits three validationData property lines keyed by controls.<id>, reading type, optional and
	 * example from the specifier's Metadata hash. Returns an empty string when specifier is null.
	 * The id must already be set on the specifier, which writeInput does before calling this.
	 */
	public static String generateApplicationStaticData (ObjectHash parent, ObjectHash specifier){
		String output = "";

		String parentLabelValue = parent.getPropertyAsString("Alias");
		String parentLabelName = fixName(parentLabelValue);
		String labelValue = ""; //edit box, etc.
		String labelName = "";

		if(specifier != null){
			ObjectHash metadata = (ObjectHash)specifier.getProperty("Metadata");
			String optional = metadata.getPropertyAsString("optional");
			String example = metadata.getPropertyAsString("example");
			String type = metadata.getPropertyAsString("type");
			String id = specifier.getPropertyAsString("id");
			labelValue = specifier.getPropertyAsString("Alias");
			labelName = fixName(labelValue);

			id = "controls." + id;

			output += id + ".validationData.fieldType=" + type + "\r\n";
			output += id + ".validationData.optional=" + optional + "\r\n";
			output += id + ".validationData.example=" + example + "\r\n";
		}

		return output;
	}

	/**
	 * Produces an absolutely positioned rule for #nodeName. Names containing SimplePanel_ or Menu_
	 * are pinned to top 0, and SimplePanel_ also gets 90% width; every other element is placed at
	 * top plus vOffset.
	 */
	public static String generateCss (String nodeName, int left, int top, int width, int height){
		int vSpace = 4;
		String cssStr = "#";
		cssStr += nodeName;
		cssStr += " {\r\n";
		cssStr += "position: absolute;";
		cssStr += "\r\n";
		cssStr += "left: " + left + "px;";
		cssStr += "\r\n";
		if(nodeName.indexOf("SimplePanel_") != -1 || nodeName.indexOf("Menu_") != -1){
			cssStr += "top: 0px;";
		}else{
			cssStr += "top: " + (top + vOffset) + "px;";
		}
		cssStr += "\r\n";
		if(nodeName.indexOf("SimplePanel_") != -1){
			cssStr += "width: 90%;";
		}else if(nodeName.indexOf("Menu_") != -1){
			cssStr += "width: " + width + "px;";
		}else{
			cssStr += "width: " + width + "px;";
		}
		cssStr += "\r\n";
		cssStr += "height: " + height + "px;";
		cssStr += "\r\n}";

		cssStr += "\r\n";

		// vOffset grows after every call, pinned panels and menus included, so the next element
		// lands lower. Starting from 0, a label call with top 12 and height 16 prints top 12px and
		// leaves 32; the control call after it, with top 0 and height 16, prints top 32px and
		// leaves 52.
		vOffset += (top + height + vSpace) ;
		return cssStr;
	}

	/**
	 * Builds a LABEL_ property line from the fixName forms of the Alias values. With a specifier
	 * it writes LABEL_<PARENT>_<CHILD>=child alias; without one, LABEL_<PARENT>=parent alias. A
	 * parent Alias of Network Settings gives LABEL_NETWORKSETTINGS.
	 */
	public static String generateLabel (ObjectHash parent, ObjectHash specifier){
		String output = "";

		String parentLabelValue = parent.getPropertyAsString("Alias");
		String parentLabelName = fixName(parentLabelValue);
		String labelValue = ""; //edit box, etc.
		String labelName = "";

		if(specifier != null){
			String rules = "";
			String help = "";
			labelValue = specifier.getPropertyAsString("Alias");
			labelName = fixName(labelValue);
			output = "LABEL_" + parentLabelName.toUpperCase() + "_" + labelName.toUpperCase() + "=" + labelValue + "\r\n";
		}else{
			output = "LABEL_" + parentLabelName.toUpperCase() + "=" + parentLabelValue + "\r\n";
		}

		return output;
	}

	/**
	 * Scans all items for those whose CSV_PARENT_KEY equals this control's CSV_KEY. It keys the
	 * matches by their Name and records the control on each as PARENT_ELEMENT, so the items are
	 * modified in place.
	 */
	public static ObjectHash getChildrenForCsvKey (ObjectHash control, ObjectArray items){
		String key = control.getPropertyAsString("CSV_KEY");
		ObjectHash result = new ObjectHash();

		for(int i=0; i<items.count(); i++){
			ObjectHash child = (ObjectHash)items.getElement(i);
			String CSV_PARENT_KEY = child.getPropertyAsString("CSV_PARENT_KEY");
			if(CSV_PARENT_KEY.equals(key)){
				String name = child.getPropertyAsString("Name");
				child.setProperty("PARENT_ELEMENT", control);
				result.setProperty(name, child);
			}
		}

		return result;
	}

	/**
	 * Returns the last dotted segment of the runtime class name. The semicolon strip covers array
	 * class names, so a String[] (named [Ljava.lang.String;) reports String, just as a String
	 * does.
	 */
	public static String getClassName (Object o){
		String output = "";
		String temp = o.getClass().getName();
		String [] chunks = temp.split("\\.");
		output = chunks[chunks.length -1];
		if(output.indexOf(";") != -1) { output = output.replaceAll(";", ""); output = output.trim(); }
		return output;
	}

	/**
	 * Reloads the data-type sheet on every call and returns the example column for the type, or an
	 * empty string when the type is not listed.
	 */
	public static String getExampleForType(String type){
		ObjectHash types = loadSpreadsheetHash("C:\\PROJECTS\\vsp_preconfig\\fieldDataTypes.csv", "field", ",");
		ObjectHash typeDesc = (ObjectHash) types.getProperty(type);
		if(typeDesc == null) return "";
		return typeDesc.getPropertyAsString("example");
	}


	/**
	 * Uses the same lookup pattern on the field join sheet, keyed by DCT Page, returning its
	 * Recommended grouping value.
	 */
	public static String getGroupForName(String dctPage) {
		ObjectHash types = loadSpreadsheetHash("C:\\PROJECTS\\vsp_preconfig\\MM_VSP_Fields_join.csv", "DCT Page", ",");
		ObjectHash typeDesc = (ObjectHash) types.getProperty(dctPage);
		if(typeDesc == null) return "";
		return typeDesc.getPropertyAsString("Recommended grouping");
	}

	/**
	 * Reads the same sheet as getExampleForType but returns the description column;
	 * loadSpreadsheetHash has already removed the field key column from each row.
	 */
	public static String getRuleForType(String type){
		ObjectHash types = loadSpreadsheetHash("C:\\PROJECTS\\vsp_preconfig\\fieldDataTypes.csv", "field", ",");
		ObjectHash typeDesc = (ObjectHash) types.getProperty(type);
		if(typeDesc == null) return "";
		return typeDesc.getPropertyAsString("description");
	}

	/**
	 * Drops a trailing _id, turns the remaining underscores into spaces and capitalizes:
	 * first_name gives First name, and user_id gives User.
	 */
	public static String humanize (String word){
		return capitalize(word.replaceAll("_id$", "").replaceAll("_", " "));
	}

	/**
	 * Puts token only between elements, never before the first or after the last; an empty array
	 * gives an empty string.
	 */
	public static String join(String token, String[] strings) {
		StringBuffer sb = new StringBuffer();
		for(int x=0; x < strings.length; x++) {
			if(x>0) { sb.append(token); }
			sb.append(strings[x]);
		}
		return sb.toString();
	}

	public static ObjectArray loadSpreadsheet(String fileName) {
		return loadSpreadsheet(fileName, ",");
	}

	/**
	 * Splits on the delimiter with no quote handling. The first line names the columns, and each
	 * later line becomes a hash of trimmed values by position. The delimiter is quoted, so
	 * characters such as | are taken literally. A row with fewer cells than headers simply lacks
	 * the later columns.
	 */
	public static ObjectArray loadSpreadsheet(String fileName, String delim) {
		String data = readFile(fileName);
		// Splitting on \n leaves \r at the end of CRLF lines, and the trim of each name and value
		// removes it. An unreadable file arrives as an empty string, which gives a single empty
		// column and no rows.
		String [] lines = data.split("\\n");

		ObjectArray columns = new ObjectArray();
		String line = lines[0];
		String [] cols = line.split(Pattern.quote(delim));
		for (int c=0; c< cols.length; c++){
			String colName = cols[c];
			columns.addElement(colName.trim());
		}

		ObjectArray table = new ObjectArray();

		for(int i=1; i<lines.length; i++){
			line = lines[i];
			cols = line.split(Pattern.quote(delim));
			ObjectHash row = new ObjectHash();
			for(int c=0; c<cols.length; c++){
				String colValue = cols[c];
				String colName = columns.getElementAsString(c);
				row.setProperty(colName.trim(), colValue.trim());
			}
			table.addElement(row);
		}

		return table;
	}

	/**
	 * Reads CSV character by character, so commas and newlines inside double quotes do not split
	 * cells. The first line gives the column names, and each later line becomes a hash. Each cell
	 * is trimmed and stripped of one surrounding quote; it is stored as Boolean true or false when
	 * it reads TRUE or FALSE in any case, and as a string otherwise.
	 */
	public static ObjectArray loadSpreadsheetEx(String fileName) {
		String delim = ",";
		// the trimmed text gets its closing newline back, so a last row whose last cell is empty
		// still ends
		String data = readFile(fileName) + "\n";

		ObjectArray table = new ObjectArray();
		String currentItem = "";
		String currentRow = "";
		boolean inQuotes = false;

		ObjectHash row = new ObjectHash();
		ObjectArray headerArray = new ObjectArray();
		boolean foundHeader = false;
		int columnNumber = 0;

		for(int c=0; c<data.length(); c++){
			char newChar = data.charAt(c);

			// The opening quote is appended in the quoted branch and the closing quote as an
			// ordinary character, so a cell like "a,b" is collected whole with its quotes, which
			// the end-of-cell code strips. A doubled quote inside a cell toggles the state twice
			// and is kept as two quotes.
			if(newChar == 34){ //found one of our double quotes, toggle state
				inQuotes = !inQuotes;
			}

			if(inQuotes){//ignore every character within the scope of double quotes
				currentItem += newChar;
				continue;
			}
			if(newChar == ','){ // && !inQuotes
				//we've reached the end of a column. put the current "currentItem" into the appropriate named spot within the current Row hash
				if(!foundHeader){
					// Header names are stored as read, including any surrounding quotes, and are
					// trimmed only when used as keys.
					headerArray.addElement(currentItem);
				} else {
					String columnName = headerArray.getElementAsString(columnNumber).trim();
					currentItem = currentItem.trim();
					if(currentItem.startsWith("\"")) currentItem = currentItem.substring(1);
					if(currentItem.endsWith("\"")) currentItem = currentItem.substring(0, currentItem.length()-1);
					if(currentItem.equalsIgnoreCase("TRUE")) row.setProperty(columnName, true);
					else if(currentItem.equalsIgnoreCase("FALSE")) row.setProperty(columnName, false);
					else row.setProperty(columnName, currentItem);
					// columnNumber selects the header for the next cell; it goes back to 0 at each
					// row end.
					columnNumber++;
				}
				currentItem = "";
				continue;
			}
			// A newline ends the row; the closing newline added above ends the last one.
			if(newChar == '\n'){
				//we've reached the end of a line. put the current "currentItem" into the appropriate named spot within the current Row hash
				if(!foundHeader){
					headerArray.addElement(currentItem);
				} else {
					String columnName = headerArray.getElementAsString(columnNumber).trim();
					currentItem = currentItem.trim();
					if(currentItem.startsWith("\"")) currentItem = currentItem.substring(1);
					if(currentItem.endsWith("\"")) currentItem = currentItem.substring(0, currentItem.length()-1);
					if(currentItem.equalsIgnoreCase("TRUE")) row.setProperty(columnName, true);
					else if(currentItem.equalsIgnoreCase("FALSE")) row.setProperty(columnName, false);
					else row.setProperty(columnName, currentItem);
					columnNumber++;
				}
				// The first newline only ends the header; every later newline closes a row. A
				// blank line therefore still adds a row holding one empty first column.
				if(!foundHeader){
					foundHeader = true;
				} else {
					table.addElement(row);
					row = new ObjectHash();
					columnNumber = 0;
				}
				currentItem = "";
				continue;
			}
			//at this point, the character is just a regular character, but not inside of quotes
			currentItem += newChar;
		}


		return table;
	}

	/**
	 * Indexes rows by their idKey value and removes that column from each row, so the returned
	 * hashes hold only the other columns.
	 */
	public static ObjectHash loadSpreadsheetHash(String fileName, String idKey, String delim) {
		ObjectArray table = loadSpreadsheet(fileName, delim);
		ObjectHash result = new ObjectHash();

		for(int i=0; i<table.count(); i++){
			ObjectHash h = (ObjectHash)table.getElement(i);
			String name = h.getPropertyAsString(idKey);
			h.removeProperty(idKey);
			result.setProperty(name, h);
		}

		return result;
	}

	public static ObjectHash loadProperties(String fileName) {
		ObjectHash result = new ObjectHash(loadPropFileFromLocalFileSystem(fileName));
		return result;
	}

	/**
	 * Any failure, including a missing file, returns null instead of throwing. loadProperties
	 * passes that result straight to the ObjectHash constructor.
	 */
	public static Properties loadPropFileFromLocalFileSystem(String name) {
	    Properties output = new Properties();
	    try {
	      InputStream stream = new FileInputStream(name);
	      output.load(stream);
	    } catch(Exception ex) {
	    		return null;
	    }

	    return output;
	}

	public static String ordinalize(Number number) {
		return ordinalize(number.toString());
	  }

	/**
	 * A number whose last two digits are 11, 12 or 13 takes th. Otherwise the last digit picks st,
	 * nd or rd, and anything else takes th. So 112 gives 112th, 22 gives 22nd and 101 gives 101st.
	 * The text must parse as an int, or Integer.parseInt throws NumberFormatException.
	 */
	public static String ordinalize(String number) {
	    int[] _11through13 = { 11, 12, 13 };
	    for(int n : _11through13) {
	      // For non-negative input, number % 100 is below 100, so this endsWith test amounts to an
	      // equality check against 11, 12 and 13.
	      if(Integer.toString(Integer.parseInt(number) % 100).endsWith(Integer.toString(n))) {
	        return number + "th";
	      }
	    }
    

	    int m = Integer.parseInt(number) % 10;
	    switch (m) {
	      case 1 :
	        return number + "st";
	      case 2 :
	        return number + "nd";
	      case 3 :
	        return number + "rd";
	      default :
	        return number + "th";
	    }
	}

	/**
	 * Encodes with the platform default charset and leaves the position at the end, ready for
	 * byteBufferToString's flip.
	 */
	public static ByteBuffer readFileToByteBuffer(String path) {
		ByteBuffer output = null;
		String temp = readFile(path);
		byte []b = temp.getBytes();
		output = ByteBuffer.allocate(b.length);
		output.put(b);
		return output;
	}

	/**
	 * Reads the whole stream as text and trims it, so leading and trailing blank lines and spaces
	 * are lost. Any exception is printed and an empty string is returned, which the loaders built
	 * on this method then treat as an empty file.
	 */
	public static String readFile(String path) {
		String output = "";
		try{
			FileInputStream fis = new FileInputStream(path);
			output = Util.parseISToString(fis);
			output = output.trim();
		}catch(Exception e){
			System.out.println("Exception in readFile : " + e.toString());
		}
		return output;
	}

	/**
	 * Runs underscore and then humanize, and upper-cases each letter that starts a word:
	 * userAccount gives user_account, then User account, then User Account.
	 */
	public static String titleize(String word) {
	    word = humanize(underscore(word));
	    Pattern p = Pattern.compile("\\b([a-z])");
	    Matcher m = p.matcher(word);

	    while(m.find()) {
	      // capitalize on a single letter just upper-cases it. The matcher is rebuilt because the
	      // string has changed.
	      word = m.replaceFirst(capitalize(m.group(1)));
	      m = p.matcher(word);
	    }

	    return word;
	}

	/**
	 * Inserts underscores at case boundaries and lower-cases the result. HTMLParser gives
	 * html_parser, because the first pattern splits before the capital that starts a lowercase
	 * word. ActiveRecord.Base gives active_record/base. Dots become slashes, $ becomes a double
	 * underscore and hyphens become underscores.
	 */
	public static String underscore(String word) {
	    String firstPattern = "([A-Z]+)([A-Z][a-z])";
	    String secondPattern = "([a-z\\d])([A-Z])";
	    String replacementPattern = "$1_$2";

	    word = word.replaceAll("\\.", "/") ;
	    word = word.replaceAll("\\$", "__") ;

	    word = word.replaceAll(firstPattern, replacementPattern) ;
	    word = word.replaceAll(secondPattern, replacementPattern) ;
	    word = word.replace('-', '_') ;
	    word = word.toLowerCase() ;
	    return word;
	}

	public static void writeCsv(ObjectArray input, String name, boolean header){
		writeCsv(input, name, header, "");
	}

	/**
	 * Writes rows as fully quoted CSV with CRLF line ends to name, resolved against the working
	 * directory because path stays empty. An ObjectHash row gives one cell per column, a String
	 * row gives a single cell, and any other element gives an empty line.
	 */
	public static void writeCsv(ObjectArray input, String name, boolean header, String columnOrder){
		String path = "";
		StringBuffer sb = new StringBuffer();
		ObjectHash h ;

		ObjectArray colNames = null;
		if(header){
			// An explicit column order fixes both the header and the order of the row cells.
			// Without it, the keys of the first row are used, and an empty input has none.
			if(columnOrder.length() > 0 ){
				String [] columnOrderArray = columnOrder.split(",");
				colNames = new ObjectArray(columnOrderArray);
			}else{
				h = (ObjectHash)input.getElement(0);
				colNames = h == null ? new ObjectArray() : h.keys();
			}
			for(int k=0; k<colNames.count(); k++){
				String key = colNames.getElementAsString(k).trim();
				// Column names are trimmed and written back, so the row lookups below use the
				// trimmed names.
				colNames.putElementAt(k, key);
				if(k > 0) { sb.append(","); }
				sb.append("\"" + key + "\"");
			}
			sb.append("\r\n");
		}

		for(int i=0; i<input.count(); i++){
			Object ph = input.getElement(i);
			String value = "";
			if(getClassName(ph).equals("ObjectHash")){
				h = (ObjectHash)ph;
				ObjectArray keys = h.keys();
				// With a header, every row is written in header order: missing columns become
				// empty cells and extra keys are left out. Without a header, each row uses its own
				// key order.
				if(header) {
					keys = colNames;
				}
				for(int j=0; j<keys.count(); j++){
					String key = keys.getElementAsString(j);
					Object p = h.getProperty(key);
					if (p == null) {
						value = "";
					}else if(getClassName(p).equals("ObjectHash")){
						// A nested hash is written as its number of keys, not its contents.
						value = String.valueOf(((ObjectHash)p).keys().count());
					}else{
						value = p.toString();
					}
					if(j > 0) { sb.append(","); }
					// Tabs become spaces. Each double-space replacement halves a run of spaces, so
					// three passes reduce a run of up to eight spaces to one.
					value = value.replaceAll("\\t"," "); value = value.replace("  "," "); value = value.replace("  "," "); value = value.replace("  "," ");
					// These replacements rewrite specific multi-character sequences into shorter
					// ones; the next line removes what is left outside printable ASCII.
					value = value.replace("\u221a\u00c7\u00ac\u00c6","\u00ac\u00c6"); value = value.replace("\u221a\u00a2\u00ac\u00c4\u00ac\u00f4", "'"); value = value.replace("\u221a\u00e9\u00ac\u00ba", "u");
					// Characters outside printable ASCII are removed; newlines become spaces below.
					value = value.replaceAll("[^\\x20-\\x7E\\n]", "");
					value = value.replace('\n',' ');
					// Inner double quotes become single quotes, so the surrounding quotes added
					// next stay unambiguous: say "hi" is written as "say 'hi'".
					value = value.replace("\"","'"); if (value.startsWith("\"")) value = value.substring(1); if (value.endsWith("\"")) value = value.substring(0, value.length()-1);
					sb.append("\"" + value.trim() + "\"");
				}
			}else if(getClassName(ph).equals("String")){
				value = ph.toString();
				sb.append("\"" + value.trim() + "\"");
			}
			sb.append("\r\n");
		}

		writeFile (path + name, sb.toString());
	}

	/**
	 * Overwrites the file using the default charset. Any failure is printed and reported as false,
	 * and no caller in this class checks the result.
	 */
	public static boolean writeFile(String path, String text){
		text = text.replace('\u0092','\'');
		try {
			FileWriter f = new FileWriter(path, false);
			f.write(text);
			f.flush();
			f.close();
			return true;
		}catch (Exception e){
			System.out.println(e);
			return false;
		}
	}

	/**
	 * Emits the markup for one control under its parent: an optional label div and then the
	 * control div. Matching declarations and CSS are appended to the static accumulators as it
	 * goes. Element ids are prefix + parent name + _ + label name, with both names produced by
	 * fixName.
	 */
	public static String writeInput (ObjectHash parent, ObjectHash specifier){
		StringBuffer output = new StringBuffer();

		String parentLabelName = parent.getPropertyAsString("Alias");
		parentLabelName = fixName(parentLabelName);
		String labelName = specifier.getPropertyAsString("Alias");
		labelName = fixName(labelName);
		String controlClass = "TextInput_";
		String stereotype = specifier.getPropertyAsString("Stereotype");
		int width = 512, height = 16;
		boolean hasLabel = true;
		// A label containing PASSWORD selects a password input before the stereotype is consulted,
		// so a password-named checkbox still becomes PasswordInput_ with the default 512 by 16
		// size. Unknown stereotypes keep TextInput_ and that size.
		if(labelName.toUpperCase().indexOf("PASSWORD") != -1){
			controlClass = "PasswordInput_";
		} else if(stereotype.equalsIgnoreCase("button")) {
			controlClass = "SimpleButton_";
			width = 128;
			height = 20;
			hasLabel = false;
		} else if(stereotype.equalsIgnoreCase("table")) {
			controlClass = "Grid_";
			width = 128;
			height = 200;
			hasLabel = false;
		} else if(stereotype.equalsIgnoreCase("radio")) {
			controlClass = "RadioButton_";
			width = 20;
			height = 20;
		} else if(stereotype.equalsIgnoreCase("menuitem")) {
			controlClass = "MenuItem_";
			width = 120;
			height = 18;
			hasLabel = false;
		} else if(stereotype.equalsIgnoreCase("list") || stereotype.equalsIgnoreCase("listview")) {
			controlClass = "List_";
			width = 320;
			height = 200;
		} else if(stereotype.equalsIgnoreCase("checkbox")) {
			controlClass = "Checkbox_";
			width = 20;
			height = 20;
		}

		String example = "";
		String type = "";
		String optional = "";
		String help = "";
		String validationRules = "";

		String controlName = controlClass + parentLabelName + "_" + labelName;
		// generateApplicationStaticData reads the id set here, so this assignment must stay before
		// that call.
		specifier.setProperty("id", controlName);

		String parentStereotype = parent.getPropertyAsString("Stereotype");
		if(!parentStereotype.equalsIgnoreCase("menu") && !parentStereotype.equalsIgnoreCase("panel"))
			applicationData += generateApplicationStaticData (parent, specifier);

		String newNotes = "";
		newNotes += "TYPE=" + type + "\n";
		newNotes += "OPTIONAL=" + optional + "\n";
		newNotes += "VALIDATION_RULES=" + validationRules + "\n";
		newNotes += "ENGLISH_HELP=" + help + "\n";
		newNotes += "EXAMPLE=" + example + "\n";

		String header = "";
		if(hasLabel){
			//Write label markup
			declareControls += "\r\n" + "this.Label_" + parentLabelName + "_" + labelName + " = this.setupFormControl('" + "Label_" + parentLabelName + "_" + labelName + "');";
			// The label's CSS is generated before the control's, so the shared vOffset places the
			// label first and the control right under it.
			cssText += generateCss ("Label_" + parentLabelName + "_" + labelName, 16, 12, 400, 16);

			header = "<div  id=\"" + "Label_" + parentLabelName + "_" + labelName + "\">\r\n";
			output.append(header);
				output.append("\r\n");
			output.append("</div>\r\n");
		}

		//Write edit/input box markup

		declareControls += "\r\n" + "this." + controlClass + parentLabelName + "_" + labelName + " = this.setupFormControl('" + controlClass + parentLabelName + "_" + labelName + "');";
		// Top 0 places the control exactly at the offset the label call left, 32px in the trace at
		// generateCss.
		cssText += generateCss (controlClass + parentLabelName + "_" + labelName, 16, 0, width, height);
		header = "<div  id=\"" + controlClass + parentLabelName + "_" + labelName + "\">\r\n";
		output.append(header);
			output.append("\r\n");
		output.append("</div>\r\n");

		return output.toString();
	}

}
