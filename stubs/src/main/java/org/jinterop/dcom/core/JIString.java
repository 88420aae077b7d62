/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.core;

public final class JIString {

	private final String text;

	/** The string as a by-reference argument. */
	public final JIVariant VariantByRef;

	public JIString(String text) {
		this.text = text;
		this.VariantByRef = new JIVariant(text);
	}

	public String getString() {
		return text;
	}

	public String toString() {
		return text;
	}
}
