/*
 * Part of the stand-in for the Windows voice-mail/phone server reached over DCOM, which cannot run
 * on these machines: the PhoneATLExe.MMPhoneCOMEXE.1 object. It keeps its files in the folder
 * named by the system property phoneserver.dir (default: phoneserver under java.io.tmpdir); a
 * server path names a file in that folder. A played stream is gathered into stream.wav there; a
 * recording writes what the line carries: the last played stream, or a short silent WAV.
 */
package phoneserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIUnsignedByte;

public class PhoneServer extends Dispatch {

	public static final String PROG_ID = "PhoneATLExe.MMPhoneCOMEXE.1";
	static final int RECORD = 2;

	private final File folder = new File(System.getProperty("phoneserver.dir",
			new File(System.getProperty("java.io.tmpdir"), "phoneserver").getPath()));
	private String phoneNo;
	private boolean connected;
	private ByteArrayOutputStream stream;
	private byte[] played;
	private File recordTo;
	private boolean recording;

	public PhoneServer(JISession session) {
		super(session);
		folder.mkdirs();
	}

	File file(Object path) {
		return new File(folder, (String) path);
	}

	protected Object call(String name, Object[] args) throws JIException {
		try {
			switch (name) {
			case "createphone":
				phoneNo = (String) args[1];
				return true;
			case "connect":
				if (phoneNo == null)
					throw new JIException("No phone created.");
				connected = true;
				return true;
			case "disconnect":
				connected = false;
				return true;
			case "isconnected":
				return connected;
			case "setfilesize":
				stream = new ByteArrayOutputStream((Integer) args[0]);
				return null;
			case "writestream":
				Byte[] chunk = (Byte[]) ((JIArray) args[0]).getArrayInstance();
				for (int i = 0; i < (Integer) args[1]; i++)
					stream.write(chunk[i]);
				return null;
			case "playstream":
				played = stream.toByteArray();
				Files.write(file("stream.wav").toPath(), played);
				return true;
			case "bindaudiofile":
				recordTo = (Integer) args[2] == RECORD ? file(args[0]) : null;
				return true;
			case "start":
				if (!connected)
					throw new JIException("Not connected.");
				if (recordTo == null && played == null)
					throw new JIException("Nothing to play.");
				recording = recordTo != null;
				return true;
			case "pause":
			case "resume":
				return connected;
			case "stop":
				if (recording)
					Files.write(recordTo.toPath(), played != null ? played : silence());
				recording = false;
				recordTo = null;
				return true;
			case "getfilesize":
				return (int) existing(args[0]).length();
			case "readfile":
				byte[] bytes = new byte[(Integer) args[0]];
				try (RandomAccessFile in = new RandomAccessFile(existing(args[2]), "r")) {
					in.seek((Integer) args[1]);
					in.readFully(bytes);
				}
				JIUnsignedByte[] unsigned = new JIUnsignedByte[bytes.length];
				for (int i = 0; i < bytes.length; i++)
					unsigned[i] = new JIUnsignedByte((short) (bytes[i] & 0xff));
				return new JIArray(unsigned);
			case "erase":
				return existing(args[0]).delete();
			case "releasestream":
				stream = null;
				return null;
			default:
				throw unknown(name);
			}
		} catch (IOException e) {
			throw new JIException(name + ": " + e);
		}
	}

	private File existing(Object path) throws JIException {
		File file = file(path);
		if (!file.isFile())
			throw new JIException("No such file: " + path);
		return file;
	}

	/** Half a second of 8 kHz 16-bit mono silence as a WAV file. */
	private static byte[] silence() throws IOException {
		byte[] pcm = new byte[8000];
		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
				AudioFileFormat.Type.WAVE, wav);
		return wav.toByteArray();
	}
}
