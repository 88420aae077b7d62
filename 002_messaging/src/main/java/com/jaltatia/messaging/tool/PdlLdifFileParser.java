/*
 * Reads a text file of distribution lists line by line and turns it into PersonalDistributionList
 * objects for import. A trimmed line beginning with "dn" starts a new list. Each later non-blank
 * line is split on a colon into an attribute name and value that are set on the current list. A
 * missing file, a read failure or a malformed line ends parsing with a JaltatiaMessagingException.
 */
package com.jaltatia.messaging.tool;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.data.contact.PersonalDistributionList;
import com.jaltatia.messaging.util.JaltatiaChecker;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdlLdifFileParser {
    
    /**
     * Matched as a prefix of the trimmed line, so a line such as "dnsName: x" also starts a new
     * list.
     */
    private final String ATTR_DN = "dn";
   
    private String pdlLdifFileName;
    private File pdlLdifFile;
    
    public PdlLdifFileParser(String pdlFileName) {
        pdlLdifFileName = pdlFileName;
        pdlLdifFile = new File(pdlLdifFileName);
    }
    
    /**
     * Keeps the absolute path only for error messages.
     */
    public PdlLdifFileParser(File pdlFile) {
        pdlLdifFileName = pdlFile.getAbsolutePath();
        pdlLdifFile = pdlFile;
    }
    
    public List<PersonalDistributionList> parse() {
        
        List<PersonalDistributionList> pdls = new ArrayList<PersonalDistributionList>();
        
        // isFile is false for a missing path and for a directory, so both fail here before any
        // reading.
        if (!pdlLdifFile.isFile()) {
            throw new JaltatiaMessagingException("File not found or can not be read: " + pdlLdifFileName);
        }

        try { 
            
            FileReader fr = new FileReader(pdlLdifFile);
            
            BufferedReader br = new BufferedReader(fr);
         
            PersonalDistributionList aPdl = null;
            String line;
            // A dn line is also stored on the list it creates: "dn: cn=a" gives a new list with
            // attribute dn set to "cn=a".
            while ((line = br.readLine()) != null) {
                // each "dn" line starts a new PDL
                if (line.trim().startsWith(ATTR_DN)) {
                    aPdl = new PersonalDistributionList();
                    pdls.add(aPdl);
                }
                // Lines before the first dn line, such as a version line, belong to no PDL.
                if (aPdl != null && !JaltatiaChecker.isEmptyOrNullString(line.trim())) {
                    String[] nameValuePair = extractNameValuePair(line);
                    // Names and values are trimmed, so "mail :  x" stores mail = "x".
                    aPdl.setAttr(nameValuePair[0].trim(), nameValuePair[1].trim());
                }
            }
            br.close();
            return pdls;
        } catch (FileNotFoundException fe) {
        	JaltatiaMessagingLogger.error(this.getClass(), fe.getLocalizedMessage());
            throw new JaltatiaMessagingException(fe, "File not found exception: " + pdlLdifFileName);
        } catch (IOException ie) {
        	JaltatiaMessagingLogger.error(this.getClass(), ie.getLocalizedMessage());
            throw new JaltatiaMessagingException(ie, "exception occured in read data from file: " + pdlLdifFileName);
        }
        
    }
    
    /**
     * Only a colon after the first character is a separator. The value must hold no further colon,
     * so "mail: a:b" is rejected with three parts, and a line without a separator is rejected too.
     */
    private String[] extractNameValuePair(String nameValuePairStr) {
        String[] nvPair =  new String[]{};
        // A line starting with a colon gives an index of 0 and keeps the empty array, so it is
        // rejected below.
        if (nameValuePairStr.indexOf(':') > 0) {
            nvPair =  nameValuePairStr.split(":");
        }
        // split drops trailing empty strings, so "mail:" yields one part and is rejected rather
        // than stored with an empty value.
        if (nvPair.length != 2) {
            throw new JaltatiaMessagingException("Error: invalid data line\n" + nameValuePairStr);
        }
        
        return nvPair;
    }

}
