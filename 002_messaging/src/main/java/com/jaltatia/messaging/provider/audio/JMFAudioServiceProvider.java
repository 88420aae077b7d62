package com.jaltatia.messaging.provider.audio;

import com.jaltatia.messaging.provider.AudioServiceProvider;

import javax.swing.Timer;

/**
 * Hands each operation on to a SimpleAudio: playback plays its current file (set with
 * SimpleAudio.setFileName, or the last recording), pause keeps the position and resume goes on
 * from it.
 */
public class JMFAudioServiceProvider implements AudioServiceProvider{

	private final SimpleAudio audio = new SimpleAudio();

	private boolean recording = false;

	public JMFAudioServiceProvider() {
		// SimpleAudio asks its caller for the timer that runs with playback.
		audio.setTimer(new Timer(1000, null));
	}

	public void pause() {
		audio.playstop();
	}

	public void playback() {
		audio.init(audio.getFileName());
	}

	public void erase() {
		audio.eraseFile();
	}

	public void record() {
		recording = true;
		audio.recordstart();
	}

	public void resume() {
		audio.playstart();
	}

	/**
	 * Ends the recording or the playing under way.
	 */
	public void stop() {
		if (recording) {
			recording = false;
			audio.recordstop();
		} else {
			audio.playstop();
		}
	}
}
