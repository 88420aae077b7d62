package ben.util;

public class JSProcessor 
{
	public static String escapeQuotedComments(String input)
	{
		String testBeginJSDoc = "\"/**";
		String testBeginJSDocRegEx = "\"\\/\\*\\*";
		String testBeginComment = "\"/*";
		String testBeginCommentRegEx = "\"\\/\\*";
		String testEndComment = "*/\"";
		String testEndCommentRegEx = "\\*\\/\"";

		String beginJSDoc = "\"BEGIN_JS_DOC";
		String beginComment = "\"BEGIN_COMMENT";
		String endComment = "END_COMMENT\"";

		if( input.indexOf(testBeginJSDoc) != -1 )
		{
			String[] splitter = input.split(testBeginJSDocRegEx);
			input = join(splitter, beginJSDoc);
		}
		if( input.indexOf(testBeginComment) != -1 )
		{
			String[] splitter = input.split(testBeginCommentRegEx);
			input = join(splitter, beginComment);
		}
		if( input.indexOf(testEndComment) != -1 )
		{
			String[] splitter = input.split(testEndCommentRegEx);
			input = join(splitter, endComment);
		}
		return input;
	}
	
	/**
	 * The pattern is added only once output is non-empty, so empty leading pieces contribute
	 * nothing; an empty array gives "".
	 */
	protected static String join(String[] input, String pattern)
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
	
	public static String prepJS(String input)
	{
		// Runs first, while lines are still separated by \n; it trims every line, drops blank ones
		// and rejoins them with \r\n, which the later \r\n steps work on.
		input = stripOneLineComments(input);
		input = stripCComments(input);
		input = stripJSDocComments(input);
		input = replace(input, "\t", " ");
		// A second pass is needed because one pass only halves a run of spaces: "a    b" becomes
		// "a  b", then "a b".
		input = replace(input, "  ", " ");
		input = replace(input, "  ", " ");
		input = replace(input, "\r\n\r\n", "\r\n");

		// The result uses only \n line breaks.
		input = replace(input, "\r\n", "\n");

		return input;
	}

	public static String replace(String input, String thisOne, String thatOne) 
	{
		// String.split drops trailing empty pieces, so matches at the very end of the input are
		// removed rather than replaced.
		String[] splitter = input.split(thisOne);
		return join(splitter, thatOne);
	}

	protected static String[] resize(String[] input, int newsize)
	{
		int size = input.length;
		String[] oldStrings = input;
		input = new String[newsize];

		System.arraycopy(oldStrings, 0, input, 0, size);

		return input;
	}

	/**
	 * Returns a copy without the first element; the input must hold at least one element.
	 */
	protected static String[] shift(String[] input)
	{
		int size = input.length;
		String[] oldStrings = input;
		input = new String[size-1];

		System.arraycopy(oldStrings, 1, input, 0, size-1);

		return input;
	}

	public static String stripCComments(String input)
	{
		/* C style comments */
		
		input = escapeQuotedComments(input);
		
		if( input.indexOf("/*") != -1 )
		{
			boolean nested = true;
			
			while( nested )
			{
				String[] splitter = input.split("\\/\\*");
	
				// With no opener left, this return is the only way out of the loop.
				if( splitter.length == 1 )
				{
					return unescapeQuotedComments(input);
				}

				StringBuilder output = new StringBuilder();
		        
		         /*
		          * Take the part of the string before the comment
		          * and remove the rest up to the matching comment
		          * close tag
		          */
		        String beforeComment = splitter[0];
		        
				splitter = shift(splitter);
	        
		        /* Re-join the splitter minus the first element.*/
	        
		        String afterCommentBody = join(splitter, "/*");
		        
		        splitter = afterCommentBody.split("\\*\\/");
		        splitter = shift(splitter);
		        String afterComment = join(splitter, "*/");
	
		        output.append(beforeComment);
		        output.append(afterComment);
		        
		        /* Now repeat for remnants of nested comments. */
	
		        input = output.toString();
			}
		}
		return unescapeQuotedComments(input);
	}
	
	public static String stripJSDocComments(String input)
	{
		/* JS Doc comments */
		
		input = escapeQuotedComments(input);
		
		if( input.indexOf("/**") != -1 )
		{
			boolean nested = true;
			
			while( nested )
			{
				// Works the same way as stripCComments but matches only the three-character
				// opener.
				String[] splitter = input.split("\\/\\*\\*");
	
				if( splitter.length == 1 )
				{
					return unescapeQuotedComments(input);
				}

				StringBuilder output = new StringBuilder();
		        
		         /*
		          * Take the part of the string before the comment
		          * and remove the rest up to the matching comment
		          * close tag
		          */
		        String beforeComment = splitter[0];
		        
				splitter = shift(splitter);
	        
		        /* Re-join the splitter minus the first element.*/
	        
		        String afterCommentBody = join(splitter, "/**");
		        
		        splitter = afterCommentBody.split("\\*\\/");
		        splitter = shift(splitter);
		        String afterComment = join(splitter, "*/");
	
		        output.append(beforeComment);
		        output.append(afterComment);
		        
		        /* Now repeat for remnants of nested comments. */
	
		        input = output.toString();
			}
		}
		return unescapeQuotedComments(input);
	}
	
	public static String stripOneLineComments(String input)
	{
        // Only lines whose trimmed text begins with // are removed; a // comment after code on the
        // same line stays.
        String[] lines = input.split("\\n");
        int L = 0;

        StringBuffer output = new StringBuffer();

        for(L = 0; L < lines.length; L++ )
        {
        	String line = lines[L].trim();
	        if( line.startsWith("//") == false && line.length() != 0 )
	        {
	            if( output.length() > 0 )
	            {
	                output.append("\r\n");
	            }
                output.append(line);
	        }
        }

        return output.toString();
	}

	/**
	 * Reverses escapeQuotedComments by turning each placeholder back into its quote-and-marker
	 * text.
	 */
	public static String unescapeQuotedComments(String input)
	{
		String testBeginJSDoc = "\"/**";
		String testBeginComment = "\"/*";
		String testEndComment = "*/\"";

		String beginJSDoc = "\"BEGIN_JS_DOC";
		String beginComment = "\"BEGIN_COMMENT";
		String endComment = "END_COMMENT\"";

		if( input.indexOf(beginJSDoc) != -1 )
		{
			String[] splitter = input.split(beginJSDoc);
			input = join(splitter, testBeginJSDoc);
		}
		if( input.indexOf(beginComment) != -1 )
		{
			String[] splitter = input.split(beginComment);
			input = join(splitter, testBeginComment);
		}
		if( input.indexOf(endComment) != -1 )
		{
			String[] splitter = input.split(endComment);
			input = join(splitter, testEndComment);
		}
		return input;
	}
	
}
