package com.jaltatia.messaging.data.audio;

/**
 * An interface for managing voices.
 * 
 */
public interface VoiceService {
	
}
