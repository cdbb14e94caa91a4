/*
 * Runs a background service that periodically collects a location fix, sends it to a web service,
 * and notifies the user when the reply reports more messages than were last stored. onStart reads
 * the chosen interval from shared preferences and starts a repeating timer that posts
 * startListeningToLocation to the main-thread handler. startListeningToLocation registers for
 * network updates, and GPS updates when GPS is enabled, then arms endTimer to stop listening and
 * report about 130 seconds later. onLocationChanged keeps the best fix using isBetterLocation and
 * can end that window early once accuracy is under 100 metres. The fields location,
 * locationManager and StartedListeningAt are shared by the main thread and the timer threads, and
 * each step appends a tab-separated line to a private log file.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.au.solvevex.beans.b_updateGPSLocation;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BackGroundLocation extends Service implements LocationListener {
	private static final String TAGNAME="EWNService";
	/**
	 * Name returned by getBestProvider on each listening window; it is used only to read the last
	 * known location.
	 */
	public static String locationProvider;
    /**
     * Best fix so far. Each window seeds it from the last known location, onLocationChanged
     * replaces it when isBetterLocation agrees, and updateEwnLocation and every log line read it.
     */
    Location location;
    /**
     * Assigned only in startListeningToLocation. If stopListeningToLocation runs before any
     * window, the resulting exception is caught and logged there.
     */
    LocationManager locationManager;
	private Timer timer = new Timer();
	/**
	 * One-shot timer that closes a listening window. onLocationChanged replaces it with a new
	 * Timer because a cancelled Timer cannot accept new tasks.
	 */
	private Timer endTimer = new Timer();
	private Timer statsTimer = new Timer();
    /**
     * Start time of the current listening window. A non-null value less than TWO_MINUTES old makes
     * startListeningToLocation return early; it is cleared when an accurate fix ends the window
     * early.
     */
    private Date StartedListeningAt=null;

    /**
     * Holds the stored menu index until the switch in onStart maps it to minutes. Every log line
     * records it.
     */
    int UPDATE_INTERVAL_GPS;
    /**
     * Created in onStart on the main thread, so runnables posted from timer threads run on a
     * thread with a Looper, which requestLocationUpdates needs in order to deliver callbacks.
     */
    public Handler handler;
    SharedPreferences prefs;

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

	@Override
	public void onCreate() {
		super.onCreate();
        // The tracker is built here, before onStart or onDestroy, which both use mGaTracker.
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker("UA-00000000-0");
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is not supported, so the service only runs when it is started.
		return null;
	}

	@Override
	public void onDestroy() {

        // Listening stops and queued analytics are sent before super.onDestroy. The timers are
        // cancelled afterwards, so no scheduled task starts later; a task that is already running
        // still finishes.
        WriteToLogFile("onDestroy",getApplicationContext());
        stopListeningToLocation();
        mGaTracker.sendEvent("service","onDestroy","ending",null);
        pushStats();
		super.onDestroy();

		Log.i(TAGNAME,"onDestroy called");
		timer.cancel();
		endTimer.cancel(); // a pending update of this stopped service
		statsTimer.cancel();
        WriteToLogFile("end onDestroy",getApplicationContext());
	}

    public void pushStats(){
        // Forces the analytics library to send its queued hits now instead of waiting for its own
        // dispatch cycle.
        GAServiceManager.getInstance().dispatch();
    }

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

        WriteToLogFile("OnStart",getApplicationContext());
        mGaTracker.sendEvent("service","onStart","started",null);
		// code to execute when the service is first created
		handler = new Handler();
        // The same preferences file is read again in updateEwnLocation to get the registration and
        // device identifiers.
        prefs= getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);

        // With no stored value, index 7 is used, which the switch maps to 60 minutes.
        UPDATE_INTERVAL_GPS = prefs.getInt(getResources().getString(R.string.SP_Freq_value),7);
        WriteToLogFile("Load UPDATE_INTERVAL_GPS",getApplicationContext());
        // Maps the stored index to minutes. For example, a stored 2 becomes 15, while any value
        // outside 0 to 9 falls to 240.
        switch(UPDATE_INTERVAL_GPS)
        {
            case 0://5 min
                UPDATE_INTERVAL_GPS=5;
                break;
            case 1://10 min
                UPDATE_INTERVAL_GPS=10;
                break;
            case 2://15 min
                UPDATE_INTERVAL_GPS=15;
                break;
            case 3://20 min
                UPDATE_INTERVAL_GPS=20;
                break;
            case 4://25 min
                UPDATE_INTERVAL_GPS=25;
                break;
            case 5://30 min
                UPDATE_INTERVAL_GPS=30;
                break;
            case 6://45 min
                UPDATE_INTERVAL_GPS=45;
                break;
            case 7://1 hr
                UPDATE_INTERVAL_GPS=60;
                break;
            case 8://2 Hrs
                UPDATE_INTERVAL_GPS=120;
                break;
            case 9://4 Hrs
                UPDATE_INTERVAL_GPS=240;
                break;
            default:
                //all else default of 4 hours
                UPDATE_INTERVAL_GPS=240;
                break;
        }
        WriteToLogFile("Set UPDATE_INTERVAL_GPS",getApplicationContext());
        Log.i(TAGNAME,"UPDATE_INTERVAL_GPS : "+UPDATE_INTERVAL_GPS);
        // The label carries the minutes, for example "interval_60" with value 60.
        mGaTracker.sendEvent("service","UPDATE_INTERVAL_GPS","interval_"+UPDATE_INTERVAL_GPS,Long.valueOf(UPDATE_INTERVAL_GPS));
		/* Request update every UPDATE_INTERVAL_GPS minutes */
        {
            // The first run happens at once (delay 0), then repeats every
            // UPDATE_INTERVAL_GPS*60*1000 ms. For example, 60 minutes gives 3,600,000 ms, and the
            // largest value, 240 minutes, gives 14,400,000 ms, which still fits in an int.
            timer.scheduleAtFixedRate( new TimerTask() {
                public void run() {
                    try {
                        Log.i(TAGNAME, "Start TimerTask");
                        WriteToLogFile("TimerTask Run",getApplicationContext());
                        try {
                            // Timer threads have no Looper, so listening is started on the
                            // handler's thread rather than here.
                            handler.post(new Runnable() {
                                public void run() {
                                    startListeningToLocation();
                                }
                            });
                        } catch (Exception e) {
                            Log.i(TAGNAME, "in location exception : " + e.getMessage());
                            BackGroundLocation.this.mGaTracker.sendException(e.getMessage(), false);
                        }
                        // A zero sleep gives no real pause; it only keeps the InterruptedException
                        // path in the try.
                        Thread.sleep(0);
                        Log.i(TAGNAME, "End TimerTask");
                        WriteToLogFile("End TimerTask Run",getApplicationContext());
                    } catch (Exception ie) {
                        Log.e(TAGNAME, "Exception in TimerTask : " + ie);
                        mGaTracker.sendException(ie.getMessage(), false);
                    }
                    		}
                    }, //Time to execute the thread
                    0,
                    UPDATE_INTERVAL_GPS*60*1000
            );
        }

        try {
            // The timer's first run also reaches startListeningToLocation almost at once. The
            // StartedListeningAt check makes whichever call comes second, within two minutes,
            // return without registering again.
            handler.post(new Runnable() {
                public void run() {
                    startListeningToLocation();
                }
            });
        }
        catch(Exception e)
        {
            Log.i(TAGNAME,"in location exception : "+e.getMessage());
            WriteToLogFile("Exception setting timertask", e.getMessage(), getApplicationContext());
            mGaTracker.sendException(e.getMessage(),false);
        }

        // Milliseconds left until the next whole multiple of a day since the epoch, that is, UTC
        // midnight. For example, at 18:00 UTC the time modulo a day is 64,800,000, so the delay is
        // 21,600,000.
        final long msTillMidnight=DateUtils.DAY_IN_MILLIS-(new Date().getTime())%(DateUtils.DAY_IN_MILLIS);
        // After that first delay, queued stats are dispatched every 21,600,000 ms, which is six
        // hours.
        statsTimer.scheduleAtFixedRate( new TimerTask() {
            public void run() {
                try {

                    pushStats();
                    Thread.sleep(0);
                }
                catch(Exception ie) {
                    Log.e(TAGNAME, "Exception in statsTimer : " + ie);
                    mGaTracker.sendException(ie.getMessage(), false);
                }
            }
        }, //Time to execute the thread
                msTillMidnight,
                21600000L

        );

        WriteToLogFile("End OnStart",getApplicationContext());
	}


    /**
     * Opens a listening window: it seeds location, registers this service for updates, and
     * schedules the report that ends the window. Calls within two minutes of the last start are
     * ignored.
     */
    public void startListeningToLocation()
	{

        // Example: a window started 90 s ago makes this call return; one started 5 minutes ago
        // sends the label "minutes_since_last_5".
        if (StartedListeningAt!=null) {
            Date dtNow = new Date();
            long diffInMs = dtNow.getTime() - StartedListeningAt.getTime();

            if (diffInMs < TWO_MINUTES) {
                Log.i(TAGNAME, "startListeningToLocation already listening");
                BackGroundLocation.this.WriteToLogFile("startListeningToLocation already listening", getApplicationContext());
                return;
            }
            // Integer division already truncates, so 150,000 ms reports 2 minutes.
            this.mGaTracker.sendEvent("service", "startListeningToLocation", "minutes_since_last_" + Math.round(diffInMs / 1000 / 60), Long.valueOf(Math.round(diffInMs / 1000 / 60)));
        }
        // Set before the try, so a start that fails still blocks retries for two minutes.
        StartedListeningAt=new Date();

        try
        {

            Log.i(TAGNAME,"Start startListeningToLocation()");
            WriteToLogFile("startListeningToLocation()",getApplicationContext());

            {
                try {
                    locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

                    Criteria criteria = new Criteria();
                    // The empty Criteria and enabledOnly=false can return a provider that is
                    // switched off; the name is only used for the lookup below.
                    locationProvider = locationManager.getBestProvider(criteria, false);

                    // This replaces the previous window's fix, so the report can still send a
                    // position if no fresh update arrives. It also sets the baseline that
                    // onLocationChanged compares against.
                    location = locationManager.getLastKnownLocation(locationProvider);

                    // minTime and minDistance of 0 ask for every fix the network provider produces
                    // during the window.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0,
                            0, this);
                    // getting GPS status
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        WriteToLogFile("using provider", "GPS_PROVIDER", getApplicationContext());
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                0,
                                0, this);
                    } else {
                        WriteToLogFile("using provider", "NETWORK_PROVIDER", getApplicationContext());
                    }
                    mGaTracker.sendEvent("service","startListeningToLocation","started",null);
                    // Runs on endTimer's own thread 130,000 ms (TWO_MINUTES+10000) later. It
                    // removes the updates before reporting, so the fix cannot change during the
                    // report.
                    endTimer.schedule( new TimerTask() {

                        public void run() {
                            stopListeningToLocation();
                            updateEwnLocation();
                        }
                    }, //Time to execute the thread
                            TWO_MINUTES+10000
                    );
                }
                catch (Exception e)
                {
                    mGaTracker.sendException(e.getMessage(),false);
                    Log.e(TAGNAME,"startListeningToLocation() exception : "+e.getMessage());
                    WriteToLogFile("startListeningToLocation() inner exception",e.getMessage(),getApplicationContext());
                }

            }
			Thread.sleep(0);
            Log.i(TAGNAME, "End startListeningToLocation()");
        }
        catch (Exception ie)
        {
            mGaTracker.sendException(ie.getMessage(),false);
            Log.e(TAGNAME,"Exception in startListeningToLocation() : "+ ie);
            WriteToLogFile("startListeningToLocation() outer exception",ie.getMessage(),getApplicationContext());
        }
        WriteToLogFile("End startListeningToLocation()",getApplicationContext());
    }


	/**
	 * Called when the window timer fires, when an accurate fix arrives and from onDestroy.
	 * removeUpdates takes this listener off every provider it was registered with.
	 */
	public void stopListeningToLocation()
	{

		try
		{

            Log.i(TAGNAME, "START stopListeningToLocation()");
            WriteToLogFile("STOPListeningToLocation()",getApplicationContext());
            mGaTracker.sendEvent("service","stopListeningToLocation","stopping",null);

            locationManager.removeUpdates(this);

            Log.i(TAGNAME, "End stopListeningToLocation()");
        }
        catch (Exception ie)
        {
            mGaTracker.sendException(ie.getMessage(),false);
            Log.e(TAGNAME,"Exception in stopListeningToLocation() : "+ ie);
            WriteToLogFile("STOPListeningToLocation() exception",ie.getMessage(),getApplicationContext());
        }
        WriteToLogFile("End STOPListeningToLocation()",getApplicationContext());
	}




	/**
	 * Reports the current fix. With no fix, or with no connected network, it only logs. Otherwise
	 * it calls the web service, stores the returned message count, and posts a notification when
	 * that count has grown.
	 */
	public void updateEwnLocation()
	{

		try
		{

            Log.i(TAGNAME, "Start updateEwnLocation()");
            WriteToLogFile("updateEwnLocation()",getApplicationContext());

			// A null location skips the web call completely and logs "No location".
			if(location!=null){
                double latitude = location.getLatitude();
				double longitude = location.getLongitude();

				SharedPreferences.Editor editor;
				b_updateGPSLocation gpsUpdateResult;


	            // The notification is built before the network check but is posted only in the
	            // branch where the message count rose.
	            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

	            int icon = R.drawable.ic_launcher;
	            CharSequence tickerText = "EWN";
	            long when = System.currentTimeMillis();

	            Notification notification = new Notification(icon, tickerText, when);
	            notification.defaults |= Notification.DEFAULT_SOUND;
	            notification.defaults |= Notification.DEFAULT_VIBRATE;
	            notification.defaults |= Notification.DEFAULT_LIGHTS;
	            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

	            notification.flags |= Notification.FLAG_AUTO_CANCEL;


	            CharSequence contentTitle = "EWN Notification";

	            CharSequence contentText = "";

	            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
	            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // Tapping the notification opens MainActivity in a new task. Request code 0 and
	            // flags 0 mean later calls reuse a matching PendingIntent.
	            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

				if(checkNetworkRechability())
				{

					mGaTracker.sendEvent("service","updateEwnLocation","updating_location",null);
		            prefs= getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
					WriteToLogFile("WS UpdateGPSLocation()",getApplicationContext());
					// Coordinates are passed as decimal strings made by string concatenation. Each
					// stored identifier falls back to an empty string when missing. The call runs
					// on whichever thread invoked this method, normally a timer thread.
					gpsUpdateResult=Common.UpdateGPSLocation(
							prefs.getString(getResources().getString(R.string.SP_reg_key),""), 
							latitude+"", 
							longitude+"",
							prefs.getString(getResources().getString(R.string.SP_mobile_no),""),
							prefs.getString(getResources().getString(R.string.SP_Installation_ID),""),
							prefs.getString(getResources().getString(R.string.SP_DeviceID),""),
							prefs.getString(getResources().getString(R.string.SP_DeviceBytes),"")
					);
					WriteToLogFile("End WS UpdateGPSLocation()",getApplicationContext());
					
					editor=prefs.edit();
					Log.i(TAGNAME,"Background SErvice webservice call : "+gpsUpdateResult.isIsSuccess());
					WriteToLogFile("WS UpdateGPSLocation() Result", "Success", String.format("%s", gpsUpdateResult.isIsSuccess()), getApplicationContext());
					WriteToLogFile("WS UpdateGPSLocation() Result", "NewMessageCount", String.format("%s", gpsUpdateResult.getNewMessageCount()), getApplicationContext());
					WriteToLogFile("WS UpdateGPSLocation() Result", "HasNewMessages", String.format("%s", gpsUpdateResult.isHasNewMessages()), getApplicationContext());

						// The previous count must be read before the put below overwrites it,
						// because the notification decision compares the two.
						int prevMessageCount = prefs.getInt(getResources().getString(R.string.SP_alert_message_count), 0);
						contentText = "You have received " + gpsUpdateResult.getNewMessageCount() + " messages from EWN.";
						
						
						// The new count is stored on every successful call, even when the reply
						// says there are no new messages.
						editor.putInt(getResources().getString(R.string.SP_alert_message_count), gpsUpdateResult.getNewMessageCount());
						editor.commit();
						

						if(!gpsUpdateResult.isHasNewMessages())
						{
							Log.i(TAGNAME,"No new message found");
							WriteToLogFile("updateEwnLocation()","No New Messages",String.format("%s", gpsUpdateResult.getNewMessageCount()),getApplicationContext());
						}
						else
						{

							Log.i(TAGNAME,"prev message count: "
									+ prevMessageCount
									+ " new message count: "
									+ gpsUpdateResult.getNewMessageCount());


							// Example: a previous count of 3 and a new count of 5 posts the
							// notification; 5 and 5 stays silent even when HasNewMessages is true.
							// The fixed id 1 makes each post replace the last.
							if (prevMessageCount < gpsUpdateResult.getNewMessageCount()) {
								notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
								mNotificationManager.notify(1, notification);
								WriteToLogFile("updateEwnLocation()","You have X messages",String.format("%s", gpsUpdateResult.getNewMessageCount()),getApplicationContext());
							}
						}

				}
				else
				{
                    Log.i(TAGNAME,"in else of network check background service");
                    WriteToLogFile("updateEwnLocation()","Network Unreachable",getApplicationContext());
                    mGaTracker.sendEvent("service","updateEwnLocation","network_unavailable",null);
                }
			}
            else
            {
                Log.i(TAGNAME,"in else of location!=null background service");
                WriteToLogFile("updateEwnLocation()","No location",getApplicationContext());
            }
			Thread.sleep(0);
            Log.d(TAGNAME, "End updateEwnLocation()");
        }
        catch (Exception ie)
        {
            mGaTracker.sendException(ie.getMessage(),false);
            Log.e(TAGNAME,"Exception in updateEwnLocation() : ",ie);
            WriteToLogFile("updateEwnLocation() exception",ie.getMessage(),getApplicationContext());
        }
        WriteToLogFile("End updateEwnLocation()",getApplicationContext());
	}


	/**
	 * Returns true when any connected Wi-Fi network, or connected mobile network with a known
	 * subtype, is found; it stops at the first match. Other network types reset the flag, but a
	 * later match still wins. An empty list returns false.
	 */
	public boolean checkNetworkRechability() {
		// Boxed Boolean; it is unboxed on return.
		Boolean bNetwork = false;
		ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
		for (NetworkInfo netInfo : networkInfo) {
			int netType = netInfo.getType();
			int netSubType = netInfo.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				bNetwork = netInfo.isConnected();
				if (bNetwork == true) {
					break;
				}
			}
			else if (netType == ConnectivityManager.TYPE_MOBILE && netSubType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				bNetwork = netInfo.isConnected();
				if (bNetwork == true)
					break;
			} else
				bNetwork = false;
		}

		return bNetwork;
	}

    //region Log files
    public void WriteToLogFile(String DataToWrite,Context c)
    {
        // The overloads pass null for the values they lack, and null values are left out of the
        // line.
        WriteToLogFile(DataToWrite,null,null,null,c);
    }

    public void WriteToLogFile(String DataToWrite, String ValueToWrite1,Context c)
    {
        WriteToLogFile(DataToWrite,ValueToWrite1,null,null,c);
    }

    public void WriteToLogFile(String DataToWrite, String ValueToWrite1,String ValueToWrite2,Context c)
    {
        WriteToLogFile(DataToWrite,ValueToWrite1,ValueToWrite2,null,c);
    }

    @SuppressLint("SimpleDateFormat")
    public synchronized void WriteToLogFile(String DataToWrite, String ValueToWrite1, String ValueToWrite2, String ValueToWrite3,Context c)
    {
        try {

            // the log holds the user's positions, so it stays in the app's own folder
            File root = c.getFilesDir();
            // When the files directory is not writable, the line is dropped and only logcat
            // records it.
            if (root.canWrite()){
                root.mkdir();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                File dir = new File ( root + "/EWNLog");
                dir.mkdir();

                File logFile = new File(root + "/EWNLog", "EWN.txt");

                // Above 5,000,000 bytes the log is copied to EWN-2.txt, replacing any older copy,
                // and then deleted, so at most two files exist. The FileWriter below then starts a
                // fresh EWN.txt.
                if(logFile.length()>5000000)
                {
                    // Archive file and create new file.
                    try
                    {
                        File archivedLogFile = new File(root + "/EWNLog", "EWN-2.txt");
                        if (archivedLogFile.exists())
                            archivedLogFile.delete();
                        copyFile(logFile,archivedLogFile);

                        logFile.delete();
                    } catch (Exception cpe) {
                        mGaTracker.sendException(cpe.getMessage(),false);
                        Log.e(TAGNAME,"exception rolling log file ",cpe);

                    }

                }

                // Append mode, which creates the file when it does not exist.
                FileWriter logWriter = new FileWriter(logFile, true);
                BufferedWriter out = new BufferedWriter(logWriter);

                // Each line is a newline and space, an ISO-style timestamp, the interval,
                // latitude, longitude, accuracy and provider (four empty fields when there is no
                // fix), the message, and then the non-null values, all separated by tabs.
                out.append("\n ");
                out.append(sdf.format(new Date()));

                out.append(String.format("\t%s\t", UPDATE_INTERVAL_GPS));

                if(location!=null) {
                    out.append(String.format("%s\t", location.getLatitude()));
                    out.append(String.format("%s\t", location.getLongitude()));
                    out.append(String.format("%s\t", location.getAccuracy()));
                    out.append(String.format("%s\t", location.getProvider()));
                }
                else
                {
                    out.append(String.format("%s\t", ""));
                    out.append(String.format("%s\t", ""));
                    out.append(String.format("%s\t", ""));
                    out.append(String.format("%s\t", ""));
                }
                out.append(String.format("%s", DataToWrite));

                if(ValueToWrite1!=null)
                    out.append(String.format("\t%s", ValueToWrite1));
                if(ValueToWrite2!=null)
                    out.append(String.format("\t%s", ValueToWrite2));
                if(ValueToWrite3!=null)
                    out.append(String.format("\t%s", ValueToWrite3));

                // close flushes the buffered text to the file.
                out.close();
            }
            else
            {
                Log.i(TAGNAME,"can not write");
            }
        }
        catch (IOException e)
        {
            mGaTracker.sendException(e.getMessage(),false);
            Log.e(TAGNAME, "Could not write file " + e.getMessage());
        }


    }

    /**
     * Copies in 1024-byte chunks until read returns -1, overwriting dst. Both streams are closed
     * in finally even if a read or write fails.
     */
    public  void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        try {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
    //endregion

    @Override
    public void onLocationChanged(Location newlocation) {

        // Runs on the handler's main thread, because the updates were requested there.
        if (isBetterLocation(newlocation, location)) {
            location = newlocation;
            Log.i(TAGNAME,"Found better location accuracy="+String.format("%s", newlocation.getAccuracy()));
            BackGroundLocation.this.WriteToLogFile("Found better location",String.format("%s", newlocation.getAccuracy()),getApplicationContext());
            // Accuracy is rounded up, so 35.2 m becomes 36. A value from 1 to 99 ends the window
            // early, while 0, which a fix reports when it has no accuracy, does not.
            int iAccuracy=(int)Math.ceil(location.getAccuracy());
            if ((iAccuracy>0) && (iAccuracy<100)) {
                stopListeningToLocation();
                // Only the first accurate fix in a window gets here, because the window start time
                // is then cleared. Clearing it also lets the next timer tick open a new window
                // right away.
                if (StartedListeningAt!=null)
                {
                    StartedListeningAt=null;
                    // Cancelling stops the 130-second task from reporting a second time, and the
                    // fresh Timer reports after 2000 ms.
                    endTimer.cancel();
                    endTimer=new Timer();
                    endTimer.schedule( new TimerTask() {
                        public void run() {
                            updateEwnLocation();
                        }
                    }, 2000);
                }
            }
        } else if (newlocation!=null) {
            WriteToLogFile("ignoring less accurate location",String.format("%s", newlocation.getAccuracy()),String.format("%s", newlocation.getLatitude()),String.format("%s", newlocation.getLongitude()),getApplicationContext());
        }
        else
        {
            WriteToLogFile("ignoring less accurate location","null",getApplicationContext());
            Log.i(TAGNAME,"ignoring less accurate location");
        }
    }

    /**
     * The LocationListener callbacks for status and provider changes have no effect on this
     * service.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void onStatusChanged(String provider, Bundle extras) {

    }


    /**
     * 120,000 ms. It is used both as the re-entry guard for listening windows and as the freshness
     * threshold in isBetterLocation.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * A fix more than two minutes newer always wins, and one more than two minutes older always
     * loses. Within that range, a more accurate fix wins, and so does a newer fix that is not less
     * accurate. A newer fix from the same provider also wins when it is at most 200 m less
     * accurate. Example: 30 s newer at 50 m against 20 m from the same provider gives a delta of
     * 30, so it returns true.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean rc=false;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            rc=true;
        }

        else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                rc=true;
            }
            // If the new location is more than two minutes older, it must be worse
            else if (isSignificantlyOlder) {
                rc=false;
            }
            else {


                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    rc = true;
                } else if (isNewer && !isLessAccurate) {
                    rc = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    rc = true;
                }
            }
        }
        return rc;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-tolerant equality: two null providers count as the same.
        return (provider1 == null) ? provider2 == null : provider1.equals(provider2);
    }


}
