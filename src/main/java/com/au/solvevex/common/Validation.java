/*
 * Holds static pattern checks for form fields, plus one instance method that needs a Context for
 * the reachability check. Each static check rejects null outright.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.util.Patterns;

/**
 * Form checks (true = valid, except chkmobileNo) and the network check the screens make.
 */
public class Validation {

	private Context context;

	public Validation(Context context) {
		this.context = context;
	}

	public boolean checkNetworkRechability() {
		return Reachability.isNetworkingAvailable(context);
	}

	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** At least 6 characters, no spaces. */
	public static boolean checkPassword(String password) {
		// "abc 12345" fails because of its space, and "abc12" fails because it is five characters
		// long.
		return password != null && password.length() >= 6 && !password.matches(".*\\s.*");
	}

	/** 8 to 15 digits, an optional leading +; spaces and dashes are ignored. */
	public static boolean chkmobile(String mobile) {
		// "+12 3456-7890" strips to "+1234567890", ten digits after the plus, and passes.
		return mobile != null && mobile.replaceAll("[ -]", "").matches("\\+?[0-9]{8,15}");
	}

	/** True when the number is NOT valid: AddHelpMeData shows its error when this returns true. */
	public static boolean chkmobileNo(String mobile) {
		return !chkmobile(mobile);
	}

	/** Letters, spaces, apostrophes, dots and hyphens, starting with a letter. */
	public static boolean chkPersonName(String name) {
		// \p{L} accepts letters of any script: "Anne-Marie" passes, while "'Al" and "J2" fail.
		return name != null && name.trim().matches("\\p{L}[\\p{L} .'-]*");
	}
}
