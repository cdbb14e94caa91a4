/*
 * Shows the About Us screen from a layout and adjusts the shared header owned by MainActivity on
 * each resume. It points Common.mContext at the host activity and sets the title from the "Title"
 * argument. It hides the home logo and the done and add buttons, and makes the menu button toggle
 * the sliding menu.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.au.solvevex.common.Common;

@SuppressLint("SetJavaScriptEnabled")
public class AboutUs extends Fragment {
	private View convertView;
	WebView webview;
	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.about_us_activity, container,
				false);
		Common.mContext = getActivity();
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Common.mContext = getActivity();
		// The fragment must be created with an arguments Bundle: getArguments() returns null when
		// none was set, and this line would then throw.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		// The header buttons are shared static views that other screens rewire, so the toggle
		// listener is set again on every resume.
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
			}
		});
	}
}
