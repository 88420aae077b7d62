/*
 * Implements the audio operations over one AudioPlayer and one AudioRecorder, leaving many members
 * as stubs that return 0 or null. Playback runs init, which closes any loaded player, then
 * playopen, which loads the file and calls playstart; playstart passes the timer to the player's
 * play. playstop keeps the reached time so that playstart resumes there, and the seek methods set
 * both the live media time and the player's resume position. Recording goes through recordstart
 * and recordstop, and recordstop makes the recorded file the current file name. setTimer must come
 * before playback, since the player starts and stops that timer.
 */
package com.jaltatia.messaging.provider.audio;

import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.File;

import javax.media.Time;
import javax.sound.sampled.AudioInputStream;
import javax.swing.Timer;

public class SimpleAudio implements IAudio {

	private AudioPlayer player  = null;
	private AudioRecorder recorder = null;
	private final boolean isPlaying = false;
	/**
	 * Static, so every instance shares it: the file recordstop stores in one instance is what
	 * getFileName returns in any other.
	 */
	protected static String fileName;
	private String fileExtension;
	private double playbackPosition = 0.0;
	private double totalDuration;
	private Timer timer = null;
	/**
	 * Default level passed to the player as text by setPlaybackVolume.
	 */
	private int playbackVolume = 3;

	public SimpleAudio() {
		player = new AudioPlayer();
		recorder = new AudioRecorder();
	}

	public void cleanUpTempFiles() {
		String tempdir = System.getProperty("java.io.tmpdir");
		JaltatiaMessagingLogger.info(getClass(),"cleanUpTempFiles()");
		File tempFileDir = new File(tempdir);
		if (!tempFileDir.isDirectory())		{
			return;
		}		
		File[] allFiles = tempFileDir.listFiles();
		File f = null;
		for (int i=0; i < allFiles.length; i++)		{
			f = allFiles[i];		
			String fName = f.getName().toLowerCase();
			// Matches on the lowercase name, so recordings named temp_ followed by digits are not
			// deleted here.
			if (fName.indexOf("temp_encode") != -1)			{
				try				{
					JaltatiaMessagingLogger.info(getClass(),"deleting " + f.getName());
					f.delete();				
					Thread.sleep(50);				
				}				catch (Exception e) {
					// Reached if the pause is interrupted; the file is then left for deletion when
					// the JVM exits.
					f.deleteOnExit();
					JaltatiaMessagingLogger.error(getClass(),e.getLocalizedMessage());

				}			
			}		
		}
	}


	public void decode() {}

	public void decode(String lvp) {}

	public void donePlaying() {}

	public void doneProcessing() {}

	public void encode() {}

	public void encode(String file) {}

	public AudioInputStream getAudioInputStream() {
		return null;
	}

	public int getBytesPerSecond() {
		return 0;
	}

	public String getFileName() {
		return SimpleAudio.fileName;	
	}

	public Object getMediator() {
		return null;
	}

	public int getNBuffers() {
		return 0;
	}

	public int getPlaybackPercent() {
		return 0;
	}

	public double getPlaybackPosition()	{
		if(player.getPlayer()!=null){
			// Reads the live media time and caches it; with nothing loaded the result is 0.0 and
			// the cache is left unchanged.
			playbackPosition = player.getPlayer().getMediaTime().getSeconds();
			return playbackPosition;
		} 
		return 0.0;
	}

	public int getPlaybackVolume() {
		return playbackVolume;
	}

	public int getSpeed() {
		return 0;
	}

	public String getUserDir() {
		return null;
	}

	public String getglobalfilename() {
		return null;
	}

	public double init(String file) {
		JaltatiaMessagingLogger.info(this.getClass(), "init(): file="+file.toString());
		if (player.getPlayer() !=  null) {
			playclose();
			// Resetting the resume position makes the new file start at 0 instead of where the old
			// one stopped.
			player.setCurrentPosition(0);
			return playopen(file);
		}
		return playopen(file);
	}

	public boolean isPlaying() {
		return this.isPlaying;
	}

	public void playclose() {
		JaltatiaMessagingLogger.info(this.getClass(),"playclose()");
		if (player.getPlayer() != null) {
			player.close();
		}
		if (getTimer() != null) {
			getTimer().stop();
			// restart cancels any pending firing and the final stop leaves the timer idle for the
			// next playback.
			getTimer().restart();
			getTimer().stop();
		}
	}

	public int playnext() {
		return 0;
	}

	public double playopen(String filename) {
		JaltatiaMessagingLogger.info(this.getClass(),"Opening play");
		player.load(filename);
		playstart();
		return totalDuration;
	}

	public void playposition(int whereto) {
		if(player.getPlayer()!=null){
			// The argument is taken as seconds and is also stored as the resume position for the
			// next realize.
			player.getPlayer().setMediaTime(new Time((double) whereto));
			player.setCurrentPosition(whereto);
		}
	}

	public double playstart() {
		JaltatiaMessagingLogger.info(this.getClass(), " playstart()");
		// After playstop the player is still loaded, so play realizes it again and the realize
		// handler resumes from the time stop recorded.
		if (player.getPlayer() != null) {
			totalDuration = player.play(getTimer());
		} else {
			// init loads the file and starts it through playopen.
			totalDuration = init(this.getFileName());
		}
		return totalDuration;
	}

	public double playstop() {
		JaltatiaMessagingLogger.info(this.getClass()," playstop()");
		if (player.getPlayer() != null) {			
			double position  = player.stop();
			this.setPlaybackPosition(position);
			// playstop needs a timer set through setTimer once a player is loaded.
			if(this.getTimer().isRunning()){
				this.getTimer().stop();
			}			
			return position;
		} 
		return 0.0;
	}

	public int previousinstance(String newfile) {
		return 0;
	}

	public int recordstart() {
		// Temp files are cleared before a new recording begins; the result is AUDIO_NO_ERROR in
		// every case.
		cleanUpTempFiles();
		recorder.startRecording();
		return AUDIO_NO_ERROR;
	}

	public synchronized int recordstop() {
		JaltatiaMessagingLogger.info(this.getClass(),"recordstop()");
		// The recorder is stopped before its output file is read, so the stored name is that of
		// the finished recording.
		recorder.stopRecording();
		setFileExtension("lvp");
		this.setFileName(recorder.getOutputFile().toString());			
		return AUDIO_NO_ERROR;
	}

	public void setFileName(String fName) {
		SimpleAudio.fileName = fName;
	}

	public void setMediator(Object mediator) {}

	public void setNBuffers(int nbuffers) {}

	public void setPlaybackPosition(double playbackPosition) {
		this.playbackPosition = playbackPosition;
	}

	public void setPlaybackVolume(int volume) {
		playbackVolume = volume;
		// The level is stored even with nothing loaded, but only the player present now receives
		// it.
		if(player.getPlayer() != null) {
			player.getPlayer().setVolumeLevel( (new Integer(playbackVolume).toString()) );
		} 
	}

	public void setSpeed(int speed) {}

	public void setUserDir(String ud) {
		JaltatiaMessagingLogger.info(this.getClass()," setUserDir(): setUserDir="+ud);
		recorder.setUserDir(ud);
	}

	public void forward(double seconds) {
		JaltatiaMessagingLogger.info(this.getClass()," forward() : Forwarding playback position to 5 seconds");
		if (player.getPlayer() != null) {
			// The argument is an absolute time, not an offset: forward(5) moves to 5 s, and the
			// player also resumes there after a stop.
			player.getPlayer().setMediaTime(new Time(seconds));
			player.setCurrentPosition(seconds);
		}		
	}

	public void backword(double seconds) {
		JaltatiaMessagingLogger.info(this.getClass(),"backword():Backword playback position to 5 seconds");
		if (player.getPlayer() != null) {
			// Like forward, this sets an absolute time in seconds and the resume position.
			player.getPlayer().setMediaTime(new Time(seconds));
			player.setCurrentPosition(seconds);
		}		 		
	}

	public void skiptoEnd(double i) {
		if (player.getPlayer() != null) {
			player.getPlayer().setMediaTime(new Time(i));
			player.setCurrentPosition(i);
		}		
	}

	public void skiptoStart() {
		JaltatiaMessagingLogger.info(this.getClass(),"skiptoStart()");
		if (player.getPlayer() != null) {
			player.getPlayer().setMediaTime(new Time(0));
			player.setCurrentPosition(0);
		}				
	}

	public Timer getTimer() {
		if(this.timer != null) {
			return this.timer;
		}
		return null;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void eraseFile() {
		// Only files matching the temp_encode scan are removed.
		this.cleanUpTempFiles();		
	}

	public void mute() {
		if (player.getPlayer() != null) {
			// Only the player's level changes; playbackVolume keeps the old value, so
			// getPlaybackVolume still reports it.
			player.getPlayer().setVolumeLevel("0");
		}
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
}
