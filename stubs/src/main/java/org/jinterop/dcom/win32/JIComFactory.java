/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.win32;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;

public final class JIComFactory {

	private static final String IID_IDISPATCH = "00020400-0000-0000-c000-000000000046";

	private JIComFactory() {
	}

	/** Asks the object for the interface: only IDispatch is known here. */
	public static IJIComObject createCOMInstance(String iid, IJIComObject comObject) throws JIException {
		if (IID_IDISPATCH.equalsIgnoreCase(iid) && comObject instanceof IJIDispatch)
			return comObject;
		throw new JIException("No such interface: " + iid);
	}
}
