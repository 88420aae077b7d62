/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jinterop.dcom.common.JIException;

import phoneserver.PhoneServer;
import phoneserver.UserMailBoxServer;

public final class JIComServer {

	private final JIProgId progId;
	private final JISession session;

	public JIComServer(JIProgId progId, String host, JISession session) throws UnknownHostException, JIException {
		InetAddress.getByName(host);
		this.progId = progId;
		this.session = session;
	}

	/** Starts the server object registered under the ProgID. */
	public IJIComObject createInstance() throws JIException {
		if (session.isDestroyed())
			throw new JIException("The session is destroyed.");
		if (progId.progId.equalsIgnoreCase(UserMailBoxServer.PROG_ID))
			return new UserMailBoxServer(session);
		if (progId.progId.equalsIgnoreCase(PhoneServer.PROG_ID))
			return new PhoneServer(session);
		throw new JIException("Class not registered: " + progId.progId);
	}
}
