package ben;

import ben.util.ObjectArray;
import ben.util.ObjectHash;
import ben.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.regex.Pattern;

/**
 * Utilities for reading delimited text into rows of ObjectHash keyed by header name, and for
 * writing rows back out as quoted CSV.
 */
public class Csv2Json {

	public static void main(String[] args) {
		System.out.println("Begin");
		
		String filename = "/Users/someuser/Documents/grid.csv";
		ObjectArray database = loadSpreadsheetEx(filename);
		System.out.println(database);
		System.out.println("Done");
		

	}
	
	private static String fixTimeValue(String value)
	{
		String output = "";
		if(value.trim().isEmpty())
		{
			return output;
		}
		
		// For a value holding a comma, the part after the first comma is kept. The result is then
		// cut at the first space, so "Mon, 10:30 AM" gives "10:30".
		if (value.indexOf(",") != -1)
		{
			String[] temp = value.trim().split(",");
			output = temp[1].trim();
		}
		else
		{
			output = value;
		}
		
		if(output.contains("N/A"))
		{
			output = "";
		}
		
		String[] temp = output.split(" ");
		
		return temp[0].trim();
		
	}
	
	public static String getClassName(Object o)
	{
		String output = "";
		String temp = o.getClass().getName();
		// Array class names such as "[Ljava.lang.String;" end in ';'. Taking the last dotted part
		// and removing ';' gives "String".
		String[] chunks = temp.split("\\.");
		output = chunks[chunks.length -1];
		if (output.indexOf(";") != -1)
		{
			output = output.replaceAll(";", "");
			output = output.trim();
		}
		return output;
	}
	
	public static ObjectArray loadSpreadsheet(String fileName){
		return loadSpreadsheet(fileName,",");
	}
	
	/**
	 * Splits on the delimiter with no quote handling, so a quoted field that holds the delimiter
	 * moves the later values into the wrong columns. A row with more fields than the header
	 * indexes past the column names.
	 */
	public static ObjectArray loadSpreadsheet(String fileName, String delim){
		
		//Read the file into a string 
		String data = readFile(fileName);
		
		//What does this spreadsheet look like?
		//It's delimited text
		//with one header row, and any number of data rows
		//split the buffer into lines
		String[] lines = data.split("\\n");
		
		//Grab the header line from the array and make an object that contains the 
		//column names
		ObjectArray columns = new ObjectArray();
		String line = lines[0];
		String[] cols = line.split(Pattern.quote(delim));
		
		for (int c=0; c<cols.length; c++)
		{
			String colName = cols[c];
			columns.addElement(colName.trim());
		}
		
		//Iterate through each line in the input dataset 
		//and make a ObjectHash for each line of data
		ObjectArray table  = new ObjectArray();
		
		for (int i=1; i<lines.length; i++)
		{
			 line = lines[i];
			 cols = line.split(Pattern.quote(delim));
			 ObjectHash row = new ObjectHash();
			 for (int c=0; c<cols.length; c++)
			 {
				 String colValue = cols[c];
				 String colName = columns.getElementAsString(c);
				 row.setProperty(colName.trim(),colValue.trim()); 
			 }
			 table.addElement(row);
		}
		return table;
	}
	
	/**
	 * Scans the text one character at a time so that commas and newlines inside double quotes stay
	 * in the field. The quote characters are kept while scanning and stripped when a field is
	 * stored. The first line becomes the header. "TRUE" and "FALSE" in any case are stored as
	 * booleans, and everything else is stored as a trimmed string.
	 */
	public static ObjectArray loadSpreadsheetEx(String fileName){
		
		//Read the file into a string; the trimmed text gets its closing newline back, so the
		//last row ends like the others, even when its last cell is empty
		String data = readFile(fileName) + "\n";
		
		//What does this spreadsheet look like?
		//The first line contains the header names
		//The remaining rows contain data
		//So process line by line, parsing each field into columns or items  
		
		//Define our processing data objects
		ObjectArray table  = new ObjectArray();
		String currentItem = "";
		boolean inQuotes = false;
		ObjectHash row = new ObjectHash();
		ObjectArray headerArray = new ObjectArray();
		boolean foundHeader = false;
		int columnNumber = 0;
		
		//Iterate
		for (int c = 0; c < data.length(); c++)
		{
			char newChar = data.charAt(c);
			
			//toggle the quote flag, we're either in a quote or not
			if(newChar == '"')
			{
				// A doubled quote toggles twice, so it leaves the flag where it was and both quote
				// characters stay in the item.
				inQuotes = ! inQuotes;
			}
			
			//if we're in a quote (either starting or ending) then just build up the string
			if(inQuotes)
			{
				currentItem += newChar;
				continue; //exit here...								
			}
			
			//If we get a comma (assuming we're not in quotes) then
			//we have a header of a column that just got closed
	
			else if(newChar == ',')
			{
				//Get the current element
				//If we're gathering records in the header then save the new header
				//If we're not in the header then we're reading a record to save.
				if(! foundHeader)
				{
					currentItem = currentItem.trim();
					
					//Strip any leading or trailing quotes
					if(currentItem.startsWith("\""))
					{
						currentItem = currentItem.substring(1);
					}
					if(currentItem.endsWith("\""))
					{
						currentItem = currentItem.substring(0,currentItem.length()-1);
					}
					
					headerArray.addElement(currentItem);
				}
				else
				{
					String columnName = headerArray.getElementAsString(columnNumber).trim();
					if(columnName.startsWith("\""))
					{
						columnName = columnName.substring(1);
					}
					if(columnName.endsWith("\""))
					{
						columnName = columnName.substring(0,columnName.length()-1);
					}
					currentItem = currentItem.trim();
					
					if(currentItem.startsWith("\""))
					{
						currentItem = currentItem.substring(1);
					}
					if(currentItem.endsWith("\""))
					{
						currentItem = currentItem.substring(0,currentItem.length()-1);
					}
					
					if(currentItem.equalsIgnoreCase("TRUE"))
					{
						row.setProperty(columnName, true);
					}
					else if(currentItem.equalsIgnoreCase("FALSE"))
					{
						row.setProperty(columnName, false);
					}
					else
					{
						row.setProperty(columnName, currentItem);
					}

					columnNumber = columnNumber + 1;
				}
				currentItem = "";
				continue;
			}
			
			else if(newChar == '\n')
			{
				//Handle a new line character; the data always ends with one
				
				//Save this last item of the header or the record
				if(!foundHeader)
				{
					// The last header name is stored untrimmed with its quotes still on, so the
					// record branches trim it and strip its quotes again on every lookup.
					headerArray.addElement(currentItem);
				}
				else
				{
					// If a row has more fields than the header, columnNumber runs past the header
					// names.
					String columnName = headerArray.getElementAsString(columnNumber).trim();
					if(columnName.startsWith("\""))
					{
						columnName = columnName.substring(1);
					}
					if(columnName.endsWith("\""))
					{
						columnName = columnName.substring(0,columnName.length()-1);
					}
					currentItem = currentItem.trim();
					if(currentItem.startsWith("\""))
					{
						currentItem = currentItem.substring(1);
					}
					if(currentItem.endsWith("\""))
					{
						currentItem = currentItem.substring(0,currentItem.length()-1);
					}
					
					if(currentItem.equalsIgnoreCase("TRUE"))
					{
						row.setProperty(columnName, true);
					}
					else if(currentItem.equalsIgnoreCase("FALSE"))
					{
						row.setProperty(columnName, false);
					}
					else
					{
						row.setProperty(columnName, currentItem);
					}			
					columnNumber = columnNumber + 1;				
				}
				
				//Are we still in the header processing?
				//If so, mark that the header has been processed,
				//and move to the next row
				if(!foundHeader)
				{
					foundHeader = true;
				}
				else
				{
					//Otherwise, we're not in the header so, we're processing a data row
					table.addElement(row); 
					row = new ObjectHash();
					columnNumber = 0;
				}
				currentItem = "";
				continue;
			}
			
			else
			{
				//Any other chars just get appended to the current item				
				currentItem += newChar;
			}
			
		}
		
		return table;
	}
	
	/**
	 * Rows are keyed by their idKey value, and that column is then removed from each row. When two
	 * rows share an id, the later row replaces the earlier one.
	 */
	public static ObjectHash loadSpreadsheetHash(String fileName, String idKey, String delim)
	{
		ObjectArray table = loadSpreadsheet(fileName,delim);
		ObjectHash result = new ObjectHash();
		
		for (int i=0; i<table.count(); i++)
		{
			ObjectHash h =(ObjectHash)table.getElement(i);
			String name = h.getPropertyAsString(idKey);
			h.removeProperty(idKey);
			result.setProperty(name, h);
		}
		
		return result;
	}
	
	private static void purgeResultsDirectory(String srcPath)
	{
		File dir = new File(srcPath);
		
		File[] items = dir.listFiles();
		
		// Delete every csv file in the directory
		for (int i=0; i<items.length; i+=1)
		{
			File f = items[i];
			String name = f.getName();
							
			// This matches ".csv" anywhere in the name, not only at the end.
			if(name.indexOf(".csv") != -1)
			{
				f.delete();
			}
			else
			{
				f.isDirectory();
			}
		}
	}
	
	private static ObjectArray processResultsDirectory(String srcPath)
	{
		ObjectArray records = new ObjectArray();

		File dir = new File(srcPath);
		
		File[] items = dir.listFiles();
			
		// For each pathname in the pathnames array load and parse the data file
		for (int i=0; i<items.length;i+=1)
		{
			File f = items[i];
			String name = f.getName();
							
			if(name.indexOf(".csv") != -1)
			{
				String deviceType = "";
				String operatingSystem = "";
				String browserName = "";
				String browserVersion = "";
				
				try{
					// Names follow device_os_browser_version. Missing parts stay "" because the
					// exception is swallowed after the fields already set.
					String[] splitter = name.split("_");
					deviceType = splitter[0];
					operatingSystem = splitter[1];
					browserName = splitter[2];
					browserVersion = splitter[3];				
				}catch(Exception e){;}
								
				ObjectArray sheet = loadSpreadsheetEx(srcPath + "/" + name);
							
				//Add some columns to each record with stuff that we know...
				for(int index = 0; index<sheet.length(); index++)
				{
					ObjectHash row = (ObjectHash)sheet.getElementAsObjectBase(index);
					row.setProperty("deviceType", deviceType);
					row.setProperty("operatingSystem", operatingSystem);
					row.setProperty("browserName", browserName);
					// Only the major version is kept, so "17.4.1" becomes "17".
					row.setProperty("browserVersion", browserVersion.split("\\.")[0].trim());	
				}
				
				records.concat(sheet);
			}
			else
			{
				f.isDirectory();
			}
		}

		return records;
	}

	/**
	 * Returns "" when the file cannot be read, and callers go on with that empty text. The content
	 * is trimmed, so a trailing newline is dropped.
	 */
	public static String readFile(String path)
	{
		String output = "";
		try
		{
			//Read the file back in to a string
			FileInputStream fis = new FileInputStream(path);		
			output = Util.parseISToString(fis);
			output = output.trim();
		}
		catch (Exception e)
		{
			System.out.println("Exception in readFile : " + e.toString());
		}
		return output;
	}	
	
	public static void writeCsv(ObjectArray input, String name, boolean header)
	{
		writeCsv(input,name,header,"");
		
	}
	
	/**
	 * With header set, every row is written in the header's column order and missing keys become
	 * "". Without it, each row uses its own key order.
	 */
	public static void writeCsv(ObjectArray input, String name, boolean header, String columnOrder)
	{
		String path = "";
		
		//
		//Translate a hash table to a file
		//
		StringBuffer sb = new StringBuffer();
		
		//The column names might be jumbled...
		ObjectArray colNames = null;
		
		//Write out a header line if desired for Excel to parse it as a document
		if(header)
		{
			//Getting the column names from an array or from the first row?
			if(columnOrder.length() > 0)
			{
				String[] columnOrderArray = columnOrder.split(",");
				
				//Use these to label each column
				colNames = new ObjectArray(columnOrderArray);
				
			}
			else
			{
				//Just use the first row of data to grab column names
				ObjectHash row = (ObjectHash)input.getElement(0);
				// This reads row 0, so an empty input fails when header is true.
				colNames = row.keys();
			}
			
			for(int k=0; k< colNames.count(); k++)
			{
				String key = colNames.getElementAsString(k).trim();
				colNames.putElementAt(k, key);
				
				//Delineate
				if(k>0)
				{
					sb.append(",");
				}
				
					
				//Wrap the values in string delimiters to protect commas in the values
				sb.append("\"" + key + "\"");
			}
			sb.append("\r\n");
		}		
		
		
		//For each row
		for(int i=0; i<input.count(); i++)
		{
			
			Object ph = input.getElement(i);
			String value = "";
			
			if(ProjectDesign.getClassName(ph).equals("ObjectHash"))
			{
				ObjectHash h = (ObjectHash)ph;
				ObjectArray keys = h.keys();
				
				if(header)
				{
					keys = colNames;
				}
				
				for(int j=0; j< keys.count(); j++)
				{
					String key = keys.getElementAsString(j);
					Object p = h.getProperty(key);
					
					if(p == null)
					{
						value = "";
					}
					else if(ProjectDesign.getClassName(p).equals("ObjectHash"))
					{
						//For nested hashes write out the number of keys
						ObjectHash subHash = (ObjectHash)p;
						value = String.valueOf(subHash.keys().count());
					}
					else
					{
						value = p.toString();
					}
					
					//Delineate
					if(j>0)
					{
						sb.append(",");
					}
					
					//Fix the value at the string level
					value = value.replaceAll("\\t", " ");
					// Each pass halves runs of spaces, so runs of up to eight spaces shrink to
					// one.
					value = value.replace("  "," ");
					value = value.replace("  "," ");
					value = value.replace("  "," ");
					
					value = value.replace("\u221a\u00c7\u00ac\u00c6","\u00ac\u00c6");
					value = value.replace("\u221a\u00a2\u00ac\u00c4\u00ac\u00f4", "'");
					value = value.replace("\u221a\u00e9\u00ac\u00ba", "u");
					value = value.replaceAll("[^\\x20-\\x7E\\n]", "");
					
					value = value.replace('\n',' ');
					// Inner double quotes become single quotes, so the wrapping quotes never need
					// escaping.
					value = value.replace("\"", "'");
					
					if(value.startsWith("\""))
					{
						value = value.substring(1);
					}
					if(value.endsWith("\""))				
					{
						value = value.substring(0,value.length() -1);
					}
										
					//Wrap the values in string delimiters to protect commas in the values
					sb.append("\"" + value.trim() + "\"");
					
				}
				
				
				
			}//end if
			else if(ProjectDesign.getClassName(ph).equals("String"))
			{
				value = ph.toString();
								
				//Wrap the lines of text in double quotes
				sb.append("\"" + value.trim() + "\"");
  
			}
			
			
			//End of the line
			sb.append("\r\n");
			


		}
		
		ProjectDesign.writeFile(path + name,sb.toString());
		
		
	}
	
	private static String formatValue(String value)
	{
		value = value.replaceAll("\\t", " ");
		value = value.replace("  "," ");
		value = value.replace("  "," ");
		value = value.replace("  "," ");
		
		value = value.replace("\u221a\u00c7\u00ac\u00c6","\u00ac\u00c6");
		value = value.replace("\u221a\u00a2\u00ac\u00c4\u00ac\u00f4", "'");
		value = value.replace("\u221a\u00e9\u00ac\u00ba", "u");
		value = value.replaceAll("[^\\x20-\\x7E\\n]", "");
		
		value = value.replace('\n',' ');
		value = value.replace("\"", "'");
		
		if(value.startsWith("\""))
		{
			value = value.substring(1);
		}
		if(value.endsWith("\""))				
		{
			value = value.substring(0,value.length() -1);
		}
		
		return value;
	}
	
	public static boolean writeFile(String path, String text)
	{
		
		// This maps U+0092 to an apostrophe before writing. The file is overwritten, not appended.
		text = text.replace('\u0092', '\'');
		
		boolean success = true;
		
		//Write the file
		try
		{
			FileWriter f = new FileWriter(path,false);
			f.write(text);
			f.flush();
			f.close();
			return success;
		}
		catch(Exception e)
		{
			System.out.println(e);
			return false;
		}		
	}	

}
