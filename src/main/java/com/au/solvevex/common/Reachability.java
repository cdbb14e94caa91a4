/*
 * Answers whether the device has a usable network connection by asking the system connectivity
 * service for its active network and checking its state. All methods are static and keep no state.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Reachability {

	/**
	 * Looked up from the given context on every call.
	 */
	public static ConnectivityManager getConnectivityManager(
			Context applicationContext) {
		return (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetworkInfo getActiveNetworkInfo(Context applicationContext) {
		ConnectivityManager connectivityManager = getConnectivityManager(applicationContext);
		return connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * Gives true only when a network exists, is available and is connected.
	 */
	public static boolean isNetworkingAvailable(Context applicationContext) {
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo(applicationContext);

		// No active network is reported as null
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
	}

}
