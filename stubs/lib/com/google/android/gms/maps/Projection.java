// Stand-in for Google Maps v2's Projection: a flat projection around the camera target at the map
// view's centre, 256 * 2^zoom pixels per 360 degrees.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
	private final CameraPosition camera;
	private final int centreX, centreY;
	private final double scale;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		centreX = width / 2;
		centreY = height / 2;
		scale = 256 * Math.pow(2, camera.zoom) / 360;
	}

	public Point toScreenLocation(LatLng location) {
		// Linear in latitude and ignoring tilt and bearing, unlike Google Maps' Mercator
		// projection.
		return new Point((int) Math.round(centreX + (location.longitude - camera.target.longitude) * scale),
				(int) Math.round(centreY - (location.latitude - camera.target.latitude) * scale));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(camera.target.latitude - (point.y - centreY) / scale,
				camera.target.longitude + (point.x - centreX) / scale);
	}
}
