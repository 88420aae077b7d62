/*
 * Stand-in for org.json.me.JSONArray, the Java ME port of org.json, which no registry serves.
 * The work is handed on to org.json: nested objects and arrays are kept as org.json.me instances
 * and print as JSON through org.json.JSONString.
 */
package org.json.me;

public class JSONArray implements org.json.JSONString {

	final org.json.JSONArray data;

	public JSONArray() {
		data = new org.json.JSONArray();
	}

	JSONArray(org.json.JSONArray parsed) {
		for (int i = 0; i < parsed.length(); i++)
			parsed.put(i, JSONObject.wrap(parsed.get(i)));
		data = parsed;
	}

	/** A null slot is not found, as one past the end. */
	public Object get(int index) throws JSONException {
		Object value = data.opt(index);
		if (value == null)
			throw new JSONException("JSONArray[" + index + "] not found.");
		return value;
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		Object value = get(index);
		if (value instanceof JSONArray)
			return (JSONArray) value;
		throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object value = get(index);
		if (value instanceof JSONObject)
			return (JSONObject) value;
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	public int length() {
		return data.length();
	}

	public JSONArray put(Object value) {
		data.put(value);
		return this;
	}

	public JSONArray put(int index, Object value) throws JSONException {
		try {
			data.put(index, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public String toJSONString() {
		return data.toString();
	}

	public String toString() {
		return data.toString();
	}
}
