// Stand-in for Google Analytics v2's GAServiceManager: there is nothing queued to dispatch.
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void dispatch() {
	}
}
