/*
 * An account details reply: the success flag plus the name, e-mail and mobile number, all strings
 * kept exactly as set.
 */
package com.au.solvevex.beans;

/* The account details reply. */
public class b_Registration_Detail {

	/**
	 * Unlike the other replies it carries no error text, so a failure shows only through this
	 * flag.
	 */
	private boolean isSuccess;
	private String nameFirst;
	private String nameLast;
	private String emailAddress;
	private String mobileNumber;

	public boolean isIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getNameFirst() {
		return nameFirst;
	}

	public void setNameFirst(String nameFirst) {
		this.nameFirst = nameFirst;
	}

	public String getNameLast() {
		return nameLast;
	}

	public void setNameLast(String nameLast) {
		this.nameLast = nameLast;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
