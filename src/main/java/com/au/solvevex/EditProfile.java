/*
 * Lets the user change their email, first and last name, mobile number and, after a toggle, their
 * password. The fields are filled from shared preferences. The title bar's Done button runs a
 * chain of checks that stops at the first failure and shows one alert for it. If every check
 * passes and the network is reachable, Update_Async calls Common.UpdateUserDetails off the UI
 * thread. On success it writes the new values back to the preferences and leaves the screen.
 * btnPasswordchangeStatus is shared by the toggle, the checks, the request and the save step, so
 * it decides whether the password fields count anywhere.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.au.solvevex.beans.b_Registration_Detail;
import com.au.solvevex.beans.b_update_user_Detail;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

public class EditProfile extends Fragment{

	EditText edtProfileEmail, edtProfileOldPassword, edtProfileNewPassword, edtProfileConfPassword, edtProfileFirstName, edtProfileLastName, edtProfileMobileNo;
	String strEmail, strPass, strMobileNo;
	Context mContext;
	SharedPreferences pref;
	String InsId = null;
	String RegKey = null;
	String ErrorMessage;
	Button chkPasswordChange;
	Validation validate;
	/**
	 * False by default, so the password fields start cleared and disabled; each press of
	 * chkPasswordChange flips it.
	 */
	boolean btnPasswordchangeStatus = false; 
	b_update_user_Detail updateResult;
	b_Registration_Detail tmp1;
	ProgressDialog mProgressDialog;
	Dialog dialog;
	private View convertView;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.editprofile, container, false);
		Common.mContext=getActivity();
		mContext=getActivity();
		createViews();
		setListners();
		return convertView;
		
	}
    @Override
    public void onResume() {
    	super.onResume();
    	mContext=getActivity();
    	Common.mContext=getActivity();
    	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtProfileEmail.getApplicationWindowToken(),0);
    }
	//Layout Creation
	private void createViews() {

		
		
		validate = new Validation(getActivity());
		// These argument values are replaced a few lines below by the values stored in
		// preferences, so the stored email and password are the ones used.
		strEmail = getArguments().getString(getResources().getString(R.string.SP_email));
		strPass = getArguments().getString(getResources().getString(R.string.SP_password));


		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		// The registration key and installation ID come only from preferences; they are null if
		// not stored. They are sent with the update and written back unchanged on success.
		RegKey = pref.getString(getResources().getString(R.string.SP_reg_key), null);
        InsId = pref.getString(getResources().getString(R.string.SP_Installation_ID), null);
		
		
		
		
		edtProfileEmail = (EditText)convertView.findViewById(R.id.edtProfileEmail);
		edtProfileOldPassword = (EditText)convertView.findViewById(R.id.edtProfileOldPassword);
		edtProfileNewPassword = (EditText)convertView.findViewById(R.id.edtProfileNewPassword);
		edtProfileConfPassword = (EditText)convertView.findViewById(R.id.edtProfileConfPassword);
		edtProfileFirstName = (EditText)convertView.findViewById(R.id.edtProfileFirstName);
		edtProfileLastName = (EditText)convertView.findViewById(R.id.edtProfileLastName);
		edtProfileMobileNo = (EditText)convertView.findViewById(R.id.edtProfileMobileNo);
		chkPasswordChange = (Button)convertView.findViewById(R.id.checkProfile);

		edtProfileEmail.setText(pref.getString(getResources().getString(R.string.SP_email), null));
		edtProfileMobileNo.setText(pref.getString(getResources().getString(R.string.SP_mobile_no), null));

		
		edtProfileFirstName.setText(pref.getString(getResources().getString(R.string.SP_first_name), null));
		edtProfileLastName.setText(pref.getString(getResources().getString(R.string.SP_last_name), null));
		// strPass and strEmail keep the stored values and are not updated by typing. They serve as
		// the current password and email for the old-password check, the request and the change
		// test after success.
		strPass = pref.getString(getResources().getString(R.string.SP_password), null);
		strEmail = pref.getString(getResources().getString(R.string.SP_email), null);

		edtProfileMobileNo.clearFocus();
		edtProfileEmail.setText(strEmail);
		// Captures the mobile number shown at load time. It is sent as the current number and
		// later compared to decide whether the stored number must be overwritten.
		strMobileNo = edtProfileMobileNo.getText().toString();


	}

	

	private void setListners() {
		MainActivity.txtTitle.setText("Edit Profile");
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Done");
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strNewEmail = edtProfileEmail.getText().toString();
				String strPassword = edtProfileOldPassword.getText().toString();
				String strNewPassword = edtProfileNewPassword.getText().toString();
				String strConfirmPassword = edtProfileConfPassword.getText().toString();
				
				String strFirstname = edtProfileFirstName.getText().toString();
				String strLastName = edtProfileLastName.getText().toString();

				// The first failing check wins and shows one alert. Password checks apply only
				// while password change is on. For example, with the toggle off and an empty
				// email, the chain skips every password branch and stops at no_email.
				if(strPassword.equals("") && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.enter_old_password));
					
				}else if(strNewPassword.equals("") && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_new_password));
				}
				else if(strConfirmPassword.equals("") && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_confirm_password));
				}
				else if(!Validation.checkPassword(strPassword) && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invallid_password));

				}
				else if(!Validation.checkPassword(strNewPassword) && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invallid_password));

				}
				else if(!Validation.checkPassword(strConfirmPassword) && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invallid_password));

				}
				else if(strPass !=null && !strPass.trim().equals(strPassword.trim()) && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.wrong_old_password));
				}
				else if(!strConfirmPassword.equals(strNewPassword) && btnPasswordchangeStatus){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.new_confirm_pass_not_match));
				}
				else if(strNewEmail.equals("")){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_email));
				}
				else if(!Validation.checkEmail(strNewEmail)){
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invallid_email));
				}
				else if(!Validation.chkPersonName(strFirstname)) {
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invalid_f_name));	
				}
				else if(!Validation.chkPersonName(strLastName)) {
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invalid_l_name));	
				}
				else if(!Validation.chkmobile(edtProfileMobileNo.getText().toString())) {
					MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.invalid_mobile_no));	
				}
				
				else{
					// The request is started only when validation passed and Validation reports
					// the network as reachable. Otherwise a no-internet alert is shown.
					if(validate.checkNetworkRechability()){
						new Update_Async().execute();
					}else{
						MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.no_internet));
					}
				}
			}
		});
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.closeSlideView();

				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtProfileEmail.getApplicationWindowToken(),0);
				
				finishClass();
			}
		});

		chkPasswordChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Flipping the flag and calling PasswordCheck keeps the password fields' enabled
				// state in step with the flag.
				btnPasswordchangeStatus = !btnPasswordchangeStatus; 
				PasswordCheck();
				
			}
		});
		// Runs once at setup so the password fields start cleared and disabled to match the false
		// flag.
		PasswordCheck();

	}

	/**
	 * Turning password change off also clears the three fields, so text typed earlier cannot be
	 * sent later.
	 */
	private void PasswordCheck(){

		if(!btnPasswordchangeStatus){
			edtProfileOldPassword.setText(""); edtProfileNewPassword.setText(""); edtProfileConfPassword.setText("");
			edtProfileOldPassword.setEnabled(false); edtProfileNewPassword.setEnabled(false); edtProfileConfPassword.setEnabled(false);				

		}
		else{
			edtProfileOldPassword.setEnabled(true); edtProfileNewPassword.setEnabled(true); edtProfileConfPassword.setEnabled(true);

		}
	}

	//finish class for fragment
		public void finishClass(){
			// Same exit rule as the other screens: pop the back stack if it has an entry,
			// otherwise show HomeScreen in content_frame, here without custom animations.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				Bundle data = new Bundle();
				data.putString("Title", "Home");
				Fragment mFragment = new HomeScreen();
				mFragment.setArguments(data);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
			}
		}


	//Update profile async class
	private class Update_Async extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			// Sends the stored email, password and load-time mobile number next to the edited
			// values. The flag goes as the string "true" or "false" and the new password as typed.
			// The result is kept in updateResult for onPostExecute.
			updateResult = Common.UpdateUserDetails(RegKey, InsId, strEmail, edtProfileFirstName.getText().toString(), edtProfileLastName.getText().toString(), strMobileNo, 
					strPass, btnPasswordchangeStatus+"", edtProfileNewPassword.getText().toString(), 2, edtProfileEmail.getText().toString(), edtProfileMobileNo.getText().toString());
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background call starts. It is dismissed first in
			// onPostExecute.
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...", true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mProgressDialog!=null && mProgressDialog.isShowing() )
				mProgressDialog.dismiss();
			// A null result means no usable reply and gets the connection alert. A reply with
			// isIsSuccess false shows the server's error text. Only the remaining case changes
			// preferences.
			if(updateResult==null){
				MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.unable_to_connect_server));
				
			}else if (!updateResult.isIsSuccess()) {
				ErrorMessage = updateResult.getErrorMessage();
				MainActivity.DisplayMessageAlert(getActivity(), ErrorMessage);
			}  else {
				SharedPreferences.Editor editor = pref.edit();		
				// Sets IsRegistrationDetail_Available to false as part of every successful update.
				editor.putBoolean("IsRegistrationDetail_Available", false);
				
				// Email and mobile number are written only when they differ from the values
				// captured at load time. Names, key and installation ID are always written.
				if(!strEmail.equals(edtProfileEmail.getText().toString())){
					editor.putString(getResources().getString(R.string.SP_email), edtProfileEmail.getText().toString());
				}
				if(btnPasswordchangeStatus){
					editor.putString(getResources().getString(R.string.SP_password), edtProfileNewPassword.getText().toString());	
				}
				editor.putString(getResources().getString(R.string.SP_Installation_ID), InsId);
				editor.putString(getResources().getString(R.string.SP_reg_key), RegKey);
				editor.putString(getResources().getString(R.string.SP_first_name), edtProfileFirstName.getText().toString());
				editor.putString(getResources().getString(R.string.SP_last_name), edtProfileLastName.getText().toString());
				if(!strMobileNo.equals(edtProfileMobileNo.getText().toString())){
					editor.putString(getResources().getString(R.string.SP_mobile_no), edtProfileMobileNo.getText().toString());
				}
				// commit writes the preferences synchronously before the success alert and the
				// exit, so the next screen reads the new values.
				editor.commit();
				
				MainActivity.DisplayMessageAlert(getActivity(), getResources().getString(R.string.edit_profile_success));
				
				finishClass();
				

			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity()); 
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard each time the fragment starts, so it does not cover the form.
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(),0);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(getActivity());  
	}
}
