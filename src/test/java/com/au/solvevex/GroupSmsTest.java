/*
 * Walks the Group SMS screens from Settings: groups are created and deleted, and members are added
 * by hand, imported from a faked contacts cursor, edited and deleted. At the end a group is
 * texted. Each step acts on the latest dialog, or on row views built by calling the list adapter's
 * getView, and then idles the main looper. Stored results are read back through Common's static
 * loaders and lists, with the current group taken from Common.globelGroupObj.
 */
package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.common.Common;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/* Group SMS: groups added and deleted; members added, imported, edited and deleted; a group texted. */
@RunWith(RobolectricTestRunner.class)
public class GroupSmsTest extends AppTestBase {

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Clicks and idles, so the dialog or screen the click opens is in place before the next
	 * dialog() call.
	 */
	private static void press(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** A row of a list as its adapter draws it. */
	private static View row(MainActivity activity, int list, int pos) {
		ListView l = (ListView) activity.findViewById(list);
		// Builds a new view for the row instead of finding it on screen, so clicks go to the
		// listeners the adapter attaches.
		return l.getAdapter().getView(pos, null, l);
	}

	/**
	 * Opens the add menu, picks the manual form, fills in the name and number and submits; what
	 * shows next depends on whether the number passes validation.
	 */
	private void addMember(String name, String number) {
		MainActivity.menuAddButton.performClick();
		press(dialog(), R.id.addMember);
		fill(dialog(), R.id.addMemberName_Edt, name);
		fill(dialog(), R.id.addMemberNumber_Edt, number);
		press(dialog(), R.id.addMember_Btn);
	}

	/**
	 * Reloads the current group's members from storage and flattens them in stored order as
	 * name=number; pairs, each ended by a semicolon.
	 */
	private String members() {
		Common.getAllGroupMemberBYID(app, Common.globelGroupObj.getGroupId());
		StringBuilder b = new StringBuilder();
		for (b_Contact c : Common.groupMemberList)
			b.append(c.getContactName()).append('=').append(c.getContactPhoneNumber()).append(';');
		return b.toString();
	}

	@Test
	public void groupsMembersAndTextingAGroup() throws Exception {
		final MainActivity activity = loginSubscribed("groups@example.com");
		menu(activity, "Settings");
		activity.findViewById(R.id.btn_group_sms).performClick();
		idle();
		assertTrue(shown(activity) instanceof GroupSmsActivity);
		assertEquals("Group SMS", MainActivity.txtTitle.getText().toString());

		// groups: an e-mail is refused, two are added, the second deleted by a long press
		MainActivity.menuAddButton.performClick();
		Dialog refused = dialog();
		// A group name that is an e-mail address is refused.
		fill(dialog(), R.id.addGroupName_Edt, "me@example.com");
		press(dialog(), R.id.addGroupAdd_Btn);
		ok("Email not allowed.");
		assertFalse(refused.isShowing()); // OK's fresh form replaces it
		fill(dialog(), R.id.addGroupName_Edt, "Family");
		press(dialog(), R.id.addGroupAdd_Btn);
		MainActivity.menuAddButton.performClick();
		fill(dialog(), R.id.addGroupName_Edt, "Work");
		press(dialog(), R.id.addGroupAdd_Btn);
		assertEquals(2, ((ListView) activity.findViewById(R.id.grop_list)).getAdapter().getCount());
		// A long press on the second row's container asks to delete that group.
		row(activity, R.id.grop_list, 1).findViewById(R.id.container).performLongClick();
		assertEquals("Are you sure to delete this group?", ((TextView) dialog().findViewById(R.id.msgTitle)).getText().toString());
		press(dialog(), R.id.del_btn_dialog_ok);
		Common.getAllGroup(app);
		assertEquals(1, Common.groupList.size());
		assertEquals("Family", Common.groupList.get(0).getGroupName());

		// members: added by hand, every number checked
		row(activity, R.id.grop_list, 0).findViewById(R.id.container).performClick();
		idle();
		assertTrue(shown(activity) instanceof GroupMemberAddActivity);
		addMember("Ann", "0400111222");
		// Neither the all-spaces number nor the two-digit one is stored; only the second raises
		// the invalid-number message, after which its form is cancelled.
		addMember("Bob", "          ");
		addMember("Bob", "12");
		ok("Please enter valid  mobile number.");
		press(dialog(), R.id.addMemberCancel_Btn);
		assertEquals("Ann=0400111222;", members());

		// imported from the phone's contacts: the ticked one joins the group
		RoboCursor contacts = new RoboCursor();
		// Queries on Phone.CONTENT_URI now return these two contacts, with a display name and a
		// number for each.
		contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		contacts.setResults(new Object[][] { { "Zed", "0400 333 444" }, { "Cat", "0400 555 666" } });
		shadowOf(activity.getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		MainActivity.menuAddButton.performClick();
		press(dialog(), R.id.importMember);
		assertTrue(shown(activity) instanceof ImportContactActivity);
		waitUntil("the phone's contacts", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.importmemberList)).getAdapter() != null;
			}
		});
		// Row 0 is the contact listed second in the cursor, so the import list is not in cursor
		// order.
		View cat = row(activity, R.id.importmemberList, 0);
		assertEquals("Cat", ((TextView) cat.findViewById(R.id.imemberName)).getText().toString());
		cat.findViewById(R.id.checkBox).performClick();
		MainActivity.menuDoneButton.performClick();
		idle();
		assertTrue(shown(activity) instanceof GroupMemberAddActivity);
		// Only the ticked contact joins the group, with the spaces in its number kept.
		assertEquals("Ann=0400111222;Cat=0400 555 666;", members());
		assertEquals(2, ((ListView) activity.findViewById(R.id.gropmemberList)).getAdapter().getCount());

		// edited: Edit, then Done with a new number
		row(activity, R.id.gropmemberList, 0).findViewById(R.id.container1).performClick();
		idle();
		assertTrue(shown(activity) instanceof EditContactActivity);
		assertEquals("Details", MainActivity.txtTitle.getText().toString());
		// The first Done on the details screen switches to editing and reveals Delete; the second
		// Done saves.
		MainActivity.menuDoneButton.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_delete).getVisibility());
		type(activity, R.id.edit_number, "0400999888");
		MainActivity.menuDoneButton.performClick();
		AlertDialog updated = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" Contact Updated Successfully!", shadowOf(updated).getMessage().toString());
		updated.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The edited member now comes after the imported one, so an edit moves a member to the end
		// of the stored order.
		assertEquals("Cat=0400 555 666;Ann=0400999888;", members());

		// deleted
		row(activity, R.id.gropmemberList, 0).findViewById(R.id.container1).performClick();
		idle();
		// Done again enters editing so that Delete becomes visible.
		MainActivity.menuDoneButton.performClick();
		activity.findViewById(R.id.edit_delete).performClick();
		ok("Contact Deleted Successfully!");
		assertTrue(shown(activity) instanceof GroupMemberAddActivity);
		assertEquals("Ann=0400999888;", members());

		// back at the groups, the SMS button texts the group's numbers with its name
		addMember("Dan", "0400777666");
		MainActivity.menuButton.performClick();
		idle();
		assertTrue(shown(activity) instanceof GroupSmsActivity);
		// The group row's SMS button joins the members' numbers with commas into both the smsto:
		// URI and the address extra, and uses the group name as the body.
		row(activity, R.id.grop_list, 0).findViewById(R.id.sms_btn).performClick();
		// The intent is started off the main thread, so peek polls without taking it off the
		// queue.
		waitUntil("the SMS", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0400999888,0400777666", sms.getDataString());
		assertEquals("0400999888,0400777666", sms.getStringExtra("address"));
		assertEquals("Family", sms.getStringExtra("sms_body"));
	}
}
