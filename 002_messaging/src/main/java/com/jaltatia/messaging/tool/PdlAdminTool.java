/*
 * Command-line administration of personal distribution lists held in LDAP. processArgs fills the
 * static connection fields, the optional e-mail configuration and the chosen action, and main then
 * reads them. main connects through ContactServiceClient and fetches the PDL provider. It then
 * runs one action: export lists to a file, import them from a file through PdlLdifFileParser,
 * clean member addresses against a ValidEmailAddressConfiguration, display them, or print usage.
 * Every path except usage disconnects in a finally block.
 */
package com.jaltatia.messaging.tool;

import com.jaltatia.messaging.client.ContactServiceClient;
import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.data.contact.PersonalDistributionList;
import com.jaltatia.messaging.provider.PdlContactServiceProvider;
import com.jaltatia.messaging.util.JaltatiaChecker;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

public final class PdlAdminTool {
	
    /**
     * Action codes kept in the static action field; main's switch tests the first four, and its
     * default branch serves DISPLAY.
     */
    private final static int EXPORT = 0;
    private final static int IMPORT = 1;
    private final static int CLEAN = 2;
    private final static int HELP = 3;
    private final static int DISPLAY = 4;
    /**
     * One LDAP filter shared by export, display and clean, so all three see the same set of lists.
     */
    private final static String FILTER = "objectClass=PersonalList";
	
	// The same base display and export search, so the clean finds the same lists.
	private static String searchBase = "dc=jaltatia";
	
	/**
	 * These fields stay null until processArgs sets them from -s, -p, -u, -w and -e or -i.
	 */
	private static String ldapServer = null;
	private static String ldapPort = null;
	private static String directoryManagerLogin = null;
	private static String directoryManagerPasswd = null;
	private static String ldapFile = null;
    /**
     * With no action flag the tool prints usage and exits.
     */
    private static int action = HELP;
	/**
	 * Starts with the no-argument configuration built in main; a -f file replaces it.
	 */
	private static ValidEmailAddressConfiguration validEmailAddrConf = null;

    private PdlAdminTool() {
    }

    /**
     * Main entry routine.
     */
    public static void main(String[] args) {
    	
        // Built before processArgs so that a -f option can replace it; in the other order the
        // default would overwrite the file's configuration.
        validEmailAddrConf = new ValidEmailAddressConfiguration();
        processArgs(args);

        String ldapUrl = "ldap://" + ldapServer + ":" + ldapPort;
        // Only the clean action prints times with this pattern; format receives the millisecond
        // count as a Number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm s");
    	ContactServiceClient contactService = 
    			new ContactServiceClient(ldapUrl, directoryManagerLogin,
    					directoryManagerPasswd);

    			// Connecting happens before the try, so the finally below disconnects only once
    			// the connection and the provider lookup have returned.
    			contactService.connectContactServiceProvider();
    			PdlContactServiceProvider pdlProvider = 
    					contactService.getPdlContactProvider();


    	try {
    		// If several action flags were given, processArgs keeps the last one, so "-e out.ldif
    		// -d" ends up here as a display.
    		switch (action) {
    		case EXPORT:
    			exportPDLs(pdlProvider);
    			break;
    		case IMPORT:
    			restorePDLs(pdlProvider);
    			break;
    		case CLEAN:
    			System.out.println("Start time :"+sdf.format(System.currentTimeMillis()));
    			cleanupPDLs(pdlProvider, validEmailAddrConf);
    			System.out.println("End time :"+sdf.format(System.currentTimeMillis()));
    			break;
    		case HELP:
    			usage();
    			break;
    		default:	
    			displayPDLs(pdlProvider);
    			break;
    		}
    	} finally {
    		contactService.disconnectContactServiceProvider();
    	}
    }


    /**
     * print out the usage and exit
     */
    private static void usage() {
        
        // The final, optional flag list is shown after the required -s, -p, -u and -w arguments.
        String usageStr = "\nUsage:"
                + " java com.jaltatia.messaging.tool.PdlAdminTool -s <ldap_server> -p <ldap_port>" 
                + " -u <login> -w <password> [options]\n"
                + "\t options:\n"
                + "\t\t -c [-f <config_file>]"
                + "   ---- clean up invalid email addresses with an optional configure_file\n"
                + "\t\t -d \t\t\t\t        ---- list/display PDL details\n"
                + "\t\t -e <path_to_backup_pdl_file> \t---- export/backup the existing PDLs to a file\n"
                + "\t\t -h \t\t\t                    ---- print out the usage\n"
                + "\t\t -i <path_to_import_pdl_file>\t---- import/restore the PDLs from the file\n";
        
        System.out.println(usageStr);
        // Every call ends the JVM with status -1, including an explicit -h, so no caller continues
        // after usage.
        System.exit(-1);
    }
    
    /**
     * Flags match case-insensitively and unknown arguments are skipped. Each flag that takes a
     * value advances i past it, so a flag in last place makes args[i] throw and lands in usage.
     */
    private static void processArgs(String args[]) {
        String arg = null;
        try {
            for (int i = 0; i < args.length; i++) {
                arg = args[i];
                if (arg.equalsIgnoreCase("-f")) {
                    i++;
                    String confFile = args[i];
                    try {
                        // A null or empty name keeps the default configuration.
                        readInValidEmailAddrConfig(confFile);
                    } catch (JaltatiaMessagingException ae) {
                        System.out.println("\n" + ae.getMessage());
                        System.out.println("\nPlease fix the problem and try again.\n");
                        usage();
                        System.exit(-1);
                        break;
                    }
                } else if (arg.equalsIgnoreCase("-s")) {
                    i++;
                    ldapServer = args[i];
                } else if (arg.equalsIgnoreCase("-p")) {
                    i++;
                    ldapPort = args[i];
                } else if (arg.equalsIgnoreCase("-u")) {
                    i++;
                    directoryManagerLogin = args[i];
                } else if (arg.equalsIgnoreCase("-w")) {
                    i++;
                    directoryManagerPasswd = args[i];
                } else if (arg.equalsIgnoreCase("-e")) {
                    // -e and -i share ldapFile, so the later of the two wins both the action and
                    // the file name.
                    action = EXPORT;
                    i++;
                    ldapFile = args[i];
                } else if (arg.equalsIgnoreCase("-i")) {
                    action = IMPORT;
                    i++;
                    ldapFile = args[i];
                } else if (arg.equalsIgnoreCase("-c")) {
                    action = CLEAN;
                } else if (arg.equalsIgnoreCase("-h")) {
                    action = HELP;
                } else if (arg.equalsIgnoreCase("-d")) {
                     action = DISPLAY;
                 }
                 
            } // end of each arg
        } catch (ArrayIndexOutOfBoundsException ex) {
            usage();
        }

        // Each check exits on the first missing value, so only one error line is ever printed.
        if (JaltatiaChecker.isEmptyOrNullString(ldapServer)) {
            System.out.println("Error: Ldap sever is null");
            usage();
        }
        if (JaltatiaChecker.isEmptyOrNullString(ldapPort)) {
            System.out.println("Error: Ldap port is null");
            usage();
        }
        if (JaltatiaChecker.isEmptyOrNullString(directoryManagerLogin)) {
            System.out.println("Error: Directory login is null");
            usage();
        }
        if (JaltatiaChecker.isEmptyOrNullString(directoryManagerPasswd)) {
            System.out.println("Error: Directory login password is null");
            usage();
        }

        // Only import and export need a file; clean, display and help run without one.
        if ((action == IMPORT || action == EXPORT)
                && JaltatiaChecker.isEmptyOrNullString(ldapFile)) {
            System.out.println("Error: LDAP file is null");
            usage();
        }
    }

    /**
     * Writes each list's toString on its own line to ldapFile, in the order listPdls returns them.
     */
    private static void exportPDLs(PdlContactServiceProvider pdlProvider) {
    	System.out.println("\nStart exporting PDLs to file (" 
    			+ ldapFile + ")\n" + "\t It may take some time ....");
    	JaltatiaMessagingLogger.debug(PdlAdminTool.class, "enter exportPDLs");
        
		try {
			List<PersonalDistributionList> pdls = pdlProvider.listPdls(FILTER);
			// Opening the PrintStream creates or truncates the file. With no lists found,
			// printPDLs reports "No PDLs." on the console and the file stays empty, yet the
			// completed message is still printed.
			PrintStream out = new PrintStream(ldapFile);
			printPDLs(pdls, out);
			out.close();
		} catch (JaltatiaMessagingException ame) {
			JaltatiaMessagingLogger.error(PdlAdminTool.class, ame.getLocalizedMessage());
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			JaltatiaMessagingLogger.error(PdlAdminTool.class, ex.getLocalizedMessage());
			System.out.println("Error: internal exception occurred, see above for more details.");
			return;
		}
		JaltatiaMessagingLogger.debug(PdlAdminTool.class, "leave exportPDLs");
		// Printed only when the export got through.
		System.out.println("\nExport PDLs completed.");
	}
    
    /**
     * The whole file is parsed before anything is added, so a bad line or a missing file stops the
     * import with nothing sent to addPdls.
     */
    private static void restorePDLs(PdlContactServiceProvider pdlProvider) {
    	JaltatiaMessagingLogger.debug(PdlAdminTool.class, "enter restorePDLs from " + ldapFile);
    	
        try {
            PdlLdifFileParser parser = new PdlLdifFileParser(ldapFile);
            List<PersonalDistributionList> pdls = parser.parse();
            pdlProvider.addPdls(pdls);
        } catch (JaltatiaMessagingException ame) {
            JaltatiaMessagingLogger.error(PdlAdminTool.class, ame.getLocalizedMessage());
        }
        
        JaltatiaMessagingLogger.debug(PdlAdminTool.class, "leave restorePDLs from " + ldapFile);
    }
    
    /**
     * Only the member mail, filtered name and GUID attributes are requested. The raw search
     * results go to modifyPdl together with the configuration chosen by -f or the default.
     */
    private static void cleanupPDLs(PdlContactServiceProvider pdlProvider, ValidEmailAddressConfiguration validEmailAddrConf) {
        JaltatiaMessagingLogger.debug(PdlAdminTool.class, "enter cleanupDLs");
        try {
        	NamingEnumeration<SearchResult> rslt = 
            		pdlProvider.searchLdap(searchBase, FILTER, 
            				new String[]{"ListMemberMail", "FilteredListName", "ListGUID"});
            pdlProvider.modifyPdl(rslt, validEmailAddrConf);
        } catch (NamingException e) {
            JaltatiaMessagingLogger.error(PdlAdminTool.class, e.getLocalizedMessage());
            System.out.println("Error: internal exception occurred, see above for more details.");
        }
        JaltatiaMessagingLogger.debug(PdlAdminTool.class, "leave cleanupDLs");
    }
    
    /**
     * Passing null to printPDLs sends the output to the console.
     */
    private static void displayPDLs(PdlContactServiceProvider pdlProvider) {
        JaltatiaMessagingLogger.debug(PdlAdminTool.class, "enter displayDLs");
        try {
            List<PersonalDistributionList> pdls = pdlProvider.listPdls(FILTER);
            printPDLs(pdls, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            JaltatiaMessagingLogger.error(PdlAdminTool.class, ex.getLocalizedMessage());
            System.out.println("Error: internal exception occurred, see above for more details.");
        }
        JaltatiaMessagingLogger.debug(PdlAdminTool.class, "leave displayDLs");
    }

	private static void printPDLs(List<PersonalDistributionList> pdls,
			PrintStream out) {

		// The no-lists message always goes to the console, even when exporting to a file.
		if (pdls == null || pdls.isEmpty()) {
			System.out.println("No PDLs.");
			return;
		}
		
		if(out == null )
			out = System.out;
		
		for (PersonalDistributionList pdl : pdls) {
			out.println(pdl.toString());
		}
		
	} 
	
	/**
	 * Replaces the shared configuration only for a non-empty name; otherwise the one built in main
	 * remains.
	 */
	private static void readInValidEmailAddrConfig(String confFile) {
	    if ( ! JaltatiaChecker.isEmptyOrNullString(confFile)) {
	        validEmailAddrConf = new ValidEmailAddressConfiguration(confFile);
	    }
	    
	}
    
}
