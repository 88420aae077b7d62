/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.core;

import java.util.Date;

import org.jinterop.dcom.common.JIException;

public final class JIVariant {

	public static final JIVariant EMPTY = new JIVariant(null);

	private final Object value;

	public JIVariant(Object value) {
		this.value = value instanceof JIString ? ((JIString) value).getString() : value;
	}

	/** The value inside, for the stand-in servers. */
	public Object getObject() {
		return value;
	}

	/** The variant's flags: none, as every variant here holds a plain value. */
	public int getFlag() {
		return 0;
	}

	public boolean getObjectAsBoolean() throws JIException {
		return as(Boolean.class);
	}

	public int getObjectAsInt() throws JIException {
		return as(Number.class).intValue();
	}

	public Date getObjectAsDate() throws JIException {
		return as(Date.class);
	}

	public String getObjectAsString2() throws JIException {
		return as(String.class);
	}

	public JIArray getObjectAsArray() throws JIException {
		return as(JIArray.class);
	}

	public IJIComObject getObjectAsComObject(IJIComObject unknown) throws JIException {
		return as(IJIComObject.class);
	}

	private <T> T as(Class<T> type) throws JIException {
		if (!type.isInstance(value))
			throw new JIException("Type mismatch: " + value + " is not a " + type.getSimpleName());
		return type.cast(value);
	}

	public String toString() {
		return String.valueOf(value);
	}
}
