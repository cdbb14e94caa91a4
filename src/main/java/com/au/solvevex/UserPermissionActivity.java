/*
 * Shows the bundled terms-of-use page in a WebView with agree and disagree buttons. Agreeing
 * starts MainActivity and finishes this activity, so Back cannot return to the terms. Disagreeing
 * only finishes this activity. It also keeps Common.mContext pointing here and reports start and
 * stop to EasyTracker.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressLint("SetJavaScriptEnabled")
public class UserPermissionActivity extends Activity {

	WebView webview;
	Button i_agree, i_disagree;
	Dialog dialog;
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_permission);
		
		// Set here and again in onResume, since other screens replace this shared context when
		// they show.
		Common.mContext = this;
		mActivity = this;
		
		webview = (WebView) findViewById(R.id.webview);
		i_agree = (Button) findViewById(R.id.btn_dialog_i_agree);
		i_disagree = (Button) findViewById(R.id.btn_dialog_i_disagree);		
		
		//	Opening HTML in WebView
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// Loaded from the app's own assets, so no network is needed.
		webview.loadUrl("file:///android_asset/termsofuse.html");

		i_agree.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
			    Intent mainIntent = new Intent(mActivity, MainActivity.class);
			    mActivity.startActivity(mainIntent);
			    // Finishing after the start removes this screen from the back stack.
			    mActivity.finish();
				
			}
		});
		
		i_disagree.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				// Closes only this activity, and MainActivity is not started.
				finish();	
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Common.mContext = this;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(UserPermissionActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(UserPermissionActivity.this);
	}

}
