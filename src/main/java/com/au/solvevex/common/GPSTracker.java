/*
 * Looks up the LocationManager once at construction and answers whether GPS or network location is
 * switched on.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells the upload screens whether a location can be had (GPS or network provider enabled).
 */
public class GPSTracker {

	private LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		// Checks only provider settings, not permission or whether a fix exists.
		return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
}
