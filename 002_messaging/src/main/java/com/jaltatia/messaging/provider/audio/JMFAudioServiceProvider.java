package com.jaltatia.messaging.provider.audio;

import com.jaltatia.messaging.provider.AudioServiceProvider;

/**
 * Every operation here does nothing.
 */
public class JMFAudioServiceProvider implements AudioServiceProvider{

	public void pause() {
		
	}

	public void playback() {
		
	}

	public void erase() {
		
	}

	public void record() {
		
	}

	public void resume() {
		
	}

	public void stop() {
		
	}

}
