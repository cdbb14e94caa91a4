/*
 * Sets up every app test: before each one a ServiceServer starts, its URL goes into the app's
 * preferences, and static state from earlier tests is cleared; afterwards the server stops. The
 * helpers drive the UI by running the paused main looper, and since the app's AsyncTasks run on
 * real threads, waiting means polling through waitUntil. Tests usually call startMain or
 * loginSubscribed, then type, click and menu, and read results through message, waitShown and
 * shown.
 */
package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.facebook.Facebook;
import com.au.solvevex.server.ServiceServer;
import com.au.solvevex.twitter.service.TwitterService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared set-up for the app's tests: the service replacement in-process, the app pointed at it. */
public abstract class AppTestBase {

	protected ServiceServer server;
	protected Context app;
	protected SharedPreferences pref;

	@Before
	public void startServer() throws Exception {
		server = ServiceServer.start();
		app = RuntimeEnvironment.getApplication();
		pref = app.getSharedPreferences(app.getString(R.string.PREFS_NAME), 0);
		// Written before any activity starts, so the app's requests go to the in-process server.
		pref.edit().putString("service_url", server.url()).commit();
		Common.mContext = app;
		// statics outlive a test in Robolectric's sandbox: a message left open would drop the next one, an upload's
		// result listener would stop every menu change, a map fragment of a finished activity would be removed,
		// the location would be asked of the last test's LocationManager
		MainActivity.isDisplayMessage_Called = false;
		MainActivity.getResult = null;
		FindmeActivity.mapFragment = null;
		HelpMeScreen.mapFragment = null;
		Common.setLocationManager(null);
		TwitterService.statuses.clear();
		Facebook.dialogs.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until cond holds (AsyncTasks run on real threads). */
	public static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
		// Up to 1000 rounds with a 10 ms sleep each, about 10 s plus idle time, before the test
		// fails.
		for (int i = 0; i < 1000; i++) {
			// Idles first so that results posted by finished background work reach cond.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	protected String str(int id) {
		return app.getString(id);
	}

	/** The controller of the MainActivity that startMain made, to pause and resume it. */
	protected ActivityController<MainActivity> main;

	/** MainActivity as "I agree" starts it; the one-time usage-statistics question already answered. */
	protected MainActivity startMain() {
		// Marking the question answered keeps its dialog from showing over the login screen.
		pref.edit().putBoolean(str(R.string.SP_DialogAnonStats), true).commit();
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the login screen's delayed header set-up
		return main.get();
	}

	/** Whether a location listener of the screen (its own or one of its inner classes) still asks for positions. */
	protected boolean listensForPosition(Class<?> screen) {
		for (LocationListener l : shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners())
			if (l.getClass().getName().startsWith(screen.getName()))
				return true;
		return false;
	}

	protected static Fragment shown(MainActivity activity) {
		// Idles first so pending fragment transactions have been committed.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected static void type(MainActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Idles until the content frame shows a screen of the given class. */
	protected static <T extends Fragment> T waitShown(final MainActivity activity, final Class<T> screen) throws Exception {
		waitUntil(screen.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(shown(activity));
			}
		});
		// Checked again after the wait and cast to the requested type.
		return screen.cast(shown(activity));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** Presses OK on the message dialog showing msg. */
	protected static void ok(String msg) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(msg, dialogText(R.id.txt_dialog_common));
		d.findViewById(R.id.btn_dialog_ok).performClick();
		idle();
	}

	protected static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a message dialog (MainActivity.DisplayMessageAlert's) and returns its text, closed with its OK. */
	protected static String message() throws Exception {
		final Dialog[] found = new Dialog[1];
		waitUntil("a message", new Callable<Boolean>() {
			public Boolean call() {
				// Every shown dialog is scanned, since a later dialog may be the latest; the last
				// matching one wins.
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d.isShowing() && d.findViewById(R.id.txt_dialog_common) != null)
						found[0] = d;
				return found[0] != null;
			}
		});
		Dialog d = found[0];
		String text = ((TextView) d.findViewById(R.id.txt_dialog_common)).getText().toString();
		d.findViewById(R.id.btn_dialog_ok).performClick();
		// Runs what the OK click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	/** Taps a label of the slide menu. */
	protected static void menu(MainActivity activity, String label) {
		ListView menu = (ListView) activity.findViewById(R.id.menu_list);
		// The label must be present in arrListCategory, which changes with login state.
		int i = MainActivity.arrListCategory.indexOf(label);
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers an account with the service, marks it subscribed (the test's own call), and logs in
	 * through the login screen until the home screen shows. */
	protected MainActivity loginSubscribed(String email) throws Exception {
		// Same password and mobile that are typed below.
		Common.Registration2(email, "secret1", "Test", "User", "0400111222",
				Integer.parseInt(str(R.string.app_id)), "device-1", null);
		server.markSubscribed(email);
		final MainActivity activity = startMain();
		type(activity, R.id.edtLoginEmailId, email);
		type(activity, R.id.edtLoginPassword, "secret1");
		type(activity, R.id.edtLoginMobileno, "0400111222");
		// No idle here; waitShown runs the looper until home shows.
		activity.findViewById(R.id.btnlogin).performClick();
		waitShown(activity, HomeScreen.class);
		return activity;
	}
}
