package ben.util;

/**
 * Prints an ObjectHash holding a string with embedded double quotes.
 *
 */
public class JsonFixer {

	/**
	 * Prints a hash whose value contains embedded quotes and commas, then stores an array holding
	 * such a string without printing it.
	 */
	public static void main(String[] args) {
		
		ObjectHash oh = new ObjectHash();
		oh.setProperty("test", "\"Hello there, you scoundrel!\", said the Ape.");
		
		System.out.println(oh);
		
		ObjectArray oa = new ObjectArray();
		oa.addElement("\"Hello there, you scoundrel!\", said the Ape.");
		oh.setProperty("notAString", oa);
	}
}
