/*
 * Runs a console command loop: each pass pauses 250 ms, then blocks for one input byte; x stops, d
 * prints the model, h appends the current millisecond time to its "hits" ObjectArray. setModel
 * must precede d or h, and other bytes, like the newline after a command, are ignored.
 */
package ben;

import ben.util.ObjectArray;
import ben.util.ObjectHash;

import java.io.IOException;
import java.util.Date;

public class IoMon implements Runnable {
	private boolean running = false;
	private ObjectHash model = null;
	
	public void setModel(ObjectHash newModel)
	{
		model = newModel;	
	}

	@Override
	public void run() {
		running = true;
		
		while(running)
		{
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				// An interrupt stops the monitor, as x does.
				running = false;
				continue;
			}
			
			String command = getCommand();
			if(command.equalsIgnoreCase("x"))
			{
				running = false;
				continue;
			}
			else if(command.equalsIgnoreCase("d"))
			{
				System.out.println(model);
				continue;
			}
			else if(command.equalsIgnoreCase("h"))
			{
				ObjectArray hits = (ObjectArray)model.getProperty("hits");
				long time = (new Date()).getTime();
				hits.addElement(time);
				continue;
			}
			
		}
		Thread.currentThread().interrupt();
		
	}
	
    private String getCommand(){
    	int charInt = -1;
    	try {
			// This blocks until input arrives.
			charInt = System.in.read();
		} catch (IOException e) {
			charInt = -1;
			e.printStackTrace();
		}
    	// End of input ends the loop, as x does.
    	if (charInt == -1) return "x";
    	
    	// A byte above 127 becomes a negative byte and widens to a char no command matches.
    	byte readByte = (byte)charInt;
    	char character = (char)readByte;
        return String.valueOf(character);
    }

	

}
