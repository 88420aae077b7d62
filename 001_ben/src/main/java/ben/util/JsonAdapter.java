package ben.util;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A class which makes using JSON and JavaScript objects easy in Java.
 *
 */
public class JsonAdapter extends ObjectBase
{
	Object agent = null;
	
	/**
	 * Without an argument, the adapter wraps an empty ObjectHash.
	 */
	public JsonAdapter()
	{
		super();
		agent = new ObjectHash();
	}

	/**
	 * Constructor. Creates a new JsonAdapter from the specified object.
	 * @param obj Object. The object to create the JsonAdapter from.
	 */
	public JsonAdapter( Object obj )
	{
		super();
		init(obj);
	}

	/**
	 * Constructor. Creates a new JsonAdapter from the specified object.
	 * @param Object obj. The object to create the JsonAdapter from.
	 * @param boolean safe. Whether or not to use safe mode.
	 */
	public JsonAdapter( Object obj, boolean safe )
	{
		// super() is implicit here, and safe mode is set before init because init passes
		// isSafeMode() to the wrappers it builds.
		setSafeMode(safe);
		init(obj);
	}

	public Object getAgent()
	{
		return agent;
	}
	
	/**
	 * If this JsonAdapter is referencing a JavaScript Array, this method returns the element at index i.
	 * Otherwise, this method will return null.
	 * @param i int. The index of the element.
	 * @return Object. The element, or null.
	 */
	public Object getElement( int i )
	{
		// The type is checked by simple class name, so a subclass of ObjectArray is not matched
		// and the method returns null.
		if(getClassName(agent).equals("ObjectArray")){ return ((ObjectArray) agent).getElement(i); }
		return null;
	}

	/**
	 * If this JsonAdapter is referencing a JavaScript Object, this method returns one of its properties
	 * as an int.
	 * @param key String. The name of the property for which to return the value.
	 * @return int. If the property is undefined or not an integer, this method returns 0.
	 */
	public int getInt( String key )
	{
		Object o = getProperty(key);

		if( o == null ) { return 0; }

		int result = 0;
		try
		{
			// Parses the text form of the value, so both Integer values and numeric strings like
			// "42" work. Non-integer text such as "4.5" gives 0.
			result = Integer.parseInt(String.valueOf(o));
		}
		catch(Exception e){ result = 0; }

		return result;
	}

	/**
	 * If this JsonAdapter is referencing a JavaScript Object, this method returns one of its properties
	 * as an Object.
	 * @param key String. The name of the property for which to return the value.
	 * @return Object. If agent is not an ObjectHash, returns null.
	 */
	public Object getProperty(String key)
	{
		if(getClassName(agent).equals("ObjectHash")){ return ((ObjectHash) agent).getProperty(key); }
		System.out.println("JsonAdapter getProperty called but agent was " + getClassName(agent));
		return null;
	}

	/**
	 * If this JsonAdapter is referencing a JavaScript Object, this method returns one of its properties
	 * as a String.
	 * @param key String. The name of the property for which to return the value.
	 * @return String. If the property's value is undefined, this method returns an empty String.
	 */
	public String getString(String key)
	{
		Object o = getProperty(key);
		// A missing key and a non-hash agent both return "", the same result as a value that is
		// actually empty.
		if(o != null){ return o.toString(); }
		return "";
	}

	/**
	 * @return If a primitive value, returns that in Object form; otherwise, returns the agent.
	 */
	public Object getValue()
	{
		// String values are returned with their surrounding double quotes, because init stores
		// them in quoted form.
		if(m_primitiveValue.length() > 0){ return m_primitiveValue; }
		return agent;
	}
	
	/**
	 * Initializes this JsonAdapter. Takes an Object and turns it into a pure Java framework member.
	 * @param obj Object.
	 */
	protected void init( Object obj )
	{

		// A null input is recorded as the primitive text null with no agent.
		if(obj == null){ m_primitiveValue = "null"; agent = null;return; }
		agent = new ObjectHash();

		// JSON values are turned into framework objects first, so the type checks below see their
		// result rather than the JSON class.
		if(obj.getClass().equals(JSONObject.class)){obj = hashFromJsonObject((JSONObject) obj);}
		else if(obj.getClass().equals(JSONArray.class)){obj = arrayFromJsonObject((JSONArray) obj);}

		String thisClassName = getClassName(obj);
		
		// Class names beginning with "[" belong to arrays. Primitive arrays such as int[] fail the
		// Object[] cast and keep the empty ObjectHash agent.
		if(obj.getClass().getName().startsWith("["))
		{
			// It's an Array.
			log("JsonAdapter found an Array of class " + thisClassName + ".");
			try
			{
				Object[] oArray = (Object[]) obj;
				obj = new ArrayList(Arrays.asList(oArray));
				agent = new ObjectArray(obj, isSafeMode());
				thisClassName = getClassName(obj);
			}
			catch(Exception ex)
			{
				// It's not an Array of objects after all.
				log("JsonAdapter not constructed with a primitive Array.");
			}
		}
		else if(thisClassName.equals("ObjectArray")){ agent = obj; }
		else if(thisClassName.equals("ObjectHash")){ agent = obj; }
		else if(thisClassName.equals("ArrayList"))
		{
			agent = new ObjectArray(obj, isSafeMode());
		}
		else if(thisClassName.equals("Vector"))
		{
			agent = new ObjectArray(obj, isSafeMode());
		}
		else if(thisClassName.equals("Enumeration"))
		{
			agent = new ObjectArray(obj, isSafeMode());
		}
		else if(isPrimitive(obj))
		{
			m_primitiveValue = String.valueOf(obj);
			agent = null;
		}
		else if(getClassName(obj).equals("String"))
		{
			// Strings are stored as JSON text: in double quotes, embedded quotes escaped.
			m_primitiveValue = JSONObject.quote(String.valueOf(obj));
			agent = null;
		}
		else
		{
			// Some other class of Object.
			log("JsonAdapter found class " + thisClassName + ".");
			agent = new ObjectHash(obj, isSafeMode());
		}
	}

	/**
	 *
	 * @return boolean
	 * @see ObjectBase#isObjectArray()
	 */
	public boolean isObjectArray() 
	{
		if(agent != null){ return ((ObjectBase) agent).isObjectArray(); }
		return false;
	}

	/**
	 *
	 * @return boolean
	 * @see ObjectBase#isObjectHash()
	 */
	public boolean isObjectHash() 
	{
		if(agent != null){ return ((ObjectBase) agent).isObjectHash(); }
		return false;
	}	
	
	public String toString(){ 
		// This compares references, not contents. It relies on m_primitiveValue being the same
		// empty literal when unset; any other empty string is treated as a value.
		if(m_primitiveValue != ""){ return m_primitiveValue; }
		if(agent == null){ return "null"; }
		return agent.toString();
	}
}
