/*
 * The type nests: contactList and edcontactList hold further b_Contact objects, so a group carries
 * its members as instances of this same class. A directory entry uses the name and number, and a
 * group uses its id and name.
 */
package com.au.solvevex.beans;

import java.util.ArrayList;

/* A contact: a phone directory entry, a group SMS group or a group member. */
public class b_Contact {

	private String contactName;
	private String contactPhoneNumber;
	private String groupId;
	private String groupName;
	/**
	 * Named conactID in both of its accessors.
	 */
	private String conactID;
	/**
	 * selected is the only flag with a getter; red and version are set but not read here.
	 */
	private boolean selected;
	private boolean red;
	private boolean version;
	/**
	 * Null until set; getContactList returns this same list, so callers change a group's members
	 * through it.
	 */
	private ArrayList<b_Contact> contactList;
	private ArrayList<b_Contact> edcontactList;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}

	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getConactID() {
		return conactID;
	}

	public void setConactID(String conactID) {
		this.conactID = conactID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setRed(boolean red) {
		this.red = red;
	}

	public void setVersion(boolean version) {
		this.version = version;
	}

	public ArrayList<b_Contact> getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList<b_Contact> contactList) {
		this.contactList = contactList;
	}

	public void setEdcontactList(ArrayList<b_Contact> edcontactList) {
		this.edcontactList = edcontactList;
	}
}
