/*
 * A runnable walkthrough that asserts nothing. It starts ServiceServer, points the stored
 * service_url at it, then drives SplashScreen, the terms and MainActivity, printing each hand-off
 * and the visible texts of the dialog and first screen. Each stage is built from the intent the
 * previous activity recorded as started, so the steps must run in this order. NATIVE graphics mode
 * lets the final draw produce real pixels for the PNG. The server is stopped in finally even when
 * a step throws.
 */
package com.au.solvevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.au.solvevex.server.ServiceServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/* The start command (README): starts the service replacement, launches SplashScreen, follows the
 * splash and the terms to MainActivity's first screen, prints its texts and saves a screenshot to
 * target/start.png. Not one of the tests: run it with -Dtest=StartExample. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		ServiceServer server = ServiceServer.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			// The app reads its service address from this preference, so it has to be written
			// before the splash starts.
			app.getSharedPreferences(app.getString(R.string.PREFS_NAME), 0).edit().putString("service_url", server.url()).commit();

			final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// The splash finishes only after its background work, so the finish is polled rather
			// than checked once.
			AppTestBase.waitUntil("the splash", new Callable<Boolean>() {
				public Boolean call() {
					return splash.isFinishing();
				}
			});
			Intent terms = shadowOf(splash).getNextStartedActivity();
			System.out.println("splash -> " + terms.getComponent().getShortClassName());
			UserPermissionActivity permission = Robolectric.buildActivity(UserPermissionActivity.class, terms).setup().get();
			permission.findViewById(R.id.btn_dialog_i_agree).performClick();
			Intent main = shadowOf(permission).getNextStartedActivity();
			System.out.println("terms, I agree -> " + main.getComponent().getShortClassName());

			MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
			// Runs main-looper work due within 200 ms, so a statistics dialog posted during
			// startup has been shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Dialog stats = ShadowDialog.getLatestDialog();
			// The dialog is printed and answered only when it is present and showing, so the
			// walkthrough goes on either way.
			if (stats != null && stats.isShowing()) {
				System.out.println("dialog:");
				print(stats.getWindow().getDecorView());
				stats.findViewById(R.id.btn_dialog_ok).performClick();
			}
			System.out.println("first screen: "
					+ activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			File shot = new File("target/start.png");
			save(activity, shot);
			System.out.println("screenshot: " + shot.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Texts of the visible TextViews (buttons and fields too), in tree order. */
	private static void print(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			// An empty field prints its hint in parentheses; a view with neither text nor hint
			// prints nothing.
			if (s.length() == 0 && t.getHint() != null)
				s = "(" + t.getHint() + ")";
			if (s.length() > 0)
				System.out.println("  " + v.getClass().getSimpleName() + ": " + s);
		}
		// Children are visited in index order, giving a depth-first walk of the tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The decor view is measured and laid out at exactly 480×800, matching the bitmap, so the
		// drawing fills it whatever size the window had before.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bmp));
		// Creates target/ when it is absent; an existing directory is fine.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
