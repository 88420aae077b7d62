/*
 * Wraps the mailbox server-store dispatch, which UserMailBox.getServerStore builds through the
 * package-private constructors. scanMailbox returns the boolean the server gives for the scan.
 * getFolders resolves the folders property into a Folders wrapper that shares the same unknown
 * object.
 */
package com.jaltatia.messaging.phoneapis;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;

public class ServerStore implements IServerStore {

	private static final Logger logger = Logger
			.getLogger(ServerStore.class);
	private IJIDispatch serverStore;
	private IJIComObject unknown;

	ServerStore() {

	}

	ServerStore(IJIDispatch serverStore, IJIComObject unknown) {
		this.serverStore = serverStore;
		this.unknown = unknown;
	}

	public boolean scanMailbox() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("	ServerStore.scanMailbox() - start");
		}

		boolean returnboolean=false;
		try {
			// The no-argument call yields one variant, read as a boolean. On JIException the false
			// default is not returned, because the exception is rethrown.
			returnboolean = serverStore
					.callMethodA("scanmailbox").getObjectAsBoolean();
		} catch (JIException e) {
			logger.error("	ServerStore.scanMailbox  :-" + e.getMessage());
			throw e;
		}

		if(logger.isDebugEnabled()){
			logger.debug("	ServerStore.scanMailbox() - end");
		}
		return returnboolean;
	}

	public Folders getFolders() throws JIException {
		if(logger.isDebugEnabled()){
			logger.debug("getFolders() - start");
		}

		Folders returnFolders = null;
		try {
			JIVariant folders = serverStore.get("folders");
				IJIDispatch foldersDispatch = (IJIDispatch) folders
				.getObjectAsComObject(unknown);
			returnFolders = new Folders(foldersDispatch, unknown);
		} catch (JIException e) {
			logger.error("	ServerStore.getFolders  :-" + e.getMessage());
			throw e;
		}
		if(logger.isDebugEnabled()){
			logger.debug("getFolders() - end");
		}
		return returnFolders;
	}
}
