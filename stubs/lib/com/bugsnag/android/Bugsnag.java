// Stand-in for the Bugsnag error reporter: notify logs the error instead of sending it.
package com.bugsnag.android;

import android.util.Log;

public class Bugsnag {
	public static void notify(Throwable exception) {
		Log.w("Bugsnag", "notify", exception);
	}
}
