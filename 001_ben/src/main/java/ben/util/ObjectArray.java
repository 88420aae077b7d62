/*
 * Wraps an org.json.me JSONArray (m_data) as an ordered, index-addressed node in the same tree as
 * ObjectHash. Construction runs through init, which turns Java object arrays, ArrayList, Vector,
 * HashSet, Properties and enumerations into elements, wrapping most values in ObjectHash children
 * whose parent is this array. The typed addElement overloads box primitives and append them, and
 * reads go through getValue, which returns null rather than throwing for out-of-range indexes.
 * Output comes from the JSONArray's own text or from toCommaList's CSV line.
 */
package ben.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class ObjectArray extends ObjectBase {

	/**
	 * Backing store for every element; init, removeElement and setInternalArrayList replace it
	 * with a new JSONArray instead of editing it in place.
	 */
	protected JSONArray m_data = null;

	public ObjectArray() {
		m_data = new JSONArray();
	}

	public ObjectArray(Object input) {
		init(input);
	}

	public ObjectArray(Object input, boolean safe) {
		// Safe mode must be set before init, because init passes isSafeMode() into every
		// ObjectHash it creates.
		this.setSafeMode(safe);
		init(input);
	}

	public String _toString() {
		return toScript(0, true);
	}

	public void addElement(boolean value) {
		addElement(new Boolean(value));
	}

	/**
	 * Concats input onto this.
	 * 
	 * @param values
	 * @return
	 */
	public ObjectArray concat(ObjectArray values) {
		// Appends each element of values in order through addElement(Object), then returns this so
		// calls can be chained.
		for (int i = 0; i < values.length(); i++) {
			Object item = values.getElement(i);
			addElement(item);
		}
		return this;
	}

	public void addElement(byte value) {
		addElement(new Byte(value));
	}

	public void addElement(char value) {
		addElement(new Character(value));
	}

	public void addElement(double value) {
		addElement(new Double(value));
	}

	public void addElement(float value) {
		addElement(new Float(value));
	}

	public void addElement(int value) {
		addElement(new Integer(value));
	}

	public void addElement(JSONArray value) {
		m_data.put(value);
	}

	public void addElement(ObjectArray value) {
		// Appends the other array's backing JSONArray rather than the ObjectArray wrapper, so the
		// stored element is a JSONArray shared with that object until it replaces its m_data.
		m_data.put(value.m_data);
	}

	public void addElement(JSONObject value) {
		m_data.put(value);
	}

	public void addElement(ObjectHash value) {
		// As with ObjectArray, the backing JSONObject is stored, so the element prints as JSON; a
		// wrapped scalar stays as it is.
		addElement((Object) value);
	}

	public void addElement(long value) {
		addElement(new Long(value));
	}

	/**
	 * Adds the object without wrapping it. A wrapped hash or array is stored as its JSON, as the
	 * typed overloads do; a wrapped scalar stays as it is.
	 * 
	 * @param input
	 */
	public void addElement(Object input) {
		if (input instanceof ObjectHash && !((ObjectHash) input).isPrimitive())
			input = ((ObjectHash) input).m_data;
		else if (input instanceof ObjectArray)
			input = ((ObjectArray) input).m_data;
		m_data.put(input);

	}

	public boolean contains(Object value) {
		Object o;
		// Linear scan that compares each stored element against value using the stored element's
		// equals; an empty array returns false.
		for (int i = 0; i < this.count(); i++) {
			o = this.getElement(i);
			if (o.equals(value)) {
				return true;
			}
		}
		return false;
	}

	public int count() {
		return m_data.length();
	}

	public ArrayList<Object> elements() {
		ArrayList<Object> elements = new ArrayList<Object>();
		for (int index = 0; index < m_data.length(); index++) {
			// A failed get adds null in that slot, so the returned list always has count()
			// entries.
			Object element = null;
			try {
				element = m_data.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			elements.add(element);
		}
		return elements;
	}

	public Object getElement(int i) {
		return getValue(i);
	}

	/**
	 * returns the element, which may be a string or a value in a hash table.
	 * 
	 * @param elementIndexString
	 * @return
	 */
	public Object getElement(String elementIndexString) {
		int index = 0;
		try {
			// The string is treated as an index, e.g. "2" returns element 2, while "x" fails to
			// parse and returns null.
			index = Integer.parseInt(elementIndexString);
			return getElement(index);
		} catch (Exception e) {
			return null;
		}
	}

	public ObjectBase getElementAsObjectBase(int i) {
		Object o = getValue(i);
		// The caller must know the element is an ObjectBase; a String element would make this cast
		// throw ClassCastException.
		return (ObjectBase) o;
	}

	public String getElementAsString(int i) {
		Object o = getValue(i);

		// A null or out-of-range element comes back as an empty string.
		return getObjectAsString(o);
	}

	/**
	 * return a pseudo-enumeration from this array.
	 */
	public Enumeration<String> getEnumeration() {
		// Copies the elements into a temporary ObjectHash keyed "0", "1", … with this array's id
		// and parent, and returns that hash's enumeration.
		ObjectHash h = new ObjectHash();
		h.setId(getId());
		h.setParent(getParent());
		Object o;
		for (int i = 0; i < count(); i++) {
			o = getElement(i);
			h.setProperty(String.valueOf(i), o);
		}
		return h.getEnumeration();
	}

	public ArrayList getInternalArrayList() {
		return elements();
	}

	/**
	 * Pass in the element number, not its id.
	 * 
	 * @param key
	 * @return
	 */
	public Object getProperty(String key) {
		// Lets the base-class helpers work on arrays by index, e.g. getInt("1") parses element 1.
		return getElement(key);
	}

	/**
	 * returns the element (Object).
	 * 
	 * @param i
	 * @return
	 */
	public Object getValue(int i) {
		Object output = null;
		try {
			// Only the upper bound is checked here; for a negative index the exception from
			// m_data.get is logged and null is returned.
			if (i < this.m_data.length()) {
				output = m_data.get(i);
			}
			// Stored hashes and arrays come back wrapped around the same data.
			if (output instanceof JSONObject) {
				output = new ObjectHash(output);
			} else if (output instanceof JSONArray) {
				output = new ObjectArray(output);
			}
		} catch (Exception ex) {
			log(ex);
		}
		return output;
	}

	protected void init(Object input) {
		// Starts empty, so a null input or an unsupported class leaves a usable empty array.
		this.m_data = new JSONArray();
		if (input == null) {
			return;
		}
		if (input.getClass().equals(JSONArray.class)) {
			// An exact JSONArray becomes the backing store itself, so its elements are not wrapped
			// in ObjectHash.
			this.m_data = (JSONArray) input;
			return;
		}
		if (input.getClass().equals(ObjectArray.class)) {
			// A wrapped array is adopted the same way, so getProperty results can be passed in.
			this.m_data = ((ObjectArray) input).m_data;
			return;
		}
		String thisClassName = getClassName(input);
		// JVM array class names start with "["; object arrays become an ArrayList for the branch
		// below, while primitive arrays such as int[] fail the Object[] cast and then match no
		// branch, leaving the array empty.
		if (input.getClass().getName().startsWith("[")) {
			log("ObjectArray found an Array of class " + thisClassName + ".");
			// only arrays of objects can be turned into a list here
			try {
				Object[] oArray = (Object[]) input;
				input = new ArrayList(Arrays.asList(oArray));
				thisClassName = getClassName(input);
			} catch (Exception ex) {
				log("ObjectArray not constructed with a primitive Array, that's okay.");
			}
		} else {
			log("ObjectArray found class " + thisClassName + ".");
		}

		if (thisClassName.equals("ArrayList")) {
			ArrayList theArray = (ArrayList) input;
			int j = 0;
			Object oVal = null;
			for (j = 0; j < theArray.size(); j++) {
				oVal = theArray.get(j);
				// Boxed primitives and Strings are stored directly; anything else becomes an
				// ObjectHash child parented to this array, e.g. String[]{"a"} stores "a".
				if (isPrimitive(oVal) || oVal.getClass().getName().equals("java.lang.String")) {
					m_data.put(oVal);
				} else {
					ObjectHash pc = new ObjectHash(oVal, this.isSafeMode());
					pc.setParent(this);
					addElement(pc);
				}
			}

		} else if (thisClassName.equals("Vector")) {
			Vector theArray = (Vector) input;
			int j = 0;
			Object oVal = null;
			for (j = 0; j < theArray.size(); j++) {
				oVal = theArray.get(j);
				// Unlike the ArrayList branch, every Vector element is wrapped in an ObjectHash,
				// even a String.
				ObjectHash pc = new ObjectHash(oVal, this.isSafeMode());
				pc.setParent(this);
				addElement(pc);
			}

		} else if (thisClassName.equals("JSONArray")) {
			JSONArray theArray = (JSONArray) input;
			int j = 0;
			Object oVal = null;
			for (j = 0; j < theArray.length(); j++) {
				oVal = null;
				try {
					oVal = theArray.get(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				ObjectHash pc = new ObjectHash(oVal, this.isSafeMode());
				pc.setParent(this);
				addElement(pc);
			}

		} else if (thisClassName.equals("HashSet")) {
			Set theArray = (Set) input;
			// The set goes through the array path of this array, in iteration order, so any
			// ObjectHash children get this array as parent and its safe mode.
			init(theArray.toArray());

		} else if (thisClassName.equals("Properties")) {
			Enumeration myEnumerator = ((Properties) input).propertyNames();
			while (myEnumerator.hasMoreElements()) {
				String keyName = myEnumerator.nextElement().toString();
				Object value = ((Properties) input).getProperty(keyName);
				// Each property becomes its own single-key ObjectHash, e.g. a=1 gives an element
				// holding {a:"1"}; these hashes get no parent.
				ObjectHash v = new ObjectHash();
				v.setProperty(keyName, value);
				addElement(v);
			}

		} else if (input instanceof Enumeration || thisClassName.startsWith("Vector$")) {
			Enumeration myEnumerator = (Enumeration) input;
			while (myEnumerator.hasMoreElements()) {
				addElement(new ObjectHash(myEnumerator.nextElement(), this.isSafeMode()));
			}

		} else {
			log("ObjectArray found class " + thisClassName + ", and could NOT work with it!");
		}

	}

	public boolean isObjectArray() {
		return true;
	}

	public boolean isObjectHash() {
		return false;
	}

	public int length() {
		return m_data.length();
	}

	/**
	 * Put an element at index location.
	 * 
	 * @param i
	 * @param obj
	 */
	public void putElementAt(int i, Object obj) {
		try {
			// Any exception from the JSONArray is printed to standard output and swallowed instead
			// of being thrown.
			m_data.put(i, obj);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * removes and element based upon its value.
	 * 
	 * @param input
	 */
	public void removeElement(Object input) {
		// Builds a new JSONArray without every element equal to input, so all duplicates go, e.g.
		// [1,2,1] minus 1 gives [2]; input must be non-null because its equals is called.
		JSONArray temp = new JSONArray();
		for (int index = 0; index < m_data.length(); index++) {
			Object element = null;
			try {
				element = m_data.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (input.equals(element)) {
				// dont copy the element.
			} else {
				temp.put(element);
			}
		}
		m_data = temp;
	}

	public void setInternalArrayList(ArrayList<Object> list) {
		// Replaces the backing store with the list's items in order, stored as they are.
		m_data = new JSONArray();
		for (int index = 0; index < list.size(); index++) {
			Object element = list.get(index);
			m_data.put(element);
		}
	}

	/**
	 * Create CSV formatted output from all elements using quoted strings and non-quoted numbers.
	 * 
	 * @return
	 */
	public String toCommaList() {
		StringBuffer output = new StringBuffer();
		Object element = null;
		for (int index = 0; index < m_data.length(); index++) {
			try {
				element = m_data.get(index);
			} catch (JSONException e) {
				// a slot that cannot be read, such as a null, is an empty cell
				element = "";
				e.printStackTrace();
			}
			// Elements exposing toObjectBase are unwrapped, and a primitive node is replaced by
			// its m_primitiveValue string so it is quoted like a String.
			if (exportsObjectBase(element)) {
				element = getObjectBase(element);
				// if this is a primitive then get it as a primitive.
				ObjectBase objectBase = (ObjectBase) element;
				if (objectBase.isPrimitive()) {
					element = objectBase.m_primitiveValue;
				}
			}
			String elementClassName = getClassName(element);
			log("ObjectArray.toCommaList using " + elementClassName + ".");
			if (elementClassName.equals("String")) {
				String elementText = element.toString().trim();
				// The separator depends on index, so every element except the first is preceded by
				// a comma.
				if (index > 0) {
					output.append(",");
				}
				// Each end is checked separately, e.g. ["a", 5, "'b'"] yields "a",5,'b'; numbers
				// and other values are written bare through toString.
				if (!elementText.startsWith("\"") && !elementText.startsWith("'")) {
					output.append("\"");
				}
				output.append(elementText);
				if (!elementText.endsWith("\"") && !elementText.endsWith("'")) {
					output.append("\"");
				}
			} else {
				String elementText = element.toString();
				if (index > 0) {
					output.append(",");
				}
				output.append(elementText);
			}
		}
		return output.toString();
	}

	public String toScript(int indentLevel, boolean doNotEscape) {
		return m_data.toString();
	}

	public String toString() {
		return m_data.toString();
	}

	public String toStringNoEscape() {
		return this.toString();
	}

}
