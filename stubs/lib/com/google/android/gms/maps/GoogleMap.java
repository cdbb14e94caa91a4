// Stand-in for Google Maps v2's GoogleMap. It keeps the camera and the listeners it is given, calls
// the OnMapLoadedCallback once its view is shown, and shows the info window of the last marker added
// (or of the marker whose showInfoWindow was called) inside the map view; a click on that window
// calls the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private FrameLayout view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocationEnabled;
	private OnMapLoadedCallback loadedCallback;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerDragListener markerDragListener;
	private Marker windowMarker;
	private View window;

	private final Runnable loaded = new Runnable() {
		public void run() {
			OnMapLoadedCallback callback = loadedCallback;
			loadedCallback = null;
			if (callback != null)
				callback.onMapLoaded();
		}
	};

	private final Runnable showWindow = new Runnable() {
		public void run() {
			if (view == null)
				return;
			if (window != null)
				view.removeView(window);
			window = null;
			final Marker marker = windowMarker;
			// With no adapter there is no window here; Google Maps shows a default one, anchored
			// above the marker rather than centred.
			if (marker == null || infoWindowAdapter == null)
				return;
			View v = infoWindowAdapter.getInfoWindow(marker);
			if (v == null)
				v = infoWindowAdapter.getInfoContents(marker);
			if (v == null)
				return;
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clicked) {
					if (infoWindowClickListener != null)
						infoWindowClickListener.onInfoWindowClick(marker);
				}
			});
			window = v;
			view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	};

	GoogleMap() {
	}

	void setView(FrameLayout newView) {
		if (view != null) {
			view.removeCallbacks(loaded);
			view.removeCallbacks(showWindow);
			view.removeAllViews();
		}
		window = null;
		view = newView;
		if (view != null) {
			view.post(loaded);
			view.post(showWindow);
		}
	}

	private void post(Runnable r) {
		if (view != null) {
			view.removeCallbacks(r);
			view.post(r);
		}
	}

	/**
	 * Only keeps the flag; Google Maps also shows the my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		post(loaded);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
		post(showWindow);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/**
	 * Never called here; Google Maps calls it while a draggable marker is dragged.
	 */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.position != null)
			camera = update.position;
		else
			camera = new CameraPosition(update.target, camera.zoom, camera.tilt, camera.bearing);
	}

	/**
	 * Jumps at once, unlike Google Maps, which animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker[] added = new Marker[1];
		added[0] = new Marker(options, new Runnable() {
			public void run() {
				windowMarker = added[0];
				post(showWindow);
			}
		});
		// Every added marker opens its window at once; Google Maps waits for a tap or
		// showInfoWindow.
		added[0].showInfoWindow();
		return added[0];
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options);
	}
}
