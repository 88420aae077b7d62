/*
 * Tests playback, seeking, recording and encoding of WAV files through SimpleAudio,
 * VoiceMessageEncoder and the client's AudioServiceProvider. Each test is skipped when no DISPLAY
 * is set. Playback tests build silent WAVs of known length in a temporary folder, so positions and
 * durations can be checked in seconds. Recording and encoding tests wait for output files to be
 * written before reading their format.
 */
package com.jaltatia.messaging.provider.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jaltatia.messaging.client.VoiceControlClient;
import com.jaltatia.messaging.provider.AudioServiceProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Audio through JMF and the stand-in sound device; JMF's player needs a display (Xvfb). */
class AudioTest {

	static final String SAMPLE = new File("audio/sample.wav").getAbsolutePath();
	static final File ENCODED = new File(System.getProperty("java.io.tmpdir"), "temp_encode.lvp");

	@BeforeEach
	void needsADisplay() {
		assumeTrue(System.getenv("DISPLAY") != null, "JMF's player needs a display");
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, until the file exists and is longer than
	 * a plain 44-byte WAV header. If it never appears, getAudioFileFormat throws and the test
	 * fails.
	 */
	static AudioFileFormat waitForAudio(File file) throws Exception {
		for (int i = 0; i < 100 && !(file.isFile() && file.length() > 44); i++)
			Thread.sleep(100);
		return AudioSystem.getAudioFileFormat(file);
	}

	/** A silent 8 kHz WAV of the given seconds, written into dir. */
	static String silence(Path dir, int seconds) throws Exception {
		File file = dir.resolve(seconds + "s.wav").toFile();
		// 8 kHz, 16-bit, mono, signed, little-endian: two bytes per frame, so 3 seconds is 48000
		// zero bytes and 24000 frames.
		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000 * seconds]), format, 8000 * seconds),
				AudioFileFormat.Type.WAVE, file);
		return file.getPath();
	}

	static SimpleAudio player(String file) {
		SimpleAudio audio = new SimpleAudio();
		// A one-second timer with no listener; one test later checks that playback has stopped it
		// at the end of the media.
		audio.setTimer(new Timer(1000, null));
		audio.setFileName(file);
		return audio;
	}

	@Test
	void playsSeeksAndStops(@TempDir Path dir) throws Exception {
		// three seconds, so that stopping comes well before the player has handed on all the data
		SimpleAudio audio = player(silence(dir, 3));
		// playstart returns the duration in seconds, here 3.0 for the three-second file.
		assertEquals(3.0, audio.playstart(), 0.01);
		Thread.sleep(500);
		assertTrue(audio.getPlaybackPosition() > 0);
		double stoppedAt = audio.playstop();
		assertTrue(stoppedAt > 0 && stoppedAt < 3.0, "stopped at " + stoppedAt);
		// skiptoEnd is given the duration and leaves the position there.
		audio.skiptoEnd(3.0);
		assertEquals(3.0, audio.getPlaybackPosition(), 0.01);
		audio.skiptoStart();
		assertEquals(0.0, audio.getPlaybackPosition(), 0.01);
		audio.playclose();
	}

	@Test
	void seeksInSecondsAndPlaysOnToTheDuration(@TempDir Path dir) throws Exception {
		SimpleAudio audio = player(silence(dir, 5));
		audio.playstart();
		Thread.sleep(500);
		// Seeks 0.5 s into playback to second 3, so 2 of the 5 seconds remain.
		audio.playposition(3);
		assertEquals(3.0, audio.getPlaybackPosition(), 0.1);
		// the data queued before the seek is dropped, so the end comes two seconds later
		Thread.sleep(2800);
		assertEquals(5.0, audio.getPlaybackPosition(), 0.01);
		// Once the end is reached the timer must no longer run.
		assertFalse(audio.getTimer().isRunning());
		audio.playclose();
	}

	@Test
	void stopGivesThePositionAlsoWhenTheMediaEndsMeanwhile() throws Exception {
		// the one-second sample is shorter than the player's buffer, so its stop waits for the end
		// of the media, whose event comes at about the same time: repeated to meet that moment
		for (int i = 0; i < 10; i++) {
			SimpleAudio audio = player(SAMPLE);
			audio.playstart();
			Thread.sleep(400);
			assertTrue(audio.playstop() > 0);
			Thread.sleep(200);
			audio.playclose();
		}
	}

	@Test
	void recordsWhatWasCapturedAndEncodesItToULaw() throws Exception {
		SimpleAudio audio = new SimpleAudio();
		audio.recordstart();
		Thread.sleep(1000);
		audio.recordstop();
		File recording = new File(audio.getFileName());
		// One second at 44.1 kHz is 44100 frames, so more than 30000 leaves room for a late start.
		assertTrue(waitForAudio(recording).getFrameLength() > 30000, "about a second at 44.1 kHz");
		// recordstop also leaves a u-law copy at 8 kHz in the temporary folder.
		AudioFileFormat encoded = waitForAudio(ENCODED);
		assertEquals("ULAW", encoded.getFormat().getEncoding().toString());
		assertEquals(8000f, encoded.getFormat().getSampleRate());
		recording.delete();
	}

	@Test
	void encodesToEightKilohertzAlsoFromARelativeName(@TempDir Path dir) throws Exception {
		File linear = dir.resolve("linear.wav").toFile();
		// With no first name and with a target, a 44.1 kHz source and LINEAR given, the output is
		// signed PCM at 8 kHz.
		VoiceMessageEncoder.encode(null, linear.getPath(), new File("audio/sample44k.wav").getPath(), "LINEAR");
		AudioFileFormat format = waitForAudio(linear);
		assertEquals("PCM_SIGNED", format.getFormat().getEncoding().toString());
		assertEquals(8000f, format.getFormat().getSampleRate());

		File input = new File("encode_input.wav");
		File beside = new File("temp_encode.lvp");
		try {
			Files.copy(Path.of(SAMPLE), input.toPath());
			// Given only a relative input name, the result is written as temp_encode.lvp in the
			// working folder; both files are deleted afterwards.
			VoiceMessageEncoder.encode(input.getName(), null, null, null);
			assertEquals(8000f, waitForAudio(beside).getFormat().getSampleRate());
		} finally {
			input.delete();
			beside.delete();
		}
	}

	@Test
	void providerPlaysPausesRecordsAndErases() throws Exception {
		AudioServiceProvider provider = new VoiceControlClient().getAudioServiceProvider();
		// The file name goes through a separate SimpleAudio, so the test relies on the provider's
		// playback seeing that name.
		new SimpleAudio().setFileName(SAMPLE);
		provider.playback();
		Thread.sleep(300);
		provider.pause();
		provider.resume();
		provider.stop();
		provider.record();
		Thread.sleep(500);
		provider.stop();
		assertTrue(waitForAudio(ENCODED).getFrameLength() > 0);
		// erase removes the encoded recording.
		provider.erase();
		assertFalse(ENCODED.exists());
	}
}
