/*
 * A console tool that reads connection and phone settings from a class-path properties file, opens
 * a communication connection and a phone through the provider, then drives playback and recording
 * from numbered keys typed at a menu. The static fields carry state between menu calls: the
 * provider, the loaded properties, the play position and flags telling what a stop must finish.
 * Each menu method calls menuFunctions, which after every key calls the next menu, so control
 * stays in that chain until key 9 tears down the connection and exits the JVM. Play (1) or record
 * (5) is expected before stop, pause or resume.
 */
package com.jaltatia.messaging.tool;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.provider.PhoneServiceProviderImpl;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class PhoneServiceClient {
	
	private static PhoneServiceProviderImpl phone;
	/**
	 * Read once from phone.position and passed to every play call; null when the property is
	 * absent.
	 */
	private static String position = null;
	private static String filePath = null;
	private static Properties prop;
	/**
	 * The two flags tell key 2 what is running: set by keys 5 and 1 and cleared by key 2, with
	 * recording checked first.
	 */
	private static boolean recordAction = false;
	private static boolean playAction = false;
	private static BufferedReader br;

	public static void main(String[] args) {
		
		String voiceServer = null;
		String phoneNo = null;
		String domain =null;
		String host = null;
		String userId = null;
		String password = null;
		
		// loadProperties throws an unchecked JaltatiaMessagingException outside the try, so a
		// missing or unreadable properties file ends main before any connection is attempted.
		prop = loadProperties();
		voiceServer = prop.getProperty("phone.voiceServer");
		phoneNo = prop.getProperty("phone.phoneNo");
		domain =  prop.getProperty("phone.domain");
		host = prop.getProperty("phone.host");
		userId = prop.getProperty("phone.userId");
		password = prop.getProperty("phone.password");
		position = prop.getProperty("phone.position");
		
		// Created before the try; the finally block disconnects only once createComConnection
		// succeeded, so a failed connection shows its own error.
		phone = new PhoneServiceProviderImpl();
		boolean comConnected = false;
		
		try {
			phone.createComConnection(domain, host, userId, password);
			comConnected = true;
			// The order matters: the communication connection comes first, then the phone is
			// created on the voice server, then connected.
			phone.createPhone(voiceServer, phoneNo);
			phone.connect();
			// menuSequence never returns normally, because every key leads to another menu and key
			// 9 calls System.exit; a provider error thrown anywhere in the menus lands in the
			// catch below, after which the finally disconnects.
			menuSequence();
		} catch(JaltatiaMessagingException e) {
			JaltatiaMessagingLogger.error(PhoneServiceClient.class, e.getLocalizedMessage());
		} finally {
			if (comConnected) try {
				phone.disConnect();
				phone.destroyComConnection();
			} catch(JaltatiaMessagingException e) {
				JaltatiaMessagingLogger.error(PhoneServiceClient.class, e.getLocalizedMessage());
			}
		}
	}
		
	/**
	 * Answers true only when the whole array was written; key 2 deletes the provider-side
	 * recording only on true.
	 */
	private static boolean saveFile(byte[] data) {
		// Each stopped recording overwrites the same fixed file; write errors are printed, not
		// rethrown, and answered with false.
		File temp = new File("c:\\temp.wav");
		try {
			OutputStream fio = new FileOutputStream(temp);
			fio.write(data);
			fio.flush();
			fio.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
 
	private static Properties loadProperties() {
		
		ClassLoader loader = PhoneServiceClient.class.getClassLoader();
		Properties prop = null;
		try {
			// A missing resource yields a null stream, reported as the IOException it is.
			InputStream in = loader.getResourceAsStream("PhoneAPIs.properties"); 
			if (in == null) throw new FileNotFoundException("PhoneAPIs.properties is not on the class path");
			prop = new Properties();
			prop.load(in);
		} catch(IOException e){
			JaltatiaMessagingLogger.error(PhoneServiceClient.class, e.getLocalizedMessage());
			throw new JaltatiaMessagingException(e, "Error: loading Property file failed");
		}
		return prop;
	}
	
	/**
	 * Returns 0 for non-numeric input, which reaches the default menu branch, and 9 (quit) at end
	 * of input. One reader serves the whole run, so piped input is read line by line.
	 */
	private static int userInput() {
		
		int keyNo=0;
		if (br == null) br = new BufferedReader(new InputStreamReader(System.in));
		String key = null;
		try {
			key = br.readLine();
		} catch (IOException e) {
			JaltatiaMessagingLogger.error(PhoneServiceClient.class, e.getLocalizedMessage());
			System.out.println("IO error trying to read your name!");
			System.exit(1);
		}	
		if(key != null) {
			try {
				keyNo= Integer.parseInt(key);
			} catch (NumberFormatException e) {
				// non-numeric input falls through to the default menu entry
				keyNo = 0;
			}
		} else {
			keyNo = 9;
		}
		return keyNo;
	}
	
	private static void menuSequence() {
		menu();
		menuFunctions();
	}
	
	private static void menu() {
		System.out.println("Press 1 to Play: ");	
		System.out.println("Press 5 to Record: ");
		System.out.println("Press 9 to Quit: ");
	}
	
	private static void detailMenu() {
		System.out.println("Press 2 to Stop: ");	
		System.out.println("Press 3 to Pause: ");
		System.out.println("Press 9 to Quit: ");
		menuFunctions();
	}
	
	private static void pauseMenu() {
		System.out.println("Press 2 to Stop: ");	
		System.out.println("Press 4 to Resume: ");
		System.out.println("Press 9 to Quit: ");
		menuFunctions();
	}
	
	private static void menuFunctions() {
		int action = userInput();
		byte[] data = null;
		// Keys are not checked against the menu just printed, so for example 3 typed at the main
		// menu still calls pause.
		switch(action){
			case 1:
				filePath = prop.getProperty("phone.filePath");
				// The whole file at phone.filePath is read into memory and handed to the provider
				// before play starts.
				phone.playStream(getFile(filePath));
				System.out.println("Playing...................");
				phone.play(position);
				playAction = true;
				detailMenu();
				break;
			case 2:
				System.out.println("Stoping...................");
				phone.stop();
				// Recording is checked before playback; a recording is read from the provider,
				// saved locally, then deleted on the provider side once it was saved.
				if(recordAction) {
					phone.releaseStream();
					filePath = prop.getProperty("phone.recFilePath");
					data = phone.readStream(filePath);
					if (saveFile(data))
						phone.deleteFile(filePath);
					recordAction = false;
				} else if(playAction) {
					phone.releaseStream();
					playAction = false;
				}
				// After any stop the main menu is shown again.
				menuSequence();
				break;
			case 3:
				System.out.println("Pause...................");
				phone.pause();
				pauseMenu();
				break;
			case 4:
				System.out.println("Resume...................");
				phone.resume();
				detailMenu();
				break;
			case 5:
				filePath = prop.getProperty("phone.recFilePath");
				System.out.println("Record...................");
				// The provider records to phone.recFilePath; key 2 reads the recording back from
				// that same path.
				phone.record(filePath);
				recordAction = true;
				detailMenu();
				break;
			case 9:
				try {
					// Teardown is done here as well, because System.exit below ends the JVM
					// without running main's finally block.
					phone.disConnect();
					phone.destroyComConnection();
				} catch(JaltatiaMessagingException e) {
					JaltatiaMessagingLogger.error(PhoneServiceClient.class, e.getLocalizedMessage());
				}
				System.exit(0);
				break;
			default:
				System.out.println("Please enter a key from menu");
				menuSequence();
				break;
		}
	}
	
	private static byte[] getFile(String filePath) {
		
		// Get the size of the file
        
        File audioFile = new File(filePath);
        byte[] b = null;
        int size = (int)audioFile.length();
        if (size > Integer.MAX_VALUE) {
            System.out.println("File is Too large......");
        }
        // The buffer is sized from the file length, so a 1,000-byte file gives a 1,000-byte array
        // for the single read below.
        b = new byte[size];
        try {
            FileInputStream flin;
			flin = new FileInputStream(audioFile);
			BufferedInputStream br = new BufferedInputStream(flin);
			br.read(b);
			flin.close();
			br.close();
        } catch (FileNotFoundException e) {
        	// Both failures are wrapped in JaltatiaMessagingException, which passes up through
        	// menuFunctions to main's catch.
        	throw new JaltatiaMessagingException(e, "Error: File Not Found");	
		} catch (IOException e) {
			throw new JaltatiaMessagingException(e, "Error: IO Exception");
		}	
        return b;
	}
}
