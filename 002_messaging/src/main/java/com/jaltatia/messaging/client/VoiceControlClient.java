package com.jaltatia.messaging.client;

import com.jaltatia.messaging.provider.AudioServiceProvider;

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
	 * @return Always null; no audio service provider is available.
	 */
	public final AudioServiceProvider getAudioServiceProvider() {
		// Callers must handle null.
		return null;
	}
}
