/*
 * Records sound from a capture line into a temporary file on a background thread, then hands that
 * file to the encoder. startRecording opens a 44.1 kHz stereo 16-bit line and a temp file, then
 * starts run, which streams the line into a WAVE file. stopRecording clears recording and closes
 * the line, which ends the write, then sets recorded so that run encodes the file once and
 * returns. The two volatile flags are the state the calling thread and the capture thread share.
 * startRecording must precede stopRecording, and getOutputFile names the finished file.
 */
package com.jaltatia.messaging.provider.audio;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class AudioRecorder implements Runnable {
	/**
	 * 8000 Hz mono mu-law with one-byte frames: 8000 frames × 1 byte gives 8000 bytes per second.
	 */
	public static final AudioFormat ULAW_FORMAT_1 = new AudioFormat(AudioFormat.Encoding.ULAW, 8000,8, 1, 1, 8000, false);
	private TargetDataLine line;
	private AudioInputStream audioInputStream;	
	private AudioFileFormat.Type targetType;
	private File outputFile;
	/** Volatile: run reads them on the capture thread while stopRecording sets them. */
	private volatile boolean recording = false;
	private volatile boolean recorded = false;
	private String format = null;
	private SimpleAudio simpleaudio = null;

	private static void out(final String strMessage){
		JaltatiaMessagingLogger.info(AudioRecorder.class, strMessage); 
	}

	public File getOutputFile() {
		return outputFile;
	}

	private String getTempId(){
		// The millisecond clock value as text; two calls within one millisecond give the same id,
		// but createTempFile still adds its own unique part.
		Date d=new Date();
		String output=String.valueOf(d.getTime());
		return output;}

	public void init(TargetDataLine line, AudioFileFormat.Type targetType, File file) {
		JaltatiaMessagingLogger.info(this.getClass(), "init()");
		this.line = line;
		this.audioInputStream = new AudioInputStream(line);
		this.targetType = targetType;
		this.outputFile = file;
	}

	public void initRecording() {
		JaltatiaMessagingLogger.info(this.getClass(),"initRecording()");
		initRecording("temp_"+getTempId()+".lvp");
	}

	public void initRecording(final String strFilename) {
		File outputFile;
		try {
			// The name is split at dots, so "temp_123.lvp" gives prefix "temp_123" and suffix
			// ".lvp", with createTempFile adding digits between; a name without a dot throws, and
			// the prefix needs at least three characters.
			outputFile = File.createTempFile(strFilename.split("\\.")[0], "."+strFilename.split("\\.")[1]);
			JaltatiaMessagingLogger.debug(this.getClass(),"initRecording(final String strFilename) : outputFile="+outputFile.toString());
		} catch (IOException e) {
			JaltatiaMessagingLogger.error(this.getClass(), e.getLocalizedMessage());
			throw new JaltatiaMessagingException(e, "Error: no temporary file to record into");
		}
		// Little-endian signed 16-bit stereo at 44.1 kHz: 2 bytes × 2 channels makes 4-byte
		// frames, so 176400 bytes per second.
		AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100.0F, 16, 2, 4, 44100.0F, false);
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);

		TargetDataLine targetDataLine = null;

		try {
			targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
			targetDataLine.open(audioFormat);
		} catch (final LineUnavailableException e) {
			out(" initRecording(final String strFilename) : unable to get a recording line");
			JaltatiaMessagingLogger.error(this.getClass(), e.getLocalizedMessage());
			throw new JaltatiaMessagingException(e, "Error: unable to get a recording line");
		}

		// The file content is WAVE whatever extension the name carries.
		final AudioFileFormat.Type targetType = AudioFileFormat.Type.WAVE;
		init(targetDataLine, targetType, outputFile);
		// Capture starts here, before the writing thread runs; the line buffers the audio until
		// AudioSystem.write reads it.
		line.start();
	}	

	public void run() {
		while(true){
			// Once recording is cleared, the loop spins until stopRecording sets recorded, then
			// encodes once, clears the flag and ends the thread.
			if (!recording) {
				synchronized(this){
					try {
						if(!recorded){
							continue;
						}
			            JaltatiaMessagingLogger.info(this.getClass(),"run() :recording stopped");
			            JaltatiaMessagingLogger.info(this.getClass(), "run():wait");
			            encode();
			            recorded = false;
					}catch(Exception ex){
						// A failed encoding is reported once, and the thread ends.
						JaltatiaMessagingLogger.error(this.getClass(),ex.getLocalizedMessage());
						return;
					}
				}
				Thread.currentThread().interrupt();
				return;			
			}else {
				try {
					// Blocks while reading the line and returns when the line's stream ends, which
					// the close in stopRecording brings about.
					AudioSystem.write(audioInputStream, targetType, outputFile);
				} catch (IOException e) {
					JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
				}
				try {
					audioInputStream.close();
				} catch (IOException io) {
					JaltatiaMessagingLogger.error(this.getClass(), io.getLocalizedMessage());
				}
			}
		}
	}

	public void setUserDir(String userDir) {
		// Deletes temp-directory files whose names contain temp_encode by way of a new
		// SimpleAudio.
		simpleaudio = new SimpleAudio();
		simpleaudio.cleanUpTempFiles();
	}

	public void startRecording() {
		// The line and the file must exist before the thread starts, and both flags are set before
		// start, so run sees recording already true.
		initRecording();
		Thread thread = new Thread(this);
		JaltatiaMessagingLogger.info(this.getClass(),"startRecording()");
		recorded=false;
		recording = true;
		try {
			thread.start();
		} catch (final IllegalThreadStateException ie) {
			ie.printStackTrace();
		}
	}

	public void stopRecording() {
		JaltatiaMessagingLogger.info(this.getClass(),"stopRecording()");
		// recording is cleared before the line closes, so the capture thread writes the file once;
		// stopping and draining before close lets buffered audio reach it.
		recording = false;
		line.stop();
		line.drain();
		line.close();
		recorded = true;
	}

	/**
	 * Encode the temp file
	 */
	public void encode() {
		JaltatiaMessagingLogger.info(this.getClass(),"encode()");
		// Works on the file made by initRecording, so a recording must have been set up first.
		this.encode(getOutputFile().getAbsolutePath());
	}
	/**
	 * Encode a given file
	 * @param fileName
	 */
	public void encode(final String fileName) {
		JaltatiaMessagingLogger.info(this.getClass(),"encode(final String fileName)");
		VoiceMessageEncoder.encode(fileName,null,null,null);
	}
	public String getEncodingFormat() {
		return format;
	}
	public void setEncodingFormat(final String format) {
		this.format = format;
	}
}
