/*
 * Drives several command-line programs, each of which reads and writes at fixed paths, by laying
 * input down at those paths with write. It then reads back what the program prints or writes.
 * Covered are linking CSV rows to parent rows, filtering timing rows into an analysis sheet, and
 * CSV to JSON. Also covered are the quote-aware CSV loaders and splitters shared by several
 * programs, label lookup, listing thumbnails found in saved pages, and an input monitor fed from
 * standard input. Other test classes reuse write for their own trees.
 */
package ben;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.jupiter.api.Test;

import ben.util.ObjectArray;
import ben.util.ObjectHash;

/** The CSV and HTML programs, each run on input laid down where it reads it. */
class ProgramsTest {

	/**
	 * Creates any missing parent folders, overwrites the file and marks it for deletion at exit;
	 * the folders made on the way are left in place.
	 */
	static File write(String path, String text) throws Exception {
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		file.deleteOnExit();
		return file;
	}

	@Test
	void projectDesignLinksRowsToTheirParents() throws Exception {
		// E-1 has no parent, S-1 hangs under E-1 and T-1 under S-1, while X-1 points at a key that
		// no row has.
		write("C:\\Users\\jdoe\\Documents\\architecture\\export backlog.csv",
				"CSV_KEY,CSV_PARENT_KEY\nE-1,\nS-1,E-1\nT-1,S-1\nX-1,Z-9\n");
		String out = Capture.out("", () -> ProjectDesign.main(new String[0]));
		// The JSON tree is the second printed line, keyed by top-level key.
		String json = out.split("\n")[1];
		JSONObject epic = new JSONObject(json).getJSONObject("E-1");
		JSONObject story = epic.getJSONArray("childrenRows").getJSONObject(0);
		assertEquals("S-1", story.get("CSV_KEY"));
		// Two levels down, T-1 sits in the story's own childrenRows.
		assertEquals("T-1", story.getJSONArray("childrenRows").getJSONObject(0).get("CSV_KEY"));
	}

	/** Runs ChartingMatrix on the given CaptureService.csv and returns the lines of analysis.csv. */
	static String[] chartingMatrix(String csv) throws Exception {
		write("/Users/jdoe/Documents/ANALYSIS/CaptureService.csv", csv);
		ChartingMatrix.main(new String[0]);
		// The analysis lines end in CRLF, so splitting on that gives the header followed by one
		// line per kept row.
		return Files.readString(new File("/Users/jdoe/Documents/ANALYSIS/analysis.csv").toPath()).split("\r\n");
	}

	@Test
	void chartingMatrixKeepsOhlcRowsWithTheirLastCell() throws Exception {
		// Of three data rows, the Line row is dropped and the two OHLC rows are kept, giving the
		// header plus two. The quoted timing cell with 1.2 and 35 contributes 35, and the last
		// row's 123 has no line break after it.
		String[] lines = chartingMatrix("deviceType,portrait,dataPoint50,dataPoint8000\nPhone,OHLC,\"1.2, 35 ms\",90\nTab,Line,1,2\nDesk,OHLC,11,123");
		assertEquals(3, lines.length);
		assertTrue(lines[1].startsWith("\"Phone\""));
		assertTrue(lines[1].contains("\"35\""));
		assertTrue(lines[2].endsWith("\"123\""), lines[2]);
	}

	@Test
	void chartingMatrixTakesATimingCellThatEndsWithAComma() throws Exception {
		// A quoted timing cell ending in a comma still yields its row.
		String[] lines = chartingMatrix("deviceType,portrait,dataPoint50\nPhone,OHLC,\"0.8,\"\n");
		assertEquals(2, lines.length);
		assertTrue(lines[1].startsWith("\"Phone\""), lines[1]);
	}

	@Test
	void chartingMatrixKeepsALastRowWhoseLastCellIsEmpty() throws Exception {
		// Desk's last cell is empty and the text ends there, yet the row still makes the third
		// line.
		String[] lines = chartingMatrix("deviceType,portrait,dataPoint8000\nPhone,OHLC,90\nDesk,OHLC,");
		assertEquals(3, lines.length);
		assertTrue(lines[2].startsWith("\"Desk\""), lines[2]);
	}

	/** Runs Csv2Json on the given grid.csv and returns the rows it prints. */
	static JSONArray csv2Json(String csv) throws Exception {
		write("/Users/someuser/Documents/grid.csv", csv);
		String out = Capture.out("", () -> Csv2Json.main(new String[0]));
		// The program prints a JSON array on its second line; wrapping it in an object lets the
		// JSONObject parser read it.
		return new JSONObject("{\"rows\":" + out.split("\n")[1] + "}").getJSONArray("rows");
	}

	@Test
	void csv2JsonPrintsRowsAsObjects() throws Exception {
		// TRUE becomes a Boolean and the quoted cell keeps its comma. A+B and 50%25 are kept as
		// written rather than URL-decoded.
		JSONArray rows = csv2Json("name,ok,langs,note\nAda,TRUE,\"C++, Java\",A+B\nBob,false,C++,50%25");
		assertEquals(2, rows.length());
		JSONObject ada = rows.getJSONObject(0);
		assertEquals(Boolean.TRUE, ada.get("ok"));
		assertEquals("C++, Java", ada.get("langs"));
		assertEquals("A+B", ada.get("note"));
		assertEquals("50%25", rows.getJSONObject(1).get("note"));
	}

	@Test
	void csv2JsonKeepsALastRowWhoseLastCellIsEmpty() throws Exception {
		// The first data row has a fourth cell past the three headers, and the last row ends with
		// an empty cell and no line break; both rows still come out.
		JSONArray rows = csv2Json("city,ok,tags\nOslo,true,\"cold, north\",x\nCairo,True,\"hot, dry\",");
		assertEquals(2, rows.length());
		assertEquals("hot, dry", rows.getJSONObject(1).get("tags"));
	}

	@Test
	void loadsRowsByIdWithAnyDelimiter() throws Exception {
		File grid = write("/Users/someuser/Documents/piped.csv", "id|city\n7|Oslo\n");
		// Rows are keyed by their id column value, so 7 maps to the row whose city is Oslo.
		assertEquals("Oslo", ((ObjectHash) Csv2Json.loadSpreadsheetHash(grid.getPath(), "id", "|").getProperty("7")).getPropertyAsString("city"));
	}

	@Test
	void quoteAwareLoadersKeepTheLastCellOfTheData() throws Exception {
		File sizes = write("/Users/someuser/Documents/sizes.csv", "name,size\nalpha,12\nbeta,345\n");
		File open = write("/Users/someuser/Documents/open.csv", "name,size\nalpha,12\nbeta,");
		// Element 1 is the beta row; its size 345 is the last cell before the closing line break.
		assertEquals("345", ((ObjectHash) JsAnalyzer.loadSpreadsheetEx(sizes.getPath()).getElement(1)).getPropertyAsString("size"));
		// open.csv ends with an empty last cell, which both loaders still count as a row.
		assertEquals(2, JsAnalyzer.loadSpreadsheetEx(open.getPath()).count());
		assertEquals(2, ProjectDesign.loadSpreadsheetEx(open.getPath()).count());
	}

	@Test
	void csvSplitKeepsWholeQuotedFields() {
		// A comma inside quotes becomes ^ and the quotes are dropped, so all three splitters give
		// the same three fields.
		String[] expected = { "a^b", "c^d", "e" };
		String line = "\"a,b\",\"c,d\",e";
		assertArrayEquals(expected, JsAnalyzer.csvSplit(line));
		assertArrayEquals(expected, JsDoccer.csvSplit(line));
		assertArrayEquals(expected, ProjectDesign.csvSplit(line));
	}

	@Test
	void findsARecordByLabelPastRowsWithoutTheField() {
		ObjectHash shortRow = new ObjectHash();
		ObjectHash row = new ObjectHash();
		row.setProperty("label", "mas1.domain_name");
		ObjectArray sheet = new ObjectArray();
		sheet.addElement(shortRow);
		sheet.addElement(row);
		// The first row lacks the label field and must be passed over. The match is found even
		// though the given label differs from the stored one in case and punctuation.
		assertEquals("mas1.domain_name", JsAnalyzer.findRecordFromLabel("label", "MAS1_DOMAIN", sheet).getPropertyAsString("label"));
	}

	@Test
	void macComFixerListsThumbsAndWritesAnEmptyListToo() throws Exception {
		String dir = "/Users/someuser/maccombackup";
		// The page holds the slide-show call and a thumbnail image tag whose address ends in a
		// thumbnail file name.
		File page = write(dir + "/a.html", "<script>openSlideShowWindow()</script>"
				+ "<IMG SRC=\"http://homepage.mac.com/someuser/.Pictures/trip/beach-thumb_120_90.jpg\" WIDTH=120>");
		MacComFixer.main(new String[0]);
		File thumbs = new File(dir + "/thumbs.csv");
		thumbs.deleteOnExit();
		String csv = Files.readString(thumbs.toPath());
		// The thumbnail is listed under the local folder, both as the full file and as the name
		// with its thumbnail suffix cut off.
		assertTrue(csv.contains("\"" + dir + "/trip/beach-thumb_120_90.jpg\""), csv);
		assertTrue(csv.contains("\"" + dir + "/trip/beach\""), csv);
		page.delete();
		write(dir + "/b.html", "<p>no slide show</p>");
		MacComFixer.main(new String[0]);
		// With the only page lacking a slide show, the rerun leaves thumbs.csv empty rather than
		// keeping the earlier list.
		assertEquals("", Files.readString(thumbs.toPath()).trim());
	}

	@Test
	void ioMonRecordsHitsAndEndsAtEndOfInput() throws Exception {
		ObjectHash model = new ObjectHash();
		model.setProperty("hits", new ObjectArray());
		IoMon monitor = new IoMon();
		monitor.setModel(model);
		// Three characters on standard input give two recorded hits; run returns once input is
		// exhausted and prints the model as JSON.
		String out = Capture.out("hhd", monitor::run);
		assertEquals(2, ((ObjectArray) model.getProperty("hits")).count());
		assertTrue(out.startsWith("{\"hits\":["), out);
	}
}
