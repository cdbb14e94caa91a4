/*
 * Signs in to Twitter through TwitterService, keeps the returned token and user name in private
 * SharedPreferences, and reports each sign-in to a listener on the main thread. The constructor
 * hands any saved token to the service, authorize replaces it, and resetAccessToken removes it.
 */
package com.au.solvevex.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.au.solvevex.twitter.service.TwitterService;

/**
 * Signs in to Twitter and posts statuses. The access token and the user name are kept in
 * SharedPreferences, so a later TwitterApp finds the session until resetAccessToken clears it.
 */
public class TwitterApp {
	private static final String PREFS_NAME = "twitter_session";
	private static final String TOKEN = "access_token";
	private static final String USERNAME = "username";
	private final SharedPreferences mSession;
	private final TwitterService mTwitter;
	/**
	 * Bound to the main looper when the object is built, so authorize can post to it from any
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TwDialogListener mListener;

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	public TwitterApp(Activity context, String consumerKey, String secretKey) {
		mSession = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mTwitter = new TwitterService(consumerKey, secretKey);
		// With no saved session the service gets null.
		mTwitter.setAccessToken(mSession.getString(TOKEN, null));
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		// Reads the preferences rather than the service, so a token saved by an earlier instance
		// counts.
		return mSession.getString(TOKEN, null) != null;
	}

	// Signs in and stores the session; the listener hears the result afterwards on the main thread.
	public void authorize() {
		String error = null;
		try {
			String[] session = mTwitter.signIn();
			// session[0] is stored as the token and session[1] as the user name; commit writes at
			// once, so getUsername in the posted Runnable sees the new name.
			mSession.edit().putString(TOKEN, session[0]).putString(USERNAME, session[1]).commit();
		} catch (Exception e) {
			error = e.getMessage();
		}
		// Copied into a final local because the anonymous Runnable can only capture final
		// variables.
		final String failure = error;
		mHandler.post(new Runnable() {
			public void run() {
				// The listener is read when the Runnable runs, not when it is posted; if it is
				// still null the result is dropped.
				if (mListener == null)
					return;
				if (failure == null)
					mListener.onComplete(getUsername());
				else
					mListener.onError(failure);
			}
		});
	}

	public String getUsername() {
		return mSession.getString(USERNAME, "");
	}

	// Called off the main thread. A post already started keeps the token even if the session is reset.
	public void updateStatus(String status) throws Exception {
		mTwitter.updateStatus(status);
	}

	public void resetAccessToken() {
		mSession.edit().remove(TOKEN).remove(USERNAME).commit();
	}
}
