/*
 * Stand-in for a sound card, which these machines do not have: its lines. Bytes move at the pace
 * of the format's rate while the line runs; capture yields silence, playback drops what it gets.
 */
package sounddevice;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

abstract class StandInLine extends NoControls {

	private final Line.Info info;
	private AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
	private int bufferSize;
	private boolean open;
	private boolean running;
	/** Bytes moved since open, and the bytes the clock allowed before the last start. */
	long moved;
	private long allowedBeforeStart;
	private long startedAt;

	StandInLine(Line.Info info) {
		this.info = info;
	}

	public void open(AudioFormat format, int bufferSize) {
		this.format = format;
		this.bufferSize = bufferSize > 0 ? bufferSize : (int) Math.max(bytesPerSecond() / 2, format.getFrameSize());
		open = true;
		moved = 0;
		allowedBeforeStart = 0;
	}

	public void open(AudioFormat format) {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open() {
		open(format);
	}

	public synchronized void close() {
		open = false;
		running = false;
		notifyAll();
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			startedAt = System.nanoTime();
		}
	}

	public synchronized void stop() {
		if (running) {
			allowedBeforeStart = allowed();
			running = false;
		}
		notifyAll();
	}

	/** Waits until what was written would have played. */
	public synchronized void drain() {
		while (running && open && moved > allowed()) {
			try {
				wait(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Discards what was written and not yet played. */
	public synchronized void flush() {
		moved = Math.min(moved, allowed());
		notifyAll();
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return running;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	/** Capture: the bytes ready to read. Playback overrides it with the free buffer space. */
	public synchronized int available() {
		return (int) Math.min(bufferSize, Math.max(0, allowed() - moved));
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	/** The frames played or captured so far: written bytes still buffered do not count. */
	public synchronized long getLongFramePosition() {
		return Math.min(moved, allowed()) / Math.max(1, format.getFrameSize());
	}

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1000000L / Math.max(1f, format.getFrameRate()));
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public Line.Info getLineInfo() {
		return info;
	}

	private double bytesPerSecond() {
		return Math.max(1f, format.getFrameRate()) * Math.max(1, format.getFrameSize());
	}

	/** The bytes the clock lets through so far. */
	long allowed() {
		long running = this.running ? (long) ((System.nanoTime() - startedAt) / 1e9 * bytesPerSecond()) : 0;
		return allowedBeforeStart + running;
	}

	/**
	 * Moves len bytes at the pace of the rate (playback may run a buffer ahead); a stopped line
	 * moves only what its clock allowed. Returns how many bytes moved.
	 */
	synchronized int move(int len, long ahead) {
		len -= len % Math.max(1, format.getFrameSize());
		int done = 0;
		while (done < len && open) {
			long ready = Math.min(len - done, allowed() + ahead - moved);
			if (ready > 0) {
				moved += ready;
				done += ready;
			} else if (!running) {
				break;
			} else {
				try {
					wait(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		return done;
	}

	static final class Capture extends StandInLine implements TargetDataLine {

		Capture(Line.Info info) {
			super(info);
		}

		public int read(byte[] b, int off, int len) {
			int done = move(len, 0);
			Arrays.fill(b, off, off + done, silence(getFormat()));
			return done;
		}

		private static byte silence(AudioFormat format) {
			AudioFormat.Encoding encoding = format.getEncoding();
			if (encoding.equals(AudioFormat.Encoding.PCM_UNSIGNED))
				return (byte) 0x80;
			if (encoding.equals(AudioFormat.Encoding.ULAW))
				return (byte) 0xFF;
			if (encoding.equals(AudioFormat.Encoding.ALAW))
				return (byte) 0xD5;
			return 0;
		}
	}

	static final class Playback extends StandInLine implements SourceDataLine {

		Playback(Line.Info info) {
			super(info);
		}

		public int write(byte[] b, int off, int len) {
			return move(len, getBufferSize());
		}

		public synchronized int available() {
			return (int) (getBufferSize() - Math.max(0, moved - allowed()));
		}
	}
}
