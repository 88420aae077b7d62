/*
 * Entry point whose main method takes no action and returns immediately.
 */
package ben;

public class ModuleScanner {
	

	public static void main(String[] args) {
				
	}

}
