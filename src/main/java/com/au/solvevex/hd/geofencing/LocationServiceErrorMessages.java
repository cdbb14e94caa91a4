package com.au.solvevex.hd.geofencing;

import android.content.Context;
import android.content.res.Resources;

import com.au.solvevex.R;

/**
 * Maps connection status codes to localized error text.
 */
public class LocationServiceErrorMessages {

	/**
	 * A private constructor that prevents instantiation.
	 */
	private LocationServiceErrorMessages() {}

	/**
	 * Returns a nice error text from a status code
	 *
	 * @param context context used to get the error text
	 * @param errorCode errorCode received from the getErrorCode() method
	 */
	public static String getErrorString(Context context, int errorCode) {
		
		// Get a reference to the application's resources
		Resources resources = context.getResources();
		// Every switch branch assigns this, so an empty string is never returned.
		String errorString = "";
		
		// define the error string based on the error code
		switch (errorCode) {
			case 1: // ConnectionResult.SERVICE_MISSING:
				errorString = resources.getString(R.string.connection_error_missing);
				break;
			case 2: // ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				errorString = resources.getString(R.string.connection_error_outdated);
				break;
			case 3: // ConnectionResult.SERVICE_DISABLED:
				errorString = resources.getString(R.string.connection_error_disabled);
				break;
			case 4: // ConnectionResult.SIGN_IN_REQUIRED:
				errorString = resources.getString(R.string.connection_error_sign_in_required);
				break;
			case 5: // ConnectionResult.INVALID_ACCOUNT:
				errorString = resources.getString(R.string.connection_error_invalid_account);
				break;
			case 6: // ConnectionResult.RESOLUTION_REQUIRED:
				errorString = resources.getString(R.string.connection_error_needs_resolution);
				break;
			case 7: // ConnectionResult.NETWORK_ERROR:
				errorString = resources.getString(R.string.connection_error_network);
				break;
			case 8: // ConnectionResult.INTERNAL_ERROR:
				errorString = resources.getString(R.string.connection_error_internal);
				break;
			case 9: // ConnectionResult.SERVICE_INVALID:
				errorString = resources.getString(R.string.connection_error_invalid);
				break;
			case 10: // ConnectionResult.DEVELOPER_ERROR:
				errorString = resources.getString(R.string.connection_error_misconfigured);
				break;
			case 11: // ConnectionResult.LICENSE_CHECK_FAILED:
				errorString = resources.getString(R.string.connection_error_license_check_failed);
				break;
			default:
				errorString = resources.getString(R.string.connection_error_unknown);
				break;
		}
		return errorString;
	}
}
