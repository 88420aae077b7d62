/*
 * Entry point that prints ok to standard output and exits.
 */
package ben;

public class SoapToJson {

	public static void main(String[] args) {
		
		System.out.println("ok");

	}

}
