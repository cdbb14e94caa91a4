// Stand-in for the Twitter web service that TwitterApp signs in to and posts to: sign-in answers a
// token and the user name at once (or fails while refuseSignIn is set), and a posted status is
// recorded in statuses. Like the service, it refuses a status already posted.
package com.au.solvevex.twitter.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwitterService {
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	public static String userName = "tester";
	public static boolean refuseSignIn;
	private final String consumerKey;
	private String accessToken;

	/**
	 * consumerSecret is ignored and nothing is signed, whereas the real service needs the secret
	 * for OAuth signing.
	 */
	public TwitterService(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	// Returns { access token, user name }.
	public String[] signIn() throws Exception {
		if (refuseSignIn)
			throw new Exception("Sign-in refused");
		accessToken = "token-" + consumerKey + "-" + userName;
		return new String[] { accessToken, userName };
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void updateStatus(String status) throws Exception {
		if (accessToken == null)
			throw new Exception("Not signed in");
		synchronized (statuses) {
			if (statuses.contains(status))
				throw new Exception("Status is a duplicate");
			statuses.add(status);
		}
	}
}
