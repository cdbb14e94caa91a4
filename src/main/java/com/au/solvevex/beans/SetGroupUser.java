/*
 * Holds a user's e-mail, name and id, which have getters only here. CHECKED is the one settable
 * field and tracks the row's selection.
 */
package com.au.solvevex.beans;

/* A user row of SetGroupAdaptor. */
public class SetGroupUser {

	private String EMAIL;
	private String USER_NAME;
	private String USER_ID;
	private boolean CHECKED;

	public String getEMAIL() {
		return EMAIL;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public boolean getCHECKED() {
		return CHECKED;
	}

	public void setCHECKED(boolean CHECKED) {
		this.CHECKED = CHECKED;
	}
}
