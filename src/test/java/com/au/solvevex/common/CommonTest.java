/*
 * Robolectric tests check that Common keeps its static pendingUploads_List and the pending table
 * seen through QueryHandler in step across save, reload and remove. They also check that a
 * database SQLite cannot open surfaces as SQLiteException from Common.deletegroup, and that
 * Validation accepts and rejects sample inputs.
 */
package com.au.solvevex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.db.QueryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void pendingTableAndListStayInStep() {
		Context c = RuntimeEnvironment.getApplication();
		// The list is static and outlives each test, so it is emptied before anything is counted.
		Common.pendingUploads_List.clear();
		b_Uploading_Content item = new b_Uploading_Content();
		item.setReg_key("key");
		item.setType("Message");
		item.setTittle("first");
		Common.savePendingData(c, item);
		item.setTittle("second");
		// Saving the same object again must update its row, not add one: one entry with the title
		// "second" is expected.
		Common.savePendingData(c, item);
		assertEquals(1, Common.pendingUploads_List.size());
		assertEquals(1, new QueryHandler(c).getAllPendingData("key").size());
		assertEquals("second", new QueryHandler(c).getAllPendingData("key").get(0).getTittle());

		// a reloaded copy, as the pending screens hold, is updated in place too
		Common.getAllPendings(c, "key");
		b_Uploading_Content copy = Common.pendingUploads_List.get(0);
		assertTrue(new QueryHandler(c).updatePendingData(copy));
		// Saving the reloaded entry must match the stored row rather than append a second one.
		Common.savePendingData(c, copy);
		assertEquals(1, Common.pendingUploads_List.size());
		assertEquals(1, new QueryHandler(c).getAllPendingData("key").size());

		Common.removeAndUpdate(c, copy);
		assertEquals(0, Common.pendingUploads_List.size());
		assertEquals(0, new QueryHandler(c).getAllPendingData("key").size());
	}

	@Test
	public void databaseThatCannotOpenGivesItsOwnError() {
		Context c = RuntimeEnvironment.getApplication();
		File file = c.getDatabasePath("ewndb");
		file.delete();
		// A directory at the database path keeps SQLite from opening it as a file; mkdirs must
		// succeed for that case to hold.
		assertTrue(file.mkdirs());
		b_Contact group = new b_Contact();
		group.setGroupId("1");
		assertThrows(SQLiteException.class, () -> Common.deletegroup(c, group));
	}

	@Test
	public void validationRules() {
		assertTrue(Validation.checkEmail("jo.smith@example.com"));
		assertFalse(Validation.checkEmail("jo.smith@"));
		assertTrue(Validation.checkPassword("secret1"));
		assertFalse(Validation.checkPassword("abc"));
		assertTrue(Validation.chkmobile("0412 345 678"));
		assertFalse(Validation.chkmobile("12ab"));
		assertFalse(Validation.chkmobileNo("+61412345678"));
		assertTrue(Validation.chkmobileNo("123"));
		assertTrue(Validation.chkPersonName("Mary-Jane O'Neil"));
		assertFalse(Validation.chkPersonName("R2D2"));
		// Null and empty input must give false, not throw.
		assertFalse(Validation.checkEmail(null) || Validation.chkPersonName(""));
	}
}
