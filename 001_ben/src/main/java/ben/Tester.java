package ben;

public class Tester {

	public static void main(String[] args) {
		
		String foo = "<head><link type=\"text/css\" rel=\"stylesheet\" href=\"https://assets.site.example/0.2/cssfw/yahoo/2.7.0/yui-core.css\"><title>foo</title><link type=\"text/css\" rel=\"stylesheet\" href=\"https://assets.site.example/0.2/foo.css\"></head>";
		
		String links = extractLinks(foo);
		System.out.println(links);
		
		String fixedText = stripLinks(foo);
		System.out.println(fixedText);

	}
	
	/**
	 * Removes every "<link ...>" tag up to its first '>' and keeps all other text. If a tag never
	 * closes, the input is returned unchanged.
	 */
	public static String stripLinks(String input){		
		
		StringBuffer output = new StringBuffer();
		
		int scanStartPoint = 0;
		int offset = 0;
		String searchToken = "<link";
		String endOfTagToken = ">";
		int len = input.length();
		
		while(offset > -1)
		{
			//Find the substring
			offset = input.indexOf(searchToken, scanStartPoint);
			
			if(offset > -1)
			{
				//We have a chunk of stuff
				//Save left part
				String leftContent = input.substring(scanStartPoint,offset);
				output.append(leftContent);

				//Strip off the <link> chunk and save the rest
				
				//find the end of the <link> tag
				int endOfTag = input.indexOf(endOfTagToken, offset);
				
				if(endOfTag == -1)
				{
					//No closing bracket, give up and return the input unchanged
					System.err.println("fixLinks could not close the tag at " + offset);
					return input;
				}
				else
				{
					
					String gotIt = input.substring(offset, endOfTag+1);
					
					//Get ready for the next round of parsing
					scanStartPoint = endOfTag+1;
					
				}
			}								
		}//End While
		
		//Get the suffix from the last offset to the end
		String leftContent = input.substring(scanStartPoint, len);
		output.append(leftContent);
		
		
		return output.toString();
		
	}

	
	/**
	 * Returns each link tag prefixed with CRLF. The next search starts at the '>', which is safe
	 * because "<link" cannot begin there.
	 */
	public static String extractLinks(String input){
		
		String output = "";
		int scanStartPoint = 0;
		int offset = 0;
		String searchToken = "<link";
		String endOfTagToken = ">";
		
		while (offset > -1)
		{
			offset = input.indexOf(searchToken,scanStartPoint);
			
			if(offset > -1)
			{
				
				//find the end of the tag
				int endOfTag = input.indexOf(endOfTagToken,offset);
				
				if(endOfTag == -1)
				{
					//No closing bracket, give up and return the links found so far
					System.err.println("fixLinks could not close the tag at " + offset);
					return output;
				}
				else
				{
					//Copy the link tag
					String gotIt = input.substring(offset,endOfTag+1).trim();
					
					String startWDdelimiter = "\r\n";
					
					String appendMe = startWDdelimiter + gotIt;
					output = output + appendMe;
					
					//Save the remaining chunk until the next search
					scanStartPoint = endOfTag;
				}
			}
			else
			{
				//We're done copying the string
				break;
			}
			
		}
		
		return output;
	}

}
