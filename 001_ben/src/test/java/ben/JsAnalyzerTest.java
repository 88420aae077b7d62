/*
 * Runs JsAnalyzer's main on a small JavaScript tree written under ROOT, then checks the reports
 * and copies it leaves there. It also checks the require parser on single lines. Each test lays
 * its files down with ProgramsTest.write, and the AfterEach method removes what the run left in
 * the working directory.
 */
package ben;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JsAnalyzerTest {

	/**
	 * ROOT uses backslashes. Where the file system does not treat them as separators, every path
	 * built from it names an entry in the working directory whose name starts with ROOT, and that
	 * prefix is what removeTrees looks for.
	 */
	static final String ROOT = "C:\\Users\\jdoe\\workspace\\statebaster\\";
	static final String SOURCES = ROOT + "js_test_resources";
	static final String REPORTS = ROOT + "reports\\";

	@AfterEach
	void removeTrees() throws Exception {
		for (File f : new File(".").listFiles())
			if (f.getName().startsWith(ROOT))
				try (Stream<Path> walk = Files.walk(f.toPath())) {
					// Reverse order visits children before their folder, so each folder is already
					// empty when its turn to be deleted comes.
					walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
	}

	static String report(String name) throws Exception {
		return Files.readString(new File(REPORTS + name).toPath());
	}

	@Test
	void auditsATreeAndSortsTheFrequencies() throws Exception {
		ProgramsTest.write(SOURCES + "/widgets/widget.js", JsDoccerTest.WIDGET);
		ProgramsTest.write(SOURCES + "/base.js", "/**\n * Base.\n * @author Jane Doe\n */\n"
				+ "var Base = Class.extend({\n\t/**\n\t * Gets the id.\n\t * @returns {Number} the id\n\t */\n"
				+ "\tgetId: function () {\n\t\treturn 1;\n\t}\n});\n"
				+ "require([\"lib/util\"], function (util) {\n\tutil.go();\n});\n");
		String out = Capture.out("", () -> JsAnalyzer.main(new String[0]));
		assertTrue(out.trim().endsWith("DONE"));
		for (String name : new String[] { "audit.csv", "audit.txt", "audit.json", "hierarchy.json" })
			assertTrue(new File(REPORTS + name).isFile(), name);
		String[] frequency = report("frequency.csv").split("\r\n");
		// Row 0 is the header. util ranks first with 2 because the widget's define and the base
		// file's require each name lib/util.
		assertEquals("\"util\",\"2\"", frequency[1]);
		assertTrue(new File(ROOT + "out\\js/base.js").isFile());
		// a subfolder's copy and stub land in the same subfolder of the output folder
		assertTrue(new File(ROOT + "out\\js/widgets/widget.js").isFile());
		assertTrue(new File(ROOT + "out\\js/widgets/test/test-widget.js").isFile());
		// The per-folder report is named after the source folder path with only its letters kept,
		// lower-cased. It lists each file together with its subfolder.
		assertTrue(report("cusersjdoeworkspacestatebasterjstestresources.csv").contains("\"widgets\",\"widget.js\""));
	}

	@Test
	void linksARequiredPathInItsOwnQuotes() {
		// The path keeps the quote style it had in the source and gains a .js suffix; define and
		// require lines give the same result.
		assertEquals("$ in {@link 'jquery.js'}", JsAnalyzer.getRequires("define(['jquery'], function ($) {", true).getElement(0));
		assertEquals("$ in {@link 'jquery.js'}", JsAnalyzer.getRequires("require(['jquery'], function ($) {", true).getElement(0));
	}

	@Test
	void writesTheReportsForATreeWithoutDependencies() throws Exception {
		ProgramsTest.write(SOURCES + "/plain.js", "function add(a, b) {\n\treturn a + b;\n}\n");
		ProgramsTest.write(SOURCES + "/lib.min.js", "function x(){}");
		Capture.out("", () -> JsAnalyzer.main(new String[0]));
		// Neither file has a define or require, so the frequency report holds nothing, yet the
		// audit is still written.
		assertEquals("", report("frequency.csv").trim());
		assertTrue(report("audit.csv").length() > 0);
	}
}
