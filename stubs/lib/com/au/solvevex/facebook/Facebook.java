// Stand-in for the old Facebook Android SDK's Facebook class, kept in the package where GetFacebookAll
// looks for it: a sign-in service whose authorize and dialog complete at once through the listener.
// Each completed dialog is recorded in dialogs (its parameters plus "dialog" = the action).
package com.au.solvevex.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public static final List<Bundle> dialogs = Collections.synchronizedList(new ArrayList<Bundle>());
	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "token-" + appId;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (accessToken == null) {
			listener.onFacebookError(new FacebookError("not signed in"));
			return;
		}
		Bundle posted = new Bundle(parameters);
		posted.putString("dialog", action);
		dialogs.add(posted);
		listener.onComplete(new Bundle());
	}

	/**
	 * Clears the token and answers "true"; the SDK's logout also asks the server to expire the
	 * session and returns its reply.
	 */
	public String logout(Context context) {
		accessToken = null;
		return "true";
	}
}
