package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.au.solvevex.beans.b_Alert_List;
import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Ewn_Member;
import com.au.solvevex.beans.b_Group_List_Member;
import com.au.solvevex.beans.b_Groups_List;
import com.au.solvevex.beans.b_Registration;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.db.QueryHandler;
import com.au.solvevex.parser.p_Alert_List;
import com.au.solvevex.parser.p_ContactList;
import com.au.solvevex.parser.p_Groups_List;
import com.au.solvevex.parser.p_Registration;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* The given parsers on service replies, and QueryHandler's tables. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void parsersReadRegistrationAlertsAndGroups() {
		b_Registration reg = new p_Registration("<RegistrationResult><IsSuccess>true</IsSuccess>"
				+ "<ErrorMessage></ErrorMessage><RegistrationKey>RK-7</RegistrationKey>"
				+ "<InstallationID>INST-3</InstallationID></RegistrationResult>").Get_Registration();
		assertTrue(reg.isIsSuccess());
		assertEquals("RK-7", reg.getRegistrationKey());
		assertEquals("INST-3", reg.getInstallationID());

		b_Alert_List alerts = new p_Alert_List("<AlertList><IsSuccess>true</IsSuccess><ErrorNumber>0</ErrorNumber>"
				+ "<Alerts><Alert><AlertKey>11</AlertKey><DateSentUTC>2014-03-01T10:00:00</DateSentUTC>"
				+ "<Subject>Flood warning</Subject><Url>http://localhost/a/11</Url><Distance>2500</Distance></Alert>"
				+ "<Alert><AlertKey>12</AlertKey><Subject>Fire &amp; smoke</Subject><Distance>0</Distance></Alert>"
				+ "</Alerts></AlertList>").Get_Alert_List();
		assertTrue(alerts.isIsSuccess());
		ArrayList<b_Alert_List_Member> members = alerts.getMember();
		assertEquals(2, members.size());
		assertEquals("11", members.get(0).getAlertKey());
		assertEquals("2014-03-01T10:00:00", members.get(0).getDateSentUTC());
		assertEquals("Flood warning", members.get(0).getSubject());
		assertEquals("http://localhost/a/11", members.get(0).getUrl());
		assertEquals("2.5 km", members.get(0).getDistance());
		assertEquals("Fire & smoke", members.get(1).getSubject());
		assertEquals("", members.get(1).getDistance());

		b_Groups_List groups = new p_Groups_List("<AlertGroupList><IsSuccess>true</IsSuccess><Groups>"
				+ "<AlertGroup><GroupName>Storms</GroupName><AlertGroupKey>5</AlertGroupKey>"
				+ "<Description>Storm alerts</Description><IsMember>true</IsMember></AlertGroup>"
				+ "<AlertGroup><GroupName>Roads</GroupName><AlertGroupKey>6</AlertGroupKey><IsMember>True</IsMember></AlertGroup>"
				+ "</Groups></AlertGroupList>").Get_Group_List();
		assertTrue(groups.isIsSuccess());
		ArrayList<b_Group_List_Member> list = groups.getMember();
		assertEquals(2, list.size());
		assertEquals("Storms", list.get(0).getGroupName());
		assertEquals("5", list.get(0).getAlertGroupKey());
		assertEquals("Storm alerts", list.get(0).getDescription());
		assertTrue(list.get(0).isSubscribed());
		assertFalse(list.get(1).isSubscribed());
	}

	@Test
	public void contactListParserReadsDirectoryAndAddsMenuEntries() {
		String xml = "<data><item><DisplayName>Police</DisplayName><Call>000</Call></item>"
				+ "<item><DisplayName>SES</DisplayName><Call>132500</Call></item></data>";
		b_Contact last = new p_ContactList(new ByteArrayInputStream(xml.getBytes())).getContact();
		ArrayList<b_Contact> all = last.getContactList();
		assertEquals("SES", last.getContactName());
		assertEquals(2 + 13, all.size());
		assertEquals("Police", all.get(0).getContactName());
		assertEquals("000", all.get(0).getContactPhoneNumber());
		assertEquals("132500", all.get(1).getContactPhoneNumber());
		assertEquals("Help Me", all.get(2).getContactName());
		assertEquals("Version2.0v", all.get(all.size() - 1).getContactName());
	}

	@Test
	public void pendingUploadRowsInsertReadDelete() {
		QueryHandler q = new QueryHandler(RuntimeEnvironment.getApplication());
		assertTrue(q.insertPendingData(upload("K1", "Image", "Bridge", "/sdcard/a.jpg")));
		assertTrue(q.insertPendingData(upload("K2", "Message", "Road", null)));
		assertEquals(2, q.getMaximumId());

		ArrayList<b_Uploading_Content> rows = q.getAllPendingData("K1");
		assertEquals(1, rows.size());
		b_Uploading_Content row = rows.get(0);
		assertEquals("1", row.getId());
		assertEquals("a@b.example", row.getEmail_id());
		assertEquals("Image", row.getType());
		assertEquals("Bridge", row.getTittle());
		assertEquals("/sdcard/a.jpg", row.getLocalPath());
		assertEquals("-33.8", row.getLatitude());
		assertEquals("151.2", row.getLongitude());
		assertEquals("note", row.getComment());

		q.deleteRecord(Long.parseLong(row.getId()));
		assertEquals(0, q.getAllPendingData("K1").size());
		assertEquals(1, q.getAllPendingData("K2").size());
	}

	@Test
	public void helpMeMemberRowsAddUpdateRead() {
		QueryHandler q = new QueryHandler(RuntimeEnvironment.getApplication());
		b_Ewn_Member m = new b_Ewn_Member();
		m.setEmail1("one@b.example");
		m.setSms1("true");
		m.setMobile1("0400000001");
		assertTrue(q.AddMember(m));
		assertEquals(1, q.getMaximumMemberId());

		b_Ewn_Member read = q.getAllMember().get(0);
		assertEquals("1", read.getId());
		assertEquals("one@b.example", read.getEmail1());
		read.setMobile1("0400000009");
		read.setEmail2("two@b.example");
		read.setMobile2("0400000002");
		q.updateMember(read);

		ArrayList<b_Ewn_Member> all = q.getAllMember();
		assertEquals(1, all.size());
		assertEquals("0400000009", all.get(0).getMobile1());
		assertEquals("true", all.get(0).getSms1());
		assertEquals("two@b.example", all.get(0).getEmail2());
		assertEquals("0400000002", all.get(0).getMobile2());
	}

	private static b_Uploading_Content upload(String regKey, String type, String title, String path) {
		b_Uploading_Content u = new b_Uploading_Content();
		u.setEmail_id("a@b.example");
		u.setPassword("pw");
		u.setReg_key(regKey);
		u.setType(type);
		u.setTittle(title);
		u.setLocalPath(path);
		u.setLatitude("-33.8");
		u.setLongitude("151.2");
		u.setComment("note");
		return u;
	}
}
