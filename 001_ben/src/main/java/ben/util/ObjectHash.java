/*
 * ObjectHash is a keyed map backed by a JSONObject (m_data), or it holds a single scalar as text
 * in m_primitiveValue. init turns an arbitrary Java object into that form. A raw JSONObject is
 * adopted as the store, while maps, Properties and request parameter maps are copied key by key.
 * Other objects are read through reflection over their public fields and zero-argument get/is
 * methods. Every write goes through addProperty, which rewrites awkward key characters to
 * underscores, turns collections and arrays into ObjectArray, and stores nested wrappers as raw
 * JSON. Reads apply the same key rewriting and rewrap nested JSON on the way out.
 */
package ben.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class ObjectHash extends ObjectBase {

	JSONObject m_data = null;
	String m_compareField = "";
	
	/**
	 * Starts as an empty hash, with a fresh JSONObject as its store.
	 */
	public ObjectHash() {
		super();
		
		m_data = new JSONObject();
	}
	
	public ObjectHash(Object obj) {
		init(obj);
	}
	
	/**
	 * Safe mode is set before init runs, because init's getter loop reads safeMode to skip methods
	 * whose return type isn't printable.
	 */
	public ObjectHash(Object obj, boolean safe) {
		setSafeMode(safe);
		init(obj);
	}
	

	/**
	 * A scalar hash yields its text after makeTabs(0); a keyed hash yields the JSON text from
	 * toScript.
	 */
	public String _toString() {
		String result = "";
		
		if (m_primitiveValue.length() > 0) {
			String tabs = makeTabs(0);
			result = tabs + m_primitiveValue;
		}
		else {
			result = toScript(0, false);
		}
		
		return result;
	}
	
	public void addProperty(String key, boolean value) {
		addProperty(key, new Boolean(value));
	}

	public void addProperty(String key, byte value) {
		addProperty(key, new Byte(value));
	}

	public void addProperty(String key, char value) {
		addProperty(key, new Character(value));
	}

	public void addProperty(String key, double value) {
		addProperty(key, new Double(value));
	}

	public void addProperty(String key, float value) {
		addProperty(key, new Float(value));
	}

	public void addProperty(String key, int value) {
		addProperty(key, new Integer(value));
	}

	public void addProperty(String key, long value) {
		addProperty(key, new Long(value));
	}

	/**
	 * A null value is stored as the string "_NULL_", so the key still appears in m_data and
	 * containsKey reports it.
	 */
	public void addProperty(String key, Object _value) {
		
		Object value = _value;
		if (value == null)
			value = "_NULL_";
		
		String thisClassName = value.getClass().getName();
		String classShortName = getClassName(value);
		
		// Only these three short class names are converted; any other Collection reaches m_data
		// unchanged.
		if (classShortName.equals("ArrayList") || classShortName.equals("Vector")
					|| classShortName.equals("HashSet")) {
			System.out.println("CONVERT COLLECTION TO ARRAY " + classShortName);
			Collection c = (Collection)value;
			value = c.toArray();
			thisClassName = value.getClass().getName();
			log("CONVERT COLLECTION TO ARRAY " + thisClassName + ".");
		}
		
		// For example, an ArrayList holding 1 and 2 becomes an Object[], then a new list, then an
		// ObjectArray, whose raw JSON array is what gets stored.
		if (thisClassName.startsWith("[")) {
			log("ObjectHash found an Array of class " + thisClassName + ".");
			try {
			// A primitive array such as int[] fails this cast, so the exception is logged and the
			// array is stored as it is.
			Object[] oArray = (Object[])value;
			value = new ArrayList<Object>(Arrays.asList(oArray));
			value = new ObjectArray(value, this.isSafeMode());
			}
			catch (Exception ex) {
				log("JsonAdapter not constructed with a primitive Array.");
			}
		}
		
		// some keys contain characters that scripting languages can't reference as object properties.
		// convert them to underscores to be on the safe side.
		key = key.replace(':', '_');
		// For example, the key "a[0]" is stored as "a_0_", and lookups with "a[0]" find it because
		// every accessor applies the same rewriting.
		key = key.replace('=', '_');
		key = key.replace('+', '_');
		key = key.replace('[', '_');
		key = key.replace(']', '_');
		key = key.replace('(', '_');
		key = key.replace(')', '_');
		
		if (value != null)
			if (getClassName(value).equals("ObjectHash") || getClassName(value).equals("ObjectArray") || getClassName(value).equals("JsonAdapter"))
				((ObjectBase)value).setParent(this);
		
		// Only the raw JSONObject or JSON array is stored, so m_data holds plain JSON and
		// getPropertyAsObjectBase rewraps it on read; a wrapped scalar, such as a Date, keeps its
		// text.
		if (value != null)
			if (getClassName(value).equals("ObjectHash"))
				value = ((ObjectHash)value).isPrimitive() ? ((ObjectHash)value).m_primitiveValue : ((ObjectHash)value).m_data;
			else if (getClassName(value).equals("ObjectArray"))
				value = ((ObjectArray)value).m_data;
		
		try {
		
			// A JSONException is printed and the key is left unset; the caller is not told.
			m_data.put(key, value);
		
		}
		catch (JSONException e) {
			
			e.printStackTrace();
		}
			 
	}
	
	
	/**
	 * True for any stored key, including one added with null, since that value is held as
	 * "_NULL_".
	 */
	public boolean containsKey(String key) {
		
		Object p = getProperty(key);
		if (p != null)
			return true;
		return false;
	}
	
	
	/**
	 * Resolves to the single-argument getKeyForValue, so the match uses equals against each value
	 * that getProperty returns.
	 */
	public boolean containsValue(String value) {
		
		if (getKeyForValue(value).length() > 0)
			return true;
		return false;
	}
	
	
	/**
	 * Nested values come back as wrappers around the stored JSON and are stored raw again, so the
	 * copy shares nested objects with this hash. A scalar hash copies as an empty hash, because
	 * m_primitiveValue is not carried over.
	 */
	public ObjectHash copy() {
		
		ObjectHash newMe = new ObjectHash();
		ObjectArray keys = this.keys();
		for (int i = 0; i < keys.count(); i++) {
			String key = keys.getElementAsString(i);
			Object value = getProperty(key);
			newMe.setProperty(key, value);
		}
		
		return newMe;
	}
	
	
	/**
	 * Gives keys joined by commas with no spaces, in JSONObject enumeration order.
	 */
	public String dumpKeys() {
		
		String output = "";
		
		Enumeration<String> keys = m_data.keys();
		
		while (keys.hasMoreElements()) {
			
			if (output.length() > 0)
				output += ",";
			output += keys.nextElement();
		}
		
		return output;
	}

	
	@Override	
	public Enumeration<String> getEnumeration() {
		
		// return an Enumeration of keys.
		return m_data.keys();
	}
	
	
	/**
	 * Returns the first key whose value is equal, in enumeration order, or "" if there is none.
	 * Nested values are new wrappers on each call.
	 */
	public String getKeyForValue(Object value) {
		
		Enumeration<String> keys = m_data.keys();
		
		while (keys.hasMoreElements()) {
			
			String key = keys.nextElement();
			
			Object testValue = getProperty(key);
			
			if (testValue.equals(value)) {
				return key;
			}
		}
		
		return "";
	}


	/**
	 * When exact is false, the match is a case-insensitive substring test, so "ell" finds a key
	 * whose value is "Hello".
	 */
	public String getKeyForValue(String value, boolean exact) {

		// returns the first key found that holds the value specified.
		
		Enumeration<String> keys = m_data.keys();
		
		while (keys.hasMoreElements()) {
			
			String key = keys.nextElement();
			
			String testValue = getPropertyAsString(key);
			
			if (exact) {
				
				if (testValue.equals(value)) {
					return key;
				}
			}
			else {
				
				if (testValue.toLowerCase().indexOf(value.toLowerCase()) != -1) {
					return key;
				}
			}
		}
		
		return "";
	}
	
	
	/**
	 * Nested hashes and arrays come back wrapped, as getPropertyAsObjectBase gives them.
	 */
	@Override
	public Object getProperty(String key) {

		Object o = getPropertyByCase(key, false);
		if (o instanceof JSONObject || o instanceof JSONArray)
			return getPropertyAsObjectBase(key);
		return o;
	}
	
	
	@Override
	public ObjectBase getPropertyAsObjectBase(String key) {

		Object o = getPropertyByCase(key, false);
		if (o == null)
			return null;

		// this test checks if the object returned is one of our constructed json classes.
		// if so, we need to convert it to a compatible class.
		String thisClassName = getClassName(o);
		// Nested values are stored as raw JSON, so they are rewrapped here. Each call builds a new
		// wrapper that shares the stored data, so changes through it reach this hash.
		if (thisClassName.equals("JSONObject"))
			o = new ObjectHash((JSONObject)o);
		else if (thisClassName.equals("JSONArray"))
			o = new ObjectArray((JSONArray)o);
		
		return (ObjectBase)o;
	}
	

	@Override	
	public String getPropertyAsString(String key) {

		Object o = getPropertyByCase(key, false);
		return getObjectAsString(o);
	}
	
	
	/**
	 * Scans every key linearly instead of looking one up directly, which lets ignoreCase return
	 * the first key that matches regardless of case.
	 */
	public Object getPropertyByCase(String key, boolean ignoreCase) {
		
		// some keys contain characters that scripting languages can't reference as object properties.
		// convert them to underscores to be on the safe side.
		key = key.replace(':', '_');
		key = key.replace('=', '_');
		key = key.replace('+', '_');
		key = key.replace('[', '_');
		key = key.replace(']', '_');
		key = key.replace('(', '_');
		key = key.replace(')', '_');

		Object value = null;

		Enumeration<String> keys = m_data.keys();
		
		String keyStr = "";
		
		while (keys.hasMoreElements()) {
			
			keyStr = keys.nextElement();

			if (ignoreCase) {
				if (keyStr.equalsIgnoreCase(key)) {
				try {
					value = m_data.get(keyStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return value;
				}
			}
			else if (keyStr.equals(key)) {
				try {
					value = m_data.get(keyStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return value;
			}
		}
		
		return null;
	}
	
	
	protected void init(Object _obj) {
		
		Object obj = _obj;
		
		// Each branch starts from an empty store.
		m_data = new JSONObject();

		// A null source becomes the scalar text "null".
		if (obj == null) {
			m_primitiveValue = "null";
			return;
		}
		
		Class clazz;

		String thisClassName = getClassName(obj);
	
		// Only an exact JSONObject is adopted; a subclass falls through to the reflection branch.
		if (obj.getClass().equals(JSONObject.class)) {
			// A raw JSONObject becomes the backing store itself, as ObjectArray adopts a JSONArray.
			m_data = (JSONObject) obj;
			return;
		}
		else if (thisClassName.equals("ObjectHash")) {
			// Copies a keyed ObjectHash deeply: nested hashes recurse through new ObjectHash, and
			// nested arrays are copied as arrays. A scalar source yields an empty hash, since the
			// primitive value is cleared here.
			m_primitiveValue = "";
			
			ObjectHash jso = (ObjectHash)obj;
			Enumeration<String> myEnumerator = jso.getEnumeration(); 
			while (myEnumerator.hasMoreElements()) {
				String keyName = myEnumerator.nextElement().toString();
				Object value = ((ObjectHash)obj).getProperty(keyName);
				if (isPrimitive(value)) {
					addProperty(keyName, value);
				}
				else if (getClassName(value).equals("String"))
					addProperty(keyName, value.toString());
				else if (value instanceof ObjectArray)
					// a nested array is copied as an array, as nested hashes are copied as hashes
					addProperty(keyName, arrayFromJsonObject(((ObjectArray) value).m_data));
				else
					addProperty(keyName, new ObjectHash(value, isSafeMode()));
			}
			return;
		}
		else if (thisClassName.equals("String")) {
			log("ObjectHash.m_primitiveValue = " + obj + ".");
			m_primitiveValue = String.valueOf(obj);
			return;
		}
		else if (isPrimitive(obj)) {
			m_primitiveValue = String.valueOf(obj);
			return;
		}
		else if (thisClassName.equals("Date")) {
			Date d = (Date)obj;
			// A Date is kept as epoch milliseconds, so a Date one second after the epoch becomes
			// "1000".
			m_primitiveValue = String.valueOf(d.getTime());
			return;
		}
		else if (thisClassName.equals("Hashtable")) {

			// Keys are stored as their toString text; any value that is neither primitive nor a
			// String is reflected into a nested hash.
			Enumeration myEnumerator = ((Hashtable)obj).keys(); 
			while (myEnumerator.hasMoreElements()) {
				Object key = myEnumerator.nextElement();
				String keyName = key.toString();
				Object value = ((Hashtable)obj).get(key);
				if (isPrimitive(value)) {
					addProperty(keyName, value);
				}
				else if (getClassName(value).equals("String"))
					addProperty(keyName, value.toString());
				else
					addProperty(keyName, new ObjectHash(value, isSafeMode()));
			}
			return;
		}
		else if (thisClassName.equals("ParameterMap")) {

			// Each value is expected to be a String[] and only its first element is kept, so
			// {"id": ["7","8"]} gives id "7". A non-array value becomes "".
			Iterator myEnumerator = ((Map)obj).keySet().iterator();
						
			while (myEnumerator.hasNext()) {
				
				String keyName = myEnumerator.next().toString();
				Object valueObj = ((Map)obj).get(keyName);
				String value = "";
				if (valueObj.getClass().getName().startsWith("["))
					value = ((String[])valueObj)[0];
				
				if (isPrimitive(value)) {
					addProperty(keyName, value);
				}
				else if (getClassName(value).equals("String"))
					addProperty(keyName, value.toString());
				else
					addProperty(keyName, new ObjectHash(value, isSafeMode()));
			}
			return;
		}
		else if (thisClassName.equals("Properties")) {

			// propertyNames also lists keys that come from defaults, and getProperty returns
			// Strings, so every entry is stored as text.
			Enumeration myEnumerator = ((Properties)obj).propertyNames(); 
			while (myEnumerator.hasMoreElements()) {
				String keyName = myEnumerator.nextElement().toString();
				Object value = ((Properties)obj).getProperty(keyName);
				if (isPrimitive(value)) {
					addProperty(keyName, value);
				}
				else if (getClassName(value).equals("String"))
					addProperty(keyName, value.toString());
				else
					addProperty(keyName, new ObjectHash(value, isSafeMode()));
			}
			return;
		}
		else {
			clazz = obj.getClass();
			// getFields lists inherited public fields as well, but the declaring-class check keeps
			// only those declared by this exact class.
			Field fields [] = clazz.getFields();
		
			int i = 0;
			Object val = null;
			boolean isFinal, isPublic;
			
			for (i = 0; i < fields.length; i++) {
				
				Field field = fields[i];
			
				if (field.getDeclaringClass() == clazz) {
					
					int modifiers = field.getModifiers();
				
					isFinal = Modifier.isFinal(modifiers);
					isPublic = Modifier.isPublic(modifiers);
					
					if (!isPublic)
						continue;
					// Names prefixed "_private_" are never exported, and the same rule applies to
					// methods below.
					if (field.getName().startsWith("_private_"))
						continue;
					
					try {
						val = field.get(obj);
						
					}
					catch (Exception ex) {
						// A field that can't be read is stored as "_NULL_".
						addProperty(field.getName(), null);
						continue;
					}
					
					if (val != null) {
						
						String fieldClassName = getClassName(val);

						// Each array element is wrapped as its own ObjectHash, so scalars become
						// scalar hashes inside the ObjectArray.
						if (val.getClass().isArray()) {
							
							ObjectArray array = new ObjectArray();
							int j = 0;
							for (j = 0; j < Array.getLength(val); j++) {
								Object oVal = Array.get(val, j);
								array.addElement(new ObjectHash(oVal, isSafeMode()));
							}
							addProperty(field.getName(), array);
						}
						else if (fieldClassName.equals("String"))
							addProperty(field.getName(), val.toString());
						else {
							Class c = field.getType();
							if (fieldClassName.equals("String"))
								addProperty(field.getName(), val);
							else if (isPrimitive(c))
								addProperty(field.getName(), val);
							else {
								addProperty(field.getName(), new ObjectHash(val, isSafeMode()));
							}
						}
							
					}
					else
						addProperty(field.getName(), null);
				}
			}
			
			// Unlike the fields above, getMethods includes inherited public methods. A getter
			// whose derived name matches a field's name overwrites that key, because methods run
			// after fields.
			Method methods [] = clazz.getMethods();
			i = 0;
			val = null;
			
			for (i = 0; i < methods.length; i++) {
				
				Method method = methods[i];
				
				String methodName = method.getName();
				// The safe-mode check comes before the public and name checks, so a skipped method
				// is logged even when it would not qualify.
				if (safeMode) {
					if (!isPrintableObject(method.getReturnType())) {
						log("SKIPPED: " + methodName);
						continue;
					}
				}
				 
				int modifiers = method.getModifiers();
			
				isPublic = Modifier.isPublic(modifiers);
				
				if (!isPublic)
					continue;
				if (method.getName().startsWith("_private_"))
					continue;
				// getClass is excluded so the Class object is not written into the hash.
				if (method.getName().equals("getClass"))
					continue;
				
				String fieldName = "";
				if ((methodName.startsWith("get")) || (methodName.startsWith("is"))) {
			
					if (methodName.startsWith("get")) {
						// For example, "getFirstName" becomes "firstName" and "isActive" becomes
						// "active"; a bare "get" or "is" is skipped.
						fieldName = methodName.substring(3);
						if (fieldName.length() == 0)
							continue;
						String firstChar = String.valueOf(fieldName.charAt(0));
						fieldName = fieldName.substring(1);
						fieldName = firstChar.toLowerCase() + fieldName;
					}
					else if (methodName.startsWith("is")) {
						fieldName = methodName.substring(2);
						if (fieldName.length() == 0)
							continue;
						String firstChar = String.valueOf(fieldName.charAt(0));
						fieldName = fieldName.substring(1);
						fieldName = firstChar.toLowerCase() + fieldName;
					}
					
					Class[] params = method.getParameterTypes();
					if (params.length == 0) {
						Object args[] = new Object[0];
						try {
							Object result = method.invoke(obj, args);
							// Results go straight to addProperty, so collections and arrays are
							// converted but other objects are stored as returned, without further
							// reflection.
							addProperty(fieldName.toString(), result);
						}
						catch (Exception ex) {
							// A getter that throws is logged and its key is stored as "_NULL_".
							log("ObjectHash " + ex);
							addProperty(fieldName.toString(), null);
						}
					}
				}
			}

		}
		
		return;
		
	}

	
	@Override
	public boolean isObjectArray() {
		return false;
	}

	
	@Override
	public boolean isObjectHash() {
		return true;
	}


	/**
	 * Lists key names in JSONObject enumeration order.
	 */
	public ObjectArray keys() {
		
		ObjectArray output = new ObjectArray();
		Enumeration<String> myEnumerator = m_data.keys(); 
		while (myEnumerator.hasMoreElements()) {
			String keyName = myEnumerator.nextElement().toString();
			output.addElement(keyName);
		}
		return output;
	}
	
	
	/**
	 * Returns true only if the normalized key existed and was removed.
	 */
	public boolean removeProperty(String key) {
		
		// some keys contain characters that scripting languages can't reference as object properties.
		// convert them to underscores to be on the safe side.
		key = key.replace(':', '_');
		key = key.replace('=', '_');
		key = key.replace('+', '_');
		key = key.replace('[', '_');
		key = key.replace(']', '_');
		key = key.replace('(', '_');
		key = key.replace(')', '_');
		
		if (m_data.has(key)) {
			m_data.remove(key);
			return true;
		}
		return false;
	}


	public void setProperty(String key, boolean value) {
		
		setProperty(key, new Boolean(value));
	}
	
	
	public void setProperty(String key, byte value) {
		
		setProperty(key, new Byte(value));
	}
	
	public void setProperty(String key, char value) {
		
		setProperty(key, new Character(value));
	}
	
	public void setProperty(String key, double value) {
		
		setProperty(key, new Double(value));
	}
	
	public void setProperty(String key, float value) {
		
		setProperty(key, new Float(value));
	}
	
	public void setProperty(String key, int value) {
		
		setProperty(key, new Integer(value));
	}
	
	/**
	 * The JSONArray is converted to an ObjectArray first; addProperty then stores its raw data.
	 */
	public void setProperty(String key, JSONArray value) {
		
		ObjectArray v = arrayFromJsonObject(value);
		setProperty(key, v);
	}
	
	public void setProperty(String key, JSONObject value) {
		
		ObjectHash v = hashFromJsonObject(value);
		setProperty(key, v);
	}
	
	public void setProperty(String key, long value) {
		
		setProperty(key, new Long(value));
	}
	
	/**
	 * Removes any existing entry first, so the new value replaces the old one rather than being
	 * added beside it.
	 */
	public void setProperty(String key, Object value) {
	
		// some keys contain characters that scripting languages can't reference as object properties.
		// convert them to underscores to be on the safe side.
		key = key.replace(':', '_');
		key = key.replace('=', '_');
		key = key.replace('+', '_');
		key = key.replace('[', '_');
		key = key.replace(']', '_');
		key = key.replace('(', '_');
		key = key.replace(')', '_');
		
		if (m_data.has(key))
				m_data.remove(key);
			
		addProperty(key, value);
	}
	

	/**
	 * A scalar value is parsed as a JSON object. Text such as "42" fails to parse, the exception
	 * is printed, and "{}" is returned.
	 */
	public String toScript(int indentLevel, boolean doNotEscape) {
	
		JSONObject jso = new JSONObject();
		try {
			if (m_primitiveValue.length() > 0)
				jso = new JSONObject(m_primitiveValue);
			else
				jso = m_data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jso.toString();
	}
	

	/**
	 * Unlike toScript, a scalar value is returned as its raw text.
	 */
	@Override
	public String toString() {
		
		JSONObject jso = new JSONObject();
		try {
			if (m_primitiveValue.length() > 0)
				return m_primitiveValue.toString();
			else
				jso = m_data;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return jso.toString();
	}


	@Override
	public String toStringNoEscape() {
		
		return toString();
	}
	
	
	/**
	 * Values are taken straight from m_data, so nested entries are raw JSONObject or JSONArray
	 * instances, unlike the wrappers that getProperty returns.
	 */
	public ObjectArray values() {
		
		ObjectArray output = new ObjectArray();
		Enumeration<String> myEnumerator = m_data.keys(); 
		
		while (myEnumerator.hasMoreElements()) {
			String keyName = myEnumerator.nextElement().toString();
			Object value = null;
			try {
				value = m_data.get(keyName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			output.addElement(value);
		}
		
		return output;
	}

}
