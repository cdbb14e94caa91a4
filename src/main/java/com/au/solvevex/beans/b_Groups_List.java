/*
 * An alert group list reply: the success flag, error text and group rows. The error number is
 * stored but has no getter.
 */
package com.au.solvevex.beans;

import java.util.ArrayList;

/* An alert group list reply. */
public class b_Groups_List {

	private boolean isSuccess;
	private String errorMessage;
	private int errorNumber;
	/**
	 * Null until setMember; getMember returns this same list object.
	 */
	private ArrayList<b_Group_List_Member> member;

	public boolean isIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}

	public ArrayList<b_Group_List_Member> getMember() {
		return member;
	}

	public void setMember(ArrayList<b_Group_List_Member> member) {
		this.member = member;
	}
}
