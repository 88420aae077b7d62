/*
 * Runs JsDoccer's main and splits what it prints into a JSON description of a script and the
 * script regenerated with its doc comments. The tests then check both for required modules, event
 * handlers, authors, exports and duplicate declarations. With no argument the program documents
 * its shipped sample; with a folder and a file name it documents that file. JsAnalyzerTest also
 * writes WIDGET as part of its tree.
 */
package ben;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.me.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsDoccerTest {

	/**
	 * The two required paths use different quotes, and Widget is declared twice, on the ninth and
	 * eleventh lines of the text.
	 */
	static final String WIDGET = "/**\n * A widget.\n * @author Jane Doe\n */\n"
			+ "define(['lib/util', \"lib/dom\"], function (util, dom) {\n"
			+ "\t$(document).on('click', function (e) {\n\t\treturn e;\n\t});\n"
			+ "\tfunction Widget(name) {\n\t}\n\tfunction Widget(name, size) {\n\t}\n});\n";

	/** Runs JsDoccer and returns the JSON description and the regenerated source. */
	static String[] run(String... args) throws Exception {
		String out = Capture.out("", () -> JsDoccer.main(args));
		// Only the output of runs with arguments is URL-decoded; the shipped-sample run is parsed
		// as printed.
		if (args.length > 0)
			out = URLDecoder.decode(out, "UTF-8");
		// The marker comment separates the description from the regenerated source, and parts[1]
		// keeps its whitespace.
		String[] parts = out.split("/\\*wf_parser_data\\*/");
		return new String[] { parts[0].trim(), parts[1] };
	}

	@Test
	void documentsTheShippedSample() throws Exception {
		String[] result = run();
		JSONObject description = new JSONObject(result[0]);
		assertEquals("__doc.js", description.get("fileName"));
		assertTrue(result[1].contains(" * @requires util in {@link 'lib/util.js'}"), result[1]);
		assertTrue(result[1].contains("function add(a, b) {"));
	}

	@Test
	void documentsRequiresHandlersAuthorsAndModules(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("widget.js"), WIDGET);
		// The file is named by folder and file name. The description later gives the first Widget
		// line number 8, which is its ninth line counted from zero.
		String[] result = run(dir.toString(), "widget.js");
		JSONObject description = new JSONObject(result[0]);
		assertEquals("widget", description.get("moduleName"));
		assertTrue(result[1].contains(" * @requires util in {@link 'lib/util.js'}"), result[1]);
		assertTrue(result[1].contains(" * @requires dom in {@link \"lib/dom.js\"}"), result[1]);
		// The anonymous click callback gets a generated doc line naming its event.
		assertTrue(result[1].contains("Handler for click event."), result[1]);
		// The author tag comes back with two spaces before the name.
		assertTrue(result[1].contains("@author  Jane Doe"), result[1]);
		// the class keeps its first declaration
		assertEquals(8, description.getJSONObject("classes").getJSONObject("Widget").get("lineNumber"));
	}

	@Test
	void keepsTheDocOfAnUnnamedFunctionAndTheModuleExports(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("setup.js"), "/**\n * Setup.\n * @exports setup\n */\nvar a = 1;\n\n"
				+ "/**\n * Runs at once.\n */\n(function () {\n\tvar b = 2;\n})();\n\nfunction add(x) {\n\treturn x;\n}\n");
		String source = run(dir.toString(), "setup.js")[1];
		// A doc comment above an immediately invoked function stays directly above it in the
		// output.
		assertTrue(source.contains("/**\n * Runs at once.\n */\n(function () {"), source);
		// Like the author tag, the exports tag is regenerated with two spaces before its value.
		assertTrue(source.contains(" * @exports  setup"), source);
	}

	@Test
	void readsAFileIntoAByteBuffer(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.js"), "var a;");
		// The buffer holds the six bytes of the file ready to read, so remaining() equals the
		// file's length.
		assertEquals(6, JsDoccer.readFileToByteBuffer(dir.resolve("a.js").toString()).remaining());
	}

	@Test
	void readsABareNameFromTheWorkingDirectoryAndSkipsMinifiedFiles() throws Exception {
		// A bare name is looked up in the working directory, so the file is written there and
		// deleted in the finally block.
		File bare = new File("bare_name_widget.min.js");
		Files.writeString(bare.toPath(), WIDGET);
		try {
			JSONObject description = new JSONObject(run(bare.getName())[0]);
			assertEquals(bare.getAbsoluteFile().getParent(), description.get("basePath"));
			// The .min.js suffix makes the program skip the file's contents, so no methods key
			// appears even though WIDGET declares functions.
			assertFalse(description.has("methods"));
		} finally {
			bare.delete();
		}
	}
}
