/*
 * Opens a DCOM session to a remote mailbox COM server and exposes its UserMailBox dispatch through
 * j-interop. createComServer must run first: it builds the session, server, instance and dispatch
 * that every other call relies on, and until then they are null. After that, connect and logon
 * call dispatch methods and return their boolean result. getServerStore and getPhone wrap child
 * objects and pass comObject along for resolving further COM results. destroySession ends the
 * session opened by createComServer.
 */
package com.jaltatia.messaging.phoneapis;

import java.net.UnknownHostException;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JIProgId;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;
import org.jinterop.dcom.win32.JIComFactory;

public class UserMailBox implements IUserMailBox {

	private static final Logger logger = Logger
			.getLogger(UserMailBox.class);		
	/**
	 * Created in createComServer and released only through destroySession.
	 */
	private JISession session;
	private JIComServer comServer;
	/**
	 * Assigned only through setUnknown; child wrappers receive comObject instead.
	 */
	private IJIComObject unknown;
	private IJIComObject comObject;
	/**
	 * Dispatch view of comObject; every mailbox call goes through it.
	 */
	private IJIDispatch disUserMailBox;
	
	public UserMailBox(){
		super();
	}	

	public void createComServer(String domain, String host, String userID,
			String password) throws JIException, UnknownHostException {
		if(logger.isDebugEnabled()){
			logger.debug("createComServer(String, String, String, String) - start");
		}

		try {			
			// The session carries the domain credentials. The ProgID below is resolved within it
			// on the given host, and then an instance is created.
			session = JISession.createSession(domain, userID, password);			
			comServer = new JIComServer(JIProgId.valueOf(session,
					"MMS.UserMailBox.1"), host, session);			
			comObject = comServer.createInstance();			
			// JIComFactory builds the dispatch from the new instance for the given interface id.
			// The result is cast to IJIDispatch, the type every later call uses.
			disUserMailBox = (IJIDispatch) JIComFactory.createCOMInstance(
					"00020400-0000-0000-c000-000000000046", comObject);			
		} catch (UnknownHostException uke) {
			logger.error("createComServer(String, String, String, String)", uke);
			throw uke;
		} catch (JIException e) {	
			logger.error("createComServer(String, String, String, String)", e);
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("createComServer(String, String, String, String) - end");
		}
	}


	public final boolean connect(String appName,String serverName) throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("connect(String, String) - start");
		}

		JIVariant connRetn[] = null;
		try {	
			JIString jAppName = new JIString(appName);
			JIString jServerName = new JIString(serverName);
			// Both strings go by reference, and the method returns an array whose first variant
			// holds the boolean result.
			connRetn = this.disUserMailBox.callMethodA("connect",
					new Object[] { jAppName.VariantByRef,
						jServerName.VariantByRef });

		} catch (JIException e) {
			logger.error(" UserMailBox.connect :-" + e.getMessage());
			throw e;
		}
		// A null or empty result array counts as a failed connect, so the caller gets false
		// instead of an exception.
		if (connRetn != null && connRetn.length > 0) {
			boolean returnboolean = connRetn[0].getObjectAsBoolean();
			if(logger.isDebugEnabled()){
				logger.debug("	UserMailBox.connect(String, String) - end");
			}
			return returnboolean;
		} else {
			if(logger.isDebugEnabled()){
				logger.debug("	UserMailBox.connect(String, String) - end");
			}
			return false;
		}
	}

	public boolean logon(String userName, String userPassword)
	throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("logon(String, String) - start");
		}

		JIVariant userDetails[] = null;
		try {
			JIString user = new JIString(userName);
			JIString pass = new JIString(userPassword);

			// The two trailing JIVariant.EMPTY arguments fill the remaining parameter slots with
			// empty variants.
			userDetails = this.disUserMailBox.callMethodA(
					"logon",
					new Object[] { user.VariantByRef,
							pass.VariantByRef,
							JIVariant.EMPTY, JIVariant.EMPTY });
		} catch (JIException e) {
			// Here the JIException is logged but not rethrown. userDetails stays null and the
			// method returns false, so a COM failure during logon looks the same to callers as a
			// rejected logon.
			logger.error("	UserMailBox.logon :-" + e.getMessage());
			logger.error("	UserMailBox.logon.userDetails  :-" + userDetails);
		}

		if (userDetails != null && userDetails.length > 0) {
			boolean returnboolean = userDetails[0].getObjectAsBoolean();
			if(logger.isDebugEnabled()){
				logger.debug("logon(String, String) - end");
			}
			return returnboolean;
		} else {
			if(logger.isDebugEnabled()){
				logger.debug("logon(String, String) - end");
			}
			return false;
		}
	}

	public ServerStore getServerStore() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getServerStore() - start");
		}

		IJIDispatch serverStore = null;
		try {
			JIVariant serverStoreMmsoDispatch = 
				this.disUserMailBox.get("serverStore");
			// The child is resolved with comObject, and the same object is handed to ServerStore
			// so it can resolve its own children.
			serverStore = 
				(IJIDispatch) serverStoreMmsoDispatch
				.getObjectAsComObject(comObject);
		} catch (JIException e) {
			logger.error(" UserMailBox.getServerStore  :-" + e.getMessage());
			throw e;
		}
		ServerStore returnServerStore=new ServerStore(serverStore, comObject);
		if(logger.isDebugEnabled()){
			logger.debug("getServerStore() - end");
		}
		return returnServerStore;
	}

	public void setCachePath(String path) throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("setCachePath(String) - start");
		}

		JIString cachePathJI =new JIString(path); 
		try {
			// The property is set by passing the by-reference string as its single value.
			this.disUserMailBox.put("CachePath", new Object[]{cachePathJI.VariantByRef});
		} catch (JIException e) {
			logger.error("UserMailBox.setCachePath  :-" + e.getMessage());
			throw e;			
		}
		if(logger.isDebugEnabled()){
			logger.debug("setCachePath(String) - end");
		}  		
	}

	public Phone getPhone() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getPhone() - start");
		}

		Phone returnPhone;
		try {
			// Follows the same pattern as getServerStore: resolve with comObject, then pass it on
			// to the Phone wrapper.
			JIVariant phone = this.disUserMailBox.get("phone");
			IJIDispatch phoneDisp = (IJIDispatch) phone
			.getObjectAsComObject(comObject);
			returnPhone=new Phone(phoneDisp, comObject);
		} catch (JIException e) {
			logger.error("UserMailBox.getPhone  :-" + e.getMessage());
			throw e;			
		}
		if(logger.isDebugEnabled()){
			logger.debug("getPhone() - end");
		}
		return returnPhone;
	}

	public void destroySession() throws JIException{
		if(logger.isDebugEnabled()){
			logger.debug("destroySession() - start");
		}

		try {
			JISession.destroySession(session);
		} catch (JIException e) {
			logger.error("UserMailBox.destroySession  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("destroySession() - end");
		}
	}

	public void Abandon() throws JIException {
		try {
			this.disUserMailBox.callMethodA("Abandon");
		} catch (JIException e) {
			logger.error("UserMailBox.Abandon  :-" + e.getMessage());
			throw e;
		}

	}

	public String getCachePath() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getCachePath() - start");
		}

		// Success overwrites this default, and a JIException is rethrown, so "No CachePath" is
		// never returned.
		String returnString="No CachePath";
		try {
			returnString = this.disUserMailBox
					.get("Cachepath").getObjectAsString2();
		} catch (JIException e) {
			logger.error("UserMailBox.getCachePath  :-" + e.getMessage());
			throw e;			
		}
		if(logger.isDebugEnabled()){
			logger.debug("UserMailBox.getCachePath() - end");
		}
		return returnString;
	}

	public String getUserName() throws Exception {
		return null;
	}

	public boolean isOffline() throws Exception {
		return false;
	}

	public boolean logOff() throws Exception {
		// logOff and disConnect have no try block or logging. A JIException, or a
		// NullPointerException before createComServer has run, reaches the caller directly.
		return (this.disUserMailBox.callMethodA("logoff")
				.getObjectAsBoolean());
	}

	public boolean disConnect() throws Exception {
		return (this.disUserMailBox.callMethodA("disconnect")
				.getObjectAsBoolean());
	}

	public JIComServer getComServer() {
		return comServer;
	}

	public void setComServer(JIComServer comServer) {
		this.comServer = comServer;
	}

	public IJIComObject getUnknown() {
		return unknown;
	}

	public void setUnknown(IJIComObject unknown) {
		this.unknown = unknown;
	}

	public IJIComObject getComObject() {
		return comObject;
	}

	public void setComObject(IJIComObject comObject) {
		this.comObject = comObject;
	}

	public IJIDispatch getDisUserMailBox() {
		return disUserMailBox;
	}

	public void setDisUserMailBox(IJIDispatch disUserMailBox) {
		this.disUserMailBox = disUserMailBox;
	}
}
