/*
 * Robolectric tests of the app's information screens and prompts. They cover the instructions
 * screen's e-mail links, the terms activity's decline button, the usage-statistics dialog answered
 * OK, the rating prompt's launch and day thresholds with its four buttons, and the invitation
 * dialog's accept and reject paths. Each test drives a real activity and then reads shared
 * preferences, the static flags in Common and the intents Robolectric recorded as started. The
 * rating test keeps one MainActivity in the main field and replaces it on every start call.
 */
package com.au.solvevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/* Instructions (e-mail support) and the terms' "I disagree"; the rating prompt; the invitation
 * dialog; the start's usage-statistics dialog answered OK. (Start, "I agree", Cancel and the About Us/Terms menu
 * taps are StartTest's.) */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTestBase {

	/**
	 * AppRater's switches are static and outlive a test, so ENABLE_RATING is turned off after
	 * every test to keep the prompt out of tests that do not expect it.
	 */
	@After
	public void ratingOff() {
		AppRater.ENABLE_RATING = false;
	}

	@Test
	public void instructionsEmailAddressesOpenAnEmailChooser() {
		MainActivity activity = startMain();
		menu(activity, "Instructions");
		assertTrue(shown(activity) instanceof InstrcutionActivity);
		assertEquals("Instructions", MainActivity.txtTitle.getText().toString());
		// Each row pairs a clickable address view with the string resource it must place in
		// EXTRA_EMAIL; both addresses take the same chooser path, so one loop checks both.
		int[][] taps = { { R.id.txt_support_email, R.string.email_support_address }, { R.id.txt_kerry_email, R.string.email_kerry_address } };
		for (int[] tap : taps) {
			click(activity, tap[0]);
			// getNextStartedActivity consumes the recorded intent, so each pass reads the one its
			// own tap started.
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(str(R.string.sending_email), chooser.getStringExtra(Intent.EXTRA_TITLE));
			// The chooser wraps the real send intent in EXTRA_INTENT, and the recipient list is a
			// one-element String array.
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, email.getAction());
			assertArrayEquals(new String[] { str(tap[1]) }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
	}

	@Test
	public void termsShowTheAssetAndIDisagreeCloses() {
		UserPermissionActivity terms = Robolectric.buildActivity(UserPermissionActivity.class).setup().get();
		// setup() has run create, start and resume, so the WebView has already been asked for the
		// bundled terms asset; the shadow records the last URL loaded.
		assertEquals("file:///android_asset/termsofuse.html", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		terms.findViewById(R.id.btn_dialog_i_disagree).performClick();
		// Declining only finishes the activity; the null next-started intent shows that no other
		// screen is opened.
		assertTrue(terms.isFinishing());
		assertNull(shadowOf(terms).getNextStartedActivity());
	}

	@Test
	public void usageStatsOkKeepsStatisticsOn() {
		// Opt-out is cleared first, so the final check proves that OK leaves statistics enabled.
		GoogleAnalytics.getInstance(app).setAppOptOut(false);
		// A fresh MainActivity asks the usage-statistics question on its own, so the latest dialog
		// is that question.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog stats = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.DialogAnonUsageStats), ((TextView) stats.findViewById(R.id.txt_dialog_common)).getText().toString());
		stats.findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(stats.isShowing());
		assertFalse(GoogleAnalytics.getInstance(app).getAppOptOut());
		// OK stores two flags: SP_DoAnonStats holds the answer and SP_DialogAnonStats marks the
		// question as asked. Both are read with a false default, so an absent key fails.
		assertTrue(pref.getBoolean(str(R.string.SP_DoAnonStats), false));
		assertTrue(pref.getBoolean(str(R.string.SP_DialogAnonStats), false));
	}

	/**
	 * The activity the rating test currently holds; start finishes it before launching the next,
	 * so only one MainActivity is live at a time.
	 */
	private MainActivity main;

	/** Starts MainActivity with the stored launch count and first-launch date; the remembered account logs
	 * in by itself. Returns the rating prompt shown over it, or null. */
	private Dialog start(int launches, int daysAgo) throws Exception {
		// Writes the launch counter and a first-launch time daysAgo whole days back; for 3 days
		// the offset is 3 × 86,400,000 = 259,200,000 ms. The 24L makes the product long, so it
		// cannot overflow int.
		pref.edit().putInt(str(R.string.SP_CountsLaunch), launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000).commit();
		main.finish();
		main = startMain();
		waitShown(main, HomeScreen.class);
		// The latest dialog can be an older, dismissed one, so isShowing is what decides whether
		// this start produced a prompt.
		Dialog d = ShadowDialog.getLatestDialog();
		if (!d.isShowing())
			return null;
		// A showing dialog must be the rating prompt, which is identified by its title.
		assertEquals("Rate " + str(R.string.app_name), shadowOf(d).getTitle().toString());
		return d;
	}

	private static void tap(Dialog d, String label) {
		// The prompt's buttons are the children of the first view under the content frame; every
		// Button whose text equals label exactly is clicked, and a label with no match clicks
		// nothing.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			if (b instanceof Button && ((Button) b).getText().toString().equals(label))
				b.performClick();
		}
		// A click can post work such as a dismissal or a started activity, so the main looper is
		// drained before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratingPromptAfterTheLoginAnswersLaunchesAndDays() throws Exception {
		main = loginSubscribed("rater@example.com"); // the answer: after 7 launches and 3 days, prompt on
		// Four days have passed but only 6 launches: the launch count alone is below its
		// threshold.
		assertNull("6th launch", start(6, 4));
		// Seven launches but only 2 days: the age alone is below its threshold.
		assertNull("2 days", start(7, 2));
		Dialog prompt = start(7, 3);
		tap(prompt, "Rate " + str(R.string.app_name));
		assertFalse(prompt.isShowing());
		// Rate opens the store listing through a market: URI carrying the app's package.
		assertEquals("market://details?id=com.au.solvevex", shadowOf(main).getNextStartedActivity().getDataString());

		// a longer wait: 30 days
		AppRater.DAYS_UNTIL_PROMPT = 30;
		// The latest dialog is recorded before app_launched is called directly; a new prompt would
		// replace it, so assertSame proves that none was shown at 10 of 30 days.
		Dialog before = ShadowDialog.getLatestDialog();
		pref.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 10 * 24L * 60 * 60 * 1000).commit();
		AppRater.app_launched(main);
		assertSame("10 of 30 days", before, ShadowDialog.getLatestDialog());

		// with no store app Rate only closes the prompt; Report a problem opens the message upload screen
		prompt = start(8, 4);
		// checkActivities(true) makes startActivity throw when no activity resolves the intent;
		// the Rate tap must survive that and just close the prompt, and the check is turned off
		// again straight after.
		shadowOf((Application) app).checkActivities(true);
		tap(prompt, "Rate " + str(R.string.app_name));
		shadowOf((Application) app).checkActivities(false);
		assertFalse(prompt.isShowing());
		tap(start(8, 4), "Report a problem");
		assertTrue(shown(main) instanceof CommentUpload);

		// remind me later writes nothing; no, thanks: not again for this version
		tap(start(8, 4), "Remind me later");
		// Remind me later leaves the don't-show-again key absent, so later launches can still
		// prompt.
		assertNull(pref.getString("apprater_dontshowagain", null));
		tap(start(9, 4), "No, thanks");
		// No, thanks stores the current app version under apprater_dontshowagain; with it stored,
		// 10 launches and 5 days pass both limits yet give no prompt.
		assertEquals(str(R.string.app_ver), pref.getString("apprater_dontshowagain", null));
		assertNull(start(10, 5));
	}

	@Test
	public void invitationAcceptAndRejectSetTheirFlagsAndClose() {
		// The intent carries the caller's channel name and the message text as extras, in the form
		// a push would deliver them.
		Intent push = new Intent(app, DialogActivity.class).putExtra("ChannelName", "Ann").putExtra("SMS", "Ann invites you to talk.");
		// _isConnectionNotification selects the accept branch; false selects the plain invitation
		// path.
		Common._isConnectionNotification = false;
		DialogActivity invite = Robolectric.buildActivity(DialogActivity.class, push).setup().get();
		assertEquals("Invitation", ((TextView) invite.findViewById(R.id.txt_dialog_Title)).getText().toString());
		assertEquals("Ann invites you to talk.", ((TextView) invite.findViewById(R.id.txt_dialog_SMS)).getText().toString());
		// Cleared first, so the true read after Accept is caused by the tap.
		Common._isConnectionToAccept = false;
		invite.findViewById(R.id.btn_dialog_accept).performClick();
		assertTrue(invite.isFinishing());
		// A plain accept stores the channel name as REQ_USER_NAME and sets _isConnectionToAccept.
		assertEquals("Ann", Common.REQ_USER_NAME);
		assertTrue(Common._isConnectionToAccept);

		// accepting when the invitation came as a connection notification: busy, talking to the caller
		Common._isConnectionNotification = true;
		// Cleared so that the accept visibly sets it.
		Common._isBusyuser = false;
		invite = Robolectric.buildActivity(DialogActivity.class, push).setup().get();
		invite.findViewById(R.id.btn_dialog_accept).performClick();
		assertTrue(invite.isFinishing());
		assertTrue(Common._isBusyuser);
		assertEquals("Ann", Common.ACCEPT_USER_NAME);
		// This branch also writes TalkOn to the shared preferences.
		assertTrue(pref.getBoolean("TalkOn", false));

		invite = Robolectric.buildActivity(DialogActivity.class, push).setup().get();
		// _isClassAccess is false beforehand, so its true value after Reject comes from the tap.
		assertFalse(Common._isClassAccess);
		// Both flags are forced true so that Reject visibly clears them, along with the
		// _isBusyuser left true by the previous accept.
		Common._isONE_TO_ONE_OPEN = Common._isBubbleVisible = true;
		invite.findViewById(R.id.btn_dialog_reject).performClick();
		assertTrue(invite.isFinishing());
		assertFalse(Common._isONE_TO_ONE_OPEN || Common._isBubbleVisible || Common._isBusyuser);
		assertTrue(Common._isClassAccess);
		// Restored so that later tests start on the plain invitation path.
		Common._isConnectionNotification = false;
	}
}
