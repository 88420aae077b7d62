package com.jaltatia.messaging.util;

import org.apache.log4j.Logger;

/**
 * This class is used to check the predicate on the debug/deployment configuration
 * file and log accordingly.
 * 
 */
public final class JaltatiaMessagingLogger {

	/** logger used for logging messages to programs common logging system */
	private static Logger logger = null; 
		
	/**
	 * Static-only utility; no instances.
	 */
	private JaltatiaMessagingLogger(){
		// do nothing
	}
	
	/**
	 * logs debugging messages if the log mode is set to debug
	 * 
	 * @param message - debugging messages string
	 */
	public static void debug(Class<?> sourceClass, String message) { 
	
		// Each call looks up the caller's own logger; log4j caches loggers per class, so the lookup
		// is cheap, and threads logging at once do not share it.
		Logger logger = Logger.getLogger(sourceClass);
		// Guard avoids emitting when debug is off; the message string is still built by the
		// caller.
		if (logger.isDebugEnabled()) {
			logger.debug(message);
		}
	}
	
	/**
	 * logs error messages
	 * 
	 * @param message - error messages string
	 */
	public static void error(Class<?> sourceClass, String message) {
		
		// Error, warn and fatal log without a level check; log4j filters them by its own
		// configuration.
		Logger logger = Logger.getLogger(sourceClass);
		logger.error(message);
	}

	/**
	 * logs warning messages
	 * 
	 * @param message - warning messages string
	 */
	public static void warning(Class<?> sourceClass, String message) {

		Logger logger = Logger.getLogger(sourceClass);
		logger.warn(message);
	}
	
	/**
	 * logs informational messages if the info level is enabled
	 * 
	 * @param message - informational messages string
	 */
	public static void info(Class<?> sourceClass, String message) {

		Logger logger = Logger.getLogger(sourceClass);
		if (logger.isInfoEnabled()) {
			logger.info(message);
		}
	}

	/**
	 * logs error messages only that need immediate attention 
	 * 
	 * @param message - error messages string
	 */
	public static void fatal(Class<?> sourceClass, String message) {
		
		Logger logger = Logger.getLogger(sourceClass);
		logger.fatal(message);
	}
}
