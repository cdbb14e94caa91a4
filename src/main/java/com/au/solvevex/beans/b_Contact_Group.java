/*
 * Getter only: nothing here assigns groupUserList, so it returns null unless the field is filled.
 */
package com.au.solvevex.beans;

import java.util.ArrayList;

/* A talk group with its users. */
public class b_Contact_Group {

	private ArrayList<b_Contact_Group_User> groupUserList;

	public ArrayList<b_Contact_Group_User> getGroupUserList() {
		return groupUserList;
	}
}
