/*
 * Declares the audio operations a provider offers: opening and playing a file with positions in
 * seconds, seeking, recording, encoding and decoding, volume, speed and a playback timer.
 * SimpleAudio implements it and leaves several of these methods empty.
 */
package com.jaltatia.messaging.provider.audio;

import javax.sound.sampled.AudioInputStream;
import javax.swing.Timer;

public interface IAudio {

	/**
	 * Six distinct negative codes, -1 to -6, naming moves of the playback position.
	 */
	public static final int POS_REWIND = -1;
	public static final int POS_BACKSPACE = -2;
	public static final int POS_FORWARDSPACE = -3;
	public static final int POS_SKIP = -4;
	public static final int POS_FORWARDSPACEBIG = -5;
	public static final int POS_BACKSPACEBIG = -6;
	/**
	 * Zero marks success; SimpleAudio's recordstart and recordstop return it.
	 */
	public static final int AUDIO_NO_ERROR = 0;

	String getglobalfilename();

	String getUserDir();

	void setUserDir(String useDir);

	/**
	 * SimpleAudio returns the total duration in seconds from init, playopen and playstart.
	 */
	double init(String file);

	double playopen(String filename);

	double playstart();

	double playstop();

	void playposition(int whereto);

	double getPlaybackPosition();

	void setPlaybackPosition(double playbackPosition);

	int previousinstance(String newfile);

	int recordstop();

	void playclose();

	int playnext();

	int recordstart();

	void encode();

	void encode(String file);

	void decode();

	void decode(String file);

	int getNBuffers();

	void setNBuffers(int nbuffers);

	void setSpeed(int speed);

	int getSpeed();

	int getPlaybackVolume();

	void setPlaybackVolume(int volume);

	String getFileName();

	void setFileName(String fileName);

	Object getMediator();

	void setMediator(Object mediator);

	void doneProcessing();

	void donePlaying();

	int getPlaybackPercent();

	int getBytesPerSecond();

	void cleanUpTempFiles();

	AudioInputStream getAudioInputStream();

	void forward(double seconds);

	void backword(double seconds);

	void skiptoEnd(double i);

	void skiptoStart();

	Timer getTimer();

	void setTimer(Timer timer);

	void eraseFile();

	void mute();

	void setFileExtension(String fileExtension);

	String getFileExtension();

	public boolean isPlaying();

}
