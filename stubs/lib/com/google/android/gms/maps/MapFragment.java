// Stand-in for Google Maps v2's MapFragment (the old API with getMap()): its view is a plain
// FrameLayout in which the GoogleMap shows the info window.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private GoogleMap map;

	public GoogleMap getMap() {
		// Never null, even before onCreateView; the real getMap can return null.
		if (map == null)
			map = new GoogleMap();
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		getMap().setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		getMap().setView(null);
		super.onDestroyView();
	}
}
