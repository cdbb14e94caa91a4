/*
 * Shows a radar web page inside a fragment, with the page's address built from the stored service
 * URL, the last known location and the view's size. onCreateView inflates the layout and hands the
 * activity to Common. It then calls createViews to set up the WebView and setListners to start
 * location updates and load the page. onResume sets the title and buttons on MainActivity's shared
 * static views and warns when the network is unreachable. ShowMessageDialog separately offers a
 * one-button message dialog.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressLint("SetJavaScriptEnabled")
public class RadarGroup extends Fragment {

	/**
	 * Root view from onCreateView; createViews, setListners and the keyboard hiding in onStart and
	 * onStop all read it, so onCreateView must run first.
	 */
	private View convertView;
	Dialog dialog;
	ProgressBar progressBar;
	WebView webviewRadar;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.radar_screen, container, false);
		// Common.mContext is static and shared, so it is set here and again in onResume to keep
		// Common working with the current activity.
		Common.mContext = getActivity();
		mContext = getActivity();
		// Order matters: setListners uses webviewRadar and progressBar, which createViews looks
		// up.
		createViews();
		setListners();
		return convertView;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes any soft keyboard left open, using the window token of this fragment's view.
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first

		mContext = getActivity();
		Common.mContext = getActivity();
		// Requires an arguments bundle with a "Title" entry; if getArguments() returns null, this
		// line throws.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);

		// menuButton is a shared static view, so each resume gives it a new listener that toggles
		// this activity's sliding menu.
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
			}
		});
		
		Validation networkValidation = new Validation(getActivity());
		// A failed check only shows an alert; the radar load is not retried here.
		if (!networkValidation.checkNetworkRechability()) {
			MainActivity.DisplayMessageAlert(mContext, getActivity().getResources().getString(R.string.no_internet));
		}
	}

	private void createViews() {
		webviewRadar = (WebView) convertView.findViewById(R.id.alertview);
		progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		webviewRadar.setBackgroundColor(Color.TRANSPARENT);
		webviewRadar.getSettings().setBuiltInZoomControls(false);
		webviewRadar.getSettings().setSupportZoom(false);
		// Wide viewport with overview mode scales the page to fit the view's width.
		webviewRadar.getSettings().setUseWideViewPort(true);
		webviewRadar.getSettings().setLoadWithOverviewMode(true);
		webviewRadar.getSettings().setJavaScriptEnabled(true);
	}

	private void setListners() {
		// This client stays only if the try block throws before its end, where a second client
		// replaces it.
		webviewRadar.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
				
			}
		});
		

		try {
			// Common receives the location manager before it starts listening; while
			// Common.location is null the no-location URL suffix is used.
			Common.setLocationManager((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
			Common.startListeningToLocation();
		
			// Sizes of zero or less are left out of the URL by the checks below.
			int viewWidth = webviewRadar.getWidth();
			int viewHeight = webviewRadar.getHeight();
			
			// the radar pages are served beside the web service, at the service_url setting
			String url = getActivity().getSharedPreferences(getString(R.string.PREFS_NAME), Context.MODE_PRIVATE)
					.getString("service_url", getString(R.string.service_url));
			// Example: with a fix and width 480, height 0, the URL is service_url + Radar_URL_1 +
			// latitude + Radar_URL_2 + longitude + Radar_URL_Width + 480, with no height part.
			if (Common.location != null)
				url += getResources().getString(R.string.Radar_URL_1)+ ""+Common.locationLatitude+getResources().getString(R.string.Radar_URL_2)+Common.locationLongitude;
			else
				url += getResources().getString(R.string.Radar_URL_NoLocation);
			
			if (viewWidth > 0)
				url += getResources().getString(R.string.Radar_URL_Width) + viewWidth;
			
			if (viewHeight > 0)
				url += getResources().getString(R.string.Radar_URL_Height) + viewHeight;
			
			webviewRadar.loadUrl(url);
			
			
			webviewRadar.setWebViewClient(new WebViewClient() {
				public void onSizeChanged (int w, int h, int ow, int oh)
				{
					int viewWidth = webviewRadar.getWidth();
					int viewHeight = webviewRadar.getHeight();
					
					String url;
					if (Common.location != null)
						url = getResources().getString(R.string.Radar_URL_1)+ ""+Common.locationLatitude+getResources().getString(R.string.Radar_URL_2)+Common.locationLongitude;
					else
						url = getResources().getString(R.string.Radar_URL_NoLocation);
					
					if (viewWidth > 0)
						url += getResources().getString(R.string.Radar_URL_Width) + viewWidth;
					
					if (viewHeight > 0)
						url += getResources().getString(R.string.Radar_URL_Height) + viewHeight;
					
					webviewRadar.loadUrl(url);
					
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.i("Devon", "onPageStarted");

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from following any navigation the page
					// starts, so the view stays on the radar page.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The progress bar is hidden once the page finishes or fails, whichever comes
					// first.
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					progressBar.setVisibility(View.GONE);
					// Replaces the failed page with an inline HTML message in the same view.
					view.loadData("<font size=3>An error occurred loading the radar. <br/>Please ensure you have internet access and your location services is turned on.</font>","text/html", "");
				}
			});
		} catch (Exception e) {
			// Any exception from location setup or URL building ends in the same message the error
			// callback shows.
			progressBar.setVisibility(View.GONE);
			webviewRadar.loadData("<font size=3>An error occurred loading the radar. <br/>Please ensure you have internet access and your location services is turned on.</font>","text/html", "");
		}
	}

	public void ShowMessageDialog(String msg) {

		if (getActivity().isChild())
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		else
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);

		// Android requires window features to be requested before setContentView, or it throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_single);
		// With cancel disabled, Back does not close the dialog; only the OK button does.
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText(msg);

		dialog.show();

		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses whatever dialog the field holds when OK is tapped.
				dialog.dismiss();
			}
		});
	}

}
