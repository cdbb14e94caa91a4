/*
 * Getter only; nothing here sets the name, so it defaults to null.
 */
package com.au.solvevex.beans;

/* A user of a talk group. */
public class b_Contact_Group_User {

	private String USER_NAME;

	public String getUSER_NAME() {
		return USER_NAME;
	}
}
