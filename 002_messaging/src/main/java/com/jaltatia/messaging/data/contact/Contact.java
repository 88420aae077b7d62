package com.jaltatia.messaging.data.contact;

/**
 * The contact data object.
 * 
 */
public class Contact {
	/** The subscriber identifier. */
	private String subscriberId;
	/** The subscriber last name. */
	private String lastName;
	/** The subscriber first name. */
	private String firstName;
	/** The subscriber associated email address. */
	private String[] emailAddress;
	/** The subscriber's phone numbers. */
	private String[] phoneNumbers;

	/**
	 * Constructor that sets up the object with the specified subscriber identifier, first name and last name.
	 * @param subId The subscriber identifier.
	 * @param lName The last name.
	 * @param fName The first name.
	 */
	public Contact(String subId, String lName, String fName) {
		// Note the argument order: last name comes before first name. Email addresses and phone
		// numbers stay null until their setters are called.
		this.subscriberId = subId;
		this.firstName = fName;
		this.lastName = lName;
	}

	/**
	 * Get the subscriber identifier.
	 * @return The identifier.
	 */
	public final String getSubscriberId() {
		return subscriberId;
	}
	
	/**
	 * Set the subscriber identifier.
	 * @param sId The identifier.
	 */
	public final void setSubscriberId(String sId) {
		this.subscriberId = sId;
	}

	/**
	 * Get the subscriber's email address.
	 * @return The email address.
	 */
	public final String[] getEmailAddress() {
		// Returns the stored array itself, so changes the caller makes to it show up in this
		// contact.
		return emailAddress;
	}

	/**
	 * Set the subscriber's email address.
	 * @param addresses The addresses.
	 */
	public final void setEmailAddress(String[] addresses) {
		// Stores the caller's array as given, without copying; later changes by the caller are
		// seen here.
		this.emailAddress = addresses;
	}

	/**
	 * Get the subscriber's phone numbers.
	 * @return The phone numbers.
	 */
	public final String[] getPhoneNumbers() {
		// Returns the stored array itself; it is null if no numbers were ever set.
		return phoneNumbers;
	}

	/**
	 * Set the subscriber's phone numbers.
	 * @param numbers The numbers.
	 */
	public final void setPhoneNumbers(String[] numbers) {
		// Stores the caller's array as given, without copying.
		this.phoneNumbers = numbers;
	}

	/**
	 * Get the subscriber's last name.
	 * @return The last name.
	 */
	public final String getLastName() {
		return lastName;
	}

	/**
	 * Set the subscriber's lastname.
	 * @param lName The last name.
	 */
	public final void setLastName(String lName) {
		this.lastName = lName;
	}

	/**
	 * Get the subscriber's first name.
	 * @return The first name.
	 */
	public final String getFirstName() {
		return firstName;
	}

	/**
	 * Set the subscriber's first name.
	 * @param fName The first name.
	 */
	public final void setFirstName(String fName) {
		this.firstName = fName;
	}

}
