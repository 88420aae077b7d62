/*
 * Stand-in for the j-interop 1.x DCOM library (its 1.x API is served by no registry): only the
 * members this project calls. There is no DCOM wire protocol: the objects on the other side are
 * the plain phone-server stand-ins in package phoneserver.
 */
package org.jinterop.dcom.win32;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIVariant;

/** Late-bound calls by member name; names are matched case-insensitively. */
public interface IJIDispatch extends IJIComObject {

	JIVariant callMethodA(String name) throws JIException;

	JIVariant[] callMethodA(String name, Object[] args) throws JIException;

	JIVariant get(String name) throws JIException;

	JIVariant[] get(String name, Object[] args) throws JIException;

	void put(String name, Object[] args) throws JIException;

	JISession getAssociatedSession();
}
