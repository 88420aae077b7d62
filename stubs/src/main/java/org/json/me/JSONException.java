/*
 * Stand-in for org.json.me.JSONException, the Java ME port of org.json, which no registry serves.
 * A checked exception, as the callers expect.
 */
package org.json.me;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
