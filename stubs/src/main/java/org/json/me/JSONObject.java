/*
 * Stand-in for org.json.me.JSONObject, the Java ME port of org.json, which no registry serves.
 * The work is handed on to org.json: nested objects and arrays are kept as org.json.me instances
 * and print as JSON through org.json.JSONString.
 */
package org.json.me;

import java.util.Collections;
import java.util.Enumeration;

public class JSONObject implements org.json.JSONString {

	final org.json.JSONObject data;

	public JSONObject() {
		data = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		try {
			data = adopt(new org.json.JSONObject(source));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject parsed) {
		data = adopt(parsed);
	}

	/** Turns org.json values parsed from text into org.json.me instances, in place. */
	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	private static org.json.JSONObject adopt(org.json.JSONObject parsed) {
		for (String key : parsed.keySet())
			parsed.put(key, wrap(parsed.get(key)));
		return parsed;
	}

	public Object get(String key) throws JSONException {
		if (!data.has(key))
			throw new JSONException("JSONObject[" + org.json.JSONObject.quote(key) + "] not found.");
		return data.get(key);
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof JSONArray)
			return (JSONArray) value;
		throw new JSONException("JSONObject[" + org.json.JSONObject.quote(key) + "] is not a JSONArray.");
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof JSONObject)
			return (JSONObject) value;
		throw new JSONException("JSONObject[" + org.json.JSONObject.quote(key) + "] is not a JSONObject.");
	}

	public boolean has(String key) {
		return data.has(key);
	}

	public Enumeration<String> keys() {
		return Collections.enumeration(data.keySet());
	}

	/** The keys as an array, or null when there are none. */
	public JSONArray names() {
		if (data.isEmpty())
			return null;
		JSONArray names = new JSONArray();
		for (String key : data.keySet())
			names.put(key);
		return names;
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	/** A null value removes the key. */
	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null)
			throw new JSONException("Null key.");
		try {
			data.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	/** The string as JSON text: in double quotes, with quotes, backslashes and controls escaped. */
	public static String quote(String string) {
		return org.json.JSONObject.quote(string);
	}

	public Object remove(String key) {
		return data.remove(key);
	}

	public String toJSONString() {
		return data.toString();
	}

	public String toString() {
		return data.toString();
	}
}
