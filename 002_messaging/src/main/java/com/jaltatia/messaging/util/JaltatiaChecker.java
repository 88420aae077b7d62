package com.jaltatia.messaging.util;

/**
 * This class holds checks on values.
 */
public final class JaltatiaChecker {

	/**
	 * default constructor
	 */
	private JaltatiaChecker() {
		// do nothing
	}

	/**
	 * @param value - the string to check
	 * @return true for null or ""
	 */
	public static final boolean isEmptyOrNullString(String value) {
		return value == null || value.length() == 0;
	}
}
