/*
 * On every launch, increments and saves the stored launch count before anything else runs. With no
 * login stored, it starts the anonymous registration; with one, it goes straight to FinishSplash.
 * The terms screen opens either way.
 */
package com.au.solvevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.au.solvevex.common.Common;

/**
 * Launcher. Counts the launch (for the rating prompt), registers and logs in the device
 * anonymously while no account is logged in, then shows the terms (UserPermissionActivity).
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		Common.mContext = this;

		SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		// A missing count reads as 0, so the first launch stores 1.
		int countsLaunch = pref.getInt(getResources().getString(R.string.SP_CountsLaunch), 0);
		countsLaunch += 1;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(getResources().getString(R.string.SP_CountsLaunch), countsLaunch);
		editor.commit();

		// RegisterAnon calls FinishSplash when its login is done, whatever the answer.
		if (!pref.getBoolean(getResources().getString(R.string.SP_IsLogin), false))
			RegisterAnon.Register(this);
		else
			FinishSplash(this);
	}

	/**
	 * Opens the terms, whose "I agree" opens MainActivity, and closes the splash that mContext is.
	 */
	public static void FinishSplash(Context mContext) {
		Intent intent = new Intent(mContext, UserPermissionActivity.class);
		mContext.startActivity(intent);
		// Only an Activity context is finished; any other context just starts the terms screen.
		if (mContext instanceof Activity)
			((Activity) mContext).finish();
	}
}
