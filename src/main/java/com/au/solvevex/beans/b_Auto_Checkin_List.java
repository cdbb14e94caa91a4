/*
 * An auto check-in location list reply holding the success flag, error text and number, the delete
 * permission and the SaveAutoCheckIn entries. Every field has a setter only, so nothing can be
 * read back through this class.
 */
package com.au.solvevex.beans;

import com.au.solvevex.parser.SaveAutoCheckIn;

import java.util.ArrayList;

/* An auto check-in location list reply. */
public class b_Auto_Checkin_List {

	private boolean isSuccess;
	private String errorMessage;
	private int errorNumber;
	private boolean allowDelete;
	/**
	 * Holds the very list passed to setMember.
	 */
	private ArrayList<SaveAutoCheckIn> member;

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public void setMember(ArrayList<SaveAutoCheckIn> member) {
		this.member = member;
	}
}
