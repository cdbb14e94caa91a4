/*
 * Holds one contact entry as plain fields, each with a matching getter and setter that store or
 * return the value with no checks or conversion. The fields are package-private, so classes in
 * this package can also read or write them directly without the accessors.
 */
package com.au.solvevex.parser;

public class MyContacts {

	int PhoneDirectoryKey;
	int PrimaryKey;
	boolean ShowOnHomescreen;
	boolean IsDisplayColorRed;
	/**
	 * Version is a boolean flag, read through getVersion rather than an is-prefixed getter.
	 */
	boolean Version;
	
	String DisplayName;
	
	public int getPrimaryKey() {
		return PrimaryKey;
	}
	public void setPrimaryKey(int primaryKey) {
		this.PrimaryKey = primaryKey;
	}
	public int getPhoneDirectoryKey() {
		return PhoneDirectoryKey;
	}
	public void setPhoneDirectoryKey(int phoneDirectoryKey) {
		this.PhoneDirectoryKey = phoneDirectoryKey;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public void setDisplayName(String displayName) {
		this.DisplayName = displayName;
	}
	public int getCallNumber() {
		return CallNumber;
	}
	public void setCallNumber(int callNumber) {
		this.CallNumber = callNumber;
	}
	public String getDisplayNumber() {
		return DisplayNumber;
	}
	public void setDisplayNumber(String displayNumber) {
		this.DisplayNumber = displayNumber;
	}
	int CallNumber;
	String DisplayNumber;
	
	String Call;
	public String getCall() {
		return Call;
	}
	public void setCall(String call) {
		Call = call;
	}
	public boolean isIsDisplayColorRed() {
		return IsDisplayColorRed;
	}
	public void setIsDisplayColorRed(boolean isDisplayColorRed) {
		this.IsDisplayColorRed = isDisplayColorRed;
	}
	public boolean isShowOnHomescreen() {
		return ShowOnHomescreen;
	}
	public void setShowOnHomescreen(boolean showOnHomescreen) {
		this.ShowOnHomescreen = showOnHomescreen;
	}
	public void setRed(boolean red) {
		Red=red;
	}
	public boolean getRed(){
		return Red;
	}
	/**
	 * Red is a separate flag from IsDisplayColorRed. setRed and setIsDisplayColorRed each change
	 * only their own field, so setting one leaves the other at its earlier value, which is false
	 * by default.
	 */
	boolean Red;

	public void setVersion(boolean Version) {
		this.Version=Version;
		
	}
	public boolean getVersion(){
		return Version;
	}

}
