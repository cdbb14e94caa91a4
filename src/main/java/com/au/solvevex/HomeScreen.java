/*
 * Builds the home screen: a grid of ten menu tiles, where a tap replaces the host activity's
 * content frame with the matching screen, plus a slide-out menu list rebuilt from string arrays
 * and icon tables. Creating the view inflates the layout, fills the tile list and wires the grid.
 * It then reads stored preferences, the network flag and a last known location, and starts at most
 * one background load of the phone directory. Header widgets, slide-menu lists and the directory
 * cache are static fields in Common and MainActivity, so other screens share them. Logging out
 * from the grid clears the stored login state and rebuilds the slide menu before showing the login
 * screen.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.au.solvevex.beans.b_Auto_Checkin_List;
import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Contact_Group;
import com.au.solvevex.beans.b_Contact_Group_User;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.HomeMenuGridAdapter;
import com.au.solvevex.common.HomeMenuItem;
import com.au.solvevex.common.NetworkStateReceiver;
import com.au.solvevex.common.SharedClass;
import com.au.solvevex.hd.geofencing.GeofenceRemover;
import com.au.solvevex.hd.geofencing.GeofenceRequester;
import com.au.solvevex.hd.geofencing.GeofenceUtils;
import com.au.solvevex.hd.geofencing.SimpleGeofence;
import com.au.solvevex.helper.ServiceHandler;
import com.au.solvevex.parser.SaveAutoCheckIn;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.location.Geofence;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle runs onCreateView first, which sets mContext and the views, then onStart and
 * onResume. The resume and stop hooks depend on those fields being set.
 */
@SuppressLint("ShowToast")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class HomeScreen extends Fragment {

  HomeMenuGridAdapter mHomeMenuGridAdapter;
  private GridView mHomeGrid;
  /**
   * Tile order in this list is the position index that the grid click listener switches on, so
   * reordering tiles here changes which screen each tap opens.
   */
  private List<HomeMenuItem> _listArray = null;

  private b_Contact contactListObj = null;

  /**
   * Multiplied by DateUtils.HOUR_IN_MILLIS below, 12 hours gives 12 × 3,600,000 = 43,200,000 ms.
   */
  private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

  /*
   * Geofence expiration, in milliseconds.
   */
  private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS =
          GEOFENCE_EXPIRATION_IN_HOURS
                  * DateUtils.HOUR_IN_MILLIS;

  /**
   * Static, so the value outlives this fragment and is shared by every instance and by other
   * classes that read it.
   */
  public static b_Contact_Group groupListObj = null;
  public static b_Contact_Group_User groupUserListObj = null;
  GetcontactListTask _GetcontactListTask;
  boolean isFindMe = false;
  ProgressDialog _ProgressDialog;

  private LocationListener myLocationListener;
  String strResponce;
  ServiceHandler service;
  public static PendingIntent pendingIntent;
  public static AlarmManager alarmManager;
  Context mContext;
  /**
   * Icons for the logged-out slide menu, read by index alongside R.array.slide_array_login during
   * logout. That array must have no more than these eight entries, or iconLogin[i] goes out of
   * bounds.
   */
  public int[] iconLogin = {R.drawable.menu_login, R.drawable.menu_alerts,
          R.drawable.menu_radar, R.drawable.menu_upload,
          R.drawable.menu_settings, R.drawable.menu_aboutus,
          R.drawable.menu_instruction, R.drawable.menu_terms};
  /**
   * Icons for the logged-in slide menu, paired by index with R.array.slide_array_home in
   * setSlideMenuList. The string array may have at most fifteen entries.
   */
  public int[] iconHome = {R.drawable.menu_home, R.drawable.menu_alerts,
          R.drawable.menu_radar, R.drawable.menu_emergency, R.drawable.menu_ses,
          R.drawable.menu_police, R.drawable.menu_helpme,
          R.drawable.menu_location, R.drawable.menu_24hour,
          R.drawable.menu_upload, R.drawable.menu_settings,
          R.drawable.menu_aboutus, R.drawable.menu_instruction,
          R.drawable.menu_terms, R.drawable.menu_logout,};

  private String provider;
  View convertView;
  private LocationManager myLocationManager;
  Dialog dialog;
  double latitude;
  double longitude;
  SharedPreferences pref;

  Boolean progress = true;
  Boolean isCallGroup = false;
  Boolean isTalkON_OFF = false;
  List<SaveAutoCheckIn> autoCheckInList;
  b_Auto_Checkin_List autoCheckResponce;

  // Stores the current list of geofences
  List<Geofence> mCurrentGeofences;
  private SimpleGeofence mUIGeofence;
  private GeofenceRequester mGeofenceRequester;
  private GeofenceRemover mGeofenceRemover;

  private IntentFilter mIntentFilter;

  private DecimalFormat mLatLngFormat;
  private DecimalFormat mRadiusFormat;
  // Store the list of geofence Ids to remove
  private List<String> mGeofenceIdsToRemove;
  private GeofenceUtils.REQUEST_TYPE mRequestType;
  private GeofenceUtils.REMOVE_TYPE mRemoveType;
  private ArrayList<String> mIdList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    convertView = inflater.inflate(R.layout.home_layout, container, false);
    // Phones are locked to portrait, while tablets keep whatever orientation the activity already
    // allows.
    if(!Common.isTablet(getActivity())) {
      getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    mContext = getActivity();
    // Must be set before initializeview, because getViewsData resolves a preference key through
    // Common.mContext.
    Common.mContext=getActivity();
    Common._isUserNameVisible=false;

    initializeview();
    return convertView;
  }

  @Override
  public void onResume() {
    super.onResume();

    Common._isUserNameVisible=false;

    // Other screens change the shared header widgets, so each resume restores the home look and
    // the menu-button handler.
    MainActivity.txtTitle.setText("");
    MainActivity.Slide_Home_Logo.setVisibility(View.VISIBLE);
    MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
    MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
    MainActivity.menuButton.setImageResource(R.drawable.menu);
    // A new listener replaces whatever handler the previous screen installed. The cast assumes the
    // host activity is a BaseActivity with a sliding menu.
    MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
      }
    });

    setSlideMenuList();
  }

  /**
   * Reloads regkey, the auto check-in flag and the login flag from preferences into Common. The
   * slide-menu lists are refilled only when the user is logged in and the shared adapter already
   * exists; otherwise they are left untouched.
   */
  public void setSlideMenuList() {
    pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
    Common.regkey =
            pref.getString(getResources().getString(R.string.SP_reg_key), null);
    Common.bolAutoCheckIn=pref.getBoolean(getResources().getString(R.string.Auto_Check_In), false);
    // Uses mContext, which onCreateView sets, so this method must not run before the view is
    // created.
    Common._isLoginSuccess = pref.getBoolean(
            mContext.getResources().getString(R.string.SP_IsLogin), false);
    System.out.println("HomeScreen _isLoginSuccess =" + Common._isLoginSuccess + "Common.myAdapter =" + Common.myAdapter);
    if (Common._isLoginSuccess) {
      if (Common.myAdapter != null) {
        MainActivity.arrListCategory.clear();
        MainActivity.arrListIcon.clear();
        String[] arr = getActivity().getResources().getStringArray(
                R.array.slide_array_home);
        // Labels and icons are added in step. With fifteen labels, both lists hold fifteen
        // entries, then regkey is added as a sixteenth label with no icon.
        for (int i = 0; i < arr.length; i++) {
          MainActivity.arrListCategory.add(arr[i]);
          MainActivity.arrListIcon.add(iconHome[i]);
        }
        // When no registration key is stored, regkey is null and a null label is appended.
        MainActivity.arrListCategory.add(Common.regkey);
        Common.myAdapter.notifyDataSetChanged();
      }
    }
  }

  private void initializeview() {
    mHomeGrid = (GridView) convertView.findViewById(R.id.home_grid_view);

    // Ten tiles are added in a fixed order, so positions 0 to 9 map to Alerts through Logout in
    // the click handler.
    _listArray = new ArrayList<HomeMenuItem>();
    HomeMenuItem mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.alerts);
    mHomeMenuItem.setmMenuName("Alerts");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.radar);
    mHomeMenuItem.setmMenuName("Radar");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.call_000);
    mHomeMenuItem.setmMenuName("Emergency");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.ses);
    mHomeMenuItem.setmMenuName("SES");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.police);
    mHomeMenuItem.setmMenuName("Assistance");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.helpme);
    mHomeMenuItem.setmMenuName("Help Me");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.location);
    mHomeMenuItem.setmMenuName("Location");
    _listArray.add(mHomeMenuItem);

    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.hour24gp);
    mHomeMenuItem.setmMenuName("24 hour GP");
    _listArray.add(mHomeMenuItem);


    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.upload);
    mHomeMenuItem.setmMenuName("Upload");
    _listArray.add(mHomeMenuItem);


    mHomeMenuItem = new HomeMenuItem();
    mHomeMenuItem.setmImageResourceId(R.drawable.logout);
    mHomeMenuItem.setmMenuName("Logout");
    _listArray.add(mHomeMenuItem);


    // The adapter and click listener are installed before the start-up data is gathered.
    setList();
    getViewsData();
  }

  private void getViewsData() {
    if (mIdList == null) {
      mIdList = new ArrayList<String>();
    }
    // Writes false under "key" in the separate "MyPref" file, using commit so the write is
    // synchronous.
    SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("key", false);
    editor.commit();
    // Cancels the alarm held in NetworkStateReceiver's static fields, and only when one was set.
    if (NetworkStateReceiver.alarmManager != null) {
      NetworkStateReceiver.alarmManager.cancel(NetworkStateReceiver.pendingIntent);
    }

    // Creates the folder on external storage if it is absent. The result of mkdirs is not checked.
    File myDirectory = new File(Environment.getExternalStorageDirectory(), "EWNHD");
    if (!myDirectory.exists()) {
      myDirectory.mkdirs();
    }

    // The user name is the text before the first "@"; a value with no "@" is used whole.
    if (Common.LOGIN_EMAIL != null) {
      String[] emailParts = Common.LOGIN_EMAIL.split("@");
      Common.LOGIN_USER_NAME = emailParts[0];
    }


    service = new ServiceHandler();
    // The network state is sampled once here and stored in Common. The background task reads this
    // flag instead of checking again.
    Common.isInternetON = Common.haveNetworkConnection(getActivity());


    pref = getActivity().getSharedPreferences(
            getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);

    Common.regkey = pref.getString(getResources().getString(R.string.SP_reg_key),
            null);
    Common.bolAutoCheckIn=pref.getBoolean(getResources().getString(R.string.Auto_Check_In), false);
    // Resolved through Common.mContext. The default is an empty string when nothing is stored.
    Common.BYTES_ID = pref.getString(Common.mContext.getResources().getString(R.string.SP_DeviceBytes), "");

    myLocationManager = (LocationManager) getActivity().getSystemService(
            Context.LOCATION_SERVICE);
    autoCheckInList = new ArrayList<SaveAutoCheckIn>();

    try {

      Criteria criteria = new Criteria();
      // With enabledOnly false, the best provider may be a disabled one. A null last location
      // leaves latitude and longitude unchanged, at 0.0 on a new fragment, and any exception is
      // only printed so the screen still opens.
      provider = myLocationManager.getBestProvider(criteria, false);
      myLocationManager.getLastKnownLocation(provider);

      Location lastLocation = myLocationManager.getLastKnownLocation(provider);
      if (lastLocation != null) {
        latitude = lastLocation.getLatitude();
        longitude = lastLocation.getLongitude();
      }

    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
   // The static Common.isServiceCall guard means the directory loads once per process. After a
   // successful load, later home screens skip it; only a failed load clears the flag so a later
   // visit retries.
   if(!Common.isServiceCall) {
     Common.isServiceCall = true;
     _GetcontactListTask = new GetcontactListTask();
     _GetcontactListTask.execute();
   }
  }

  private void setList() {
    MainActivity.txtTitle.setText(" ");
    MainActivity.Slide_Home_Logo.setVisibility(View.VISIBLE);
    MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
    MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
    MainActivity.menuButton.setImageResource(R.drawable.menu);

    mHomeMenuGridAdapter = new HomeMenuGridAdapter(getActivity(), _listArray);
    mHomeGrid.setAdapter(mHomeMenuGridAdapter);


    mHomeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {

        // mFragment stays null for an unmatched position, and also for logout while offline, in
        // which case only the alert is shown and no navigation happens.
        Fragment mFragment = null;
        Bundle data = new Bundle();

        if (position == 0) {
          mFragment = new AlertGroupScreen();
          data.putString("Title", "Alerts");
        } else if (position == 1) {

          mFragment = new RadarGroup();
          data.putString("Title", "Radar");

        } else if (position == 2) {
          // Positions 2, 3, 4 and 7 all open FindmeActivity with a title, a class name and a phone
          // number. Position 6 passes no phone number.
          data.putString("Title", "Call 000");
          data.putString("ClassName", "FindmeActivity");
          data.putString("PhoneNo", "000");
          mFragment = new FindmeActivity();
        } else if (position == 3) {
          data.putString("Title", "SES");
          data.putString("ClassName", "FindmeActivity");
          data.putString("PhoneNo", "132500");
          mFragment = new FindmeActivity();
        } else if (position == 4) {
          data.putString("Title", "Police");
          data.putString("ClassName", "FindmeActivity");
          data.putString("PhoneNo", "131444");
          mFragment = new FindmeActivity();
        } else if (position == 5) {

          // getHelpInfoFlag decides between the Help Me screen and its configuration screen.
          SharedClass _sharedClass = new SharedClass();

          // Show the Help Me screen once its data is configured, otherwise the config screen
          if (_sharedClass.getHelpInfoFlag(getActivity()))
          {
            data.putString("Title", "Help Me");
            mFragment = new HelpMeScreen();
          } else {
            data.putString("Title", "Help Me Config");
            data.putString("ClassName", "HomeScreen");
            mFragment = new AddHelpMeData();
          }

        } else if (position == 6) {
          data.putString("Title", "Location");
          data.putString("ClassName", "FindmeActivity");
          mFragment = new FindmeActivity();
        } else if (position == 7) {
          data.putString("Title", "24 hour GP");
          data.putString("ClassName", "FindmeActivity");
          data.putString("PhoneNo", "1800022222");
          mFragment = new FindmeActivity();
        } else if (position == 8) {
          mFragment = new UploadGroup();
          data.putString("Title", "Upload");
        } else if (position == 9) {
          // Connectivity is checked again at tap time instead of reusing the value sampled in
          // getViewsData.
          Common.isInternetON = Common.haveNetworkConnection(getActivity());
          if (Common.isInternetON) {
            // Logout clears the login flag, blanks the stored password and turns TalkOn off. The
            // stored registration key is kept, and it is appended to the rebuilt menu below.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(getResources().getString(R.string.SP_IsLogin),
                    false);
            editor.putString(getResources().getString(R.string.SP_password), "");
            editor.putBoolean("TalkOn", false);
            editor.commit();
            MainActivity.txtTitle.setText("");
            Common._isLoginSuccess = false;
            Common._isCheckLogin = false;
            String[] arr = getActivity().getResources().getStringArray(
                    R.array.slide_array_login);
            MainActivity.arrListCategory.clear();
            MainActivity.arrListIcon.clear();
            for (int i = 0; i < arr.length; i++) {
              MainActivity.arrListCategory.add(arr[i]);
              MainActivity.arrListIcon.add(iconLogin[i]);
            }
            MainActivity.arrListCategory.add(Common.regkey);

            // Common.myAdapter must already be non-null when logout is tapped; this call
            // dereferences it directly.
            Common.myAdapter.notifyDataSetChanged();

            MainActivity.Slide_Home_Logo.setVisibility(View.VISIBLE);
            data.putString("Title", "Login");
            mFragment = new LoginScreen();
          } else {
            MainActivity.DisplayMessageAlert(getActivity(),
                    getString(R.string.no_internet));
          }
        }
        if (mFragment != null) {
          mFragment.setArguments(data);


          FragmentManager fragmentManager = getFragmentManager();
          // getBackStackEntryAt(0) in clearBackStack needs at least one entry, hence the count
          // check. Emptying the stack first keeps it at most one entry deep after each tile tap.
          if (getFragmentManager().getBackStackEntryCount() > 0) {
            clearBackStack(fragmentManager);
          }
          FragmentTransaction fragmentTranjection = fragmentManager
                  .beginTransaction();
          // The four animators are, in order, the enter, exit, pop-enter and pop-exit animations.
          fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in,
                  R.animator.frg_slide_for_out, R.animator.frg_slide_back_in,
                  R.animator.frg_slide_back_out);


          // Logout at position 9 is not added to the back stack
          if (position == 9) {
            // Without a back-stack entry, Back after logout cannot return to this home screen.
            fragmentTranjection.replace(R.id.content_frame, mFragment)
                    .commit();
          } else {
            // The single "Home" entry lets Back return from the chosen screen to the home grid.
            fragmentTranjection.replace(R.id.content_frame, mFragment)
                    .addToBackStack("Home").commit();
          }
        }
      }
    });
  }

  /**
   * Pops the bottom entry and everything above it, which empties the stack. The pop is queued and
   * runs before the replace transaction committed after it.
   */
  public static void clearBackStack(FragmentManager manager) {
    int rootEntryId = manager.getBackStackEntryAt(0)
            .getId();
    manager.popBackStack(rootEntryId,
            FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with activityStop in onStop, so analytics session start and stop follow the
    // fragment's visibility.
    EasyTracker.getInstance().activityStart(getActivity());

    // Hide keyboard
    InputMethodManager imm = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the inflated view's window token, so convertView must already exist, which onCreateView
    // guarantees.
    imm.hideSoftInputFromWindow(
            convertView.getApplicationWindowToken(), 0);

  }

  @Override
  public void onStop() {
    super.onStop();
    // Hide keyboard
    InputMethodManager imm = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(
            convertView.getApplicationWindowToken(), 0);
    // Setting the window's soft-input state to hidden keeps the keyboard from reopening when the
    // window regains focus.
    getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    EasyTracker.getInstance().activityStop(getActivity());

    // Restores the shared header to the home layout as this screen leaves view.
    MainActivity.txtTitle.setText("");
    MainActivity.Slide_Home_Logo.setVisibility(View.VISIBLE);
    MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
    MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
    MainActivity.menuButton.setImageResource(R.drawable.menu);

  }

  @Override
  public void onPause() {
    super.onPause();
    // Dismisses a visible progress dialog so it does not outlive the paused screen, then drops the
    // reference.
    if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
      _ProgressDialog.dismiss();
    }
    _ProgressDialog = null;
  }

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // A what value of 0 shows the posted message; any other value shows the already-posted
      // message.
      String resultMsg = (msg.what == 0) ? "Tweet has been posted successfully."
              : "This Tweet has already been posted! ";
      Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT).show();

    }
  };


  /**
   * Loads the phone directory from the web service.
   */
  private class GetcontactListTask extends AsyncTask<Void, Void, Void> {

    /**
     * Runs off the main thread and calls the directory service only when the network flag from
     * getViewsData is true. Otherwise contactListObj stays null and onPostExecute treats the run
     * as failed.
     */
    @Override
    protected Void doInBackground(Void... params) {

      if (Common.isInternetON) {
        // The location comes from Common's static coordinates, not this fragment's latitude and
        // longitude fields, converted with String.valueOf, so 0.0 becomes "0.0".
        contactListObj = Common.getPhoneDirectory(Common.regkey, String.valueOf(Common.locationLatitude), String.valueOf(Common.locationLongitude));
      }
      return null;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      // The shared directory list and its cached size are replaced only on a non-null result; a
      // failed load keeps the previous list and clears the flag, so the next home screen loads again.
      if (contactListObj != null) {
        // The new empty list is replaced at once by the list from getContactList, so the cache
        // holds that list object. Its size is cached separately at load time and is not updated if
        // the list later changes.
        Common.homePhoneDirList = new ArrayList<>();
        Common.homePhoneDirList = contactListObj.getContactList();
        Common.homePhoneDirSize = Common.homePhoneDirList.size();
      } else {
        Common.isServiceCall = false;
      }
    }
  }


}
