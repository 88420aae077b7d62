package com.jaltatia.messaging.data.contact;

import com.jaltatia.messaging.util.JaltatiaChecker;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A bean class that holds data about Personal Distribution List (PDL).
 * 
 */
public class PersonalDistributionList {
	/** The constant list member mailbox ID. */
	private final String ATTR_LIST_MEMBER_MAIL = "ListMemberMail";
	/** The constant list member GUID identifier. */
	private final String ATTR_LIST_MEMBER_GUID = "ListMemberGUID";
	/** The distinguished name (dn) of the list. */
	private String dn;
	/** The identifier for the PDL instance. */
	private String listGUID; 
	/** Identifers for the members in the PDL. */
	private List<String> listMemberGUID;
	/** ID for identifying uniquely with the PDL. */
	private String listID;
	/** The tombstone value of the PDL. */
	private String umTombstone;
	/** Name of the PDL. */
	private String listName;
	/** Title of the PDL. */
	private String ttListName;
	/** The list sequence number. */
	private String listSeqNo; 
	/** The number of members in the PDL. */
	private String memberCount;
	/** Filtered name of the list. */ 
	private String filteredListName;
	/** The list member mailbox id. */
	private List<String> listMemberMail;
	/** The object class of the PDL. */
	private String objectClass;
	/** Old ID for notification distribution list migration. */
	private String oldListID;
	/** Is list referenced by a PDL.  It is either 1 or 0 (Boolean). */
	private String referencedByPDL;
	/** Old list name for notification distribution list migration. */
	private String oldListName;
	
	/**
	 * Get the list identifier for the PDL.
	 * @return The list identifier of the PDL.
	 */
	public String getListID() {
		return listID;
	}

	/**
	 * Set the list identifier for the PDL.
	 * @param listId The list identifier for the PDL.
	 */
	public void setListID(String listId) {
		this.listID = listId;
	}
	
	/**
	 * Get the list of the mail box member IDs.
	 * @return The list of the mail box member IDs.
	 */
	public List<String> getListMemberMail() {
		return listMemberMail;
	}

	/**
	 * Set the list of the mail box member IDs.
	 * @param memberMailList The list of the mail box member IDs.
	 */
	public void setListMemberMail(List<String> memberMailList) {
		this.listMemberMail = memberMailList;
	}

	/**
	 * Get the list of the member identifiers for the PDL.
	 * @return The list of the member identifiers for the PDL.
	 */
	public final List<String> getListMemberGUID() {
		return listMemberGUID;
	}

	/**
	 * Set the list of the member identifiers for the PDL.
	 * @param memberGuidList The list of the member identifiers for the PDL.
	 */
	public final void setListMemberGUID(List<String> memberGuidList) {
		this.listMemberGUID = memberGuidList;
	}

	/**
	 * Get the tombstone value.
	 * @return The tombstone value.
	 */
	public final String getUmTombstone() {
		return umTombstone;
	}

	/**
	 * Set the tombstone value.
	 * @param umTombStone The tombstone value.
	 */
	public final void setUmTombstone(String umTombStone) {
		this.umTombstone = umTombStone;
	}

	/**
	 * Get the name of the PDL.
	 * @return The name of the PDL.
	 */
	public final String getListName() {
		return listName;
	}

	/**
	 * Set the name of the PDL.
	 * @param listName The name of the PDL.
	 */
	public final void setListName(String listName) {
		this.listName = listName;
	}

	/**
	 * Get the title of the PDL.
	 * @return The title of the PDL.
	 */
	public final String getTtListName() {
		return ttListName;
	}

	/**
	 * Set the title of the PDL.
	 * @param listTitleName The title of the PDL.
	 */
	public final void setTtListName(String listTitleName) {
		this.ttListName = listTitleName;
	}

	/**
	 * Get the quantity of the individual members that the PDL contains.
	 * @return The quantity of the individual members that the PDL contains.
	 */
	public final String getMemberCount() {
		return memberCount;
	}

	/**
	 * Set the quantity of the individual members that the PDL contains.
	 * @param memberCount The quantity of the individual members that the PDL contains.
	 */
	public final void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * Get the personal distribution list sequence number field.
	 * @return The list sequence number.
	 */
	public final String getListSeqNo() {
		return listSeqNo;
	}

	/**
	 * Set the personal distribution list sequence number field.
	 * @param listSeqNumber The list sequence number.
	 */
	public final void setListSeqNo(String listSeqNumber) {
		this.listSeqNo = listSeqNumber;
	}

	/**
	 * Get the alternate personal distribution name.
	 * @return The alternate personal distribution name.
	 */
	public final String getFilteredListName() {
		return filteredListName;
	}

	/**
	 * Set the alternate personal distribution name.
	 * @param filteredListName The alternate personal distribution name.
	 */
	public final void setFilteredListName(String filteredListName) {
		this.filteredListName = filteredListName;
	}
	
	/**
	 * Get the distinguished name (dn) of the object the entry belongs to.
	 * @return The distinguished name (dn).
	 */
	public final String getDn() {
		return dn;
	}

	/**
	 * Set the distinguished name (dn) of the object entry.
	 * @param dn The distinguished name (dn).
	 */
	public final void setDn(String dn) {
		this.dn = dn;
	}

	/**
	 * Get the identifier of the list.
	 * @return The list identifier.
	 */
	public final String getListGUID() {
		return listGUID;
	}

	/**
	 * Set the identifier of the list.
	 * @param lstGUID The list identifier.
	 */
	public final void setListGUID(String lstGUID) {
		this.listGUID = lstGUID;
	}

	/**
	 * Get the object class for the entry.
	 * @return The object class of the entry.
	 */
	public final String getObjectClass() {
		return objectClass;
	}

	/**
	 * Set the object class for the entry.
	 * @param objectClass The object class of the entry.
	 */
	public final void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}
	
	/**
	 * Add a user identifier that is a member in the list.
	 * @param memberGuid A user identifier that is a member in the list.
	 */
	public final void addListMemberGuid(String memberGuid) {
		// The list is created on first add, so a PDL that never gets a member keeps returning null
		// from the getter, not an empty list.
		if(listMemberGUID==null) {
			listMemberGUID = new ArrayList<String>();
		}
		listMemberGUID.add(memberGuid);
	}

	/**
	 * Add a member mailbox to the list.
	 * @param email A member mailbox in the list.
	 */
	public final void addListMemberMail(String email) {
		// Created on first add, like the member GUID list; the getter returns null until then.
		if(listMemberMail==null) {
			listMemberMail = new ArrayList<String>();
		}
		listMemberMail.add(email);
	}
	
	/**
	 * Set the entry attribute name to the specified value.
	 * Member attributes are added to their lists; any other attribute is set
	 * through the matching "set" method found by reflection.
	 * @param attrName The attribute name.
	 * @param attrValue The attribute value.
	 */
	public final void setAttr(String attrName, String attrValue) {
		// The two member attributes may repeat within one entry, so they are accumulated in lists
		// instead of overwritten. They match case-insensitively.
		if(attrName.equalsIgnoreCase(ATTR_LIST_MEMBER_MAIL)) {
			addListMemberMail(attrValue);
		}else if (attrName.equalsIgnoreCase(ATTR_LIST_MEMBER_GUID)) {
			addListMemberGuid(attrValue);
		}else {
			// Builds a setter name by capitalising the first letter. For example, "listName"
			// becomes "setListName" and "umTombstone" becomes "setUmTombstone". An empty attrName
			// throws StringIndexOutOfBoundsException here.
			String firstChar = attrName.substring(0, 1).toUpperCase();
			String methodName = "set"+firstChar+attrName.substring(1);
			Method m = null;
			try{
				// getMethod finds only public methods that take one String. Attributes with no
				// such setter are logged and then dropped.
				m = this.getClass().getMethod(methodName, new Class[]{String.class});
			}catch (NoSuchMethodException ex) {
				JaltatiaMessagingLogger.error(getClass(), "No such method: "+methodName);
				m = null;
			}
			
			if(m!=null) {
				try{
					// Failures are logged and swallowed, so one bad attribute does not stop the
					// rest of the entry from loading.
					m.invoke(this, new Object[] {attrValue});
				}catch(IllegalAccessException ie) {
					JaltatiaMessagingLogger.error(getClass(), ie.getLocalizedMessage());
				}catch(IllegalArgumentException ia) {
					JaltatiaMessagingLogger.error(getClass(), ia.getLocalizedMessage());
				}catch(InvocationTargetException it) {
					JaltatiaMessagingLogger.error(getClass(), it.getLocalizedMessage());
				}
			}
		}		
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Only non-empty fields are written, one "name:<tab>value" line each. A bean with nothing
		// set gives an empty string.
		if(!JaltatiaChecker.isEmptyOrNullString(dn)) {
			sb.append("dn:").append("\t").append(dn).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(listID)) {
			sb.append("ListID:").append("\t").append(listID).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(listGUID)) {
			sb.append("ListGUID:").append("\t").append(listGUID).append("\n");
		}
		
		// Each member is written on its own line, in insertion order.
		if(listMemberMail!=null && !listMemberMail.isEmpty()) {
			for(String mMail:listMemberMail) {
				sb.append("ListMemberMail:\t").append(mMail).append("\n");
			}
		}
		
		if(listMemberGUID!=null && !listMemberGUID.isEmpty()) {
			for(String mGUID:listMemberGUID) {
				sb.append("ListMemberGUID:\t").append(mGUID).append("\n");
			}
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(umTombstone)) {
			sb.append("umTombstone:\t").append(umTombstone).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(ttListName)) {
			sb.append("TtListName:\t").append(ttListName).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(listName)) {
			sb.append("ListName:\t").append(listName).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(listSeqNo)) {
			sb.append("ListSeqNo:\t").append(listSeqNo).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(memberCount)) {
			sb.append("MemberCount:\t").append(memberCount).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(objectClass)) {
			sb.append("objectClass:\t").append(objectClass).append("\n");
		}
		
		if(!JaltatiaChecker.isEmptyOrNullString(filteredListName)) {
			sb.append("FilteredListName:").append("\t").append(filteredListName).append("\n");
		}
		if(!JaltatiaChecker.isEmptyOrNullString(oldListID)) {
			sb.append("OldListID:").append("\t").append(oldListID).append("\n");
		}
		if(!JaltatiaChecker.isEmptyOrNullString(referencedByPDL)) {
			sb.append("ReferencedByPDL:").append("\t").append(referencedByPDL).append("\n");
		}
		if(!JaltatiaChecker.isEmptyOrNullString(oldListName)) {
			sb.append("OldListName:").append("\t").append(oldListName).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Get the the old ID for the notification distribution list.
	 * @return the old ID for the notification distribution list.
	 */
	public String getOldListID() {
		return oldListID;
	}
	
	/**
	 * Set the old ID for the notification distribution list.
	 * @param oldListID The old ID for the notification distribution list.
	 */
	public void setOldListID(String oldListID) {
		this.oldListID = oldListID;
	}
	
	/**
	 * Get the ReferencedByPDL value, either 1 or 0.
	 * @return The ReferencedByPDL value.
	 */
	public String getReferencedByPDL() {
		return referencedByPDL;
	}
	
	/**
	 * Set the ReferencedByPDL value.
	 * @param referencedByPDL The value of ReferencedByPDL.
	 */
	public void setReferencedByPDL(String referencedByPDL) {
		this.referencedByPDL = referencedByPDL;
	}
	
	/**
	 * Get the old list name for the notification distribution list.
	 * @return The old list name.
	 */
	public String getOldListName() {
		return oldListName;
	}
	
	/**
	 * Set the old list name for the notification distribution list.
	 * @param oldListName The old list name.
	 */
	public void setOldListName(String oldListName) {
		this.oldListName = oldListName;
	}
	
}
