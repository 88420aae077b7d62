package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Provides the equivalent of a technical mail address
 */
public class VoiceMailAddress {

	/**
	 * address and personal are kept apart from inetAddress. The setters change only these two
	 * fields, so after a setter call the getters and inetAddress can hold different values.
	 */
	private String address;
	private String personal;
	private InternetAddress inetAddress;

	/**
	 * Constructor with given address and personal name
	 * 
	 * @param addr
	 *            address, should be an valid RFC822 e-mail address description
	 * 
	 * @param person
	 *            the display name used for the INTERNET Mail destination
	 */
	public VoiceMailAddress(final String addr, final String person) {
		JaltatiaMessagingLogger
				.debug(this.getClass(), "enter constructor: " + addr + ", " + person); //$NON-NLS-1$ //$NON-NLS-2$

		this.address = addr;
		this.personal = person;

		// no validation exists
		inetAddress = new InternetAddress();
		// InternetAddress.setAddress does no parsing, so any string, null included, is accepted as
		// is.
		inetAddress.setAddress(this.address);
		try {
			// The display name is encoded here. An UnsupportedEncodingException is rethrown as the
			// unchecked JaltatiaMessagingException.
			inetAddress.setPersonal(this.personal);
		} catch (UnsupportedEncodingException e) {
			JaltatiaMessagingLogger.error(this.getClass(), e.getLocalizedMessage());
			throw new JaltatiaMessagingException(e, e.getLocalizedMessage());
		}
	}

	/**
	 * Constructor using existing java mail address
	 * 
	 * @param inetAddr
	 *            an existing java mail address
	 */
	public VoiceMailAddress(final InternetAddress inetAddr) {
		JaltatiaMessagingLogger
				.debug(this.getClass(), "enter constructor: " + inetAddr.getAddress()); //$NON-NLS-1$

		// The given InternetAddress is stored by reference. Later changes to it show up in
		// inetAddress but not in address or personal.
		this.address = inetAddr.getAddress();
		this.personal = inetAddr.getPersonal();
		this.inetAddress = inetAddr;
	}

	/**
	 * Constructor using existing java mail address in string format
	 * 
	 * @param addressStr
	 *            mail address as string, in RFC822 format
	 */
	public VoiceMailAddress(final String addressStr) {
		JaltatiaMessagingLogger
				.debug(this.getClass(), "enter constructor: " + addressStr); //$NON-NLS-1$
		try {
			this.inetAddress = new InternetAddress(addressStr);
			this.address = this.inetAddress.getAddress();
			this.personal = this.inetAddress.getPersonal();
		} catch (AddressException ae) {
			JaltatiaMessagingLogger.error(this.getClass(), ae.getLocalizedMessage());
			throw new JaltatiaMessagingException(ae, ae.getLocalizedMessage());
		}
	}

	/**
	 * @return the address
	 */
	public final String getAddress() {
		return this.address;
	}

	/**
	 * @return the personal name
	 */
	public final String getPersonal() {
		return this.personal;
	}

	/**
	 * @return the valid condition
	 */
	public final boolean isValid() {
		// for the time being always valid
		return true;
	}

	/**
	 * Setter for the address
	 * 
	 * @param addr
	 *            the address
	 */
	public final void setAddress(final String addr) {
		this.address = addr;
	}

	/**
	 * Setter for the personal name
	 * 
	 * @param person
	 *            the personal name
	 */
	public final void setPersonal(final String person) {
		this.personal = person;
	}
}
