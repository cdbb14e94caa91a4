package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.common.Common;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/* Start: splash, anonymous registration, terms, main window with the login screen and the
 * one-time usage-statistics dialog; a slide-menu tap; Back on an empty stack asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void splashRegistersTermsThenLoginScreenInMainWindow() throws Exception {
		final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Creating the splash counts a launch: from no stored count, the counter becomes 1.
		assertEquals(1, pref.getInt(str(R.string.SP_CountsLaunch), 0));
		// Registration runs in the background against the test service, and the splash finishes
		// once it completes.
		waitUntil("the anonymous registration", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// registered and logged in anonymously with the service
		String regKey = pref.getString(str(R.string.SP_reg_key), "");
		// The key from the service starts with RK; the key itself is the failure message.
		assertTrue(regKey, regKey.startsWith("RK"));
		assertTrue(pref.getBoolean(str(R.string.SP_is_anon), false));
		// The anonymous account's e-mail is the device ID, a hyphen and Common.APPID.
		assertEquals(pref.getString(str(R.string.SP_DeviceID), null) + "-" + Common.APPID, pref.getString(str(R.string.SP_email), null));

		// the terms come next; I agree opens the main window
		Intent terms = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserPermissionActivity.class.getName(), terms.getComponent().getClassName());
		UserPermissionActivity permission = Robolectric.buildActivity(UserPermissionActivity.class, terms).setup().get();
		permission.findViewById(R.id.btn_dialog_i_agree).performClick();
		assertTrue(permission.isFinishing());
		Intent main = shadowOf(permission).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// Counted before MainActivity exists, so the check below counts only the dialogs it shows.
		int dialogsBefore = ShadowDialog.getShownDialogs().size();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Runs main-looper work due within 200 ms, which includes showing the statistics dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		// the login screen in the content frame, the logged-out menu ending with the reg key
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginScreen);
		assertNotNull(activity.findViewById(R.id.edtLoginEmailId));
		// The login screen leaves the title empty.
		assertEquals("", MainActivity.txtTitle.getText().toString());
		// The logged-out menu has nine entries, with Login first and the reg key at index 8, and
		// the adapter behind the list reports the same count.
		assertEquals("Login", MainActivity.arrListCategory.get(0));
		assertEquals(9, MainActivity.arrListCategory.size());
		assertEquals(regKey, MainActivity.arrListCategory.get(8));
		assertEquals(MainActivity.arrListCategory.size(), Common.myAdapter.getCount());
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// the usage-statistics question, once
		assertEquals(dialogsBefore + 1, ShadowDialog.getShownDialogs().size());
		Dialog stats = ShadowDialog.getLatestDialog();
		assertTrue(stats.isShowing());
		assertEquals(str(R.string.DialogAnonUsageStats), ((TextView) stats.findViewById(R.id.txt_dialog_common)).getText().toString());
		// Cancel records no statistics; the default of true makes an absent key fail.
		stats.findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(stats.isShowing());
		assertFalse(pref.getBoolean(str(R.string.SP_DoAnonStats), true));
		activity.finish();

		// A second MainActivity built from the same intent shows no further dialog, since the
		// count stays at one more than before; the question is asked once.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(dialogsBefore + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void splashSkipsRegistrationWhenLoggedIn() {
		// Logged in, with a stored count of 4.
		pref.edit().putBoolean(str(R.string.SP_IsLogin), true).putInt(str(R.string.SP_CountsLaunch), 4).commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Checked right after setup with no wait, since no service call is awaited on this path.
		assertTrue(splash.isFinishing());
		// The count still rises by one, to 5, but no reg key is written.
		assertEquals(5, pref.getInt(str(R.string.SP_CountsLaunch), 0));
		assertNull(pref.getString(str(R.string.SP_reg_key), null));
		assertEquals(UserPermissionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuTapOpensItsScreenAndBackOnEmptyStackAsksToExit() {
		MainActivity activity = startMain();
		ListView menu = (ListView) activity.findViewById(R.id.menu_list);

		// the header's menu button shows the menu; About Us opens AboutUs with its title
		MainActivity.menuButton.performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// Menu positions are looked up by label, so the test does not depend on list order.
		int aboutUs = MainActivity.arrListCategory.indexOf("About Us");
		// performItemClick needs a row view, so one is built from the adapter for that position;
		// the position also serves as the id.
		menu.performItemClick(menu.getAdapter().getView(aboutUs, null, menu), aboutUs, aboutUs);
		// The content change is committed through the main looper, so it is drained before the
		// fragment is read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shown instanceof AboutUs);
		assertEquals("About Us", MainActivity.txtTitle.getText().toString());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		// About Us replaces the content without adding a back-stack entry.
		assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());

		// Terms opens the terms activity
		int terms = MainActivity.arrListCategory.indexOf("Terms");
		menu.performItemClick(menu.getAdapter().getView(terms, null, menu), terms, terms);
		assertEquals(UserPermissionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back from a titled screen returns to the login screen, then asks to exit
		activity.onBackPressed();
		// The first Back is handled by the activity, which puts the login screen back once posted
		// work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginScreen);
		// Back on the login screen, with an empty back stack, shows the exit dialog instead of
		// finishing.
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("Are you sure, you want to exit this app.",
				((TextView) exit.findViewById(R.id.txt_dialog_SMS)).getText().toString());
		// Reject keeps the app open; a second Back shows a new dialog whose accept finishes the
		// activity.
		exit.findViewById(R.id.btn_dialog_reject).performClick();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_accept).performClick();
		assertTrue(activity.isFinishing());
	}
}
