/*
 * Stand-in for a sound card, which these machines do not have: a Java Sound mixer whose capture
 * line yields silence and whose playback line drops what it is given, each at the pace of the
 * format's rate. Nothing more.
 */
package sounddevice;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class StandInMixer extends NoControls implements Mixer {

	static final Mixer.Info INFO = new Mixer.Info("Stand-in sound device", "stubs", "Silence in, nothing out", "1.0") {
	};

	/** Any PCM, u-law or a-law format. */
	private static final AudioFormat[] FORMATS = {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
			new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.ULAW, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.ALAW, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false) };

	static final DataLine.Info SOURCE = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED,
			AudioSystem.NOT_SPECIFIED);
	static final DataLine.Info TARGET = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED,
			AudioSystem.NOT_SPECIFIED);

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SOURCE };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] { TARGET };
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return info.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info.matches(SOURCE) || info.matches(TARGET);
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (info.matches(SOURCE))
			return new StandInLine.Playback(info);
		if (info.matches(TARGET))
			return new StandInLine.Capture(info);
		throw new IllegalArgumentException("Not supported: " + info);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/**
	 * This stub always gives an empty array for source and target lines, even while lines it
	 * handed out are open, unlike the Mixer interface, which lists the lines currently open.
	 */
	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization is not supported.");
	}

	public void unsynchronize(Line[] lines) {
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	/**
	 * Opening and closing do nothing in this stub, and isOpen always gives true, whereas a Java
	 * Sound line (mixers included) starts closed and is open only between open() and close().
	 */
	public void open() {
	}

	public void close() {
	}

	public boolean isOpen() {
		return true;
	}
}
