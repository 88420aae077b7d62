/*
 * Declares the playback, recording and erase operations an audio back end must offer.
 */
package com.jaltatia.messaging.provider;

/**
 * AudioServiceProvider.java
 *
 */
public interface AudioServiceProvider {

	public abstract void playback();

	public abstract void record();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void erase();
}
