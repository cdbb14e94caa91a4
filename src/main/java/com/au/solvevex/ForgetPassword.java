/*
 * The submit click hides the keyboard, then checks for an empty e-mail, a bad format and no
 * network, in that order. Only when all pass does it start ForgetPassword_Async, which calls
 * Common.ForgetPassword off the main thread and reports the reply in an alert. The address and the
 * reply live in fields shared by the click handler and the task. onResume reshapes MainActivity's
 * shared header: it sets the title from the Title argument and turns the menu button into a back
 * button that calls finishClass.
 */
package com.au.solvevex;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.au.solvevex.beans.b_update_user_Detail;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;

/**
 * Forgot Password (from LoginScreen): asks the service to send a password reset to an e-mail.
 */
public class ForgetPassword extends Fragment {

	EditText edtEmail;
	Button btnSubmit;
	/**
	 * Read on the click and reused by the task, both for the request and in the success message.
	 */
	String strEmail;
	Validation validate;
	/**
	 * Written on the background thread and read in onPostExecute; null there means no reply and
	 * shows the server error.
	 */
	b_update_user_Detail resetResult;
	ProgressDialog _ProgressDialog;
	private Context mContext;
	private View convertView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.forget_password, container, false);
		mContext = getActivity();
		validate = new Validation(getActivity());
		edtEmail = (EditText) convertView.findViewById(R.id.edtForgetEmail);
		btnSubmit = (Button) convertView.findViewById(R.id.btnForgetSubmit);

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				strEmail = edtEmail.getText().toString();
				// Checks stop at the first failure, so an empty field gets the no-email message,
				// not the format message.
				if (strEmail.equals("")) {
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.no_email));
				} else if (!Validation.checkEmail(strEmail)) {
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.invallid_email));
				} else if (validate.checkNetworkRechability()) {
					// A new task is made on every click, because an AsyncTask instance can run
					// only once.
					new ForgetPassword_Async().execute();
				} else {
					MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.no_internet));
				}
			}
		});
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each resume so the alerts and Common.mContext use the current activity
		// after recreation.
		mContext = getActivity();
		Common.mContext = getActivity();

		// The header views are shared by all screens, so each one a previous screen may have
		// changed is set again here.
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		// A new listener replaces whatever the previous screen set on the menu button.
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				finishClass();
			}
		});
	}

	/** Back to the login screen. */
	public void finishClass() {
		// With a back stack this returns to the screen below. Otherwise it builds LoginScreen
		// afresh with the slide-back animation.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			Bundle data = new Bundle();
			data.putString("Title", "Login");
			Fragment mFragment = new LoginScreen();
			mFragment.setArguments(data);
			FragmentTransaction fragmentTranjection = getFragmentManager().beginTransaction();
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
		}
	}

	private class ForgetPassword_Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This overload makes the dialog indeterminate and not cancelable, so it stays up
			// until onPostExecute dismisses it.
			_ProgressDialog = ProgressDialog.show(mContext, "", "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; only the shared field carries the reply to onPostExecute.
			resetResult = Common.ForgetPassword(strEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
				_ProgressDialog.dismiss();
			}
			// Three outcomes: no reply at all, success echoing the address, or the service's own
			// error text.
			if (resetResult == null) {
				MainActivity.DisplayMessageAlert(mContext, getResources().getString(R.string.unable_to_connect_server));
			} else if (resetResult.isIsSuccess()) {
				MainActivity.DisplayMessageAlert(mContext, "A password reset has been sent to " + strEmail + ".");
			} else {
				MainActivity.DisplayMessageAlert(mContext, resetResult.getErrorMessage());
			}
		}
	}
}
