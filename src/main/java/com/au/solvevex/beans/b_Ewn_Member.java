/*
 * Holds one row of Help Me contacts: an id and two numbered sets, each of an e-mail, an SMS and a
 * mobile value. All values are strings kept exactly as set. b_Ewn_Member1 inherits every field and
 * accessor unchanged.
 */
package com.au.solvevex.beans;

/* The Help Me contacts (table memberlist). */
public class b_Ewn_Member {

	private String id;
	private String email1;
	private String sms1;
	private String mobile1;
	private String email2;
	private String sms2;
	private String mobile2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	public String getSms1() {
		return sms1;
	}

	public void setSms1(String sms1) {
		this.sms1 = sms1;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getSms2() {
		return sms2;
	}

	public void setSms2(String sms2) {
		this.sms2 = sms2;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}
}
