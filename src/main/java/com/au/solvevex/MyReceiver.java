/*
 * On any broadcast it receives, restarts the BackGroundLocation service by stopping it and then
 * starting it again, and logs the start and end. Any exception is caught and logged, so onReceive
 * returns normally.
 */
package com.au.solvevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			Log.e("Tamsin", "Start BroadCastReceiver");

			// Restart the background location service
			Intent serviceIntent = new Intent(context, BackGroundLocation.class);
			serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.stopService(serviceIntent);
			context.startService(serviceIntent);

			Log.e("Tamsin", "End BroadCastReceiver");
		} catch (Exception e) {
			Log.e("Tamsin", "BroadCastReceiver exception : " + e.getMessage());
		}
	}
}
