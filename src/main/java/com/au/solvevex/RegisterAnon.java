package com.au.solvevex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.au.solvevex.beans.b_Registration;
import com.au.solvevex.beans.b_login;
import com.au.solvevex.common.Common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Keeps the registration state in static fields shared by Register and the two background tasks.
 * lastContext must still be usable when those tasks finish.
 */
public class RegisterAnon {
	private static String regostring = null;
	private static String deviceID = null;
	private static Context lastContext = null;
	private static b_Registration regoResult = null;
	private static b_login loginResult = null;

	private static int SPLASH_DISPLAY_LENGHT = 2000;
	private static boolean isFirstTime = false;
	
	/**
	 * Returns true only when both the stored device ID and the registration key are non-empty. As
	 * a side effect it sets regostring to the device ID, a dash and Common.APPID; for device ID
	 * "abc1" that is "abc1-" followed by APPID.
	 */
	public static boolean IsRegistered(Context mContext) {
		boolean result = false;

		// Check to see if we should register the user as an anonymous user or not
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		
		deviceID = pref.getString(mContext.getResources().getString(R.string.SP_DeviceID), null);
		String regoKey = pref.getString(mContext.getResources().getString(R.string.SP_reg_key), null);

		if (deviceID != null && deviceID != "" && deviceID.length() != 0)
			if (regoKey != null && regoKey != "" && regoKey.length() != 0) {
				regostring = deviceID + "-" + Common.APPID;
				result = true;
			}

		return result;
	}

	public static void Register(Context mContext) {
		lastContext = mContext;

		// Before creating DeviceID, see if the app is already registered

		if (IsRegistered(mContext) == true) {
			// we have registered, just get on with the login

			new RegisterAnonLogin_Async().execute();

		} else {

			// nope, we need to do some work before we can register

			// Check to see if we should register the user as an anonymous user or not
			SharedPreferences pref = mContext.getSharedPreferences(mContext.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
			
			// Get the Device ID from shared preferences
			deviceID = pref.getString(mContext.getResources().getString(R.string.SP_DeviceID), null);

			// The fallback order is the stored ID, then ANDROID_ID, then a SHA-1 of the IMEI, then
			// a random UUID. Each step runs only if the previous ones gave nothing.
			if (deviceID == null || deviceID == "" || deviceID.length() == 0) {
				// If there is no device ID in Shared preferences, register one

				try {
					// First try to get the Android_ID
					deviceID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

					Log.e("RegisterAnon", " getting ANDROID_ID  : " + deviceID);

				} catch (Exception ie) {
					Log.e("RegisterAnon", "Exception getting ANDROID_ID  : " + ie);
				}

				try {
					if (deviceID == null || deviceID == "" || deviceID.length() == 0) {
						// if Android_ID is null or not available, try to
						// generate something unique using a hash of the IMEI
						try {

							TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
							
							// A null IMEI makes sha1Hash throw, and the exception is caught below
							// so the UUID fallback can run.
							deviceID = sha1Hash(telephonyManager.getDeviceId());

						} catch (Exception ie) {
							Log.e("RegisterAnon", "Exception using getDeviceId()  : " + ie);
						}
					}

					if (deviceID == null || deviceID == "" || deviceID.length() == 0) {
						// if there is no android id or IMEI to use, try
						// generating a random unique id
						deviceID = UUID.randomUUID().toString();
						Log.e("RegisterAnon", "Generated a random device id");
					}

				} catch (Exception ie) {
					Log.e("RegisterAnon", "Exception generating DeviceID  : " + ie);
				}
			}

			// If every source failed, nothing is saved and no task is started from here.
			if (deviceID != null && deviceID.length() > 0) {
				// The device id is good, save it to shared preferences

				SharedPreferences.Editor prefedit = pref.edit();
				prefedit.putString(mContext.getResources().getString(R.string.SP_DeviceID), deviceID);
				// commit() writes synchronously, so the ID is stored before the background task
				// reads it.
				prefedit.commit();

				// register deviceID-APPID

				regostring = deviceID + "-" + Common.APPID;

				// Now try to register the anon user, then
				// login with the reg key thus created
				new RegisterAnon_Async().execute();
			}
		}
	}

	private static class RegisterAnonLogin_Async extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences pref = lastContext.getSharedPreferences(lastContext.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
			
			// regostring fills both of the first two parameters. Missing counters default to 0 and
			// a missing device ID defaults to "".
			loginResult = Common.VerifyLogin(regostring, regostring, "",
					pref.getString(lastContext.getResources().getString(R.string.SP_DeviceID), ""),
					pref.getString(lastContext.getResources().getString(R.string.SP_DeviceBytes), null),
					lastContext.getResources().getString(R.string.app_ver),
					pref.getInt(lastContext.getResources().getString(R.string.SP_CountsOpen), 0),
					pref.getInt(lastContext.getResources().getString(R.string.SP_CountsPush), 0),
					pref.getInt(lastContext.getResources().getString(R.string.SP_CountsLaunch), 0),
					pref.getInt(lastContext.getResources().getString(R.string.SP_CountsLogin), 0),
					pref.getInt(lastContext.getResources().getString(R.string.SP_CountsBadLogin), 0));

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (loginResult != null) {
				// Storing the registration key makes IsRegistered true on the next launch. The
				// profile fields are blanked, and the email is set to regostring.
				if (loginResult.isIsSuccess()) {
					
					String strRegKey =loginResult.getRegistrationKey();
					String strInsId = loginResult.getInstallationID();
					
					Log.d("dd", "strRegKey received");
					Log.d("dd", "strInsId"+strInsId);
				
					SharedPreferences pref = lastContext.getSharedPreferences(lastContext.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					
					editor.putString(lastContext.getResources().getString(R.string.SP_reg_key), strRegKey);
					editor.putString(lastContext.getResources().getString(R.string.SP_Installation_ID), strInsId);
					
					editor.putString(lastContext.getResources().getString(R.string.SP_first_name), "");
					editor.putString(lastContext.getResources().getString(R.string.SP_last_name), "");
					editor.putString(lastContext.getResources().getString(R.string.SP_email), regostring);
					editor.putString(lastContext.getResources().getString(R.string.SP_mobile_no), "");
					editor.putBoolean(lastContext.getResources().getString(R.string.SP_is_anon), true);
				
					editor.commit();
					
				}
			}
			
			// The splash screen is finished whether the login succeeded, failed or returned null.
			SplashScreen.FinishSplash(lastContext);

		}

	}

	private static class RegisterAnon_Async extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			regoResult = Common.RegisterAnon(regostring, deviceID);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			// The login task runs after registration whatever regoResult holds.
			super.onPostExecute(result);
			
			// after registering, log in with the reg key
			new RegisterAnonLogin_Async().execute();
		}
	}

	/**
	 * Returns 40 uppercase hex characters, or null if SHA-1 or UTF-8 is unavailable.
	 */
	public static String sha1Hash(String toHash) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = toHash.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();

			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// "%02X" keeps leading zeros and prints bytes as unsigned, so byte 10 becomes "0A"
				// and byte -1 becomes "FF".
				sb.append(String.format("%02X", b));
			}
			hash = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hash;
	}

}
