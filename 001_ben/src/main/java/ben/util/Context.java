package ben.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where relative resource paths resolve: with no applet page, the working directory.
 */
public class Context {

	public static URL getDocumentBase() {
		try {
			return new File(System.getProperty("user.dir")).toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
