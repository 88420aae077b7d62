package ben.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JsonDeserializer {
	/**
	 * Deserializes a JSON object string into a JsonAdapter.
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static JsonAdapter deserialize(String data) throws JSONException
	{
		JsonAdapter output = new JsonAdapter();
		
		JSONObject jsonMajik = new JSONObject(data);
		
		output = new JsonAdapter(jsonMajik);
		
		return output;
	}
	
	/**
	 * Deserializes JSON-like data that comes from the client
	 * by splitting on commas and colons. Values are URL-decoded
	 * and unquoted; integers and booleans are converted.
	 * 
	 * @param data
	 * @return
	 */
	public static JsonAdapter deserializeClientData( String data )
	{
		// This parser splits on the commas outside nested objects and arrays and on the first
		// colon of each member, without regard to quotes, so a plain value containing a comma is
		// broken apart.
		data = data.trim();
		if (data.startsWith("[")) 
		{
			ObjectArray clientDataArray = new ObjectArray();

			data = data.substring(1);
			if(data.endsWith("]")){data = data.substring(0, data.length()-1);}
			String[] splitter = splitMembers(data);
			int s = 0;
			for(s = 0; s < splitter.length; s++)
			{
				String chunk = splitter[s].trim();

				// The chunk is URL-decoded before quotes are removed, so encoded quotes are
				// stripped as well.
				chunk = unescape(chunk);
				chunk = unQuote(chunk);

				if( isNumber(chunk) )
				{
					clientDataArray.addElement(new Integer(chunk));
				}
				else if( isBoolean(chunk))
				{
					clientDataArray.addElement(new Boolean(chunk.equals("true")));
				}
				else
				{
					// A chunk that is neither an integer nor a boolean is parsed again. Plain text
					// ends up as a String adapter.
					JsonAdapter elem = deserializeClientData(chunk);
					clientDataArray.addElement(elem);
				}
			}
			return new JsonAdapter(clientDataArray);
		}
		else if(data.startsWith("{"))
		{
			ObjectHash clientData  = new ObjectHash();

			data = data.substring(1);
			if(data.endsWith("}")){data = data.substring(0, data.length()-1);}
			data = data.trim();
			String[] splitter = splitMembers(data);
			int s = 0;
			for(s = 0; s < splitter.length; s++)
			{
				String chunk = splitter[s];
				String[] kvp = chunk.split(":", 2);
				String k = kvp[0];
				String v = "null";
				// A key with no colon gets the empty string, because the initial value "null" is
				// always overwritten.
				if(kvp.length > 1){v = kvp[1];}else{v = "";}
				v = v.trim();
				v = unescape(v);
				v = v.trim();
				v = unQuote(v);
				k = unQuote(k);
				if(v.startsWith("{") || v.startsWith("["))
				{
					clientData.setProperty(k, deserializeClientData(v));
				}
				else if(isNumber(v))
				{
					// Only values in int range count as numbers. Larger or decimal values stay as
					// strings.
					clientData.setProperty(k, new Integer(v));
				}
				else if(isBoolean(v))
				{
					clientData.setProperty(k, new Boolean(v.equals("true")));
				}
				else
				{
					clientData.setProperty(k, v);
				}
			}
			return new JsonAdapter(clientData);
		}
		else
		{
			if(isNumber(data)){return new JsonAdapter(new Integer(data));}
			if(isBoolean(data)){return new JsonAdapter(new Boolean(data.equals("true")));}
			return new JsonAdapter(data);
		}
	}
	
	/**
	 * Splits on the commas that stand outside nested objects and arrays; empty data has no
	 * members.
	 */
	private static String[] splitMembers(String data)
	{
		ArrayList<String> members = new ArrayList<String>();
		if(data.trim().isEmpty()){return new String[0];}
		int depth = 0, start = 0;
		for(int c = 0; c < data.length(); c++)
		{
			char ch = data.charAt(c);
			if(ch == '{' || ch == '['){depth++;}
			else if(ch == '}' || ch == ']'){depth--;}
			else if(ch == ',' && depth == 0){members.add(data.substring(start, c)); start = c + 1;}
		}
		members.add(data.substring(start));
		return members.toArray(new String[0]);
	}

	public static String escape(String input)
	{
		String output = input;

		try
		{
			output = URLEncoder.encode(input.trim(), "UTF8");
		}
		catch(Exception e){output = input;}

		// replace splits on a regex, hence the escaped plus sign. A trailing "+" would be dropped
		// rather than replaced.
		output = replace(output, "\\+", "%20");  // Encode spaces as %20 rather than +.

		return output;
	}
	/**
	 * Tests for boolean
	 * 
	 * 
	 * @param  input String
	 * @return boolean
	 */
	public static boolean isBoolean(String input)
	{
		if(input.equals("true") || input.equals("false")){return true;}
		return false; 
	}
	/**
	 * Tests String for number
	 * 
	 * 
	 * @param  input String
	 * @return boolean
	 */
	public static boolean isNumber(String input)
	{
		try
		{
			Integer.parseInt(String.valueOf(input));
			return true;
		}
		catch(Exception ex){return false;}
	}
	/**
	 * Joins the strings with the pattern between them
	 * 
	 * 
	 * @param  input String[]
	 * @param  pattern String
	 * @return String
	 */
	public static String join(String[] input, String pattern) 
	{
        StringBuffer output = new StringBuffer();
        int i = 0;

        for( i = 0; i < input.length; i++ )
        {
            if( output.length() > 0 )
            {
                output.append(pattern);
            }
            output.append(input[i]);
        }
        return output.toString();
	}
	/**
	 * Replaces every match of the regular expression thisOne with thatOne
	 * 
	 * 
	 * @param  input String
	 * @param  thisOne String
	 * @param  thatOne String
	 * @return String
	 */
	public static String replace(String input, String thisOne, String thatOne) 
	{
		String[] splitter = input.split(thisOne);
		return join(splitter, thatOne);
	}
	/**
	 * URL-decodes and trims the input
	 * 
	 * @param  input String
	 * @return String
	 */
	public static String unescape(String input)
	{
		String output = input.trim();

		try
		{
			// If decoding fails, for example on a bad "%" sequence, the original untrimmed input
			// is used, and the final trim covers that case.
			output = URLDecoder.decode(input.trim(), "UTF8");
		}
		catch(Exception e){output = input;}

		return output.trim();
	}
	public static String unQuote(String input)
	{
		input = input.trim();
		// Every leading and trailing quote is removed, not just one matched pair.
		while( input.startsWith("\"") ){input = input.substring(1);}
		while( input.endsWith("\"") ){input = input.substring(0, input.length()-1);}
		return input;
	}
}
