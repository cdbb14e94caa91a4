// Stand-in for the old Facebook Android SDK's FacebookError (an error answered by the service).
package com.au.solvevex.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
