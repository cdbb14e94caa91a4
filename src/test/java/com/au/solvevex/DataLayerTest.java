/*
 * Feeds hand-written XML straight into the alert, group and contact parsers, with no app screens
 * or network, and checks edge cases in the beans they return.
 */
package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Group_List_Member;
import com.au.solvevex.parser.p_Alert_List;
import com.au.solvevex.parser.p_ContactList;
import com.au.solvevex.parser.p_Groups_List;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* The app's parsers on replies the service replacement never sends. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void alertWithNoDistanceAndCapitalisedGroupFlag() {
		// A Distance of 0 comes out as an empty string, and the escaped ampersand in the subject
		// is decoded to a plain one.
		ArrayList<b_Alert_List_Member> members = new p_Alert_List("<AlertList><IsSuccess>true</IsSuccess><Alerts>"
				+ "<Alert><AlertKey>12</AlertKey><Subject>Fire &amp; smoke</Subject><Distance>0</Distance></Alert>"
				+ "</Alerts></AlertList>").Get_Alert_List().getMember();
		assertEquals("Fire & smoke", members.get(0).getSubject());
		assertEquals("", members.get(0).getDistance());

		// IsMember is compared case-sensitively: lowercase true marks a subscription, capitalised
		// True does not.
		ArrayList<b_Group_List_Member> groups = new p_Groups_List("<AlertGroupList><IsSuccess>true</IsSuccess><Groups>"
				+ "<AlertGroup><GroupName>Storms</GroupName><IsMember>true</IsMember></AlertGroup>"
				+ "<AlertGroup><GroupName>Roads</GroupName><IsMember>True</IsMember></AlertGroup>"
				+ "</Groups></AlertGroupList>").Get_Group_List().getMember();
		assertTrue(groups.get(0).isSubscribed());
		assertFalse(groups.get(1).isSubscribed());
	}

	@Test
	public void directoryWithNoEntriesKeepsTheFixedMenu() {
		// An empty data element gives no directory entries, yet the list still holds 13 items
		// headed by Help Me, so the fixed menu entries are always built in.
		ArrayList<b_Contact> menu = new p_ContactList(new ByteArrayInputStream("<data></data>".getBytes())).getContact().getContactList();
		assertEquals(13, menu.size());
		assertEquals("Help Me", menu.get(0).getContactName());
	}
}
