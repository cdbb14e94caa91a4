/*
 * Stores and reads two boolean flags, under the keys "helpflag" and "checkinflag", in the app's
 * default shared preferences so they persist across launches. Each getter returns false until its
 * flag has been saved.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedClass{
	
	
	public void SaveHelpInfoFlag(Context con,boolean _isSaved){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor  edit= prefs.edit();
		edit.putBoolean("helpflag", _isSaved);
		// commit writes synchronously, so the calling thread waits until the value is stored.
		edit.commit();
	}
	public boolean getHelpInfoFlag(Context con){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		return prefs.getBoolean("helpflag", false);
	}
	
	public void SaveCheckInFlag(Context con,boolean _isSaved){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor  edit= prefs.edit();
		edit.putBoolean("checkinflag", _isSaved);
		edit.commit();
	}
	public boolean getCheckInFlag(Context con){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		return prefs.getBoolean("checkinflag", false);
	}

}
