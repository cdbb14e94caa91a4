/*
 * Two public static slots shared across screens; they stay null until some code assigns them.
 */
package com.au.solvevex.common;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * Holds the repeating alarm that HomeScreen and LoginScreen cancel; nothing in the app sets one.
 */
public class NetworkStateReceiver {

	public static AlarmManager alarmManager;
	public static PendingIntent pendingIntent;
}
