package ben.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RelativeURL {
	
	private static boolean isJar = false;
	
	public static URL getURL(String path) throws MalformedURLException {
		URL url = null;

		// The jar check runs again on every call and is not cached.
		isJar = PathFixer.isJar();
		
		if (path.indexOf("//") == -1)
			path = PathFixer.getPathMod()+path;  // prefix relative paths with the resource folder for the current mode
		
		// In jar mode a leading slash is added to a relative path, because Class.getResource
		// resolves a path without one relative to this class's package.
		if (isJar == true && path.indexOf("//") == -1) {
			if (path.length() > 1)
				if (path.charAt(0) != '/')
					path = '/' + path;
			
			url = RelativeURL.class.getResource(path);
		}
		
		if (url == null) {

			URL docBase = Context.getDocumentBase();
			
			// Paths that contain "//" are treated as absolute URLs and are not resolved against
			// the document base.
			if (docBase == null || path.indexOf("//") != -1) {
				url = new java.net.URL(path);
			} else {
				url = new java.net.URL(docBase, path);
			}
		}	

		return url;
	}
	
	
	/**
	 * Reads a serialized object first from the classpath and then from the file system. If neither
	 * works, it falls back to a new instance made with the class's no-argument constructor.
	 */
	public static Object loadObject(Class clazz, String path) {
		Object result = null;
  	
		InputStream stream = null;
		
		ClassLoader classloader = clazz.getClassLoader();
		if (classloader == null) {
			stream = ClassLoader.getSystemResourceAsStream(path);
		} else {
			stream = classloader.getResourceAsStream(path);
		}
		
		if (stream == null) {
			try {
				stream = new FileInputStream(path);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	
		if (stream != null) {
	    
			ObjectInputStream objectinputstream;
	
			try {
				objectinputstream = new ObjectInputStream(stream);
				result = objectinputstream.readObject();
				objectinputstream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try { 
				stream.close();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}
		
		// The result is still null when both the read and clazz.newInstance fail.
		if (result == null) {	    
		    try {
		    	// build a basic new object if one could not be read.
		    	result = clazz.newInstance();
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    }
		}
	
		return result;
	}

}
