// Stand-in for Google Maps v2's Marker: the position it was added at; showInfoWindow asks the map to
// show this marker's info window.
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;
	private final Runnable infoWindowShower;

	public Marker(MarkerOptions options, Runnable infoWindowShower) {
		// Fixed here; a dragged real marker updates its position.
		position = options.position;
		this.infoWindowShower = infoWindowShower;
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		infoWindowShower.run();
	}
}
