package ben.util;

import java.net.URL;

/**
 * Chooses the resource path prefix depending on whether the program runs from a jar or from
 * exploded files.
 */
public class PathFixer {
	
	/**
	 * The mode is computed lazily, only once, on the first call to getPathMod.
	 */
	private static boolean init = false;
	
	public static String pathMod = "resources/";

	public static String getPathMod() {
		if (init == false) {
			initPathFixer();
		}
		return pathMod;
	}
	
	public static void initPathFixer() {
		boolean jar = isJar();
		if (jar == true) {  // jar mode: resources are at the root of the classpath
			System.out.println("JAR");
			setJarMode();
		} else {  // non-jar mode: resources are under the "resources/" folder
			System.out.println("non-JAR");
			setExplodedMode();
			// Logging is switched on only in exploded mode.
			Logger.setEnable(true);
		}
		init = true;
	}
	
	// the license file is expected at the classpath root only when running packaged.
	public static boolean isJar() {
		try {
			URL res = PathFixer.class.getResource("/license.txt");
			if (res == null)
				return false;
			else 
				return true;
		} catch (Throwable ex) {
			System.out.println(ex);
			return false;
		}
	}
	
	/**
	 * Returns true when "/avphtml" is absent from the classpath, but false if the lookup throws.
	 */
	public static boolean isMacBundle() {
		try {
			URL avphtmlURL = PathFixer.class.getResource("/avphtml");
			if (avphtmlURL != null)
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	// non-jar mode means packaged as exploded contents on the file system
	public static void setExplodedMode() {
		pathMod = "resources/";
	}
	
	// jar mode means the contents are packaged in a jar format
	public static void setJarMode() {
		pathMod = "";
	}

}
