/*
 * Plays one audio file at a time through a JMF MediaPlayer bean and reacts to the player's
 * controller events. load builds the player for a file and play registers this object as listener
 * and realizes it. controllerUpdate then sets the start time from currentPosition, prefetches, and
 * on prefetch completion starts the caller's timer together with playback. stop records the
 * reached time so that the next play resumes there, while end of media stops both timer and player
 * and resets the position to zero. load must come before play, and close ends the player until the
 * next load.
 */
package com.jaltatia.messaging.provider.audio;

import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.File;
import java.net.MalformedURLException;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataLostErrorEvent;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.InternalErrorEvent;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.media.bean.playerbean.MediaPlayer;
import javax.swing.Timer;

public class AudioPlayer implements ControllerListener {

	/**
	 * Null until load and again after close; SimpleAudio reads it through getPlayer to tell
	 * whether a file is loaded.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Seconds from which the next realize starts playback; stop and setCurrentPosition write it,
	 * and end of media resets it to 0.
	 */
	private double currentPosition = 0;
	/**
	 * Handed in by each play call and started or stopped by controllerUpdate alongside the player.
	 */
	private Timer timer;

	public void load(String fileName) {
		JaltatiaMessagingLogger.info(this.getClass(),"load()");
		File file = new File(fileName);
		// Each load makes a fresh player, so earlier listeners and state stay with the old one; a
		// URL error is only logged and leaves the new player without media.
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setMediaLocator(new MediaLocator(file.toURI().toURL()));
		} catch (MalformedURLException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		}
		file = null;
	}

	public void close() {
		JaltatiaMessagingLogger.info(this.getClass(),"close()");
		// The player is stopped before it is closed, and clearing the field afterwards makes the
		// getPlayer checks in SimpleAudio treat nothing as loaded.
		mPlayer.stop();
		mPlayer.close();
		mPlayer = null;
	}

	public double play(Timer timer) {
		JaltatiaMessagingLogger.info(this.getClass(),"play()");
		this.timer = timer;
		if (mPlayer != null) {
			JaltatiaMessagingLogger.info(this.getClass(),"close() : mPlayer != null");
			
			
			mPlayer.realize();
		}
		// Realizing runs asynchronously: controllerUpdate takes over at RealizeCompleteEvent, sets
		// the start time, prefetches, then starts the timer and playback.
		mPlayer.setPlaybackLoop(false);
		mPlayer.addControllerListener(this);
		mPlayer.realize();

		try {
			// The 200 ms pause gives the controller time before the duration is read; the seconds
			// returned become SimpleAudio's total duration.
			Thread.sleep(200);
		} catch (InterruptedException ex) {
			JaltatiaMessagingLogger.error(this.getClass(),ex.getLocalizedMessage());
		}
		return mPlayer.getDuration().getSeconds();
	}

	/**
	 * Records the media time so that the next realize resumes from it, and returns that time even
	 * when the end of media, reached while the player stops, has reset the field.
	 */
	public double stop() {
		JaltatiaMessagingLogger.info(this.getClass(),"stop()");
		double position = currentPosition = mPlayer.getMediaTime().getSeconds();
		mPlayer.stop();
		return position;
	}

	public void controllerUpdate(ControllerEvent event) {

		if (event instanceof RealizeCompleteEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : RealizeCompleteEvent");
			// A stored position of 3.5 s starts playback at 3.5 s, and zero starts at the
			// beginning.
			if (currentPosition == 0) {
				mPlayer.setMediaTime(new Time(0));
			} else {
				mPlayer.setMediaTime(new Time(currentPosition));
			}
			// Prefetching also completes asynchronously; its PrefetchCompleteEvent is what starts
			// the timer and the player.
			mPlayer.prefetch();

		} else if (event instanceof PrefetchCompleteEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : RealizeCompleteEvent");
			//Start the timer thread
			timer.start();
			//Start playing the music
			mPlayer.start();
		} else if (event instanceof EndOfMediaEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : EndOfMediaEvent ");
			// Stopping the timer and zeroing the position makes the next play start from the
			// beginning rather than from the end.
			timer.stop();
			mPlayer.stop();
			currentPosition = 0;
		} else if (event instanceof ControllerClosedEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : ControllerClosedEvent ");
		} else if (event instanceof StartEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : StartEvent");
		} else if (event instanceof StopEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : StopEvent ");
		} else if (event instanceof DeallocateEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : DeallocateEvent");
		} else if (event instanceof StopAtTimeEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : StopAtTimeEvent");
		} else if (event instanceof MediaTimeSetEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : MediaTimeSetEvent");
		} else if (event instanceof ResourceUnavailableEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : ResourceUnavailableEvent");
		} else if (event instanceof StopByRequestEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : StopByRequestEvent");
		} else if (event instanceof TransitionEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : TransitionEvent");
			// Only transition events not matched by an earlier branch reach here; each listed
			// state value is logged under the name paired with it, and any other value is ignored.
			int state = ((TransitionEvent)event).getCurrentState();

			switch (state) 			{

			case 100:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : UNREALIZED STATE");

				break;

			case 140:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : CONFIGURING STATE");

				break;

			case 180:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : CONFIGURED STATE");

				break;

			case 200:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : REALIZING STATE");

				break;

			case 300:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : REALIZED STATE");

				break;

			case 400:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : PREFETCHING STATE");

				break;

			case 500:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : PREFETCHED STATE");

				break;

			case 600:

				JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : STARTED STATE");

				break;
			}
		} else if (event instanceof DataLostErrorEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : DataLostErrorEvent");
		} else if (event instanceof InternalErrorEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : InternalErrorEvent");
		} else if (event instanceof RateChangeEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : RateChangeEvent");
		} else if (event instanceof StopTimeChangeEvent) {
			JaltatiaMessagingLogger.info(this.getClass(),"controllerUpdate() : StopTimeChangeEvent");
		}
	}

	public MediaPlayer getPlayer() {
		return mPlayer;
	}

	public double getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(double currentPosition) {
		this.currentPosition = currentPosition;
	}
}
