/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.core;

public final class JIUnsignedByte {

	private final Short value;

	public JIUnsignedByte(Short value) {
		this.value = value;
	}

	public Number getEncapsulatedUnsigned() {
		return value;
	}
}
