/*
 * One alert group row: its name, key and description, whether the user is subscribed, and how many
 * new messages it has.
 */
package com.au.solvevex.beans;

/* One alert group. */
public class b_Group_List_Member {

	private String groupName;
	private String alertGroupKey;
	private String description;
	private boolean subscribed;
	/**
	 * Can be set, but this class has no getter for it.
	 */
	private boolean checked;
	/**
	 * Zero until set.
	 */
	private int newMessageCount;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAlertGroupKey() {
		return alertGroupKey;
	}

	public void setAlertGroupKey(String alertGroupKey) {
		this.alertGroupKey = alertGroupKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}
}
