/*
 * Edits up to two emails, two SMS numbers and two call numbers, stored in the app's private
 * SharedPreferences under the HLP_* keys. onCreateView binds the views, and each onResume reloads
 * the fields from preferences and rewires the shared MainActivity header. The header back button
 * runs Back_Press_Member, while Done and the Save button run Add_Member. Both check the non-empty
 * fields in a fixed order and stop at the first failure with a dialog. Back saves and leaves even
 * when every field is empty. Add_Member needs at least one value, saves, then stores a member
 * record through AddMember_Async, whose result decides between a success dialog and leaving
 * directly.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.au.solvevex.beans.b_Ewn_Member;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.SharedClass;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

public class AddHelpMeData extends Fragment {
	TextView messageTxt;
	private View convertView;
	public EditText edt_Email_First, edt_SMS_NO1, edt_Call_NO1,
			edt_Email_Second, edt_SMS_No2, edt_Call_NO2;
	public Button btnSave, btnCancel;
	Context mContext;
	/**
	 * These strings hold the last values read from preferences or from the edit fields;
	 * AddMember_Async reads them on its background thread after Add_Member fills them.
	 */
	public String str_Email_First, str_SMS_NO1, str_Call_NO1,
			str_Email_Second, str_SMS_NO2, str_Call_NO2;
	SharedPreferences pref;
	public Context context;
	private ProgressDialog progressBar;
	boolean isback, hasInvalidInput;
	Dialog dialog;
	/**
	 * Guards the two dialog methods so only one dialog is up at a time; only the dialog's OK
	 * button sets it back to false.
	 */
	boolean isDisplayMessage_Called = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.add_help_me_data, container,
				false);
		Common.mContext = getActivity();
		mContext = getActivity();
		context = getActivity();
		createViews();
		return convertView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		Common.mContext = getActivity();
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_Email_First.getApplicationWindowToken(), 0);
		// Runs on every resume, so any typed values that were not yet saved are replaced with the
		// stored ones.
		setData();
	}

	private void createViews() {
		pref = getActivity().getSharedPreferences(
				getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		messageTxt=(TextView)convertView.findViewById(R.id.messagetxt);
		edt_Email_First = (EditText) convertView
				.findViewById(R.id.email_id1);
		edt_SMS_NO1 = (EditText) convertView.findViewById(R.id.smstext1);
		edt_Call_NO1 = (EditText) convertView.findViewById(R.id.calling_no1);
		edt_Email_Second = (EditText) convertView
				.findViewById(R.id.email_id2);
		edt_SMS_No2 = (EditText) convertView.findViewById(R.id.smstext2);
		edt_Call_NO2 = (EditText) convertView.findViewById(R.id.calling_no2);
		btnSave = (Button) convertView.findViewById(R.id.member_save_btn);
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_Email_First.getApplicationWindowToken(), 0);

	}

	/**
	 * Keys that were never written read as "", which leaves the matching field blank.
	 */
	private void setData() {
		pref = getActivity().getSharedPreferences(
				getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		str_Email_First = pref.getString("HLP_EMAIL1", "");
		str_Email_Second = pref.getString("HLP_EMAIL2", "");
		str_SMS_NO1 = pref.getString("HLP_SMS_NO1", "");
		str_SMS_NO2 = pref.getString("HLP_SMS_NO2", "");
		str_Call_NO1 = pref.getString("HLP_CALL_NO1", "");
		str_Call_NO2 = pref.getString("HLP_CALL_NO2", "");
		messageTxt.setText(getResources().getString(R.string.txt_Help_Me_Message));
		edt_Email_First.setText(str_Email_First);
		edt_Email_Second.setText(str_Email_Second);
		edt_SMS_NO1.setText(str_SMS_NO1);
		edt_SMS_No2.setText(str_SMS_NO2);
		edt_Call_NO1.setText(str_Call_NO1);
		edt_Call_NO2.setText(str_Call_NO2);
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		// In this screen the menu button acts as a back button, with a back arrow image and a back
		// handler below.
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Done");
		MainActivity.menuDoneButton.setBackgroundColor(Color.TRANSPARENT);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sliding menu is closed before validating so the alert dialog, or the next
				// screen, is not covered by it.
				Common.closeSlideView();
				Back_Press_Member(v);
			}
		});

		MainActivity.menuDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				Add_Member(v);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Add_Member(v);
			}
		});
	}

	/**
	 * If the back stack has any entry it pops one. Otherwise it replaces content_frame with a
	 * HomeScreen titled "Home", using the slide-back animations.
	 */
	public void finishClass() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			Bundle data = new Bundle();
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager
					.beginTransaction();
			Fragment fragment = new AddHelpMeData();
			fragmentTranjection.remove(fragment);
			fragmentTranjection.setCustomAnimations(
					R.animator.frg_slide_back_in,
					R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
		}
	}

	/**
	 * On valid input this saves all six values and leaves through finishClass, even when they are
	 * all empty. For example, a first email of "abc" that fails checkEmail shows the email alert,
	 * saves nothing and keeps the screen open.
	 */
	private void Back_Press_Member(View v)
	{
		InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		str_Email_First = edt_Email_First.getText().toString();
		str_SMS_NO1 = edt_SMS_NO1.getText().toString();
		str_Call_NO1 = edt_Call_NO1.getText().toString();
		str_Email_Second = edt_Email_Second.getText().toString();
		str_SMS_NO2 = edt_SMS_No2.getText().toString();
		str_Call_NO2 = edt_Call_NO2.getText().toString();

		// Empty fields are not checked, and only the first failing field in this order is
		// reported.
		if (!str_Email_First.equals("")&& !Validation.checkEmail(str_Email_First))
		{
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid email id.");
		}
		else if (!str_Email_Second.equals("") && !Validation.checkEmail(str_Email_Second))
		{
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid email id.");
		}
		else if (!str_SMS_NO1.equals("") && Validation.chkmobileNo(str_SMS_NO1))
		{
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		}
		else if (!str_SMS_NO2.equals("") && Validation.chkmobileNo(str_SMS_NO2))
		{
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		}
		else if (!str_Call_NO1.equals("") && Validation.chkmobileNo(str_Call_NO1))
		{
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		}
		else if (!str_Call_NO2.equals("") && Validation.chkmobileNo(str_Call_NO2))
		{
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		}
		else
		{
			// When every field is empty, the saved-help-info flag is cleared through SharedClass
			// before the empty values are written.
			if( str_Email_First.length() <= 0 && str_Email_Second.length() <= 0 && str_SMS_NO1.length()<=0 && str_SMS_NO2.length()<=0 && str_Call_NO1.length()<=0 && str_Call_NO2.length()<=0 )
			{
				Common._isSavedInfo = false;
				SharedClass _sharedClass = new SharedClass();
				_sharedClass.SaveHelpInfoFlag(getActivity(), Common._isSavedInfo);
			}

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("HLP_EMAIL1", str_Email_First);
			editor.putString("HLP_EMAIL2", str_Email_Second);
			editor.putString("HLP_SMS_NO1", str_SMS_NO1);
			editor.putString("HLP_SMS_NO2", str_SMS_NO2);
			editor.putString("HLP_CALL_NO1", str_Call_NO1);
			editor.putString("HLP_CALL_NO2", str_Call_NO2);
			// commit() writes synchronously, so the stored values are in place before finishClass
			// leaves this screen.
			editor.commit();
			finishClass();
		}
	}

	/**
	 * Applies the same field checks as Back_Press_Member but rejects the case where all six fields
	 * are empty. On success it commits the values and hands off to AddMember_Async instead of
	 * leaving at once.
	 */
	private void Add_Member(View v)
	{
		InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		str_Email_First = edt_Email_First.getText().toString();
		str_SMS_NO1 = edt_SMS_NO1.getText().toString();
		str_Call_NO1 = edt_Call_NO1.getText().toString();
		str_Email_Second = edt_Email_Second.getText().toString();
		str_SMS_NO2 = edt_SMS_No2.getText().toString();
		str_Call_NO2 = edt_Call_NO2.getText().toString();

		if (!str_Email_First.equals("")	&& !Validation.checkEmail(str_Email_First)) {
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid email id.");
		} else if (!str_Email_Second.equals("")	&& !Validation.checkEmail(str_Email_Second)) {
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid email id.");
		}  else if (!str_SMS_NO1.equals("") && Validation.chkmobileNo(str_SMS_NO1)) {
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		} else if (!str_SMS_NO2.equals("") && Validation.chkmobileNo(str_SMS_NO2)) {
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		} else if (!str_Call_NO1.equals("") && Validation.chkmobileNo(str_Call_NO1)) {
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		} else if (!str_Call_NO2.equals("") && Validation.chkmobileNo(str_Call_NO2)) {
			hasInvalidInput = true;
			DisplayMessageAlert("Please enter valid mobile no.");
		} else if( str_Email_First.length() <= 0 && str_Email_Second.length() <= 0 && str_SMS_NO1.length()<=0 && str_SMS_NO2.length()<=0 && str_Call_NO1.length()<=0 && str_Call_NO2.length()<=0 )
		{
			DisplayMessageAlert("Please add your contacts.");
		}
		else {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("HLP_EMAIL1", str_Email_First);
			editor.putString("HLP_EMAIL2", str_Email_Second);
			editor.putString("HLP_SMS_NO1", str_SMS_NO1);
			editor.putString("HLP_SMS_NO2", str_SMS_NO2);
			editor.putString("HLP_CALL_NO1", str_Call_NO1);
			editor.putString("HLP_CALL_NO2", str_Call_NO2);
			editor.commit();
			new AddMember_Async().execute();
		}
	}

	/**
	 * Builds a non-cancelable, untitled panel dialog showing msg. While one is open, further calls
	 * are ignored, so two quick failed saves show only the first message.
	 */
	public void DisplayMessageAlert(String msg) {
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);

			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Works like DisplayMessageAlert, but its OK button also sets the ONLYFIRST preference to true
	 * and then leaves the screen through finishClass.
	 */
	public void DisplayMessage(String msg) {
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);

			dialog.dismiss();
			if(!dialog.isShowing())
				dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDisplayMessage_Called =false;
					dialog.dismiss();
					pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(getResources().getString(R.string.ONLYFIRST), true);
					editor.commit();
					finishClass();
				}
			});
		}
	}

	/**
	 * Saves the entered contacts as a member record off the UI thread, then reports back on the UI
	 * thread in onPostExecute.
	 */
	private class AddMember_Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			b_Ewn_Member b_Ewn_Member_Obj = new b_Ewn_Member();
			b_Ewn_Member_Obj.setEmail1(str_Email_First);
			b_Ewn_Member_Obj.setSms1(str_SMS_NO1);
			b_Ewn_Member_Obj.setMobile1(str_Call_NO1);

			b_Ewn_Member_Obj.setEmail2(str_Email_Second);
			b_Ewn_Member_Obj.setSms2(str_SMS_NO2);
			b_Ewn_Member_Obj.setMobile2(str_Call_NO2);

			// Common._isSavedInfo is set from whether any field is non-empty and persisted through
			// SharedClass; onPostExecute reads this same static flag to pick its outcome.
			if( str_Email_First.length() <= 0 && str_Email_Second.length() <= 0 && str_SMS_NO1.length()<=0 && str_SMS_NO2.length()<=0 && str_Call_NO1.length()<=0 && str_Call_NO2.length()<=0 )
			{
				Common._isSavedInfo = false;
				SharedClass _sharedClass = new SharedClass();
				_sharedClass.SaveHelpInfoFlag(getActivity(), Common._isSavedInfo);
			}
			else
			{
				//Save Help Info Flag
				Common._isSavedInfo = true;
				SharedClass _sharedClass = new SharedClass();
				_sharedClass.SaveHelpInfoFlag(getActivity(), Common._isSavedInfo);
			}

			// A positive maximum member id means a record already exists. All members are loaded
			// into Common.memberList, and the first one's id is copied onto the new data so
			// updateMemberData targets it; otherwise a new member is saved.
			if (Common.getMaxMemeberId(context) > 0) {
				Common.getAllMember(context);
				b_Ewn_Member b_Ewn_Member_Obj2 = Common.memberList.get(0);
				b_Ewn_Member_Obj.setId(b_Ewn_Member_Obj2.getId());
				Common.updateMemberData(context, b_Ewn_Member_Obj);
			} else
				Common.saveMember(context, b_Ewn_Member_Obj);

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no saved info the screen closes directly. Otherwise the success dialog waits
			// for OK, which sets ONLYFIRST and then closes.
			if(!Common._isSavedInfo)
			{
				finishClass();
			}
			else
			DisplayMessage("Information Saved Successfully.");
		}
	}
}
