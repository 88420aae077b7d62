/*
 * Drives the phone APIs from the console for a manual test. main reads connection settings from
 * conf/UserMailBoxProp.properties under the working directory, creates the COM server, connects,
 * logs on and scans the server mailbox. The user then picks a folder, and getMessages prints every
 * attachment and collects the .wav ones by message id. The chosen one becomes the phone's media
 * before a call menu and then a controls menu run. Every menu reads numbers through userInput, and
 * choosing 9 in any of them exits the JVM.
 */
package com.jaltatia.messaging.phoneapis.testclient;

import com.jaltatia.messaging.phoneapis.AddressEntry;
import com.jaltatia.messaging.phoneapis.Attachments;
import com.jaltatia.messaging.phoneapis.Binary;
import com.jaltatia.messaging.phoneapis.BinaryEntry;
import com.jaltatia.messaging.phoneapis.FolderEntry;
import com.jaltatia.messaging.phoneapis.Folders;
import com.jaltatia.messaging.phoneapis.MessageEntry;
import com.jaltatia.messaging.phoneapis.Phone;
import com.jaltatia.messaging.phoneapis.ServerStore;
import com.jaltatia.messaging.phoneapis.UserMailBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JISystem;

public class client {
	private static final Logger	logger	= Logger.getLogger(client.class);

	/**
	 * Set in main from the mailbox session and read again by controlsMenu to play the media.
	 */
	private static Phone		phone;

	/**
	 * Holds the folder chosen through listMessages; main stores it here so getMessages can fetch
	 * that folder's results by 1-based index.
	 */
	private static FolderEntry	folderEntry;

	private static BufferedReader	br;


	public static void main(String[] args) {

		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - start");
		}

		// Stays null when the folder has no results, and that skips the whole call section below.
		Hashtable hashMessages = null;
		try {

			// Initialize the JISystemLogger
			JISystem.setInBuiltLogHandler(false);
			JISystem.getLogger();

			boolean connectState = false;
			Properties props = new Properties();
			String fpath = System.getProperty("user.dir");

			// The properties file is in the "conf" folder of the working directory.
			String filePath = fpath + File.separator + "conf" + File.separator + "UserMailBoxProp.properties";
			logger.info("\n Loading Properties file UserMailBoxProp.properties:");
			// A missing file throws FileNotFoundException, caught below, so main ends without
			// connecting.
			props.load(new FileInputStream(filePath));
			JISystem.setAutoRegisteration(true);
			/**
			 * Create Usre Mail Box Object
			 */
			UserMailBox objUsrMailBox = new UserMailBox();
			
			/**
			 * listing the properties
			 */
			String domain = props.getProperty("domain");
			String appname = props.getProperty("appname");
			String servername = props.getProperty("servername");
			String userID = props.getProperty("userId");
			String serpass = props.getProperty("serpassword");
			String username = props.getProperty("username");
			String userpass = props.getProperty("userpassword");
			String host = props.getProperty("host");

			logger.info("Calling createComServer with following params ");
			logger.info("Domain :" + domain + "	host :" + host + " 	userID :" + userID
					+ "	serpass :****");

			objUsrMailBox.createComServer(domain, host, userID, serpass);
			logger.info("Calling connect with appname :" + appname + " And  servername"
					+ servername);
			// connect receives a fixed application name; the appname property only appears in the
			// log line above.
			connectState = objUsrMailBox.connect("Access Messenger", servername);
			connectState = objUsrMailBox.logon(username, userpass);
			// Cache path is a fixed Windows directory, not a value from the properties file.
			objUsrMailBox.setCachePath("c:\\temp");
			logger.info("Set Cache Path  :");
			ServerStore SerStr = objUsrMailBox.getServerStore();
			SerStr.scanMailbox();
			// Get the Folders
			Folders folders = SerStr.getFolders();
			// An invalid folder choice returns null, so getResultSetCount throws and the general
			// catch below logs it.
			folderEntry = listMessages(folders);
			int resultSetCount = folderEntry.getResultSetCount();
			if (resultSetCount > 0) {
				hashMessages = getMessages(resultSetCount);
			} else {
				System.out.println("No Messages !!!");
			}

			// The table can be non-null yet empty when no attachment is a .wav file;
			// getVoiceMessage then yields null media.
			if (hashMessages != null) {
				BinaryEntry binaryEntry = getVoiceMessage(hashMessages);
				phone = objUsrMailBox.getPhone();

				phone.setDestinationNumber(username);
				phone.setMedia(binaryEntry);
				// Choice 2 has no case, so like any unlisted number or the 0 from bad input it
				// reaches default, ends the session and exits.
				switch (makeCallMenu()) {
					case 1:
						phone.makeSingleCall();
						controlsMenu();
						break;

					case 3:
						phone.disconnect();
						controlsMenu();
						break;

					case 4:
						System.out.println(phone.isConnected());
						controlsMenu();
						break;

					case 9:
						objUsrMailBox.destroySession();
						System.exit(0);
						break;

					default:
						objUsrMailBox.destroySession();
						System.exit(0);
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("main(String[])", e); //$NON-NLS-1$

			e.printStackTrace();
		} catch (Exception e) {
			logger.error("main(String[])", e); //$NON-NLS-1$

			e.printStackTrace();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - end"); //$NON-NLS-1$
		}
	}

	/**
	 * Accepts an optional leading minus followed by digits only, e.g. "-12" starts at index 1 and
	 * reaches the end, so true; "1a" stops at index 1 of 2, so false; empty input is false.
	 */
	private static boolean isValidInteger(final String str) {
		if (str.length() == 0)
			return false;

		int i = (str.indexOf('-') == 0) ? 1 : 0;

		for (; i < str.length(); i++)
			if (!Character.isDigit(str.charAt(i)))
				break;

		if (i == str.length())
			return true;

		return false;
	}

	/**
	 * Walks results 1 to resultSetCount and, for each, every attachment binary 1 to its count,
	 * printing one row per attachment. Only entries whose file name ends in .wav are kept, keyed
	 * by message id.
	 */
	private static Hashtable getMessages(int resultSetCount) throws Exception {

		String fileName = null;

		BinaryEntry binaryEntry = null;

		Hashtable hashMessages = new Hashtable();
		System.out
				.println("Message ID		TimeSent			Sender					Address						Attachment");
		for (int j = 1; j <= resultSetCount; j++) {

			MessageEntry msgEntry = folderEntry.getResults(j);
			AddressEntry addEntry = msgEntry.getSender();
			Attachments attachments = msgEntry.getAttachements();
			attachments.scanAttachments(true);

			Binary binary = attachments.getBinary();
			int binaryCount = binary.getCount();
			for (int k = 1; k <= binaryCount; k++) {

				binaryEntry = binary.getItem(k);		
				fileName = binaryEntry.getFileName();

				System.out.println(msgEntry.getMessageId() + "		"
						+ msgEntry.getTimeSent().trim() + "	" + addEntry.getName() + "		"
						+ addEntry.getAddress().trim() + "		" + fileName);
				// A message with several .wav attachments keeps only the last one, since put
				// replaces the earlier entry for that id.
				if (checkWav(fileName)) {
					hashMessages.put(msgEntry.getMessageId(), binaryEntry);
				}
			}
		}
		return hashMessages;
	}

	private static BinaryEntry getVoiceMessage(Hashtable hashMessages) {
		// Hashtable.get returns null when the entered id is not in the table.
		return (BinaryEntry) hashMessages.get(selectMessageId());
	}

	private static int selectMessageId() {
		System.out.println("Enter Message Id :-");
		return userInput();

	}

	/**
	 * Takes the text after the last dot, e.g. "msg01.WAV" gives beginIndex 5 and "WAV", a match
	 * ignoring case. A name with no dot gives index -1, so the whole name is compared.
	 */
	private static boolean checkWav(String fileName) {
		boolean flag = false;
		int beginIndex = fileName.lastIndexOf(".");
		int lastIndex = fileName.length();
		String extenstion = fileName.substring(beginIndex + 1, lastIndex);
		if (extenstion.equalsIgnoreCase("wav")) {
			flag = true;
		}
		return flag;
	}

	private static int selectFolder() {
		if (logger.isDebugEnabled()) {
			logger.debug("selectFolder() - start"); //$NON-NLS-1$
		}

		System.out.println("Press 1 to List New Messages :  ");
		System.out.println("Press 2 to List Saved Messages: ");
		System.out.println("Press 3 to List Deleted : ");
		System.out.println("Press 9 to Quit? : ");
		System.out.println();

		int returnint = userInput();
		if (logger.isDebugEnabled()) {
			logger.debug("selectFolder() - end"); //$NON-NLS-1$
		}
		return returnint;
	}

	/**
	 * The local folderEntry hides the static field; main assigns the result to the field. Folder
	 * names are fixed strings, an unlisted choice returns null, and 9 exits.
	 */
	private static FolderEntry listMessages(Folders folders) throws Exception {
		FolderEntry folderEntry = null;
		switch (selectFolder()) {
			case 1:
				folderEntry = folders.getItem("New");
				break;

			case 2:
				folderEntry = folders.getItem("Saved");
				break;

			case 3:
				folderEntry = folders.getItem("Deleted");
				break;

			case 9:
				System.exit(0);
				break;

			default:
				System.out.println("Invalid Selection !!!");
		}
		return folderEntry;

	}

	private static int makeCallMenu() {
		if (logger.isDebugEnabled()) {
			logger.debug("makeCallMenu() - start"); //$NON-NLS-1$
		}

		System.out.println("Press 1 for Single Call: ");
		System.out.println("Press 2 for Double Call: ");
		System.out.println("Press 3 for Hang up: ");
		System.out.println("Press 4 for Off hook?: ");
		System.out.println("Press 9 for Quit?: ");
		System.out.println();

		int returnint = userInput();
		if (logger.isDebugEnabled()) {
			logger.debug("makeCallMenu() - end"); //$NON-NLS-1$
		}
		return returnint;
	}

	private static int userInput() {
		if (logger.isDebugEnabled()) {
			logger.debug("userInput() - start"); //$NON-NLS-1$
		}

		int keyNo = 0;
		// Read user input; one reader serves the whole run, so piped input is read line by line.
		if (br == null) {
			br = new BufferedReader(new InputStreamReader(System.in));
		}
		String key = null;
		try {
			key = br.readLine();
		}

		catch (IOException ioe) {
			logger.error("userInput()", ioe); //$NON-NLS-1$

			System.out.println("IO error trying to read your name!");
			// A read failure ends the JVM with status 1 instead of returning a number.
			System.exit(1);
		}
		System.out.println("You have Pressed ====== " + key);
		// End of input (null) and non-numeric text give 0, which every menu treats as its default.
		if (key != null && isValidInteger(key)) {
			keyNo = Integer.parseInt(key);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("userInput() - end"); //$NON-NLS-1$
		}
		return keyNo;
	}

	/**
	 * Only 1 (play on the shared phone) and 9 (exit) act; 2 and every other number fall to the
	 * empty default and return.
	 */
	private static void controlsMenu() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("controlsMenu() - start"); //$NON-NLS-1$
		}

		System.out.println("Press 1 for Play: ");
		System.out.println("Press 2 for Record: ");
		System.out.println("Press 9 for Quit: ");

		switch (userInput()) {
			case 1:
				phone.play();
				break;

			case 9:
				System.exit(0);
				break;

			default:
		}
		if (logger.isDebugEnabled()) {
			logger.debug("controlsMenu() - end"); //$NON-NLS-1$
		}
	}

}
