/*
 * Reads and writes distribution-list entries in an LDAP directory. Each method opens its own
 * context from the shared connection manager. Writes build attributes by reflecting over the list
 * object's public getters in mapPdlToAttrs. Reads run searchLdap and turn each result back into a
 * list object through setAttr. A NamingException in the add, modify, delete or list paths is
 * logged and rethrown wrapped in JaltatiaMessagingException. The two-argument modifyPdl consumes
 * results from an earlier search and removes ListMemberMail values that the given
 * ValidEmailAddressConfiguration rejects.
 */
package com.jaltatia.messaging.provider;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.data.contact.PersonalDistributionList;
import com.jaltatia.messaging.tool.ValidEmailAddressConfiguration;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Class provides methods to manage Distribution Lists
 * addPdl(PersonalDistributionList pdl)
 * addPdls(List<PersonalDistributionList> pdls)
 * modifyPdl(PersonalDistributionList pdl)
 * modifyPdl(NamingEnumeration<SearchResult> results, ValidEmailAddressConfiguration validEmailAddrConf)
 */
public class PdlContactServiceProvider {

    // The connection manager supplying directory contexts to the provider
    private LdapConnectionManager ldapConnection;

    // Default search base
    private static final String SEARCH_BASE = "dc=jaltatia";

    /**
     * Only stores the manager; no context is opened until a method runs.
     */
    public PdlContactServiceProvider(LdapConnectionManager connection) {
        ldapConnection = connection;
    }

    /**
     * The entry's name comes only from getDn, because mapPdlToAttrs skips that getter. A rebind
     * with a null object binds just the attributes at that name.
     */
    final public void addPdl(PersonalDistributionList aPdl) {
        DirContext dirCtx = ldapConnection.openDirContext();
        Attributes attrs = mapPdlToAttrs(aPdl);
        try {
            // if found update it with the attributes in context; else create a new context with the attributes
            dirCtx.rebind(aPdl.getDn(), null, attrs);
        } catch (NamingException ne) {
            JaltatiaMessagingLogger.error(getClass(), ne.getLocalizedMessage());
            throw new JaltatiaMessagingException(ne);
        }
    }

    /**
     * Lists are written one at a time with no rollback, so a failure stops the loop and leaves
     * earlier lists in the directory.
     */
    final public void addPdls(List<PersonalDistributionList> plds) {
        for (PersonalDistributionList pdl : plds) {
            addPdl(pdl);
        }
    }

    /**
     * The dn must contain "ou=", or substring gets -1 and throws. For
     * "cn=team,ou=lists,dc=jaltatia" the search runs under "ou=lists,dc=jaltatia" for entries of
     * the list's object class. Only the entry whose full name equals dn, ignoring case, is
     * changed, and only its four modifiable attributes. If no entry matches, the method returns
     * without writing anything.
     */
    final public void modifyPdl(PersonalDistributionList aPdl) {
        DirContext dirCtx = ldapConnection.openDirContext();
        //Get the value of distinguished name
        String dn = aPdl.getDn();
        System.out.println("dn  :" + dn);
        //Search Base value change
        String searchBase = dn.substring(dn.indexOf("ou="));
        //Search Filter value change
        String filter = "objectClass=" + aPdl.getObjectClass();
        //Get the attributes assigned to the context
        Attributes mapAttrs = mapPdlToAttrs(aPdl);

        try {
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // Search using the new base
            NamingEnumeration<SearchResult> results = dirCtx.search(searchBase, filter, constraints);

            // The attributes which can be modified
            List<String> modofiableAttr = new ArrayList<String>();
            // These names are compared with lowercased attribute ids, so they must stay lowercase.
            modofiableAttr.add("listmembermail");
            modofiableAttr.add("filteredlistname");
            modofiableAttr.add("listname");
            modofiableAttr.add("listmemberguid");

            // Ids come from getter names, so getListName yields "ListName", which lowercases to
            // "listname" and matches. A getter that returns null produces no attribute, so that
            // attribute is left as it is rather than cleared.
            NamingEnumeration<?> ae = mapAttrs.getAll();
            //Replacement items for the modifiable attributes
            List<ModificationItem> modItems = new ArrayList<ModificationItem >(3);
            while (ae.hasMoreElements()) {
                Attribute attr = (Attribute) ae.next();
                String id = attr.getID();
                if (modofiableAttr.contains(id.toLowerCase())) {
                    // A replace drops every existing value of the attribute and stores the new
                    // values, so a list-valued getter must hold the complete set of members.
                    modItems.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));
                }
            }
            // Apply the modifications to the matching entry
            while (results.hasMore()) {
                SearchResult si = results.next();

                String pdlDN = si.getNameInNamespace();
                System.out.println("Search Result Name *:" + si.getName());
                // Other entries found in the subtree are skipped. When no modifiable attribute was
                // mapped, nothing is written even for the matching entry.
                if (pdlDN.equalsIgnoreCase(dn) && !modItems.isEmpty()) {
                    ModificationItem[] modItemArray = new ModificationItem[modItems.size()];
                    modItems.toArray(modItemArray);
                    // All replacements go to the directory in one call, addressed by the list's
                    // own dn.
                    dirCtx.modifyAttributes(aPdl.getDn(), modItemArray);
                }
            }

        } catch (NamingException e) {
            JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
            throw new JaltatiaMessagingException(e);
        }
    }

    /*
     * iterates though each PDL and checks if the mail attribute contains a valid SMTP address
     * if the mail address does not contain a valid SMTP mail address, the SMTP address entry will be removed
     */
    final public void modifyPdl(NamingEnumeration<SearchResult> results, ValidEmailAddressConfiguration validEmailAddrConf) {
        // The enumeration is consumed and can't be reused. It must carry ListMemberMail values,
        // for example from searchLdap with that attribute requested. noEntries adds up the removed
        // values across all entries.
        try {
            DirContext dirCtx = ldapConnection.openDirContext();
            int noEntries = 0;

            while (results.hasMore()) {
                SearchResult si = results.next();
                String pdlDN = si.getNameInNamespace();
                Attributes attrs = si.getAttributes();

                if (attrs == null) {
                    JaltatiaMessagingLogger.info(getClass(), "no attributes");
                } else {
                    // Entries with no ListMemberMail attribute are left unchanged.
                    Attribute mailAttr = attrs.get("ListMemberMail");
                    if (mailAttr != null) {
                        // The count is taken from the search result before removal. An entry found
                        // with 3 addresses adds 3 to the total.
                        if (validEmailAddrConf.isRemoveAll()) {
                            // remove all entries
                            int numValues = mailAttr.size();

                            ModificationItem[] mods = new ModificationItem[1];
                            // A remove item that carries an attribute with no values deletes the
                            // whole attribute, whatever values it holds.
                            mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("ListMemberMail"));
                            dirCtx.modifyAttributes(pdlDN, mods);
                            JaltatiaMessagingLogger.debug(getClass(), "remove all emails ( " + numValues +")");
                            noEntries += numValues;
                        } else {
                            // Each value is compared in its toString form, and the ones the
                            // configuration rejects are collected for removal.
                            Enumeration<?> vals = mailAttr.getAll();                           
                            List<String> invalidEmails = new ArrayList<String> ();
                            while (vals.hasMoreElements()) {
                                String emailVal = vals.nextElement().toString();
                                if (!validEmailAddrConf.isValidEmailAddress(emailVal)) {
                                    invalidEmails.add(emailVal);
                                }
                            }
                            if (!invalidEmails.isEmpty()) {
                                int count = invalidEmails.size();
                                noEntries += count;
                                // Each item removes just one value. For values a, b and c where b
                                // and c are invalid, two items are built, the total rises by 2,
                                // and both go in one modifyAttributes call.
                                ModificationItem[] mods = new ModificationItem[count];
                                for (int j = 0; j < count; j++) {
                                    mods[j] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("ListMemberMail", invalidEmails.get(j)));
                                    JaltatiaMessagingLogger.debug(getClass(), "add email addrss ( " + invalidEmails.get(j) + " ) to remove list");
                                }
                                dirCtx.modifyAttributes(pdlDN, mods);
                            }
                        }
                    }
                }
            }
            // The total is reported once, after every entry has been processed.
            System.out.println("--------- Total Email Addresses Deleted :" + noEntries);
            JaltatiaMessagingLogger.info(getClass(), "Total Email Addresses Deleted: " + noEntries);
        } catch (NamingException e) {
            JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
            throw new JaltatiaMessagingException(e);
        }
    }

    /**
     * The entry named by getDn is destroyed. A NamingException, such as the one for an entry that
     * still has children, is logged and wrapped.
     */
    final public void deletePdl(PersonalDistributionList aPdl) {
        DirContext dirCtx = ldapConnection.openDirContext();
        String dn = aPdl.getDn();
        try {
            dirCtx.destroySubcontext(dn);
            JaltatiaMessagingLogger.info(getClass(), "Deleted PDL :" + aPdl);
        } catch (NamingException e) {
            JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
            throw new JaltatiaMessagingException(e);
        }

    }

    /**
     * Deletes one at a time with no rollback, so the first failure stops the remaining deletions.
     */
    final public void deletePdls(List<PersonalDistributionList> pdls) {
        for (PersonalDistributionList pdl : pdls) {
            deletePdl(pdl);
        }
    }

    /**
     * Searches the whole tree under the default base "dc=jaltatia".
     */
    final public List<PersonalDistributionList> listPdls(String filter) {
        return listPdls(SEARCH_BASE, filter);
    }

    /**
     * Passing null return attributes asks for every attribute. A search with no matches gives an
     * empty list. Errors raised while reading results are only logged inside the mapping, so a
     * partly filled list can come back.
     */
    final public List<PersonalDistributionList> listPdls(String searchBase, String filter) {
        List<PersonalDistributionList> pdls = null;
        try {
            NamingEnumeration<SearchResult> results = searchLdap(searchBase, filter, null);
            pdls = mapSearchResultToPdls(results);
        } catch (NamingException ne) {
            JaltatiaMessagingLogger.error(getClass(), ne.getLocalizedMessage());
            throw new JaltatiaMessagingException(ne);
        }
        return pdls;
    }

    /**
     * The search covers searchBase and all entries below it. Null returnAttributes keeps the
     * default of returning every attribute. The caller owns and consumes the returned enumeration.
     */
    final public NamingEnumeration<SearchResult> searchLdap(String searchBase, String filter, String[] returnAttributes) throws NamingException {
        // get context from the connection manager
        DirContext dirCtx = ldapConnection.openDirContext();
        //Specify the search scope
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        if (returnAttributes != null) {
            constraints.setReturningAttributes(returnAttributes);
        }
        NamingEnumeration<SearchResult> results = dirCtx.search(searchBase, filter, constraints);
        return results;
    }

    /**
     * A null enumeration yields an empty list. Each result becomes one list object whose dn is the
     * result's full name in the directory.
     */
    private final List<PersonalDistributionList> mapSearchResultToPdls(NamingEnumeration<SearchResult> results) {
        List<PersonalDistributionList> pdls = new ArrayList<PersonalDistributionList>(10);
        try {
            while (results != null && results.hasMore()) {
                SearchResult r = results.next();
                PersonalDistributionList pdl = new PersonalDistributionList();
                pdl.setDn(r.getNameInNamespace());
                try {
                    Attributes attrs = r.getAttributes();
                    NamingEnumeration<?> attrEnumeration = attrs.getAll();

                    while (attrEnumeration.hasMore()) {
                        Attribute attr = (Attribute) attrEnumeration.next();
                        String attrName = attr.getID();
                        NamingEnumeration<?> attrValueEnum = attr.getAll();
                        List<String> attrValueList = new ArrayList<String>();
                        String value = "";
                        while (attrValueEnum.hasMore()) {
                            // Values are taken as Strings, and every value of a multi-valued
                            // attribute is kept in order.
                            value = (String) attrValueEnum.next();
                            attrValueList.add(value);
                        }
                        setPdlAttrValue(pdl, attrName, attrValueList);
                    }
                } catch (NamingException e) {
                    // A failure while reading one entry's attributes is logged, and the entry is
                    // still added with the values set so far.
                    JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
                }
                // The list is filled from the result enumeration. If an error stops that
                // enumeration, the outer catch logs it and returns the lists read so far.
                pdls.add(pdl);
            }
        } catch (NamingException e) {
            JaltatiaMessagingLogger.error(getClass(), e.getLocalizedMessage());
        }
        return pdls;
    }

    /**
     * setAttr is called once per value, so a three-value attribute gives three calls, and an empty
     * list gives none.
     */
    private final void setPdlAttrValue(PersonalDistributionList pdl, String attrName, List<String> attrValueList) {
        for (String attr : attrValueList) {
            pdl.setAttr(attrName, attr);
        }
    }

    /**
     * Only methods declared on the list's own class are examined, not inherited ones. Non-private
     * methods whose names start with "get" are used, except getDn. getListMemberMail becomes
     * attribute "ListMemberMail". Null results are left out, and a List result becomes one
     * multi-valued attribute. A getter that needs arguments fails on invoke; that failure is
     * logged as a warning and the getter is skipped.
     */
    private Attributes mapPdlToAttrs(PersonalDistributionList aPdl) {
        Class<?> clx = aPdl.getClass();
        Method[] methods = clx.getDeclaredMethods();
        // Case-insensitive ids let modifyPdl and directory lookups match names such as "ListName"
        // regardless of case.
        Attributes attrs = new BasicAttributes(true);  // ignore attribute name case
        for (Method m : methods) {
            if (Modifier.isPrivate(m.getModifiers())) {
                continue;
            }
            String mName = m.getName();
            Attribute attr = null;
            if (mName.startsWith("get")) {
                String attrName = mName.substring(3);
                if (attrName.equalsIgnoreCase("dn")) {
                    continue;
                }
                try {
                    Object attrValue = m.invoke(aPdl);
                    if (attrValue != null) {
                        attr = new BasicAttribute(attrName);
                        if (attrValue instanceof List) {
                            List<?> attrList = (List) attrValue;
                            for (Object s : attrList) {
                                attr.add(s);
                            }
                        } else {
                            attr.add(attrValue);
                        }
                    }
                } catch (Exception ex) {
                       JaltatiaMessagingLogger.warning(getClass(), ex.getLocalizedMessage());
                }
                if (attr != null) {
                    attrs.put(attr);
                }
            }
        }
        return attrs;
    }

    /**
     * Prints each attribute id, then each of its values on its own line, to standard output. A
     * lookup failure is logged as a warning instead of being thrown.
     */
    public void printAttrs(Attributes attrs) {
        if (attrs == null) {
            System.out.println("No attributes");
        } else /* print each attribute */ {
            try {
                for (NamingEnumeration<?> ae = attrs.getAll(); ae.hasMore();) {
                    Attribute attr = (Attribute) ae.next();
                    System.out.println("attribute: " + attr.getID());

		/* print each value */
                    for (NamingEnumeration<?> e = attr.getAll(); e.hasMore(); System.out.println("value: " + e.next())) {
                    }
                }
            } catch (NamingException e) {
                JaltatiaMessagingLogger.warning(getClass(), e.getLocalizedMessage());
            }
        }
    }
}
