/*
 * Runs the alert screens against the service's default data with the device placed in Sydney: each
 * test sets the JVM's default zone and a GPS last-known position first, and the zone is put back
 * after. Helpers work list views through the main looper with timed idles, because rows are laid
 * out, recycled and filled only as the looper runs. A typical path logs in, opens the groups, taps
 * a group through alerts, then acts on rows or on the alert's page and checks the dialogs, started
 * intents or recorded shares that result.
 */
package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.facebook.Facebook;
import com.au.solvevex.twitter.service.TwitterService;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/* Alert groups, alert list, alert page, sharing an alert, a pushed alert, route to an alert.
 * The device is in Sydney (its zone and position); the service's default data has groups 1-3 with alerts
 * 101-103 (group 1), 201-202 (group 2) and 301 (group 3). */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends AppTestBase {

	/**
	 * The device's position; the distances and the route's first point are measured from here.
	 */
	private static final double LAT = -33.8568, LON = 151.2153;
	/**
	 * TimeZone.setDefault is JVM-wide, so the previous zone is saved to restore after each test.
	 */
	private TimeZone zone;

	@Before
	public void inSydney() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
		// Granted so the app may read the location below.
		shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LON);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The position is served as GPS's last known location, with the provider enabled.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static void idle(int ms) {
		// Advances the main looper's clock by ms, running every task due by then, delayed ones
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void click(View v) {
		v.performClick();
		// idle(0) runs only what is already due, such as the work the click posted.
		idle(0);
	}

	/** Row i's view as the screen lays the list out. */
	private static View row(ListView list, int i) {
		idle(50);
		// getChildAt counts visible children only, so adapter position i is shifted by the first
		// visible position; with first visible 2, row 4 is child 2. An off-screen row gives null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Scrolls the list by screens (down if positive): the row views scrolled off are reused for the rows coming in. */
	private static void scroll(ListView list, int screens) {
		// One screen is the list's own height; a negative count scrolls up.
		list.scrollListBy(screens * list.getHeight());
		idle(50);
	}

	private static String text(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		// A hidden TextView reads as "", so a hidden badge equals "".
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static ListView list(final MainActivity activity, final int id) throws Exception {
		waitUntil("list " + id, new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) activity.findViewById(id);
				// Waits for a non-empty adapter; a list that stays empty times out.
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		return (ListView) activity.findViewById(id);
	}

	/** Taps a group of the alert groups screen and gives its alerts. */
	private ListView alerts(MainActivity activity, int group) throws Exception {
		ListView groups = list(activity, R.id.AlertListView);
		// The group's position is passed as both position and id.
		groups.performItemClick(row(groups, group), group, group);
		ListView alerts = list(activity, R.id.alertDetialList);
		// Gives the alert list 100 ms of looper time to finish laying out its rows.
		idle(100);
		return alerts;
	}

	/** Presses a button of the share dialog and waits for the alert's content from the service. */
	private static void share(int button) throws Exception {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(button));
		waitUntil("the alert's content", new Callable<Boolean>() {
			public Boolean call() {
				// Done once a newer dialog, the one shown while the content loads, has come and
				// closed.
				return ShadowDialog.getLatestDialog() != dialog && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void alertGroupsShowUnreadBadges() throws Exception {
		MainActivity activity = loginSubscribed("grace@example.com");
		GridView grid = (GridView) activity.findViewById(R.id.home_grid_view);
		// Grid item 0 opens the alert groups.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ListView groups = list(activity, R.id.AlertListView);
		assertTrue(shown(activity) instanceof AlertGroupScreen);
		assertEquals(3, groups.getAdapter().getCount());
		assertEquals("Severe Weather", text(row(groups, 0), R.id.txtlistitem));
		// The badges 3, 2 and 1 match the default data's alerts per group.
		assertEquals("3", text(row(groups, 0), R.id.txtNewMessageCount));
		assertEquals("2", text(row(groups, 1), R.id.txtNewMessageCount));
		assertEquals("1", text(row(groups, 2), R.id.txtNewMessageCount));

		// once its alerts are listed, the menu's Alerts shows the group without a badge
		alerts(activity, 0);
		menu(activity, "Alerts");
		groups = list(activity, R.id.AlertListView);
		// Group 0's badge is gone once its alerts were listed, while group 1 keeps 2.
		assertEquals("", text(row(groups, 0), R.id.txtNewMessageCount));
		assertEquals("2", text(row(groups, 1), R.id.txtNewMessageCount));

		// left while the groups load, their reply lost: nothing is shown for the screen left; Alerts lists them again
		server.lose("GetGroupsList");
		synchronized (server) { // the service answers once the menu has moved on
			menu(activity, "Alerts");
			menu(activity, "Home");
		}
		// Only the one reply was dropped, so this Alerts lists all three groups.
		menu(activity, "Alerts");
		assertEquals(3, list(activity, R.id.AlertListView).getAdapter().getCount());
	}

	@Test
	public void alertListShowsDistancesAndLocalDatesAndOpensThePage() throws Exception {
		MainActivity activity = loginSubscribed("heidi@example.com");
		menu(activity, "Alerts");
		ListView list = alerts(activity, 0);
		assertEquals("Severe Weather", MainActivity.txtTitle.getText().toString());
		assertEquals("Edit", MainActivity.menuDoneButton.getText().toString());
		// 2024-05-01T21:10Z is 2 May in Sydney, so 101 and 102 share a header
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Thu 02 May 2024", text(row(list, 0), R.id.txtsepraterheder));
		assertEquals("Severe thunderstorm warning for Sydney", text(row(list, 1), R.id.txtmessage));
		// Each distance runs from the Sydney position to the alert's place, in km with one
		// decimal.
		assertEquals("1.4 km", text(row(list, 1), R.id.txtdistance));
		assertEquals("70.1 km", text(row(list, 2), R.id.txtdistance));
		assertEquals("Sun 28 Apr 2024", text(row(list, 3), R.id.txtsepraterheder));
		assertEquals("Strong wind warning for Newcastle", text(row(list, 4), R.id.txtmessage));
		assertEquals("115.9 km", text(row(list, 4), R.id.txtdistance));

		// a tap opens the alert's page; back returns to the list
		click(row(list, 2));
		idle(100);
		assertTrue(shown(activity) instanceof AlertDescription);
		WebView page = (WebView) activity.findViewById(R.id.alertview);
		// The page loads the alert's URL with ver=1.0 added.
		assertEquals(server.url() + "alert/102?key=102&ver=1.0", shadowOf(page).getLastLoadedUrl());
		// The title keeps the subject's first 17 characters and adds "...".
		assertEquals("Flood watch for t...", MainActivity.txtTitle.getText().toString());
		assertEquals("Share", MainActivity.menuDoneButton.getText().toString());
		click(MainActivity.menuButton);
		assertTrue(shown(activity) instanceof AlertList);
	}

	/**
	 * The h240dp qualifier makes the screen short, so only rows 0 to 2 fit and scrolling reuses
	 * row views.
	 */
	@Test
	@Config(qualifiers = "h240dp")
	public void editModeDeletesCheckedAlertsThroughTheService() throws Exception {
		MainActivity activity = loginSubscribed("ivan@example.com");
		menu(activity, "Alerts");
		ListView list = alerts(activity, 0);
		// The first press enters edit mode: the button reads Delete, check boxes show and share
		// buttons hide.
		click(MainActivity.menuDoneButton);
		assertEquals("Delete", MainActivity.menuDoneButton.getText().toString());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.is_delete).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.alert_row_share).getVisibility());
		// Delete with nothing checked only shows a message.
		click(MainActivity.menuDoneButton);
		assertEquals("Please select alert to delete.", dialogText(R.id.txt_dialog_common));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));

		// select all, then scrolled down past the first alert, deletes every alert of the group
		click(activity.findViewById(R.id.select_all_btn));
		// Lays the list out before scrolling.
		row(list, 0);
		scroll(list, 1);
		// With row 2 first visible, the first alert's row view has been reused, yet select-all
		// must still include that alert.
		assertEquals(2, list.getFirstVisiblePosition());
		click(MainActivity.menuDoneButton);
		assertEquals("Do you want to delete the selected alerts?", dialogText(R.id.txt_dialog_frequency));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
		final MainActivity a = activity;
		waitUntil("the groups again", new Callable<Boolean>() {
			public Boolean call() {
				return shown(a) instanceof AlertGroupScreen;
			}
		});
		// the unread count left: groups 2 and 3
		assertEquals(3, pref.getInt(str(R.string.SP_alert_message_count), -1));

		// the group is empty now; OK leaves it
		ListView groups = list(activity, R.id.AlertListView);
		groups.performItemClick(row(groups, 0), 0, 0);
		waitUntil("the empty group's message", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Polls for the "No Alerts Found." text, since other dialogs may be latest while
				// the group loads.
				return d != null && d.isShowing() && d.findViewById(R.id.txt_dialog_common) != null
						&& "No Alerts Found.".equals(dialogText(R.id.txt_dialog_common));
			}
		});
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
		assertTrue(shown(activity) instanceof AlertGroupScreen);
	}

	@Test
	@Config(qualifiers = "h240dp")
	public void sharesAnAlertFromTheListAndFromItsPage() throws Exception {
		MainActivity activity = loginSubscribed("judy@example.com");
		menu(activity, "Alerts");
		ListView list = alerts(activity, 0);

		// e-mail from the last row, drawn in a recycled row view after scrolling
		assertEquals(2, list.getLastVisiblePosition());
		scroll(list, 1);
		click(row(list, 4).findViewById(R.id.alert_row_share));
		share(R.id.alert_e_mail);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Strong wind warning for Newcastle", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body is the subject, a newline, then the content the service sent.
		assertTrue(body, body.startsWith("Strong wind warning for Newcastle\nGusts up to 90 km/h"));

		// SMS and Facebook from the first alert's row
		scroll(list, -1);
		click(row(list, 1).findViewById(R.id.alert_row_share));
		share(R.id.alert_sms);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the subject, a space and the alert's URL without ver.
		assertEquals("Severe thunderstorm warning for Sydney " + server.url() + "alert/101?key=101", sms.getStringExtra("sms_body"));
		click(row(list, 1).findViewById(R.id.alert_row_share));
		share(R.id.alert_fb);
		idle(0);
		// The last dialog Facebook recorded holds the post as an attachment JSON string.
		String post = Facebook.dialogs.get(Facebook.dialogs.size() - 1).getString("attachment");
		assertTrue(post, post.contains("\"description\":\"Severe thunderstorm warning for Sydney: Damaging winds"));
		// Parsing proves the quotes in the description are escaped, so the string is whole JSON.
		JSONObject attachment = new JSONObject(post); // whole JSON with the quoted words; the article link is the site's
		assertTrue(attachment.getString("description").contains("Damaging winds and \"golf ball\" hail"));
		assertEquals("http://www.newsapp.example", attachment.getJSONObject("properties").getJSONObject("Article Link").getString("href"));

		// the page's Share tweets it once; the service refuses the same tweet again
		click(row(list, 2));
		idle(100);
		click(MainActivity.menuDoneButton);
		// The share dialog on an alert's page hides alert_open.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_open).getVisibility());
		share(R.id.alert_twtter);
		waitUntil("the tweet", new Callable<Boolean>() {
			public Boolean call() {
				return "Tweet has been posted successfully.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The tweet is the subject, a space and the alert's URL.
		assertTrue(TwitterService.statuses.contains("Flood watch for the Illawarra " + server.url() + "alert/102?key=102"));
		click(MainActivity.menuDoneButton);
		share(R.id.alert_twtter);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				// Sharing the same tweet again brings the service's refusal as a toast, trailing
				// space included.
				return "This Tweet has already been posted! ".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void pushedAlertOpensItsPageWhichShares() throws Exception {
		// The login is remembered, so the next MainActivity starts from the pushed intent alone.
		loginSubscribed("kim@example.com").finish();
		b_Alert_List_Member pushed = new b_Alert_List_Member();
		pushed.setAlertKey("201");
		pushed.setSubject("Bushfire advice near Penrith");
		pushed.setUrl(server.url() + "alert/201?key=201");
		// Marked as pushed, so back from its page goes to Home, as checked at the end.
		pushed.setIsFromPushNotification(true);
		// The alert bean travels as an intent extra under the string resource's key.
		Intent intent = new Intent(app, MainActivity.class).putExtra(str(R.string.Intent_b_Alert_List_Member_Obj), pushed);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(100);
		assertTrue(shown(activity) instanceof AlertDescription);
		assertEquals(pushed.getUrl(), shadowOf((WebView) activity.findViewById(R.id.alertview)).getLastLoadedUrl());
		assertEquals("Bushfire advice n...", MainActivity.txtTitle.getText().toString());

		click(MainActivity.menuDoneButton);
		share(R.id.alert_sms);
		assertEquals("Bushfire advice near Penrith " + pushed.getUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		click(MainActivity.menuButton);
		assertTrue(shown(activity) instanceof HomeScreen);
	}

	@Test
	public void distanceTapShowsTheRouteToTheAlert() throws Exception {
		MainActivity activity = loginSubscribed("leo@example.com");
		menu(activity, "Alerts");
		ListView list = alerts(activity, 0);
		click(row(list, 2).findViewById(R.id.txtdistance));
		// Gives the route screen 400 ms to be shown.
		idle(400);
		final RouteActivity route = (RouteActivity) shown(activity);
		waitUntil("the route", new Callable<Boolean>() {
			public Boolean call() {
				// polyline is set only once the route has been drawn.
				return route.polyline != null;
			}
		});
		assertEquals("70.1 km", ((TextView) activity.findViewById(R.id.distance)).getText().toString());
		assertEquals("Route", MainActivity.txtTitle.getText().toString());
		List<LatLng> points = route.polyline.getPoints();
		assertEquals(6, points.size());
		assertEquals(LAT, points.get(0).latitude, 1e-9);
		assertEquals(LON, points.get(0).longitude, 1e-9);
		// The six points are evenly spaced from the device to the alert, so index 2 lies 0.4 of
		// the way: -33.8568 + (-0.5710 × 0.4) = -34.0852.
		assertEquals(LAT + (-34.4278 - LAT) * 0.4, points.get(2).latitude, 1e-9);
		assertEquals(-34.4278, points.get(5).latitude, 1e-9);
		assertEquals(150.8931, points.get(5).longitude, 1e-9);
		click(MainActivity.menuButton);
		assertTrue(shown(activity) instanceof AlertList);
		// the screen left asks for no more positions
		assertFalse(listensForPosition(RouteActivity.class));

		// back at once, before the route screen has set itself up
		click(row(list(activity, R.id.alertDetialList), 2).findViewById(R.id.txtdistance));
		// Back is pressed before the looper runs, and the list must still be showing after 400 ms.
		activity.onBackPressed();
		idle(400);
		assertTrue(shown(activity) instanceof AlertList);
	}
}
