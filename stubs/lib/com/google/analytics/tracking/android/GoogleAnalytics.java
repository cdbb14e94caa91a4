// Stand-in for Google Analytics v2's GoogleAnalytics: keeps the app opt-out and hands out trackers
// that send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();
	private boolean appOptOut;

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return appOptOut;
	}

	/**
	 * ID ignored; the library keeps one tracker per ID.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
