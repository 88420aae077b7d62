/*
 * Part of the stand-in for the Windows voice-mail/phone server reached over DCOM, which cannot run
 * on these machines. A server-side object: every late-bound call by name reaches call() with the
 * name in lower case and the arguments taken out of their variants.
 */
package phoneserver;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

public abstract class Dispatch implements IJIDispatch {

	interface Handler {
		Object call(String name, Object[] args) throws JIException;
	}

	private final JISession session;

	protected Dispatch(JISession session) {
		this.session = session;
	}

	static Dispatch of(JISession session, Handler handler) {
		return new Dispatch(session) {
			protected Object call(String name, Object[] args) throws JIException {
				return handler.call(name, args);
			}
		};
	}

	protected abstract Object call(String name, Object[] args) throws JIException;

	static JIException unknown(String name) {
		return new JIException("Unknown name: " + name);
	}

	private JIVariant[] invoke(String name, Object[] args) throws JIException {
		if (session.isDestroyed())
			throw new JIException("The session is destroyed.");
		Object[] values = new Object[args == null ? 0 : args.length];
		for (int i = 0; i < values.length; i++)
			values[i] = args[i] instanceof JIVariant ? ((JIVariant) args[i]).getObject() : args[i];
		return new JIVariant[] { new JIVariant(call(name.toLowerCase(), values)) };
	}

	public JIVariant callMethodA(String name) throws JIException {
		return invoke(name, null)[0];
	}

	public JIVariant[] callMethodA(String name, Object[] args) throws JIException {
		return invoke(name, args);
	}

	public JIVariant get(String name) throws JIException {
		return invoke(name, null)[0];
	}

	public JIVariant[] get(String name, Object[] args) throws JIException {
		return invoke(name, args);
	}

	public void put(String name, Object[] args) throws JIException {
		invoke(name, args);
	}

	public JISession getAssociatedSession() {
		return session;
	}
}
