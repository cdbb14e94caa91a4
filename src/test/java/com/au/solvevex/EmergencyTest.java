/*
 * Exercises the emergency call map, the emergency directory, the Help Me contacts form and the
 * Help Me actions. It checks the dial, send, SMS and call intents the activity starts and the
 * statuses that reach TwitterService.statuses. A Geocoder shadow gives every position a fixed
 * two-line address, and login plants a fixed latitude and longitude in Common, so the texts built
 * from them equal ADDRESS and MAP_URL. Dialogs are read through ShadowDialog as the latest one
 * shown, so each step acts on the dialog the previous click opened. Work off the main thread is
 * awaited by polling; main-looper work is run by idling.
 */
package com.au.solvevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Ewn_Member;
import com.au.solvevex.common.Common;
import com.au.solvevex.twitter.service.TwitterService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/* Emergency call screens, emergency directory, Help Me config, Help Me. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmergencyTest.PlaceGeocoder.class)
public class EmergencyTest extends AppTestBase {

	/** The geocoder names every place "Martin Place" followed by its position. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.getDefault());
			a.setAddressLine(0, "Martin Place");
			a.setAddressLine(1, lat + "," + lon);
			return Collections.singletonList(a);
		}
	}

	/**
	 * The address text expected on screen: the geocoder's two lines, each followed by a newline.
	 */
	static final String ADDRESS = "Martin Place\n-33.8688,151.2093\n";
	/**
	 * The map link expected from the position that login plants.
	 */
	static final String MAP_URL = "http://maps.google.com/maps?q=-33.8688,151.2093";

	/**
	 * Logs in and then sets the shared position, so every later screen reads these coordinates
	 * instead of waiting for a fix.
	 */
	private MainActivity login(String email) throws Exception {
		MainActivity activity = loginSubscribed(email);
		Common.locationLatitude = -33.8688;
		Common.locationLongitude = 151.2093;
		return activity;
	}

	/**
	 * Taps the home grid cell at pos and lets 150 ms of main-looper time pass, so work the new
	 * screen posts with a short delay also runs.
	 */
	private static void grid(MainActivity activity, int pos) {
		GridView grid = (GridView) activity.findViewById(R.id.home_grid_view);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view in the dialog, runs the main looper, and returns whichever dialog is latest
	 * afterwards: the one the click opened, or otherwise the latest one from before.
	 */
	private static Dialog click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Takes the next activity intent off the started queue, so each call consumes one intent and
	 * successive calls see later starts.
	 */
	private static Intent started(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Polls until this exact status text has been posted.
	 */
	private static void tweeted(final String status) throws Exception {
		waitUntil("the tweet", new Callable<Boolean>() {
			public Boolean call() {
				return TwitterService.statuses.contains(status);
			}
		});
	}

	/** Taps Tweet and goes Home while the post is on its way (it waits for the lock); its result still shows. */
	private void postAndLeave(MainActivity activity, Dialog tweet, String status) throws Exception {
		// Because the statuses lock is held until the screen has changed to Home, the success
		// toast must come from a post that outlived the screen that made it.
		synchronized (TwitterService.statuses) {
			click(tweet, R.id.TweetButton01);
			menu(activity, "Home");
		}
		tweeted(status);
		waitUntil("the result", () -> "Tweet has been posted successfully.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emergencyCallScreenDialsAndSharesLocation() throws Exception {
		MainActivity activity = login("call@example.com");
		// Grid cell 2 opens the Call 000 map screen.
		grid(activity, 2);
		assertTrue(shown(activity) instanceof FindmeActivity);
		assertEquals("Call 000", MainActivity.txtTitle.getText().toString());
		// The screen opens with this note, which must be dismissed before the call bar is used.
		ok("Note your location and tap to call.");
		assertEquals("Call 000", text(activity.findViewById(R.id.bottombar), R.id.calltitle));
		assertEquals("000", text(activity.findViewById(R.id.bottombar), R.id.callnumber));
		activity.findViewById(R.id.btn_call).performClick();
		Intent dial = started(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dialing uses ACTION_DIAL with the bar's number as a tel: URI, so the dialer opens with
		// the number filled in rather than calling at once.
		assertEquals("tel:000", dial.getDataString());

		// the map's marker window shows the address of the current position; its click offers the shares
		ViewGroup map = (ViewGroup) FindmeActivity.mapFragment.getView();
		// The map view holds a single child, the marker window, whose address line comes from the
		// geocoder shadow.
		assertEquals(1, map.getChildCount());
		assertEquals(ADDRESS, text(map.getChildAt(0), R.id.addresstxt));
		map.getChildAt(0).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, share.findViewById(R.id.call).getVisibility());
		click(share, R.id.email_help);
		// The e-mail goes through a chooser, so the actual send intent is taken out of
		// EXTRA_INTENT.
		Intent email = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Call 000", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// In the e-mail body the address's newlines become spaces; only the start is compared, so
		// text after the URL does not matter.
		assertTrue(body, body.startsWith("Current location: Martin Place -33.8688,151.2093 Location URL: " + MAP_URL));

		map.getChildAt(0).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.sms_help);
		Intent sms = started(activity);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		// The SMS keeps the address's newlines and puts the help phrase before the URL; smsto:
		// carries no number.
		assertEquals("Current location: " + ADDRESS + "Location URL: I need help at this location " + MAP_URL,
				sms.getStringExtra("sms_body"));

		map.getChildAt(0).performClick();
		Dialog tweet = click(ShadowDialog.getLatestDialog(), R.id.tweet_help);
		// The tweet dialog's editable text starts as just the map URL, yet posting it untouched
		// sends the full location text.
		assertEquals(MAP_URL, text(tweet.getWindow().getDecorView(), R.id.edited));
		click(tweet, R.id.TweetButton01);
		tweeted("Current location: " + ADDRESS + "Location URL: " + MAP_URL);

		// Location: the same map without the call bar and its note
		int dialogs = ShadowDialog.getShownDialogs().size();
		menu(activity, "Location");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals("Location", MainActivity.txtTitle.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.bottombar).getVisibility());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// sent to the background and back, the map still shows the place
		main.pause().stop().restart().resume();
		// After the activity is paused, stopped and resumed, the map view is fetched again so the
		// check sees the view shown after the restart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		map = (ViewGroup) FindmeActivity.mapFragment.getView();
		assertEquals(ADDRESS, text(map.getChildAt(0), R.id.addresstxt));

		// the user's own words are tweeted
		map.getChildAt(0).performClick();
		tweet = click(ShadowDialog.getLatestDialog(), R.id.tweet_help);
		((TextView) tweet.findViewById(R.id.edited)).setText("Stuck at Martin Place");
		// The edited text replaces the generated location text in the post.
		postAndLeave(activity, tweet, "Stuck at Martin Place");
	}

	@Test
	public void directoryListsFirstFourEntriesAndOpensTheirCallScreen() throws Exception {
		// Resets the shared directory state so this test itself observes the first load.
		Common.isServiceCall = false;
		Common.homePhoneDirList = new ArrayList<>();
		// the first load is lost; the next home screen loads the directory again
		server.lose("getPhoneDirectory");
		MainActivity activity = login("directory@example.com");
		// The flag clearing shows that the lost load has ended, so the next Home visit starts a
		// fresh load.
		waitUntil("the lost load", new Callable<Boolean>() {
			public Boolean call() {
				return !Common.isServiceCall;
			}
		});
		menu(activity, "Home");
		// The emergency list shows only the first four directory entries, so the wait asks for
		// more than four, which proves the reply arrived.
		waitUntil("the phone directory", new Callable<Boolean>() {
			public Boolean call() {
				return Common.homePhoneDirList.size() > 4;
			}
		});
		menu(activity, "Emergency");
		assertTrue(shown(activity) instanceof EmergencyDirectory);
		assertEquals("Emergency", MainActivity.txtTitle.getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView_Emergency_Directory);
		// Only four rows are shown though the directory holds more; the fourth is 24 hour GP.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("24 hour GP", text(list.getAdapter().getView(3, null, list), R.id.txtlistitem));

		// A null view is enough for performItemClick here; row 1 is SES, whose number fills the
		// call bar.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertTrue(shown(activity) instanceof FindmeActivity);
		assertEquals("SES", MainActivity.txtTitle.getText().toString());
		ok("Note your location and tap to call.");
		assertEquals("132 500", text(activity.findViewById(R.id.bottombar), R.id.callnumber));
		activity.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:132 500", started(activity).getDataString());
		// the menu button is Back here
		MainActivity.menuButton.performClick();
		assertTrue(shown(activity) instanceof EmergencyDirectory);
	}

	@Test
	public void helpMeConfigChecksAndSavesSixFields() throws Exception {
		MainActivity activity = login("config@example.com");
		grid(activity, 5);
		assertTrue(shown(activity) instanceof AddHelpMeData);
		assertEquals("Help Me Config", MainActivity.txtTitle.getText().toString());
		View save = activity.findViewById(R.id.member_save_btn);
		// Validation runs in order: no contacts at all, then e-mail format, then mobile number
		// length, and each failure stops the save with its own message.
		save.performClick();
		ok("Please add your contacts.");
		type(activity, R.id.email_id1, "mum@example");
		save.performClick();
		ok("Please enter valid email id.");
		type(activity, R.id.email_id1, "mum@example.com");
		// A two-digit number is rejected as a mobile number, so this third message appears once
		// the e-mail is valid.
		type(activity, R.id.calling_no2, "12");
		save.performClick();
		ok("Please enter valid mobile no.");
		type(activity, R.id.email_id2, "dad@example.com");
		// Spaces are kept as typed: the stored SMS number is 0400 111 333 with its spaces.
		type(activity, R.id.smstext1, "0400 111 333");
		type(activity, R.id.smstext2, "0400111444");
		type(activity, R.id.calling_no1, "0400111555");
		type(activity, R.id.calling_no2, "0400111666");
		save.performClick();
		// Saving returns to Home, writes the first SMS number to preferences, sets helpflag in the
		// default preferences and stores all six fields as one member row.
		savedOk();
		assertTrue(shown(activity) instanceof HomeScreen);
		assertEquals("0400 111 333", pref.getString("HLP_SMS_NO1", null));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("helpflag", false));
		// Reloads Common.memberList from storage, so the checks read what was saved rather than
		// the form.
		Common.getAllMember(app);
		assertEquals(1, Common.memberList.size());
		b_Ewn_Member m = Common.memberList.get(0);
		assertArrayEquals(new String[] { "mum@example.com", "dad@example.com", "0400 111 333", "0400111444", "0400111555", "0400111666" },
				new String[] { m.getEmail1(), m.getEmail2(), m.getSms1(), m.getSms2(), m.getMobile1(), m.getMobile2() });

		// from Settings the fields come filled in; Done rewrites the one row
		menu(activity, "Settings");
		activity.findViewById(R.id.Settings_helpme_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("dad@example.com", text(activity.getWindow().getDecorView(), R.id.email_id2));
		// Clearing the second call number and pressing Done must overwrite the same row, leaving
		// one member whose Mobile2 is empty.
		type(activity, R.id.calling_no2, "");
		MainActivity.menuDoneButton.performClick();
		savedOk();
		assertTrue(shown(activity) instanceof SettingScreen);
		Common.getAllMember(app);
		assertEquals(1, Common.memberList.size());
		assertEquals("", Common.memberList.get(0).getMobile2());
	}

	/**
	 * Matches only a showing dialog whose common text is the saved message, so an older dialog
	 * still on top does not end the wait.
	 */
	private static Callable<Boolean> saved() {
		return new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.txt_dialog_common) != null
						&& "Information Saved Successfully.".equals(text(d.getWindow().getDecorView(), R.id.txt_dialog_common));
			}
		};
	}

	private static void savedOk() throws Exception {
		waitUntil("the saved message", saved());
		ok("Information Saved Successfully.");
	}

	@Test
	public void helpMeMailsTextsCallsAndTweetsTheContacts() throws Exception {
		// With helpflag set in the default preferences, grid cell 5 opens HelpMeScreen instead of
		// the config form; the contacts are preset in the app's own preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("helpflag", true).commit();
		pref.edit().putString("HLP_EMAIL1", "mum@example.com").putString("HLP_SMS_NO1", "0400111333")
				.putString("HLP_SMS_NO2", "0400111444").putString("HLP_CALL_NO1", "0400111555").commit();
		// Declares the telephony feature, which the call button needs before it starts
		// ACTION_CALL.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		MainActivity activity = login("helpme@example.com");
		grid(activity, 5);
		assertTrue(shown(activity) instanceof HelpMeScreen);
		assertEquals("Config", MainActivity.menuDoneButton.getText().toString());

		activity.findViewById(R.id.email_help).performClick();
		Intent email = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		// Only one e-mail is set, so the second recipient is present as an empty string.
		assertArrayEquals(new String[] { "mum@example.com", "" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Help Me", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I need help at this location " + MAP_URL, email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		// two SMS numbers: the user picks one
		activity.findViewById(R.id.sms_help).performClick();
		Dialog numbers = ShadowDialog.getLatestDialog();
		assertEquals("0400111333", text(numbers.getWindow().getDecorView(), R.id.number_one));
		// Picking the second number addresses ACTION_SENDTO to it, with the help phrase and map
		// URL as the body.
		click(numbers, R.id.number_two);
		Intent sms = started(activity);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0400111444", sms.getDataString());
		assertEquals("I need help at this location " + MAP_URL, sms.getStringExtra("sms_body"));

		// one call number: the call starts, no choice is offered
		int dialogs = ShadowDialog.getShownDialogs().size();
		activity.findViewById(R.id.call).performClick();
		Intent call = started(activity);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0400111555", call.getDataString());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		activity.findViewById(R.id.tweet_help).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.TweetButton01);
		// Left unedited, the tweet carries the same address and URL text as on the map screen.
		tweeted("Current location: " + ADDRESS + "Location URL: " + MAP_URL);

		// Config: down to one SMS number, which is then texted without a choice
		MainActivity.menuDoneButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof AddHelpMeData);
		// Emptying the second SMS field and saving leaves a single SMS number.
		type(activity, R.id.smstext2, "");
		activity.findViewById(R.id.member_save_btn).performClick();
		savedOk();
		assertTrue(shown(activity) instanceof HelpMeScreen);
		dialogs = ShadowDialog.getShownDialogs().size();
		activity.findViewById(R.id.sms_help).performClick();
		assertEquals("smsto:0400111333", started(activity).getDataString());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// the user's own words are tweeted
		activity.findViewById(R.id.tweet_help).performClick();
		Dialog tweet = ShadowDialog.getLatestDialog();
		((TextView) tweet.findViewById(R.id.edited)).setText("Help me at Martin Place");
		// The edited text replaces the generated location text in the post.
		postAndLeave(activity, tweet, "Help me at Martin Place");
	}
}
