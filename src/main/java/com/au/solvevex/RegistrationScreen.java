/*
 * Collects five registration fields, checks them in a fixed order and, once the user accepts a
 * terms dialog, sends them to the server on a background thread. The submit listener copies the
 * field text into the str* fields, and Registration_Async later reads them in doInBackground, so
 * those fields are state shared between the click and the task. onPostExecute writes the outcome
 * into the preferences file named by PREFS_NAME and leaves the screen through finishClass, either
 * at once or after a confirmation dialog. onResume sets up the host activity's static title bar
 * and back button each time the fragment becomes visible.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.au.solvevex.beans.b_Registration;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

public class RegistrationScreen extends Fragment {

	EditText EmailId, Password, FirstName, LastName, MobileNo;
	
	Button btnSubmit , btnClear ;
	
	
	SharedPreferences pref;
	private View convertView;
	private Context mContext;
	Validation validate;
	/**
	 * Snapshot of the field text taken on each submit; the background task sends these values
	 * rather than reading the EditTexts again.
	 */
	String strEmail, strPassword, strFirstname, strLastname, strMobileNo;

	String strRegKey, strInsId;

	/**
	 * Assigned in doInBackground and read in onPostExecute; a null value is reported with the
	 * unable_to_connect_server message.
	 */
	b_Registration registrationResult;

	String ErrorMessage;

    /**
     * Holds the most recently created dialog; both the terms dialog and the result dialog assign
     * it, and their button listeners dismiss through this field.
     */
    Dialog dialog;
	
	ProgressDialog _ProgressDialog;
	@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	           Bundle savedInstanceState) {
		 
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		convertView = inflater.inflate(R.layout.registration_screen, container, false);
	
		mContext = getActivity();
		
		// CreateViews must run before setListners, because the listeners are attached to the
		// buttons it looks up.
		CreateViews();
		setListners();
		return convertView;
	}
	
	private void CreateViews() {
		
		EmailId=(EditText)convertView.findViewById(R.id.edtRegristerEmail);
		Password=(EditText)convertView.findViewById(R.id.edtRegristerPassword);
		FirstName=(EditText)convertView.findViewById(R.id.edtRegristerFirstName);
		LastName=(EditText)convertView.findViewById(R.id.edtRegristerLastName);
		MobileNo=(EditText)convertView.findViewById(R.id.edtRegristerMobileNo);
		btnSubmit=(Button)convertView.findViewById(R.id.btnRegristerSubmit);
		btnClear=(Button)convertView.findViewById(R.id.btnRegristerClear);

		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME),
				Context.MODE_PRIVATE);
		// Resets the TalkOn flag to false every time the view is created; commit writes it
		// synchronously.
		Editor edit = pref.edit();
		edit.putBoolean("TalkOn", false);
		edit.commit();
		// This instance is only used for the network check; the format checks are static calls.
		validate=new Validation(getActivity());
		
	}
	
	private void setListners() {
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Hides the soft keyboard before any alert or dialog appears.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				strEmail = EmailId.getText().toString();
				strPassword = Password.getText().toString();
				
				strFirstname=FirstName.getText().toString();
				strLastname=LastName.getText().toString();
				strMobileNo=MobileNo.getText().toString();

				// Empty fields first, then format checks, then connectivity
				if (strEmail.equals("")) {
					MainActivity.DisplayMessageAlert(mContext,
							getResources().getString(R.string.no_email));
				} else if (strPassword.equals("")) {
					MainActivity.DisplayMessageAlert(mContext,
							getResources().getString(R.string.no_password));
				}else if (strFirstname.equals("")) {
					MainActivity.DisplayMessageAlert(mContext,
							getResources().getString(R.string.no_f_name));
				}else if (strLastname.equals("")) {
					MainActivity.DisplayMessageAlert(mContext,
							getResources().getString(R.string.no_l_name));
				}else if (strMobileNo.equals("")) {
					MainActivity.DisplayMessageAlert(mContext,
							getResources().getString(R.string.no_mobile_no));
				} else if(!Validation.checkEmail(strEmail)){
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.invallid_email));
				} else if(!Validation.checkPassword(strPassword)){
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.invallid_password));
				} else if(!Validation.chkPersonName(strFirstname)){
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.invalid_f_name));
				} else if(!Validation.chkPersonName(strLastname)){
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.invalid_l_name));
				} else if(!Validation.chkmobile(strMobileNo)){
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.invalid_mobile_no));
				} else {
					// Connectivity is checked last, so the terms dialog appears only for valid
					// input on a reachable network.
					if (validate.checkNetworkRechability()) {
						ShowDialogTermsNCondition();
					} else {
						MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.no_internet));
					}
				}
			}
		});
		
		btnClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing leaves the str* snapshots unchanged; they are overwritten on the next
				// submit.
				EmailId.setText("");
				Password.setText("");
				FirstName.setText("");
				LastName.setText("");
				MobileNo.setText("");
			}
		});
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees this screen's start and stop.
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);

	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);

		EasyTracker.getInstance().activityStop(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume so alerts use the current host activity; Common.mContext is
		// set to the same activity.
		mContext = getActivity();
		Common.mContext = getActivity();

		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);

		// Requires the fragment to have been created with an arguments Bundle; a null
		// getArguments() would throw here.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));

		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);

		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);

		MainActivity.menuButton.setImageResource(R.drawable.back_button);

		// The back button's listener is replaced on every resume, so it always calls this
		// fragment's finishClass.
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				
				finishClass();
			}
		});
	}

	public void ShowDialogTermsNCondition() {
		dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);		
		dialog.setContentView(R.layout.customdialog_terms_condition);
		// Not cancelable, so only the agree or disagree button closes it.
		dialog.setCancelable(false);
		
		Button i_agree = (Button) dialog.findViewById(R.id.btn_dialog_i_agree);
		Button i_disagree = (Button) dialog.findViewById(R.id.btn_dialog_i_disagree);
		dialog.show();

		i_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the task starts, so the progress dialog from onPreExecute is
				// not stacked over the terms dialog.
				dialog.dismiss();
				// An AsyncTask instance can run only once, so each agreement creates a new one.
				new Registration_Async().execute();
			}
		});
		
		i_disagree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
						dialog.dismiss();
				
			}
		});
	}
	
	
	public void finishClass() {
		
		// With back-stack entries, it returns to the previous fragment; otherwise content_frame is
		// replaced by a new LoginScreen whose title argument is "Login".
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			Bundle data = new Bundle();
			data.putString("Title", "Login");
			Fragment mFragment = new LoginScreen();
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager
					.beginTransaction();
			Fragment fragment = new RegistrationScreen();
			fragmentTranjection.remove(fragment);
			// Custom animations apply only to operations added after this call, so it must come
			// before replace.
			fragmentTranjection.setCustomAnimations(
					R.animator.frg_slide_back_in,
					R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment)
					.commit();
		}
		
	}
	
	
	public void ShowMessageDialog(String msg) {
		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_single);
		// Not cancelable, so the user must press OK, which both dismisses the dialog and leaves
		// the screen through finishClass.
		dialog.setCancelable(false);

		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText(msg);
		dialog.show();

		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishClass();

			}
		});
	}
	
	
private class Registration_Async extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

        	// Runs off the main thread; the device ID and device bytes default to an empty string
        	// when they are absent from the preferences.
        	SharedPreferences prefs = getActivity().getSharedPreferences(
    				getResources().getString(R.string.PREFS_NAME),
    				Context.MODE_PRIVATE);

        	// The app_id resource is parsed as an int here, so a non-numeric value would throw
        	// NumberFormatException inside the background task.
        	registrationResult = Common.Registration2(strEmail, strPassword, strFirstname,
    				strLastname, strMobileNo, Integer.parseInt(getResources().getString(R.string.app_id)),
    				prefs.getString(getResources().getString(R.string.SP_DeviceID), ""),prefs.getString(getResources().getString(R.string.SP_DeviceBytes),""));
			
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			// Indeterminate spinner shown on the UI thread before doInBackground starts;
			// onPostExecute dismisses it.
			_ProgressDialog = ProgressDialog.show(getActivity(), "",
					"Loading...", true);
			
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

			// Dismisses only if the dialog exists and is still showing.
			if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
				_ProgressDialog.dismiss();
			}
			
			
            if (registrationResult == null) {
				MainActivity.DisplayMessageAlert(mContext,
						getResources().getString(R.string.unable_to_connect_server));
            } else {
				// On failure the server's error text is shown as it is.
				if (!(registrationResult.isIsSuccess())) {
					ErrorMessage=registrationResult.getErrorMessage();
					MainActivity.DisplayMessageAlert(mContext, ErrorMessage);
					// Existing account: remember the credentials and go back to login
					if(ErrorMessage.contains("already registered"))
					{
						
						// Only email, password, mobile number and is_remember true are stored in
						// this branch; names and server keys are not.
						SharedPreferences pref = getActivity().getSharedPreferences(
							getResources().getString(R.string.PREFS_NAME),
							Context.MODE_PRIVATE);
						Editor editor = pref.edit();
						editor.putString(getResources().getString(R.string.SP_email), strEmail);
						editor.putString(getResources().getString(R.string.SP_password), strPassword);
						editor.putString(getResources().getString(R.string.SP_mobile_no), strMobileNo);
						editor.putBoolean(getResources().getString(R.string.SP_is_remember), true);
						editor.commit();
						finishClass();
					}
				} else {
					
					// On success the server's registration key and installation ID are stored with
					// all five fields; is_remember is set false and SP_Defoult_Login true, the
					// reverse of the already-registered branch.
					strRegKey = registrationResult.getRegistrationKey();
					strInsId = registrationResult.getInstallationID();
					SharedPreferences pref = getActivity().getSharedPreferences(
							getResources().getString(R.string.PREFS_NAME),
							Context.MODE_PRIVATE);
					Editor editor = pref.edit();
					
					editor.putString(getResources().getString(R.string.SP_reg_key), strRegKey);
					editor.putString(getResources().getString(R.string.SP_Installation_ID), strInsId);
					editor.putString(getResources().getString(R.string.SP_first_name), strFirstname);
					editor.putString(getResources().getString(R.string.SP_last_name), strLastname);
					editor.putString(getResources().getString(R.string.SP_email), strEmail);
					editor.putString(getResources().getString(R.string.SP_password), strPassword);
					editor.putString(getResources().getString(R.string.SP_mobile_no), strMobileNo);
					editor.putBoolean(getResources().getString(R.string.SP_is_remember), false);
					editor.putBoolean(getResources().getString(R.string.SP_Defoult_Login), true);
					editor.commit();

					// Navigation away happens only when the user presses OK in this dialog, which
					// calls finishClass.
					ShowMessageDialog(getResources().getString(R.string.registration_successful));
					
				}
            }
        }
    }

}
