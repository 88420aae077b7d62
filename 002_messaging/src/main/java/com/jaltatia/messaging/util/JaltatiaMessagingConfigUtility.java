package com.jaltatia.messaging.util;

import java.io.File;
import java.net.URL;

/**
 * This class is used to resolve class path resources to files.
 */
public final class JaltatiaMessagingConfigUtility {
	
	/**
	 * default constructor
	 */
	private JaltatiaMessagingConfigUtility() {
		// do nothing
	}
	
	/**
	 * Get the File information based on the resourcefile
	 * 
	 * @param caller - class whose class loader looks up the resource
	 * @param fileResourceName - name of the resource file
	 * @return the File associated with the resource file, or null if not found
	 */
	public static final File getFileFromResource(Class<?> caller, String fileResourceName) {
		
		// look up the resource file
		URL fileUrl = caller.getClassLoader().getResource(fileResourceName);
		// Null when the class loader cannot find the resource; callers must check.
		File file = null;
		if ( fileUrl != null) {
			// fix the retrieved file name
			String urlFileName = getFileSystemPathFromUrlPath(fileUrl.getFile());
			file = new File(urlFileName);
		}	
		return file;
	}
	
	/**
	 * converts a URL path string that has %20 for spaces to a file system
	 * path with plain spaces.
	 * 
	 * @param percent20InsteadOfSpacesString - should have %20 to represent spaces
	 * @return a string that represents a path without the %20s but just white spaces
	 */
	private static final String getFileSystemPathFromUrlPath(String percent20InsteadOfSpacesString) {
		
		// use the built-in string utility abilities.
		String goodString = percent20InsteadOfSpacesString.replaceAll("%20"," ");
		// Example: "/opt/my%20app/x.conf" becomes "/opt/my app/x.conf".
		return goodString;
	}	
}
