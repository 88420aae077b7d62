/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.common;

import java.io.IOException;
import java.util.logging.Logger;

public final class JISystem {

	private static final Logger logger = Logger.getLogger("org.jinterop");

	private JISystem() {
	}

	public static void setInBuiltLogHandler(boolean useParentHandlers) throws SecurityException, IOException {
		logger.setUseParentHandlers(useParentHandlers);
	}

	public static Logger getLogger() {
		return logger;
	}

	/** Nothing to register without a Windows registry. */
	public static void setAutoRegisteration(boolean enabled) {
	}
}
