// Stand-in for Google Analytics v2's Tracker: events and exceptions are not sent anywhere.
package com.google.analytics.tracking.android;

public class Tracker {
	Tracker() {
	}

	public void sendEvent(String category, String action, String label, Long value) {
	}

	public void sendException(String description, boolean fatal) {
	}
}
