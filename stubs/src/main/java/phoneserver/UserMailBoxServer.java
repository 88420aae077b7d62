/*
 * Part of the stand-in for the Windows voice-mail/phone server reached over DCOM, which cannot run
 * on these machines: the MMS.UserMailBox.1 object with its store, folders, messages, attachments
 * and phone. The mailbox (who may log on, and the messages) is read from the data file
 * phoneserver/mailbox.txt on the class path.
 */
package phoneserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JISession;

public class UserMailBoxServer extends Dispatch {

	public static final String PROG_ID = "MMS.UserMailBox.1";
	static final String MAILBOX = "phoneserver/mailbox.txt";
	static final String[] FOLDERS = { "New", "Saved", "Deleted" };

	record Message(String folder, int id, Date timeSent, String senderName, String senderAddress, String[] files) {
	}

	private final JISession session;
	private final Properties settings = new Properties();
	private final List<Message> messages = new ArrayList<>();
	private boolean connected;
	private boolean loggedOn;
	private String cachePath = "";

	public UserMailBoxServer(JISession session) {
		super(session);
		this.session = session;
	}

	protected Object call(String name, Object[] args) throws JIException {
		switch (name) {
		case "connect":
			connected = true;
			return true;
		case "logon":
			loggedOn = connected && args[0].equals(settings().getProperty("user"))
					&& args[1].equals(settings().getProperty("password"));
			return loggedOn;
		case "logoff":
			boolean was = loggedOn;
			loggedOn = false;
			return was;
		case "disconnect":
		case "abandon":
			loggedOn = false;
			connected = false;
			return true;
		case "cachepath":
			if (args.length > 0)
				cachePath = (String) args[0];
			return cachePath;
		case "serverstore":
			requireLogon();
			return Dispatch.of(session, (n, a) -> {
				if (n.equals("scanmailbox"))
					return scan();
				if (n.equals("folders"))
					return folders();
				throw unknown(n);
			});
		case "phone":
			requireLogon();
			return phone();
		default:
			throw unknown(name);
		}
	}

	private void requireLogon() throws JIException {
		if (!loggedOn)
			throw new JIException("Not logged on.");
	}

	private Properties settings() throws JIException {
		if (settings.isEmpty())
			read();
		return settings;
	}

	private boolean scan() throws JIException {
		read();
		return true;
	}

	/** Lines name=value are settings; the others are messages, fields separated by '|'. */
	private void read() throws JIException {
		settings.clear();
		messages.clear();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				UserMailBoxServer.class.getClassLoader().getResourceAsStream(MAILBOX), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|");
				if (f.length == 1) {
					int eq = line.indexOf('=');
					settings.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				} else {
					messages.add(new Message(f[0], Integer.parseInt(f[1]), format.parse(f[2]), f[3], f[4],
							f.length > 5 ? f[5].split(",") : new String[0]));
				}
			}
		} catch (IOException | ParseException | RuntimeException e) {
			throw new JIException("Cannot read the mailbox " + MAILBOX + ": " + e);
		}
	}

	private Dispatch folders() {
		return Dispatch.of(session, (n, a) -> {
			if (n.equals("count"))
				return FOLDERS.length;
			if (!n.equals("item"))
				throw unknown(n);
			for (String folder : FOLDERS)
				if (folder.equalsIgnoreCase((String) a[0]))
					return folder(folder);
			throw new JIException("No such folder: " + a[0]);
		});
	}

	private Dispatch folder(String folder) {
		List<Message> results = new ArrayList<>();
		for (Message m : messages)
			if (m.folder().equalsIgnoreCase(folder))
				results.add(m);
		return Dispatch.of(session, (n, a) -> {
			if (n.equals("resultcount"))
				return results.size();
			if (!n.equals("results"))
				throw unknown(n);
			int index = (Integer) a[0];
			if (index < 1 || index > results.size())
				throw new JIException("No result " + index + " in " + folder);
			return message(results.get(index - 1));
		});
	}

	private Dispatch message(Message m) {
		return Dispatch.of(session, (n, a) -> {
			switch (n) {
			case "messageid":
				return m.id();
			case "timesent":
				return m.timeSent();
			case "sender":
				return Dispatch.of(session, (n2, a2) -> {
					if (n2.equals("name"))
						return m.senderName();
					if (n2.equals("address"))
						return m.senderAddress();
					throw unknown(n2);
				});
			case "attachments":
				return attachments(m);
			default:
				throw unknown(n);
			}
		});
	}

	private Dispatch attachments(Message m) {
		boolean[] scanned = { false };
		return Dispatch.of(session, (n, a) -> {
			switch (n) {
			case "hasbinary":
				return m.files().length > 0;
			case "scanattachments":
				scanned[0] = true;
				return null;
			case "binary":
				if (!scanned[0])
					throw new JIException("Attachments not scanned.");
				return binary(m);
			default:
				throw unknown(n);
			}
		});
	}

	private Dispatch binary(Message m) {
		return Dispatch.of(session, (n, a) -> {
			switch (n) {
			case "count":
				return m.files().length;
			case "messageid":
				return m.id();
			case "cancopytoclient":
				return true;
			case "item":
				int index = (Integer) a[0];
				if (index < 1 || index > m.files().length)
					throw new JIException("No attachment " + index);
				String file = m.files()[index - 1];
				return Dispatch.of(session, (n2, a2) -> {
					if (n2.equals("filename"))
						return file;
					throw unknown(n2);
				});
			default:
				throw unknown(n);
			}
		});
	}

	/** The mailbox's phone: calls the destination and plays the media set on it. */
	private Dispatch phone() {
		Object[] media = { null };
		String[] destination = { null };
		boolean[] onCall = { false };
		return Dispatch.of(session, (n, a) -> {
			switch (n) {
			case "setmedia":
				media[0] = a[0];
				return null;
			case "setdestinationnumber":
				destination[0] = (String) a[0];
				return null;
			case "makesinglecall":
				if (destination[0] == null)
					throw new JIException("No destination number.");
				onCall[0] = true;
				return null;
			case "isconnected":
				return onCall[0];
			case "play":
				if (!onCall[0] || media[0] == null)
					throw new JIException(onCall[0] ? "No media to play." : "Not connected.");
				return null;
			case "disconnect":
				onCall[0] = false;
				return null;
			default:
				throw unknown(n);
			}
		});
	}
}
