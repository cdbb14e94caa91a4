// Stand-in for Google Maps v2's MapsInitializer: nothing to set up for the stand-in map.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class MapsInitializer {
	public static int initialize(Context context) {
		// Always SUCCESS; the real one can report Google Play services missing.
		return ConnectionResult.SUCCESS;
	}
}
