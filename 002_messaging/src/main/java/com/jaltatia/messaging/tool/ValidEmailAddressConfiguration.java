package com.jaltatia.messaging.tool;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Decides whether an email address is kept, from a properties file or explicit values.
 */
public class ValidEmailAddressConfiguration {

	/** for removing all email addresses */
	private final String REMOVE_ALL = "REMOVE_ALL";
	/** for using the valid address being LDAP */
	private final String USE_LDAP = "USE_LDAP";
	/** for defining the valid addresses  */
	private final String VALID_ADDRESSES = "VALID_ADDRESS";
	
	/** for removing all email addresses */
	private boolean removeAll = true;
	/** for using the valid address being LDAP */
	private boolean useLdap = false;
	/** for defining the valid addresses  */
	private List<String> validAddressPatterns = Collections.emptyList();
	
	public ValidEmailAddressConfiguration() {
		// default, do nothing
	}
	
	public ValidEmailAddressConfiguration(File confFile) {
		
		readInConfigFromFile(confFile);
	}
	
	public ValidEmailAddressConfiguration(String confFilePathName) {
		
		File confFile = new File(confFilePathName);
		readInConfigFromFile(confFile);
	}
	
	/**
	 * The list is kept by reference, not copied; null makes isValidEmailAddress fail unless
	 * removeAll is true.
	 */
	public ValidEmailAddressConfiguration(boolean removeAll, boolean useLdap, List<String> validAddrs) {
		
		this.removeAll = removeAll;
		this.useLdap = useLdap;
		this.validAddressPatterns = validAddrs;
	}
	
	/**
	 * @return the removeAll
	 */
	public boolean isRemoveAll() {
		return removeAll;
	}
	/**
	 * @param removeAll the removeAll to set
	 */	
	public void setRemoveAll(boolean removeAll) {
		this.removeAll = removeAll;
	}
	/**
	 * @return the useLdap
	 */
	public boolean isUseLdap() {
		return useLdap;
	}
	/**
	 * @param useLdap the useLdap to set
	 */
	public void setUseLdap(boolean useLdap) {
		this.useLdap = useLdap;
	}
	/**
	 * @return the validAddressPatterns
	 */
	public List<String> getValidAddressPatterns() {
		return validAddressPatterns;
	}
	/**
	 * @param validAddressPatterns the validAddressPatterns to set
	 */
	public void setValidAddressPatterns(List<String> validAddressPatterns) {
		this.validAddressPatterns = validAddressPatterns;
	}
	
	/**
	 * opens up the configuration file and loads the information into memory.
	 * 
	 * @param confFile - configuration file that has the settings in it
	 */
	private void readInConfigFromFile(File confFile) {
		
		// Throws NullPointerException on a null file before any loading.
		JaltatiaMessagingLogger.debug(getClass(),"enter readInConfigFromFile " + confFile.getName());
		Properties confProps = new Properties();
		
		try {
	        InputStream ins = new FileInputStream(confFile);
	        
	        // A constructor never returns null, so this branch cannot be reached; a missing file
	        // arrives as FileNotFoundException.
	        if (null == ins) {
	        	String msg = "can not load Configuration file (" + confFile.getAbsolutePath() +")";
	        	JaltatiaMessagingLogger.error(getClass(), msg);
	        	throw new JaltatiaMessagingException("Error: " + msg);
	        }
	        // load the properties from the file
	        confProps.load(ins);
	        ins.close();
		} catch (FileNotFoundException e) {
			
			JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
			throw new JaltatiaMessagingException(e);
		} catch (IOException e) {
			
			JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
			throw new JaltatiaMessagingException(e);
		}
		
		// store off the other properties
		String value;
		
		value = confProps.getProperty(REMOVE_ALL);
		if (value != null) {
			removeAll = Boolean.parseBoolean(value);
		} else {
			// A missing key means false here, unlike the default constructor where removeAll
			// starts true.
			removeAll = false;
		}
		JaltatiaMessagingLogger.debug(getClass(), "remove_all: " + removeAll);
		
		value = confProps.getProperty(USE_LDAP);
		if (value != null) {
			useLdap = Boolean.parseBoolean(value);
		} else {
			useLdap = false;
		}
		JaltatiaMessagingLogger.debug(getClass(),"use_ldap: " + useLdap );

		value = confProps.getProperty(VALID_ADDRESSES);
		// Entries are not trimmed: "@a.com, @b.com" stores " @b.com" with a leading space, which
		// never matches. A missing key keeps the previous list.
		if (value != null) {
			// split them by comma, and put in List
			String[] values = value.split(",");
			// will assume the list stays the same size
			validAddressPatterns = new ArrayList<String>(values.length);
			// put the elements in the list
			for (String p : values) {
				validAddressPatterns.add(p);
				JaltatiaMessagingLogger.debug(getClass(), "valid address: " + p);
			}
		}
		JaltatiaMessagingLogger.debug(getClass(),"leave readInConfigFromFile " + confFile.getName());
		
	}
	
	/**
	 * determine if the email addresses are valid based on the remove all and
	 * validEmailAddress patterns
	 * 
	 * @param emailID - email address to check against
	 * @return valid by pattern matching or set itself to false
	 */
	public boolean isValidEmailAddress(String emailID) {
		
		// if remove all is true then every address is invalid
		if (removeAll) {
			// Checked first, so the pattern list is ignored entirely while removeAll is set.
			return false;
		}
		
		// OK have to go through the list of the name
		boolean flag = false;
		
		// get the domain name in the emailID; a value without "@" is matched whole
		String domainName = emailID.substring(Math.max(0, emailID.indexOf("@")));
		
		flag = (validAddressPatterns.contains(domainName) 
				|| validAddressPatterns.contains(emailID));

		JaltatiaMessagingLogger.debug(getClass(), emailID + ": " + flag);
		return flag;
	}
}
