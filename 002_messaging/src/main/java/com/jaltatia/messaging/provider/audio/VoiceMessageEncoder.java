package com.jaltatia.messaging.provider.audio;

import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.File;
import java.io.IOException;

import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StopAtTimeEvent;
import javax.media.control.TrackControl;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.format.AudioFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;

/**
 * Listens to its own Processor and DataSink; encode() makes a fresh instance per call, so the wait
 * flags below are never shared between encodings.
 */
public class VoiceMessageEncoder implements ControllerListener, DataSinkListener {

	private boolean fileDone = false;
	private boolean fileSuccess = true;
	private boolean stateTransitionOK = true;
	private final Object waitFileSync = new Object();
	private final Object waitSync = new Object();

	/**
	 * When inputFileName is non-null the other three arguments are ignored and the output is
	 * always temp_encode.lvp beside the input as 8 kHz 8-bit mono u-law. Errors are logged and
	 * swallowed, so callers cannot tell failure from success.
	 */
	public static void encode(String inputFileName,String newFilePath, String currentFilepath, String encodingType ) {
		File inputFile = null;
		File outFile2 =null;
        try
        {
        	VoiceMessageEncoder jst = new VoiceMessageEncoder();
    		JaltatiaMessagingLogger.info(VoiceMessageEncoder.class, "encode()");

    		// encode the input file into a temporary file in the same folder
    		if(inputFileName!=null) {
    			inputFile = new File(inputFileName);
    			String folder = inputFile.getPath();
    			folder = inputFile.getAbsoluteFile().getParent();
    			outFile2 = new File(folder+File.separatorChar + "temp_encode.lvp");
    			// Forcing an empty type makes the format choice below fall through to the u-law
    			// default.
    			encodingType = "";
    		} else { // encode currentFilepath into newFilePath
    			inputFile = new File(currentFilepath);
    			outFile2 = new File(newFilePath);
    		}
            
            MediaLocator inML;
    		MediaLocator outML;
    		try {
    		    inML = new MediaLocator(inputFile.toURI().toURL());
		    	String path = outFile2.toURI().toURL().toString();
		    	// The locator is built from a string, so URL-escaped spaces are turned back into
		    	// plain spaces; only %20 is undone.
		    	String decodedPath = path.replace("%20", " ");
    		    outML = new MediaLocator(decodedPath);
    		} catch (Exception exM) {
    			JaltatiaMessagingLogger.error(VoiceMessageEncoder.class, exM.getLocalizedMessage());
    			return;
    		}

    		Processor p;
    		try {
    			p = javax.media.Manager.createProcessor(inML);
    		} catch (Exception e) {
    			JaltatiaMessagingLogger.error(VoiceMessageEncoder.class, e.getLocalizedMessage());
    			return;
    		}

    		p.addControllerListener(jst);

    		// Put the Processor into configured state so we can set
    		// some processing options on the processor.
    		p.configure();
    		// Every return after this point skips dsink.close() and removeControllerListener, so
    		// the processor stays open.
    		if (!jst.waitForState(p, Processor.Configured)) {
    		   
    			System.err.println("Failed to configure the processor.");
    			return;
    		}
    		   
    		// Set the output content descriptor so that the output
    		// of the processor will be a WAV file.
    		jst.setContentDescriptor(p);
    		
    		Format fmts[] = new Format[1];
    		
    		// Any type other than ULAW or LINEAR, matched ignoring case, falls back to u-law. A
    		// null type throws here and is caught by the outer handler.
    		if(encodingType.equalsIgnoreCase("ULAW"))
        		fmts[0] = new AudioFormat(AudioFormat.ULAW, 8000, 8, 1);
    		else if(encodingType.equalsIgnoreCase("LINEAR"))
    			fmts[0] = new AudioFormat(AudioFormat.LINEAR, 8000, 16, 1);
    		else 
        		fmts[0] = new AudioFormat(AudioFormat.ULAW, 8000, 8, 1);
    		
    		// Explicitly specify the format to be supported on the tracks.
    		// If the format cannot be set / the desired media format is 
    		// not supported, the entire transcoding will fail.
    		if (!jst.setTrackFormats(p, fmts)) {
    			JaltatiaMessagingLogger.debug(VoiceMessageEncoder.class, "could not set track formats");
    		    return;
    		}

    		// Realize the processor. This will internally create a flow
    		// graph and attempt to create an output datasource.
    		p.realize();
    		if (!jst.waitForState(p, Processor.Realized)) {
    			JaltatiaMessagingLogger.debug(VoiceMessageEncoder.class, "Failed to realize the processor.");
    		    return;
    		}

    		// Now, we'll need to create a DataSink.
    		DataSink dsink;
    		if ((dsink = jst.createDataSink(p, outML)) == null) {
    			JaltatiaMessagingLogger.debug(VoiceMessageEncoder.class, 
    		    		"Failed to create the processora DataSink for the given output MediaLocator");
    			return;
    		}

    		dsink.addDataSinkListener(jst);
    		// Reset just before start so only this run's end-of-stream or error event can release
    		// waitForFileDone.
    		jst.fileDone = false;

    		// OK, we can now start the actual transcoding.
    		try {
    		    p.start();
    		    dsink.start();
    		} catch (IOException e) {
    			JaltatiaMessagingLogger.error(VoiceMessageEncoder.class, e.getLocalizedMessage());
    			return;
    		}

    		// Wait for EndOfStream event.
    		jst.waitForFileDone();

    		// Cleanup.
    		try {
    		    dsink.close();
    		} catch (Exception e) {
    		    e.printStackTrace();}
    		p.removeControllerListener(jst);
        }
        catch(Exception ex)
        {
        	JaltatiaMessagingLogger.error(VoiceMessageEncoder.class, ex.getLocalizedMessage());
        }
	}	
	public static void xmain (String[] args) {

	}
	
	// 
    // ControllerListener for the Processor.
	//
	public void controllerUpdate(ControllerEvent evt) {

		// Any completed transition wakes waitForState, which then re-checks the processor state
		// itself.
		if (evt instanceof ConfigureCompleteEvent ||
		        evt instanceof RealizeCompleteEvent ||
		        evt instanceof PrefetchCompleteEvent) {
			synchronized (waitSync) {
				stateTransitionOK = true;
				waitSync.notifyAll();
			}
		} else if (evt instanceof ResourceUnavailableEvent) {
			synchronized (waitSync) {
				// Once false, this flag is never set back to true by the shown code, so every
				// later waitForState on this instance returns false.
				stateTransitionOK = false;
				waitSync.notifyAll();
			}
		} else if (evt instanceof EndOfMediaEvent) {
			// Closing the processor on end of media lets the sink reach end of stream, which ends
			// waitForFileDone.
			evt.getSourceController().close();
		} else if (evt instanceof MediaTimeSetEvent) {
			JaltatiaMessagingLogger.info(this.getClass(), "Media time set:" + ((MediaTimeSetEvent)evt).getMediaTime());
		} else if (evt instanceof StopAtTimeEvent) {
			JaltatiaMessagingLogger.info(this.getClass(), "stop at time:"+((StopAtTimeEvent)evt).getMediaTime());
			evt.getSourceController().close();
		} 
	}

	//this is called within encode()
	DataSink createDataSink(Processor p, MediaLocator outML) {

        DataSource ds;

        if ((ds = p.getDataOutput()) == null) {
        	JaltatiaMessagingLogger.debug(this.getClass(), 
                "Something is really wrong: he processor does not have an output DataSource");
            return null;
        }

        DataSink dsink;

        try {
        	dsink = javax.media.Manager.createDataSink(ds, outML);
        	// The sink is opened here but started by the caller only after the processor has
        	// started.
        	dsink.open();
        } catch (Exception e) {
        	JaltatiaMessagingLogger.error(VoiceMessageEncoder.class, e.getLocalizedMessage());
        	return null;
        }

    	return dsink;
    }

	//
	// DataSinkListener: signals when the file writing is done.
	//
	public void dataSinkUpdate(DataSinkEvent evt) {

		if (evt instanceof EndOfStreamEvent) {
			synchronized (waitFileSync) {
				fileDone = true;
				// Both end of stream and sink error count as done, so the waiter is always
				// released; only the error path clears fileSuccess.
				waitFileSync.notifyAll();
			}
		} else if (evt instanceof DataSinkErrorEvent) {
			synchronized (waitFileSync) {
				fileDone = true;
				fileSuccess = false;
				waitFileSync.notifyAll();
			}
		}
	}

    // this is called within encode()
	// 
    // Set the content descriptor of the Processor.
	// The content type of the resultant stream.
	// Here we have provided WAVE as the output
	//
	void setContentDescriptor(Processor p) {

		ContentDescriptor cd = new ContentDescriptor("audio.x_wav");
		p.setContentDescriptor(cd);
	}

	//
    // Try to set a single track to a given format. (none or 1 track)
	// Return true if successful.
	//
	boolean setEachTrackFormat(Processor p, TrackControl [] tcs, 
			                   Format fmt) {
		// Returns true once any single track accepts the format; other tracks keep their own
		// format.
		for (int i = 0; i < tcs.length; i++) {
			Format supported[] = tcs[i].getSupportedFormats();
			if (supported != null) {
				for (int j = 0; j < supported.length; j++) {
					Format f = fmt.intersects(supported[j]);
					// The intersection, not fmt itself, is applied, so fields left unset in fmt
					// take the track's values.
					if (fmt.matches(supported[j]) && f != null
					        && tcs[i].setFormat(f) != null)
						return true;
				}
			}
		}
		return false;
	}

	//
	// Try to set the format on each of the tracks. 
	// Return false if not all tracks are set to the given format.
	//
	boolean setTrackFormats(Processor p, Format [] fmts) {

		// An empty format list needs no track changes and counts as success.
		if (fmts.length == 0)
			return true;
		TrackControl [] tcs = p.getTrackControls();
		if (tcs == null) {
			JaltatiaMessagingLogger.info(this.getClass(), 
            "The Processor cannot transcode the tracks to the given formats");
			return false;
		}
		for (int i = 0; i < fmts.length; i++) {
			if (!setEachTrackFormat(p, tcs, fmts[i])) {
				JaltatiaMessagingLogger.info(this.getClass(), 
				        "Cannot transcode any track to: " + fmts[i]);
				return false;
			}
		}
		return true;
	}

	//
	// Block until the file writing is done.
	//
	boolean waitForFileDone() {
		synchronized (waitFileSync) {
			try {
				while (!fileDone)
					waitFileSync.wait(100); // re-wait every 100ms
			} catch (Exception e) {
				JaltatiaMessagingLogger.error(this.getClass(), 
                    e.getLocalizedMessage());
			}
		}
		return fileSuccess;
	}

	//
	// Block until the processor has reached at least the given state.
	// Return false if the transition failed.
	//
	boolean waitForState(Processor p, int state) {

		synchronized (waitSync) {
			try {
				// Waits until the state is at least the target; Processor states are ordered ints,
				// so Realized also satisfies Configured. An interrupt is logged and the current
				// flag returned.
				while (p.getState() < state && stateTransitionOK)
					waitSync.wait();
			} catch (Exception e) {
				JaltatiaMessagingLogger.error(this.getClass(), e.getLocalizedMessage());
			}
		}
		return stateTransitionOK;
	}

}
