/*
 * Shows a login form for email, password and mobile number, then runs three background requests in
 * a chain: credential check, registration detail lookup, then subscription status check. Each
 * request starts from the previous one's onPostExecute. The fields strEmail, strPassword,
 * strMobile, strRegKey, strInsId and tmp carry data from one step to the next, so each step relies
 * on the one before having filled them. Shared preferences hold the device id, saved credentials,
 * the remember flags and the usage counters. Only a passing status check marks the user logged in,
 * restarts BackGroundLocation and swaps in HomeScreen; every failure path dismisses the progress
 * dialog and bumps the bad-login counter.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.au.solvevex.beans.ProductsList;
import com.au.solvevex.beans.b_Registration_Detail;
import com.au.solvevex.beans.b_login;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.NetworkStateReceiver;
import com.au.solvevex.common.Validation;
import com.bugsnag.android.Bugsnag;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class LoginScreen extends Fragment {

	Button btnLogin,btnRegister,btnClear,btnLoginForget;
	EditText edtEmailID,edtPassword,edtMobileNo;
	String strEmail,strPassword,strMobile;
	/**
	 * Result of Common.VerifyLogin, written on the background thread and read on the UI thread
	 * afterwards. Null means no usable reply came back.
	 */
	b_login tmp;
	/**
	 * One progress dialog serves all three tasks. The later tasks show a new one only when none is
	 * showing, so on success it stays up from the credential check through the status check.
	 */
	ProgressDialog _ProgressDialog;
	Context mContext;
	Validation networkValidation ;
	Dialog dialog;
	boolean Is_Remember;
	b_Registration_Detail registrationDetail;
	String strFirstName,strLastName,strRegKey,strInsId;
	String ErrorMessage;
	/**
	 * Result of Common.CheckStatus. Only a status string equal to "false" lets the login finish.
	 */
	ProductsList isExpired;
	SharedPreferences pref;
	boolean islogin = false;
	boolean Is_RememberLogin = false;
	boolean isDisplayMessage_Called = false;
	Dialog waitDialog;

	/**
	 * The next screen to show and its arguments, both set by click handlers and read by
	 * callFragmentMethod. mData is reused, so each handler overwrites the same "Title" key.
	 */
	Fragment mFragment;
	Bundle mData;
	private View convertView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		convertView = inflater.inflate(R.layout.login_screen, container, false);
		mContext = getActivity();
		// These shared flags start cleared on every new login view. _isCheckLogin becomes true
		// only in CheckStatus_Async's success branch.
		Common._isBusyuser =  false;
		Common._isClassAccess = true;
		Common._isCheckLogin = false;
		
		// pref must be loaded here, before CreateViews and setListners, because both read it at
		// once.
		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Activity.MODE_PRIVATE);
		CreateViews();
		setListners();		
		return convertView;
	}
	
	private void CreateViews(){
				
		waitDialog = new Dialog(getActivity());
		TextView txt = new TextView(getActivity());
		txt.setText("Wait");
		waitDialog.setContentView(txt);
		waitDialog.setCancelable(false);
		
		Common._isConnectionStart = false;
		Bugsnag.notify(new RuntimeException("fatal"));
		
		edtEmailID = (EditText)convertView.findViewById(R.id.edtLoginEmailId);
		edtPassword = (EditText)convertView.findViewById(R.id.edtLoginPassword);
		edtMobileNo = (EditText)convertView.findViewById(R.id.edtLoginMobileno);
		
		// Resolves a device id once and reuses the stored one afterwards. It tries ANDROID_ID
		// first, then a SHA-1 hex of the telephony device id, then a random UUID, and keeps the
		// first non-empty result. Each attempt has its own try block, so one failure falls through
		// to the next.
		SharedPreferences.Editor prefsEditor = pref.edit();
		String deviceID = pref.getString(getResources().getString(R.string.SP_DeviceID), null);
		if(deviceID == null || deviceID == "" || deviceID.length()==0)
		{
			try{
				deviceID = Settings.Secure.getString(getActivity().getContentResolver(),
			            Settings.Secure.ANDROID_ID);
			}catch(Exception ex){
				Log.e("JK","Exception getting ANDROID_ID  : " + ex);
			}
			try{
				// Fall back to a hashed device id, then to a random UUID
				if(deviceID==null || deviceID == "" || deviceID.length()==0)
				{
					try{
						final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						// If getDeviceId returns null, toHash.getBytes inside sha1Hash throws a
						// NullPointerException that sha1Hash does not catch. It lands in the catch
						// below, and the UUID fallback then supplies the id.
						deviceID = sha1Hash(tm.getDeviceId());
					}catch(Exception ex){
						Log.e("JK","Exception using getDeviceId()  : " + ex);
					}
				}
				if(deviceID==null || deviceID == "" || deviceID.length()==0){
					deviceID = UUID.randomUUID().toString();
					Log.e("JK","Generated a random device id");
				}
				// commit writes synchronously, so the id is already stored when Login_Async reads
				// SP_DeviceID, where it falls back to an empty string.
				prefsEditor.putString(getResources().getString(R.string.SP_DeviceID), deviceID);
				prefsEditor.commit();
			}catch(Exception ie){
				Log.e("JK","Exception generating DeviceID  : " + ie);
			}
		}

		//Cancel alarm
		if(NetworkStateReceiver.alarmManager!= null){
			// Cancels the receiver's pending alarm only if its AlarmManager was set up; a null
			// manager means none was scheduled.
			NetworkStateReceiver.alarmManager.cancel(NetworkStateReceiver.pendingIntent);
		}

		btnLogin=(Button)convertView.findViewById(R.id.btnlogin);
		btnRegister=(Button)convertView.findViewById(R.id.btnLoginRegister);
		btnClear=(Button)convertView.findViewById(R.id.btnLoginClear);
		btnLoginForget=(Button)convertView.findViewById(R.id.btnLoginForget);
		
	}

	private void setListners()
	{
		File myDirectory = new File(Environment.getExternalStorageDirectory(), "EWNHD");
		if (myDirectory.exists()){
			myDirectory.deleteOnExit();

		}

		mData =  new Bundle();
		networkValidation = new Validation(getActivity());
		// When the remember flag is set, stored values fill the form. Login starts without any
		// tap, but only if all three values pass the same checks as the Login button. Unlike the
		// button, an unreachable network here shows no alert and nothing happens.
		Is_Remember = pref.getBoolean(getResources().getString(R.string.SP_is_remember), false);
		if(Is_Remember){
			edtEmailID.setText(pref.getString(getResources().getString(R.string.SP_email), null));
			edtPassword.setText(pref.getString(getResources().getString(R.string.SP_password), null));
			edtMobileNo.setText(pref.getString(getResources().getString(R.string.SP_mobile_no), null));

			strEmail = edtEmailID.getText().toString();
			Common.LOGIN_EMAIL = strEmail;
			strPassword = edtPassword.getText().toString();
			strMobile = edtMobileNo.getText().toString();
			
			if(!strEmail.equals("") && !strPassword.equals("") && !strMobile.equals("") && Validation.checkEmail(strEmail) && Validation.checkPassword(strPassword) && Validation.chkmobile(strMobile)){
				if(networkValidation.checkNetworkRechability())
				{
					new Login_Async().execute();					
				}
			}
		}

		// Checks run in a fixed order: empty email, empty password, empty mobile, then the three
		// format checks. Only the first failure is reported; for example, an empty email with a
		// bad password shows only no_email.
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				strEmail = edtEmailID.getText().toString();
				strPassword = edtPassword.getText().toString();
				strMobile = edtMobileNo.getText().toString();
				if(strEmail.equals("")){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_email));    
				}
				else if(strPassword.equals("")){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_password)); 
				}
				else if(strMobile.equals("")){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_mobile_no)); 
				}
				else if(!Validation.checkEmail(strEmail)){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invallid_email)); 
				}
				else if(!Validation.checkPassword(strPassword)){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invallid_password)); 
				}
				else if(!Validation.chkmobile(strMobile))
				{
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invalid_mobile_no)); 
				}
				else
				{
					// The network is checked before any request, so Login_Async never starts while
					// the network is reported unreachable.
					if(networkValidation.checkNetworkRechability()){
						new Login_Async().execute();						
					}
					else{
						MainActivity.DisplayMessageAlert(getActivity(),getResources().getString(R.string.no_internet)); 	    	
				   }
				}
			}
		});

		// Opens RegistrationScreen titled "Sign up" on top of this screen. If the login-failure
		// dialog is open, it is closed too.
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		
				mFragment = new RegistrationScreen();

				mData .putString("Title", "Sign up");
				callFragmentMethod();
			
				// dialog is created only by ShowDialogLoginFail, so it is null until a login
				// attempt has been rejected.
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		});

		btnLoginForget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				mFragment = new ForgetPassword();	
				mData .putString("Title", "Forgot Password");
				callFragmentMethod();
			
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		});


		// Clears only the on-screen fields. Stored credentials stay, so a remember flag can still
		// fill the form and log in on the next create or resume.
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtEmailID.setText("");
				edtMobileNo.setText("");
				edtPassword.setText("");
			}
		});

		hideSoftKeyboard();
	}	

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start here is paired with activityStop in onStop, so the tracker counts
		// exactly the visible period.
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);	
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		super.onPause();
	}

	@Override
	public void onResume() {
		//To Hide Keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getWindowToken(), 0);

		super.onResume();
		
		mContext = getActivity();
		// Shared code that uses Common.mContext gets the current activity after every resume,
		// including after a configuration change.
		Common.mContext = getActivity();
		Common._isUserLoginNotification = false;
		Common._isCheckLogin = false;

		//Code to hide Keyboard
		hideSoftKeyboard();
		
		//To change title bar and change menu button
		new Handler().postDelayed(new Runnable() {			
			// Posted on a main-thread Handler with a 100 ms delay, so it runs after onResume
			// returns. It resets MainActivity's static title bar widgets for the login screen.
			public void run() {
				
				MainActivity.txtTitle.setText("");
				MainActivity.Slide_Home_Logo.setVisibility(View.VISIBLE);
				MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
				MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
				
				MainActivity.menuButton.setImageResource(R.drawable.menu);		
			}
		}, 100);

		// The menu button is rebound on every resume. The cast requires the host activity to be a
		// BaseActivity, or a ClassCastException follows.
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
			}
		});
		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Activity.MODE_PRIVATE);
		// A second auto-login trigger, driven by SP_Defoult_Login rather than SP_is_remember.
		// Get_Reg_Detail_Async writes this flag as false, so it fires only until a login reaches
		// that step. It uses networkValidation, which setListners creates during onCreateView.
		Is_RememberLogin = pref.getBoolean(getResources().getString(R.string.SP_Defoult_Login), false);
		if(Is_RememberLogin)
		{
			edtEmailID.setText(pref.getString(getResources().getString(R.string.SP_email), null));
			edtMobileNo.setText(pref.getString(getResources().getString(R.string.SP_mobile_no), null));
			edtPassword.setText(pref.getString(getResources().getString(R.string.SP_password), null));

			strEmail = edtEmailID.getText().toString();
			strPassword = edtPassword.getText().toString();
			strMobile = edtMobileNo.getText().toString();
			if(!strEmail.equals("") && !strPassword.equals("") && !strMobile.equals("") && Validation.checkEmail(strEmail) && Validation.checkPassword(strPassword) && Validation.chkmobile(strMobile))
			{	
				if(networkValidation.checkNetworkRechability())
				{
					new Login_Async().execute();


				}
			}
		}
	}
	
	public void hideSoftKeyboard() {

		// With nothing focused there is no window token to hide the keyboard from, so the call is
		// skipped.
		if(getActivity().getCurrentFocus()!=null){
			InputMethodManager inputMethodManager = 
					(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void callFragmentMethod(){

		// Does nothing when mFragment is null. The transaction goes on the back stack under
		// "Login", so pressing back returns here, with the reverse slide animations on pop.
		if(mFragment != null){

			mFragment.setArguments(mData);
		
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection= fragmentManager.beginTransaction();
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in, R.animator.frg_slide_for_out,R.animator.frg_slide_back_in,R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment).addToBackStack("Login").commit();
		
		}
	}

	public static void clearBackStack(FragmentManager manager) {
	    // Pops back to the first entry and removes it too, emptying the back stack.
	    // getBackStackEntryAt(0) requires at least one entry.
	    final int rootEntryId = manager.getBackStackEntryAt(0).getId();
	    manager.popBackStack(rootEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void ShowDialogLoginFail()
	{
		// A full-screen, non-cancelable dialog kept in the field dialog so the Register and Forgot
		// handlers can dismiss it. "Try Again" clears only the password and keeps email and
		// mobile; "Register Now" opens RegistrationScreen.
		dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.login_popup);
		dialog.setCancelable(false);
		dialog.show();
		TextView loginfailText = (TextView)dialog.findViewById(R.id.txt_dialog_login);
		loginfailText.setText("Please Enter Valid Email ID, Password or Mobile No.");
		
		Button try_again =(Button)dialog.findViewById(R.id.btn_dialog_ok);
		try_again.setText("Try Again");
		Button reg_now = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
		reg_now.setText("Register Now");
		
		try_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtPassword.setText("");
				dialog.dismiss();
			}
		});
		reg_now.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mFragment = new RegistrationScreen();
				mData.putString("Title", "Sign up");
				callFragmentMethod();
				dialog.dismiss();

			}
		});	
	}

	private class Login_Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Sends the credentials along with the stored device id, device bytes, app version and
			// the five usage counters. The counters go up locally after each outcome, so each call
			// reports totals up to the previous attempt.
			tmp = Common.VerifyLogin(strEmail, strPassword, strMobile,
					pref.getString(getResources().getString(R.string.SP_DeviceID), ""),
					pref.getString(getResources().getString(R.string.SP_DeviceBytes), null),
					getResources().getString(R.string.app_ver),
					pref.getInt(getResources().getString(R.string.SP_CountsOpen),0),
					pref.getInt(getResources().getString(R.string.SP_CountsPush),0),
					pref.getInt(getResources().getString(R.string.SP_CountsLaunch),0),
					pref.getInt(getResources().getString(R.string.SP_CountsLogin),0),
					pref.getInt(getResources().getString(R.string.SP_CountsBadLogin),0));
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_ProgressDialog = ProgressDialog.show(mContext, "", "Loading...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Three outcomes: null means the server could not be reached (alert plus bad-login
			// count), a false success flag means rejected credentials (retry or register dialog
			// plus bad-login count), and anything else continues the chain.
			if(tmp==null)
			{
				if(_ProgressDialog!=null && _ProgressDialog.isShowing()){
					_ProgressDialog.dismiss();	
				}
				MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.unable_to_connect_server)); 
				// Read, increment, write back; for example a stored count of 2 becomes 3 and is
				// sent with the next VerifyLogin call.
				int badlogin = pref.getInt(getResources().getString(R.string.SP_CountsBadLogin),0);
				badlogin++;				
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(getResources().getString(R.string.SP_CountsBadLogin), badlogin);
				editor.commit();
			}
			else if (!tmp.isIsSuccess()) {			
				if(_ProgressDialog!=null && _ProgressDialog.isShowing()){
					_ProgressDialog.dismiss();

				}
				ShowDialogLoginFail();
				int badlogin = pref.getInt(getResources().getString(R.string.SP_CountsBadLogin),0);
				badlogin++;

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(getResources().getString(R.string.SP_CountsBadLogin), badlogin);
				editor.commit();

			} else {
				// AppRater thresholds are copied from the server reply before app_launched runs,
				// so that call uses them. This branch leaves the progress dialog showing for the
				// next task to reuse.
				AppRater.DAYS_UNTIL_PROMPT  = tmp.getRatingAfterXDays();
				AppRater.LAUNCHES_UNTIL_PROMPT = tmp.getRatingAfterXLaunches();
				AppRater.PUSHES_UNTIL_PROMPT = tmp.getRatingAfterXPush();
				AppRater.ENABLE_RATING = tmp.getEnableRatingPrompt();
				AppRater.app_launched(getActivity());
				new Get_Reg_Detail_Async().execute();
			}
		}

	}

	private class Get_Reg_Detail_Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			registrationDetail = Common.getRegistrationDetail(strEmail, strPassword
					, strMobile,strRegKey, strInsId, 
					Integer.parseInt(getResources().getString(R.string.app_id)));	
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the key and installation id are set
			// before the request uses them. tmp is non-null here because this task starts only
			// from Login_Async's success branch.
			strRegKey = tmp.getRegistrationKey();
			strInsId = tmp.getInstallationID();
			islogin = true;
			if(_ProgressDialog==null || !_ProgressDialog.isShowing()){
				_ProgressDialog = ProgressDialog.show(mContext, "", "Loading...", true);
			}
		}
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);	
			pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			// logged in only once the subscription check below passes
			editor.putBoolean(getResources().getString(R.string.SP_IsLogin), false);

			// If the detail request failed, names keep their previous values (null on a first
			// login), and email and mobile stay as typed. Everything is still saved and the status
			// check still runs.
			if(registrationDetail != null && registrationDetail.isIsSuccess()){
				strFirstName = registrationDetail.getNameFirst();
				strLastName = registrationDetail.getNameLast();
				strEmail = registrationDetail.getEmailAddress();
				strMobile = registrationDetail.getMobileNumber();
			}
			Common.LOGIN_EMAIL = strEmail;
			editor.putString(getResources().getString(R.string.SP_first_name), strFirstName);
			editor.putString(getResources().getString(R.string.SP_last_name), strLastName);
			editor.putString(getResources().getString(R.string.SP_reg_key), strRegKey);
			editor.putString(getResources().getString(R.string.SP_Installation_ID), strInsId);
			editor.putString(getResources().getString(R.string.SP_email), strEmail);
			// The typed password is saved. SP_is_remember true makes the next onCreateView log in
			// automatically, while SP_Defoult_Login false stops the onResume trigger.
			editor.putString(getResources().getString(R.string.SP_password), strPassword);
			editor.putString(getResources().getString(R.string.SP_mobile_no), strMobile);
			editor.putBoolean(getResources().getString(R.string.SP_is_remember), true);
			editor.putBoolean(getResources().getString(R.string.SP_Defoult_Login), false);
			editor.commit();
			
											
			// Runs whatever the detail request returned, using the strRegKey and strInsId taken
			// from tmp.
			new CheckStatus_Async().execute();
		}
	}

	private class CheckStatus_Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			isExpired = Common.CheckStatus(strEmail, strPassword, strMobile,
					strRegKey, strInsId,
					Integer.parseInt(getResources().getString(R.string.app_id)));	
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(_ProgressDialog==null || !_ProgressDialog.isShowing()){
				_ProgressDialog = ProgressDialog.show(mContext, "", "Loading...", true);
			}
		}
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if(isExpired==null)
			{
				if(_ProgressDialog!=null && _ProgressDialog.isShowing()){
					_ProgressDialog.dismiss();	
				}
				MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.unable_to_connect_server)); 
				int badlogin = pref.getInt(getResources().getString(R.string.SP_CountsBadLogin),0);
				badlogin++;

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(getResources().getString(R.string.SP_CountsBadLogin), badlogin);
				editor.commit();



			}
			else if(!isExpired.getCheckStatus().equals("false"))
			{
				if(_ProgressDialog!=null && _ProgressDialog.isShowing()){
					_ProgressDialog.dismiss();	
				}
				MainActivity.DisplayMessageAlert(getActivity(), "Your subscription has expired."); 
				int badlogin = pref.getInt(getResources().getString(R.string.SP_CountsBadLogin),0);
				badlogin++;

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(getResources().getString(R.string.SP_CountsBadLogin), badlogin);
				editor.commit();

			}
			else
			{

				if(_ProgressDialog!=null && _ProgressDialog.isShowing()){
					_ProgressDialog.dismiss();	
				}

				// Only this branch counts a successful login and sets SP_IsLogin, which the detail
				// step had written as false.
				int logins = pref.getInt(getResources().getString(R.string.SP_CountsLogin),0);
				logins++;

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(getResources().getString(R.string.SP_CountsLogin), logins);
				editor.putBoolean(getResources().getString(R.string.SP_IsLogin), true);
				editor.putBoolean(getResources().getString(R.string.SP_is_remember), true);
				editor.putBoolean(getResources().getString(R.string.ONLYFIRST), true);
				editor.commit();
				
				// Stopping before starting makes the location service start again on each login,
				// even if it was already running.
				Intent service = new Intent(getActivity(), BackGroundLocation.class);			
				getActivity().stopService(service);
				service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);					
				getActivity().startService(service);
					
				// These shared flags tell the rest of the app that the login check completed and
				// succeeded.
				Common._isCheckLogin = true;
				Common._isLoginSuccess = true;
				try
				{
					Bundle data = new Bundle();
					data.putString("Title", "");

					Fragment mFragment = new HomeScreen();
					mFragment.setArguments(data);
					
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTranjection= fragmentManager.beginTransaction();			
				
					Fragment frag = new LoginScreen();
					fragmentTranjection.remove(frag);
					// HomeScreen replaces the content without a back-stack entry, so back does not
					// return to this screen. Committing after the activity has saved its state
					// throws IllegalStateException, which is caught here and only logged.
					fragmentTranjection.replace(R.id.content_frame, mFragment).commit();					
					
				}
				catch (IllegalStateException e) {
					e.printStackTrace();
				}	
			}
		}
	}

	/**
	 * Scans every running service, with no cap since Integer.MAX_VALUE is the limit, and matches
	 * BackGroundLocation by its fully qualified class name.
	 */
	public boolean isServiceRunning()
	{
		ActivityManager manager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.au.solvevex.BackGroundLocation".equals(service.service.getClassName())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns 40 uppercase hex characters, two for each of SHA-1's 20 digest bytes, or null if
	 * SHA-1 or UTF-8 is unavailable.
	 */
	public String sha1Hash( String toHash )
	{
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance( "SHA-1" );
			byte[] bytes = toHash.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();

			StringBuilder sb = new StringBuilder();
			for( byte b : bytes )
			{
				// %02X pads to two digits and treats a negative byte as unsigned, so 10 becomes
				// "0A" and -1 becomes "FF".
				sb.append( String.format("%02X", b) );
			}
			hash = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hash;
	}
		
}
