/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.core;

import org.jinterop.dcom.common.JIException;

public final class JISession {

	private boolean destroyed;

	/** No Windows domain to check the credentials against. */
	public static JISession createSession(String domain, String userName, String password) {
		return new JISession();
	}

	public static void destroySession(JISession session) throws JIException {
		if (session == null)
			throw new JIException("No session to destroy.");
		session.destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
