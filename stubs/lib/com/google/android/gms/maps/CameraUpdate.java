// Stand-in for Google Maps v2's CameraUpdate: a new camera position, or a new target at the same zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final CameraPosition position;
	final LatLng target;

	CameraUpdate(CameraPosition position, LatLng target) {
		this.position = position;
		this.target = target;
	}
}
