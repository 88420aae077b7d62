package ben;

import ben.util.ObjectArray;
import ben.util.ObjectHash;
import ben.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.regex.Pattern;

public class ChartingMatrix {

	/**
	 * Reads the raw capture sheet, keeps only the rows whose chart type is OHLC, renames and
	 * cleans their columns, and writes them in a fixed column order.
	 */
	public static void main(String[] args) {
		System.out.println("Begin");
		ObjectArray database = loadSpreadsheetEx("/Users/jdoe/Documents/ANALYSIS/CaptureService.csv");
		
		ObjectArray output = new ObjectArray();
		
		for (int index=0; index<database.length(); index++) {
			ObjectHash row = (ObjectHash)database.getElement(index);
			ObjectHash newRow = new ObjectHash();
			String type = row.getPropertyAsString("portrait");
			String os = row.getPropertyAsString("deviceType");
			
			
			// Rows of any other chart type are dropped, so the output can have fewer rows than the
			// input.
			if (type.equalsIgnoreCase("OHLC")) {
				
				// These keys must match the column names passed to writeCsv below, character for
				// character, or those columns come out empty.
				newRow.setProperty("Device", row.getPropertyAsString("deviceType"));
				newRow.setProperty("OS", row.getPropertyAsString("operatingSystem"));
				newRow.setProperty("Browser", row.getPropertyAsString("browserName"));
				newRow.setProperty("Browser Verion", row.getPropertyAsString("browserVersion"));
				newRow.setProperty("Library", row.getPropertyAsString("library"));
				newRow.setProperty("Chart Type", row.getPropertyAsString("portrait"));
				
				// Each timing cell is reduced to a bare number by fixTimeValue, so "1.2, 350 ms"
				// is written as "350".
				newRow.setProperty("50 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint50")));
				newRow.setProperty("100 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint100")));
				newRow.setProperty("500 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint500")));
				newRow.setProperty("1000 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint1000")));
				newRow.setProperty("1500 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint1500")));
				newRow.setProperty("2000 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint2000")));
				newRow.setProperty("8000 Data Points", fixTimeValue(row.getPropertyAsString("dataPoint8000")));
				output.addElement(newRow);
			}
		}
		// The column order string sets both the header and the order of every row's values.
		writeCsv(output, "/Users/jdoe/Documents/ANALYSIS/analysis.csv", true, "Device,OS,Browser,Browser Verion,Library,Chart Type,50 Data Points,100 Data Points,500 Data Points,1000 Data Points,1500 Data Points,2000 Data Points,8000 Data Points");
		System.out.println("Done");
	}
	
	/**
	 * Reduces a timing cell to its first token. If there is a comma, only the text after the first
	 * comma is kept. Any value containing "N/A" becomes empty. Example: " 0.8, 120 ms" gives "120
	 * ms", then "120".
	 */
	private static String fixTimeValue(String value) {
		
		// A blank cell is returned as empty before the split at the comma is tried.
		if (value.trim().isEmpty()) {
			return "";
		}
		
		if (value.indexOf(",") != -1) {
			String[] temp = value.trim().split(",", -1);  // "0.8," keeps its empty second token
			value = temp[1].trim();
		}
		
		if (value.contains("N/A")) {
			value = "";
		}
		
		String[] temp = value.split(" ");
		return temp[0].trim();
	}
	
	
	/**
	 * Returns the simple class name. For an array the JVM name ends in ";", so
	 * "[Ljava.lang.String;" gives "String".
	 */
	public static String getClassName(Object o) {
		String output = "";
		String temp = o.getClass().getName();
		String[] chunks = temp.split("\\.");
		
		output = chunks[chunks.length-1];
		
		if (output.indexOf(";") != -1) {
			output = output.replaceAll(";", "");
			output = output.trim();
		}
		
		return output;
	}
	
	/**
	* Loads a Comma Separated Values spreadsheet into an ObjectArray
	* Each row of the spreadsheet will be represented by an ObjectHash.
	* Each column will become a key - value pair in the ObjectHash.
	*
	* @param  fileName  full path + name of the .csv file
	*
	* @return ObjectArray containing ObjectHashes of key - value pairs of all data.
	*/
	public static ObjectArray loadSpreadsheet(String fileName)
	{
		return loadSpreadsheet(fileName, ",");
	}
	
	
	/**
	* Loads a Delimited spreadsheet into an ObjectArray
	* Each row of the spreadsheet will be represented by an ObjectHash.
	* Each column will become a key - value pair in the ObjectHash.
	*
	* @param  fileName  full path + name of the .csv file
	* @param  delim     delimiter to use to separate columns
	*
	* @return ObjectArray containing ObjectHashes of key - value pairs of all data.
	*/
	public static ObjectArray loadSpreadsheet(String fileName, String delim)
	{
		String data = readFile(fileName);
		// Values are matched to headers by position only, and a delimiter inside quotes still
		// splits a value. loadSpreadsheetEx is the quote-aware loader.
		String[] lines = data.split("\\n");
		ObjectArray columns = new ObjectArray();
		
		// this first line will tell me what my columns are.
		
		// get line using index zero				
		String line = lines[0];
	
		// split the columns out
		String[] cols = line.split(Pattern.quote(delim));
		
		// now store all of the column information into ObjectArray columns for later use
		for (int c=0; c<cols.length; c++) {
			// get the column name
			String colName = cols[c];
			// add the column name to my column list
			columns.addElement(colName.trim());
		}
	
		ObjectArray table = new ObjectArray();
		
		// lines contains the entire data set.  the first row is column headers
		
		// loop through the lines starting with line position index 1
		for (int i=1; i<lines.length; i++) {		
			// get the line
			line = lines[i];
			
			// split the columns out into values
			cols = line.split(Pattern.quote(delim));
			
			// instantiate an ObjectHash to represent this record
			ObjectHash row = new ObjectHash();
			
			// transform the values for this record into key-value pairs
			for (int c=0; c<cols.length; c++) {
	
				// get the value
				String colValue = cols[c];
				
				// get the column name from the ObjectArray we created earlier
				String colName = columns.getElementAsString(c);
	
				// store the data into colName-colValue pairs
				row.setProperty(colName.trim(), colValue.trim());
			}
	
			// add this mini data set to my table
			table.addElement(row);
		}
		
		return table;
	}
	
	/**
	* Loads a Comma Separated Values spreadsheet with enhanced parsing into an ObjectArray
	* Each row of the spreadsheet will be represented by an ObjectHash.
	* Each column will become a key - value pair in the ObjectHash.
	*
	* @param  fileName  full path + name of the .csv file
	*
	* @return ObjectArray containing ObjectHashes of key - value pairs of all data.
	*/
	public static ObjectArray loadSpreadsheetEx(String fileName)
	{
		// read the file into a String; the trimmed text gets its closing newline back, so the
		// last row ends like the others, even when its last cell is empty
		String data = readFile(fileName) + "\n";
		
		// now I have the raw data.  The rules I can count on 
		// is that row 1 is my header
		
		// the ObjectArray I will return
		ObjectArray table = new ObjectArray();
		
		// a place to hold a copy of my current iteration
		String currentItem = "";
		
		// am I currently counting a text string?
		boolean inQuotes = false;
		
		// the ObjectHash I will use to hold one row of data
		ObjectHash row = new ObjectHash();
		
		// a place to hold my header items
		ObjectArray headerArray = new ObjectArray();
		
		// set boolean to determine if I have met the header or not
		boolean foundHeader = false;
		
		// The position of the current value in its row, used to find its header name. It is reset
		// to zero after each row.
		int columnNumber = 0;
		
		// our loop to parse out a row with commas
		for (int c=0; c<data.length(); c++) {
			// an easy pointer
			char newChar = data.charAt(c);
			
			// first, have I hit a quote?
			if (newChar == '"') {
				// toggle my boolean
				inQuotes = inQuotes ? false: true;
			}
			
			// next, is boolean set to true yet
			if (inQuotes) {
				// record this char and keep going
				currentItem += newChar;
			} else {
				// I'm in a non-quoted element.  Cool
				
				// is this the end of the element?
				if (newChar == ',') {
					// yes - now, is this my header array or normal row?
					
					if (!foundHeader) {
						// set the column value
						
						// trim up my currentItem
						currentItem = currentItem.trim();
						// Only one leading and one trailing quote are removed, so "\"a\"" becomes
						// "a".
						if (currentItem.startsWith("\"")) currentItem = currentItem.substring(1);
						if (currentItem.endsWith("\"")) currentItem = currentItem.substring(0, currentItem.length()-1);
						
						// add it to my header array
						headerArray.addElement(currentItem);
					} else {
						// get the column name from the header array
						String columnName = headerArray.getElementAsString(columnNumber).trim();
						if (columnName.startsWith("\"")) columnName = columnName.substring(1);
						if (columnName.endsWith("\"")) columnName = columnName.substring(0, columnName.length()-1);
	
						// trim up my currentItem
						currentItem = currentItem.trim();
						if (currentItem.startsWith("\"")) currentItem = currentItem.substring(1);
						if (currentItem.endsWith("\"")) currentItem = currentItem.substring(0, currentItem.length()-1);
	
						// The text TRUE or FALSE, in any case, is stored as a boolean. Every other
						// value stays a String.
						if (currentItem.equalsIgnoreCase("TRUE")) {
							row.setProperty(columnName,true);
						} else {
							if (currentItem.equalsIgnoreCase("FALSE")) {
								row.setProperty(columnName,false);
							} else {
								row.setProperty(columnName, currentItem);
							}
						}
						columnNumber++;
					}
					
					// clear the current item
					currentItem = "";
					
				} else {
					// is this a carraige return?  If I hit a carraige return I'm at the end of a line
					if (newChar == '\n') {
						// yes, now, is this my header array or normal row?
						if (!foundHeader) {
							// set the column value
							headerArray.addElement(currentItem);
						} else {
							// get the column name from the header array
							String columnName = headerArray.getElementAsString(columnNumber).trim();
							if (columnName.startsWith("\"")) columnName = columnName.substring(1);
							if (columnName.endsWith("\"")) columnName = columnName.substring(0, columnName.length()-1);
	
							// trim up my currentItem
							currentItem = currentItem.trim();
							if (currentItem.startsWith("\"")) currentItem = currentItem.substring(1);
							if (currentItem.endsWith("\"")) currentItem = currentItem.substring(0, currentItem.length()-1);
							
							if (currentItem.equalsIgnoreCase("TRUE")) {
								row.setProperty(columnName,true);
							} else {
								if (currentItem.equalsIgnoreCase("FALSE")) {
									row.setProperty(columnName,false);
								} else {
									row.setProperty(columnName, currentItem);
								}
							}
							columnNumber++;
						}
						
						// set my found header boolean if this was my header line
						if (!foundHeader) {
							// The header line produces no row. Every later line is added to the
							// table.
							foundHeader = true;
						} else { 
							// add the row to my table and start a new row
							table.addElement(row);
							row = new ObjectHash();
							columnNumber = 0;
						}
						
						// clear the current item
						currentItem = "";
					} else {
						// nope.  Keep recording
						currentItem += newChar;
					}
				}
			}
		}
		
		return table;
	}

	
	/**
	* Loads a Delimited spreadsheet into an ObjectHash
	* Each row of the spreadsheet will be stored into an entry inside the Object Hash, identified 
	* by the value of the id column, which is removed from the row.  
	* Each column will become a key - value pair in the ObjectHash.
	*
	* @param fileName   full path + name of the .csv file
	* @param idKey      column name to use as the hashing value
	* @param delim      delimiter to use to separate columns
	*
	* @return ObjectHash containing key - value pairs of all data.
	*/
	public static ObjectHash loadSpreadsheetHash(String fileName, String idKey, String delim) {
		// use my other fun method to load the spreadsheet
		ObjectArray table = loadSpreadsheet(fileName, delim);
		ObjectHash result = new ObjectHash();
		// loop through every row of my data set
		for (int i=0; i<table.count(); i++) {
			// get the next set of data
			ObjectHash h = (ObjectHash) table.getElement(i);
	
			// retrieve the value of my ID element
			String name = h.getPropertyAsString(idKey);
			
			// remove it from the row
			h.removeProperty(idKey);
			
			// store the result in my hash
			result.setProperty(name, h);
		}
		
		return result;
	}
	
	private static void purgeResultsDirectory(String srcPath) {
		File dir = new File(srcPath);
		File[] items = dir.listFiles();
		for (int i=0; i<items.length; i++) {
			File f = items[i];
			String name = f.getName();
			if (name.indexOf(".csv") != -1) {
				f.delete();
			} else {
				if (f.isDirectory()) {
				}
			}
		}
	}
	
	/**
	 * Loads every file whose name contains ".csv" and tags each row with the device, OS, browser
	 * and version taken from the file name, split on "_".
	 */
	private static ObjectArray processResultsDirectory(String srcPath) {
		ObjectArray records = new ObjectArray();
	
		File dir = new File(srcPath);
		File[] items = dir.listFiles();
		for (int i=0; i<items.length; i++) {
			
			File f = items[i];
			String name = f.getName();
			
			if (name.indexOf(".csv") != -1) {
			
				// we are looking for device_os_browser_versionNumber.csv
				String deviceType = "";
				String operatingSystem = "";
				String browserName = "";
				String browserVersion = "";
				
				// A name with fewer than four parts leaves the remaining fields empty, because the
				// array index error is caught.
				try {
					String[] splitter = name.split("_");
					deviceType = splitter[0];
					operatingSystem = splitter[1];
					browserName = splitter[2];
					browserVersion = splitter[3];
				} catch (Exception e) {
					// do nothing
				}
				
				ObjectArray sheet = loadSpreadsheetEx(srcPath + "/" + name);
				
				for (int index=0; index<sheet.length(); index++) {
					ObjectHash row = (ObjectHash)sheet.getElementAsObjectBase(index);
					
					// annotate each row with the details taken from the file name
					row.setProperty("deviceType",deviceType);
					row.setProperty("operatingSystem",operatingSystem);
					row.setProperty("browserName",browserName);
					// Only the text before the first dot is kept. The last part of the file name
					// still carries ".csv", so "x_y_z_17.2.csv" gives "17".
					row.setProperty("browserVersion",browserVersion.split("\\.")[0].trim());					
				}
				
				// now concat our data to our output sheet
				records.concat(sheet);
				
			} else {
				if (f.isDirectory()) {
				}
			}			
		}
		
		return records;
	}
	
	
	/**
	* Reads a text file from the local file system.
	*
	* @param path     The path of the file to read
	*
	* @return String containing the trimmed file contents, or an empty String on failure.
	*/
	public static String readFile(String path) {
		String output = "";
		// read in the file
		try {
			final FileInputStream fis = new FileInputStream(path);
			output = Util.parseISToString(fis);
			output = output.trim();
			
		} catch (Exception e) {
			System.out.println("Exception in readFile : " + e.toString());
		}
		
		return output;
	}
	
	/**
	* Writes an ObjectArray containing ObjectHashes to a comma separated spread sheet
	*
	* @param input    ObjectArray containing ObjectHashes
	* @param name     The name of the file to write like "essay.csv"
	* @param header   Specifies if the output should include the header row or not
	*
	* @return Nothing
	*/
	public static void writeCsv(ObjectArray input, String name, boolean header) {
		writeCsv(input, name, header, "");
	}
	/**
	 * With a header, columnOrder if given, otherwise the keys of the first row, fixes which
	 * columns are written and their order for every row. A key missing from a row is written as an
	 * empty cell. With an empty columnOrder and header set, input must have at least one element.
	 */
	public static void writeCsv(ObjectArray input, String name, boolean header, String columnOrder) {
		// write out
		String path = "";
		StringBuffer sb = new StringBuffer();
		ObjectArray colNames = null;
		
		if (header) {
			
			if (columnOrder.length() > 0) {
				String[] columnOrderArray = columnOrder.split(",");
				// Header names are trimmed before they are used as lookup keys for the rows.
				colNames = new ObjectArray(columnOrderArray);
			} else {
				// get a list of the property names
				ObjectHash row = (ObjectHash)input.getElement(0);
				colNames = row.keys();
			}
						
			for (int k=0; k<colNames.count(); k++) {
				String key = colNames.getElementAsString(k).trim();
				
				// clean up my key names
				colNames.putElementAt(k, key);

				if (k>0) sb.append(",");
				sb.append("\"" + key + "\"");
			}
	
			// add our line beak
			sb.append("\r\n");
		}
		
		for (int i=0; i<input.count(); i++) {
			Object ph = input.getElement(i);
			String value = "";
			
			if (ProjectDesign.getClassName(ph).equals("ObjectHash")) {
				ObjectHash h = (ObjectHash)ph;
				ObjectArray keys = h.keys();
				
				// override with my column names if I have a header
				if (header) keys = colNames;
				
				for (int j=0; j<keys.count(); j++) {
					String key = keys.getElementAsString(j);
					Object p = h.getProperty(key);
					
					if (p == null) {
						value = "";
					} else {
						// A nested ObjectHash is written as its number of keys, not its contents.
						if (ProjectDesign.getClassName(p).equals("ObjectHash")) {
							value = String.valueOf(((ObjectHash)p).keys().count());
						} else {
							value = p.toString();
						}
					}
					
					if (j>0) sb.append(",");
					
					value = value.replaceAll("\\t"," ");
					value = value.replace("  "," ");
					value = value.replace("  "," ");
					value = value.replace("  "," ");
					value = value.replace("\u221a\u00c7\u00ac\u00c6","\u00ac\u00c6");
					value = value.replace("\u221a\u00a2\u00ac\u00c4\u00ac\u00f4","'");
					value = value.replace("\u221a\u00e9\u00ac\u00ba","u");
					value = value.replaceAll("[^\\x20-\\x7E\\n]","");
					// Newlines are replaced so that a value cannot break its row.
					value = value.replace('\n', ' ');
					// Inner double quotes become single quotes, so the quotes placed around each
					// value stay balanced.
					value = value.replace("\"", "'");
					if (value.startsWith("\"")) value = value.substring(1);
					if (value.endsWith("\"")) value = value.substring(0, value.length()-1);
					sb.append("\"" + value.trim() + "\"");
				}
			} else {
				// A plain String element is written as a one-cell row. Elements of any other type
				// give an empty line.
				if (ProjectDesign.getClassName(ph).equals("String")) {
					value = ph.toString();
					sb.append("\"" + value.trim() + "\"");
				}
			}
			
			// add our line beak
			sb.append("\r\n");
		}
		ProjectDesign.writeFile(path + name, sb.toString());
	}

	/**
	 * Applies the same cleanup that writeCsv applies to each cell, without adding the surrounding
	 * quotes.
	 */
	private static String formatValue(String value) {
		value = value.replaceAll("\\t"," ");
		value = value.replace("  "," ");
		value = value.replace("  "," ");
		value = value.replace("  "," ");
		value = value.replace("\u221a\u00c7\u00ac\u00c6","\u00ac\u00c6");
		value = value.replace("\u221a\u00a2\u00ac\u00c4\u00ac\u00f4","'");
		value = value.replace("\u221a\u00e9\u00ac\u00ba","u");
		value = value.replaceAll("[^\\x20-\\x7E\\n]","");
		value = value.replace('\n', ' ');
		value = value.replace("\"", "'");
		if (value.startsWith("\"")) value = value.substring(1);
		if (value.endsWith("\"")) value = value.substring(0, value.length()-1);
		
		return value;
	}
	
	/**
	 * Overwrites the file at path, since append is false. Returns false and prints the exception
	 * if writing fails.
	 */
	public static boolean writeFile(String path, String text) {
		text = text.replace('\u0092','\'');
		try {
			java.io.FileWriter f = new java.io.FileWriter(path, false);
			f.write(text);
			f.flush();
			f.close();
			return true;
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
	}					

}
