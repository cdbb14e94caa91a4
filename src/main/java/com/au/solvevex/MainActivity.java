/*
 * Hosts the app's sliding-menu screen: one content frame whose fragment is swapped by
 * switchContent, with the title text and header buttons kept in static fields that fragments
 * change directly. onCreate counts launches in shared preferences, checks Google Play Services,
 * starts location listening, shows a one-time usage-statistics prompt and wires the menu button to
 * toggle the sliding menu. onStart and onStop report to the analytics tracker and refresh
 * Common._isAPP_FORGROUND. Results of activities started from here go to the static getResult
 * callback, and while getResult is non-null switchContent skips its fragment swap.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	/**
	 * Created empty in onCreate. switchContent reads element 0 and treats "Login" as a reason to
	 * replace without a back stack entry, so the list must hold an entry before switchContent
	 * runs.
	 */
	public static ArrayList<String> arrListCategory;
	public static ArrayList<Integer> arrListIcon;
	SharedPreferences pref;
	/**
	 * Lets DisplayMessageAlert show one dialog at a time: it is set when a dialog opens and
	 * cleared only by that dialog's OK button.
	 */
	public static Boolean isDisplayMessage_Called = false;
	public static Boolean _isFirstTime = false;
	/**
	 * Receives every onActivityResult. While it is non-null, switchContent neither clears the back
	 * stack nor swaps the fragment.
	 */
	public static GetResult getResult = null;
	/**
	 * The header views are static so fragments such as PendingUploadList can set the title and
	 * swap buttons and listeners without a reference to this activity.
	 */
	public static TextView txtTitle;
	public static ImageButton menuButton;
	public static ImageButton menuAddButton;
	public static Button menuDoneButton;
	public static ImageView Slide_Home_Logo;
	/**
	 * Shared by DialogAnonUsageStats and DialogFinishApp. Each call replaces it, and their button
	 * listeners dismiss whatever dialog the field holds at click time.
	 */
	Dialog dialog;
	Boolean isLoginLogout = false;

	/**
	 * Passes the app name resource to BaseActivity.
	 */
	public MainActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Phones are locked to portrait; tablets keep free rotation.
		if (!Common.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.content_frame);
		arrListCategory = new ArrayList<String>();
		arrListIcon = new ArrayList<Integer>();
		// Above Gingerbread the thread policy is relaxed to permit everything, so StrictMode does
		// not flag disk or network work on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		pref = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// The launch counter defaults to 0, so the first launch stores 1 and the fifth stores 5.
		int countsOfOpenApplication = pref.getInt(getResources().getString(R.string.SP_CountsOpen), 0);
		countsOfOpenApplication += 1;

		editor.putInt(getResources().getString(R.string.SP_CountsOpen), countsOfOpenApplication);
		editor.commit();

		// The Play Services check is skipped when Build.BRAND equals "generic" in any letter case;
		// a null brand still runs it.
		if (Build.BRAND == null || !Build.BRAND.equalsIgnoreCase("generic")) {
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.this);
			switch (result) {
			case ConnectionResult.SUCCESS:
				break;
			default:
				// Only user-recoverable errors get Google's dialog, and its request code 1 returns
				// through onActivityResult. If no dialog is returned, a message alert is shown
				// instead. Other errors show nothing.
				if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
					Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, this, 1);
					if (errorDialog != null)
						errorDialog.show();
					else {
						DisplayMessageAlert(this, getResources().getString(R.string.GooglePlayServices_UpdateRequired));
					}
				}
				break;

			}
		}

		Common.startListeningToLocation();

		// SP_DoAnonStats defaults to true, so statistics stay on unless the user presses Cancel in
		// the prompt.
		boolean isOneOfPrivacyDialogShown = pref.getBoolean(getResources().getString(R.string.SP_DialogAnonStats), false);
		boolean isAnonStatsNeeded = pref.getBoolean(getResources().getString(R.string.SP_DoAnonStats), true);
		// Dialog.show returns at once, so these flags are committed before the user answers. The
		// prompt therefore appears on one launch only, even if it is dismissed without a choice,
		// and a later Cancel overwrites SP_DoAnonStats with false.
		if (!isOneOfPrivacyDialogShown) {
			DialogAnonUsageStats(this, getResources().getString(R.string.DialogAnonUsageStats));
			editor.putBoolean(getResources().getString(R.string.SP_DialogAnonStats), true);
			editor.putBoolean(getResources().getString(R.string.SP_DoAnonStats), isAnonStatsNeeded);
			editor.commit();
		}
		txtTitle = (TextView) findViewById(R.id.Slide_Title_txt);
		menuButton = (ImageButton) findViewById(R.id.Slide_Menu_Btn);
		menuAddButton = (ImageButton) findViewById(R.id.Slide_Add_Btn);
		// Add and Done start hidden and the logo starts shown; each fragment sets them again when
		// it appears.
		menuAddButton.setVisibility(View.INVISIBLE);
		menuDoneButton = (Button) findViewById(R.id.Slide_Done_Btn);
		menuDoneButton.setVisibility(View.INVISIBLE);
		Slide_Home_Logo = (ImageView) findViewById(R.id.Slide_Home_Logo);
		Slide_Home_Logo.setVisibility(View.VISIBLE);

		// Fragments such as PendingUploadList replace this listener with their own back action.
		menuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getSlidingMenu().toggle(true);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// isApplicationSentToBackground is false while this app's activity is on top, which sets
		// the flag to true.
		Common._isAPP_FORGROUND = !isApplicationSentToBackground(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		// By onStop another package's activity may be on top, in which case the flag turns false.
		Common._isAPP_FORGROUND = !isApplicationSentToBackground(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If getResult is null the call throws NullPointerException, which is caught and printed,
		// so the result is dropped.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			getResult.getLibraryData(requestCode, resultCode, data);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the content with no back stack entry and no map-fragment removal, then closes the
	 * sliding menu.
	 */
	public void switchContentLogout(Fragment fragment) {

		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

	public void switchContent(Fragment fragment) {
		// Reset on every call and set again below from arrListCategory.
		isLoginLogout = false;
		// To Remove Fragment when Page is MapFragment
		if (FindmeActivity.mapFragment != null)
			getFragmentManager().beginTransaction().remove(FindmeActivity.mapFragment).commit();

		// Each map removal is its own committed transaction and is queued before the replace
		// below.
		if (HelpMeScreen.mapFragment != null)
			getFragmentManager().beginTransaction().remove(HelpMeScreen.mapFragment).commit();

		// Check for Intent
		boolean isFromPushNotification = false;
		// The launching intent is examined on every call, so while getIntent() returns a
		// push-notification intent, each switch routes to AlertDescription.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			b_Alert_List_Member b_Alert_List_Member_Obj = (b_Alert_List_Member) extras.getSerializable(getResources().getString(
					R.string.Intent_b_Alert_List_Member_Obj));

			if (b_Alert_List_Member_Obj != null && b_Alert_List_Member_Obj.getIsFromPushNotification())
				isFromPushNotification = true;
		}

		if (arrListCategory.get(0).equals("Login"))
			isLoginLogout = true;

		FragmentManager fragmentManager = getFragmentManager();
		// Runs only without a pending getResult. Clearing first means the replace below starts
		// from an empty stack.
		if (getFragmentManager().getBackStackEntryCount() > 0 && getResult == null)
			clearBackStack(fragmentManager);

		if (getResult == null) {
			// A push notification overrides the fragment passed in.
			if (isFromPushNotification)
				fragment = new AlertDescription();
			// Login and push alerts replace without a back stack entry, so Back cannot return to
			// the earlier content. Other screens are added under "home", which onBackPressed pops.
			if (isLoginLogout || isFromPushNotification) {
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			} else {
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("home").commit();
			}
			getSlidingMenu().showContent();
		}
	}

	/**
	 * Pops up to and including the oldest entry, which empties the back stack. It needs at least
	 * one entry, because getBackStackEntryAt(0) fails on an empty stack; switchContent checks the
	 * count first.
	 */
	public static void clearBackStack(FragmentManager manager) {
		FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
		int rootEntryId = first.getId();
		manager.popBackStack(rootEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	// ===========dialog
	public static void DisplayMessageAlert(Context mContext, String msg) {
		// A call made while a message is showing is ignored, and its message is dropped.
		if (MainActivity.isDisplayMessage_Called == false) {
			MainActivity.isDisplayMessage_Called = true;
			final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			// The dialog cannot be cancelled, so OK is the only way to reset
			// isDisplayMessage_Called.
			dialog.setCancelable(false);
			TextView txt = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			txt.setText(msg);

			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets Common._isConnectionStart when the activity is destroyed.
		Common._isConnectionStart = false;
	}

	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed =" + getFragmentManager().getBackStackEntryCount() + "== " + txtTitle.getText().toString());
		// Any back stack entry is popped first. With an empty stack, the title decides: for
		// example, with Common._isCheckLogin true and the title "Pending Upload", HomeScreen
		// replaces the content with back animations, while an empty title opens the exit
		// confirmation.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else if (getFragmentManager().getBackStackEntryCount() == 0 && Common._isCheckLogin) {
			if (txtTitle.getText().toString().length() > 0) {
				Bundle data = new Bundle();
				data.putString("Title", "Home");

				Fragment mFragment = new HomeScreen();
				mFragment.setArguments(data);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
				fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
				fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
			} else {
				DialogFinishApp(MainActivity.this, "Are you sure, you want to exit this app.");
			}
		} else if (!Common._isCheckLogin) {
			// The same rule without _isCheckLogin, except that LoginScreen is shown instead of
			// HomeScreen.
			if (txtTitle.getText().toString().length() > 0) {
				Bundle data = new Bundle();
				data.putString("Title", "Login");

				Fragment mFragment = new LoginScreen();
				mFragment.setArguments(data);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
				fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
				fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
			} else {
				DialogFinishApp(MainActivity.this, "Are you sure, you want to exit this app.");
			}
		} else {
			DialogFinishApp(MainActivity.this, "Are you sure, you want to exit this app.");
		}
	}

	// ===========dialog
	public void DialogAnonUsageStats(Context mContext, String msg) {

		dialog = new Dialog(mContext, android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_okcancel);
		// Back or a touch outside dismisses the dialog with no change, which leaves statistics on.
		dialog.setCancelable(true);
		TextView txt = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		txt.setText(msg);
		if (!dialog.isShowing())
			dialog.show();
		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel is the opt-out: analytics is turned off for the app and SP_DoAnonStats is
				// stored as false.
				GoogleAnalytics.getInstance(Common.mContext).setAppOptOut(true);
				SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
				Editor editor = pref.edit();
				editor.putBoolean(getResources().getString(R.string.SP_DoAnonStats), false);
				editor.commit();
				dialog.dismiss();
			}
		});
	}

	/**
	 * YES hides the keyboard and finishes this activity; NO hides the keyboard and only closes the
	 * dialog.
	 */
	public void DialogFinishApp(final Context mContext, String msg) {

		dialog = new Dialog(mContext, android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_multiple);
		dialog.setCancelable(true);
		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_SMS);
		text.setText(msg);
		if (!dialog.isShowing())
			dialog.show();

		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_accept);
		btnOk.setText("YES");
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				finish();
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_reject);
		btnCancel.setText("NO");
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads only the top running task. The result is true when that task's top activity belongs to
	 * another package, and an empty task list gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Implemented by screens that start activities for a result; onActivityResult passes the three
	 * arguments through unchanged.
	 */
	interface GetResult {

		public void getLibraryData(int requestCode, int resultCode, Intent data);

	}
}
