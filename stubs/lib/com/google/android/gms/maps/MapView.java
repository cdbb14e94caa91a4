// Stand-in for Google Maps v2's MapView; the app only declares a field of this type.
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	/**
	 * Draws nothing and has no lifecycle methods, unlike the real MapView.
	 */
	public MapView(Context context) {
		super(context);
	}
}
