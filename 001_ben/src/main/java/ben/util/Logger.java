/*
 * Routes log messages to log4j once initLog has loaded a properties file, and to standard output
 * before then. The Class-taking methods replace the shared static logger with that class's logger
 * on each call. As a result, the String-only methods afterward write through whichever logger was
 * set last. They stay silent while it is null or has no appenders of its own.
 */
package ben.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/**
 * Logging utility; uses log4j
 *
 */
public class Logger {
	/**
	 * Set at the start of initLog's first call, before the file is read, so it stays true even
	 * when loading fails.
	 */
	private static boolean enable = false;
	static String LOG_PROPERTIES_FILE ="";
	private static org.apache.log4j.Logger logger = null;

	/**
	 * Unlike the other Class-taking methods, this ignores enable and always goes through log4j.
	 */
	public static void debug(Class<?> sourceClass, String message) {
        logger = org.apache.log4j.Logger.getLogger(sourceClass);
        if(logger.isDebugEnabled())
			logger.debug(message) ;
	}
		
	public static void debug(String input) {

        if(logger == null) return;
        // In log4j, getAllAppenders lists only appenders attached to this logger itself, so a
        // class logger that depends on the root's appenders drops the message here.
        if(!logger.getAllAppenders().hasMoreElements()) return;
        if(logger.isDebugEnabled())
			logger.debug(input) ;
	}
		
	public static void error(Class<?> sourceClass, String message) {

		if(isEnable())
		{
			org.apache.log4j.Logger.getRootLogger();
			logger = org.apache.log4j.Logger.getLogger(sourceClass);
			logger.error(message);
		}
		else
		{
			System.out.println(logger + "****** New Error logger:" + message);
		}				
	}

	public static void error(Object input) {

		error(input.toString());				
	}
	
	public static void error(String input) {

        if(logger == null) return;
        if(!logger.getAllAppenders().hasMoreElements()) return;
			logger.error(input);
	}

	public static void fatal(Class<?> sourceClass, String message) {

		if(isEnable())
		{
			org.apache.log4j.Logger.getRootLogger();
			logger = org.apache.log4j.Logger.getLogger(sourceClass);
			logger.fatal(message);
		}
		else
		{
			System.out.println(logger + "Fatal:" + message);
		}				
	}

	public static void info(Class<?> sourceClass, String message) {

		if(isEnable())
		{
			org.apache.log4j.Logger.getRootLogger();
			logger = org.apache.log4j.Logger.getLogger(sourceClass);
			logger.info(message);
		}
		else
		{
			System.out.println("info:" + message);
		}				
	}

	/**
	 * Synchronized together with the early isEnable return, so the properties are applied at most
	 * once; a later call with another path does nothing.
	 */
	public synchronized static void initLog(String realPath) {

		InputStream inStream = null;
		if(isEnable()) return;
		setEnable(true);

		try {
			inStream = new FileInputStream(realPath);
		}
		catch (Exception ex) {
			// An unreadable path prints the exception and returns with enable already true, so the
			// Class-taking methods still go to log4j afterward.
			System.out.println(ex);
			return;
		}
	
		try {
			Properties logProperties = new Properties();
			logProperties.load(inStream);
			PropertyConfigurator.configure(logProperties);

			logger = org.apache.log4j.Logger.getRootLogger();
			if(isEnable())
				logger.info("Logging initialized.");
		}
		catch (IOException e) {
			// Goes through error(String), which returns silently when no logger has been set yet.
			error("log4j not supported; could not find conf/log4j.properties");
			return;
		}
		finally {
			try { inStream.close(); } catch (IOException e) { }
		}

		if(logger != null)
		{
			if (logger.isDebugEnabled()) {
				logger.debug("log4j debug supported"); 
			}
		}
	}
	
	public static boolean isEnable() {
		return enable;
	}
	
	/**
	 * Writes the message at info level once logging is on and the logger has an appender.
	 */
	public static void log(String input) {

        if(logger == null) return;
        if(!isEnable()) return;
        if(!logger.getAllAppenders().hasMoreElements()) return;
        logger.info(input);
	}
	
	public static void setEnable(boolean enable) {
		Logger.enable = enable;
	}
	
	public static void warning(Class<?> sourceClass, String message) {

		if(isEnable())
		{
			org.apache.log4j.Logger.getRootLogger();
			logger = org.apache.log4j.Logger.getLogger(sourceClass);
			logger.warn(message);
		}
		else
		{
			System.out.println(logger + "****** Warning:" + message);
		}				
	}

}
