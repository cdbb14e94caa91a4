/*
 * Drives the logged-in app through its radar, group-subscription and background-update screens and
 * through the background location service. Each test checks what reaches the fake server, the
 * preferences, the started services and the notification manager. Each test logs in with its own
 * account and reaches a screen through the menu or the home grid. It then runs the main looper, or
 * polls with waitUntil, until the work done off the main thread shows up. The static fields of
 * Common and MainActivity are shared by the app and the tests, so tests set Common.location and
 * read MainActivity's title and buttons directly.
 */
package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.common.CoverFlow;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/* Radar, group subscriptions, background updates: the interval screen, the background
 * location service and its new-message notification, the restart at boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {

	/**
	 * Reads a label's current text as a plain String so assertEquals compares content rather than
	 * CharSequence instances.
	 */
	private static String text(TextView v) {
		return v.getText().toString();
	}

	/**
	 * Fills in accuracy and the current time as well as the coordinates, so the simulated fix
	 * carries the fields a real GPS reading has.
	 */
	private static Location position(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void radarLoadsTheAddressWithThePositionElseWithout() throws Exception {
		// Clearing the shared last position first makes the radar take its no-position form,
		// nolocation=1, instead of reusing a fix left over from another test.
		Common.location = null;
		MainActivity activity = loginSubscribed("radar@example.com");
		menu(activity, "Radar");
		assertTrue(shown(activity) instanceof RadarGroup);
		assertEquals("Radar", text(MainActivity.txtTitle));
		String url = shadowOf((WebView) activity.findViewById(R.id.alertview)).getLastLoadedUrl();
		assertEquals(server.url() + "radar?nolocation=1", url);

		// with a position, through the home grid's Radar
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(position(-33.87, 151.21));
		menu(activity, "Home");
		GridView grid = (GridView) activity.findViewById(R.id.home_grid_view);
		// performItemClick needs a row view, so getView(1, ...) builds the second grid cell, the
		// Radar entry, and position and id are both passed as 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// Runs the screen switch that the click posted before the shown screen and URL are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof RadarGroup);
		url = shadowOf((WebView) activity.findViewById(R.id.alertview)).getLastLoadedUrl();
		// The simulated fix now appears as lat and lng query parameters, written as -33.87 and
		// 151.21 with no padding digits.
		assertEquals(server.url() + "radar?lat=-33.87&lng=151.21", url);
	}

	@Test
	public void groupSubscriptionsChangeTheAlertGroups() throws Exception {
		final MainActivity activity = loginSubscribed("groups@example.com");
		menu(activity, "Settings");
		activity.findViewById(R.id.Settings_group_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) activity.findViewById(R.id.list_subcribs_group);
		// The groups arrive from the server off the main thread, so the list has no adapter until
		// the reply is parsed.
		waitUntil("the groups", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		BaseAdapter rows = (BaseAdapter) list.getAdapter();
		// The server offers three groups and a new account is subscribed to all of them, so every
		// row's box is expected ticked.
		assertEquals(3, rows.getCount());
		CheckBox traffic = null;
		for (int i = 0; i < 3; i++) {
			View row = rows.getView(i, null, list);
			CheckBox box = (CheckBox) row.findViewById(R.id.chklistitem);
			assertTrue(box.isChecked());
			// Keeps the box of the row titled Traffic; if no row had that title, traffic would
			// stay null and the click below would throw.
			if (text((TextView) row.findViewById(R.id.txtlistitem)).equals("Traffic"))
				traffic = box;
		}
		// Unticking Traffic and pressing Done sends the changed subscriptions; the reply is
		// awaited as a showing dialog that has the common message view.
		traffic.performClick();
		MainActivity.menuDoneButton.performClick();
		waitUntil("the update", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.txt_dialog_common) != null;
			}
		});
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("Subscription Updated Successfully.", text((TextView) done.findViewById(R.id.txt_dialog_common)));
		done.findViewById(R.id.btn_dialog_ok).performClick();
		// Confirming the success dialog returns to Settings.
		assertTrue(shown(activity) instanceof SettingScreen);
		// the screen left asks for no more positions
		assertFalse(listensForPosition(GroupSubscribes.class));

		// the alert groups now leave Traffic out
		menu(activity, "Alerts");
		final ListView groups = (ListView) activity.findViewById(R.id.AlertListView);
		waitUntil("the alert groups", new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter() != null;
			}
		});
		// Two of the three groups remain once Traffic is dropped, and neither remaining row is
		// Traffic.
		assertEquals(2, groups.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			assertFalse("Traffic".equals(text((TextView) groups.getAdapter().getView(i, null, groups).findViewById(R.id.txtlistitem))));
	}

	@Test
	public void backgroundUpdatesStoresTheIntervalAndRestartsTheService() throws Exception {
		MainActivity activity = loginSubscribed("interval@example.com");
		menu(activity, "Settings");
		activity.findViewById(R.id.Settings_background_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BackgroundUpdates screen = (BackgroundUpdates) shown(activity);
		// A new account starts at 1 Hour.
		assertEquals("1 Hour", text((TextView) activity.findViewById(R.id.BGUpdates_value_txt)));
		screen.onResume(); // the screen comes back (screen off and on): still one carousel
		LinearLayout holder = (LinearLayout) activity.findViewById(R.id.BGUpdates_FQholder_layout);
		assertEquals(1, holder.getChildCount());

		((CoverFlow) holder.getChildAt(0)).setSelection(6);
		// The carousel's selection reaches the value label through the main looper, so it is idled
		// before 45 Min is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("45 Min", text((TextView) activity.findViewById(R.id.BGUpdates_value_txt)));
		MainActivity.menuDoneButton.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("You have selected 45 Min of interval.", text((TextView) ask.findViewById(R.id.txt_dialog_frequency)).trim());
		// Clears the services started at login, so the next one read is the restart caused by
		// confirming the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ask.findViewById(R.id.btn_dialog_ok).performClick();
		// The preference keeps the carousel position, 6, not the minutes; the restarted service
		// below turns that stored position into 45.
		assertEquals(6, pref.getInt(str(R.string.SP_Freq_value), -1));
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackGroundLocation.class.getName(), restart.getComponent().getClassName());
		assertTrue(shown(activity) instanceof SettingScreen);

		// the restarted service takes the interval shown
		ServiceController<BackGroundLocation> service = Robolectric.buildService(BackGroundLocation.class, restart).create().startCommand(0, 1);
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1; after it,
		// UPDATE_INTERVAL_GPS holds the minutes for the stored choice.
		assertEquals(45, service.get().UPDATE_INTERVAL_GPS);
		// Ends the service's lifecycle so it is not left running after the test.
		service.destroy();
	}

	@Test
	public void serviceRestartedAtBootSendsThePositionAndNotifiesWhenTheCountRises() throws Exception {
		loginSubscribed("service@example.com");
		// Only the service started by the boot broadcast should be read, so those started at login
		// are cleared first.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// The boot-completed broadcast reaches the app's receiver, which must start
		// BackGroundLocation.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackGroundLocation.class.getName(), started.getComponent().getClassName());

		// The service is built from the very intent the receiver sent, so it gets the same extras.
		ServiceController<BackGroundLocation> service = Robolectric.buildService(BackGroundLocation.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// One simulated fix sets off both the position upload and the new-message count check.
		shadowOf(locations).simulateLocation(position(-33.80, 151.00));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final ShadowNotificationManager notes = shadowOf(manager);
		// The upload and the count reply finish off the main thread, so the test polls until
		// exactly one notification is posted.
		waitUntil("the new-messages notification", new Callable<Boolean>() {
			public Boolean call() {
				return notes.size() == 1;
			}
		});
		// The fake server keeps the last position received for each account; both coordinates must
		// match the fix to within 1e-9.
		double[] sent = server.position("service@example.com");
		assertEquals(-33.80, sent[0], 1e-9);
		assertEquals(151.00, sent[1], 1e-9);
		// The new-message notice is posted under id 1; its title, its text with the count, and its
		// tap target, MainActivity, are checked.
		Notification n = notes.getNotification(1);
		assertEquals("EWN Notification", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You have received 6 messages from EWN.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The count 6 is kept in preferences, so the next check can tell whether it rose.
		assertEquals(6, pref.getInt(str(R.string.SP_alert_message_count), -1));
		// the service's log, with those positions, is kept in the app's own folder
		assertTrue(new File(app.getFilesDir(), "EWNLog/EWN.txt").length() > 0);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "EWNLog").exists());

		// the same count again: no new notification
		manager.cancelAll();
		// With the notification cleared, a second run that gets the same count of 6 posts nothing,
		// because the count did not rise.
		service.get().updateEwnLocation();
		assertEquals(0, notes.size());

		// once stopped, a fix that came just before sends nothing
		service.get().startListeningToLocation();
		// A fresh listener receives a second fix at -34.00, and idling delivers it just before the
		// service is destroyed.
		shadowOf(locations).simulateLocation(position(-34.00, 150.90));
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		// Waits long enough for any delayed upload to run; the server must still hold the first
		// fix's latitude, -33.80, not -34.00.
		Thread.sleep(3000);
		assertEquals(-33.80, server.position("service@example.com")[0], 1e-9);
	}
}
