package com.jaltatia.messaging.client;

import com.jaltatia.messaging.provider.AudioServiceProvider;
import com.jaltatia.messaging.provider.audio.JMFAudioServiceProvider;

/**
 * A client application to connect to a voice control server.
 * 
 */
public class VoiceControlClient {

	/**
	 * Default constructor.
	 */
	public VoiceControlClient() {	
		
	}

	/**
	 * Connect the voice controller. Currently does nothing.
	 */
	public void connectVoiceController() {
	}
	
	/**
	 * Disconnect the voice controller. Currently does nothing.
	 */
	public void disconnectVoiceContrller() {
	}

	/**
	 * Get the audio service provider.
	 * @return The JMF audio service provider.
	 */
	public final AudioServiceProvider getAudioServiceProvider() {
		return new JMFAudioServiceProvider();
	}
}
