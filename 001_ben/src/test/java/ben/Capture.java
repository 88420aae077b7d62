package ben;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Runs a program's code with the given standard input and returns what it printed. */
public final class Capture {

	public interface Code {
		void run() throws Exception;
	}

	public static String out(String stdin, Code code) throws Exception {
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		System.setIn(new ByteArrayInputStream(stdin.getBytes()));
		try {
			code.run();
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		return buffer.toString();
	}
}
