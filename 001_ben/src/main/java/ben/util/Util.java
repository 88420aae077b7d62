package ben.util;

import java.io.IOException;
import java.io.InputStream;

import ben.JsAnalyzer;

/**
 * Text helpers shared by the programs in ben; the word helpers hand on to JsAnalyzer's.
 */
public class Util {

	/**
	 * Reads the whole stream as text, line breaks kept.
	 */
	public static String parseISToString(InputStream is) throws IOException {
		return new String(is.readAllBytes());
	}

	public static String join(String[] parts, String separator) {
		return JsAnalyzer.join(separator, parts);
	}

	/**
	 * First letter upper case, the rest unchanged: "getX" gives "GetX".
	 */
	public static String capitalize(String word) {
		return JsAnalyzer.capitalize(word, false);
	}

	public static String capitalize(String word, boolean forceNonFirstCharsToLowerCase) {
		return JsAnalyzer.capitalize(word, forceNonFirstCharsToLowerCase);
	}

	public static String titleize(String word) {
		return JsAnalyzer.titleize(word);
	}
}
