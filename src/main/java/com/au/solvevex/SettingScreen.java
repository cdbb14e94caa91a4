/*
 * Shows the settings menu, where each of five buttons opens its own screen in the content frame
 * with a title passed in the arguments. onCreateView inflates the layout and wires every button to
 * this fragment's onClick. onClick fills data and mFragment, then calls callFragmentMethod to swap
 * the screen with slide animations and a back stack entry. onResume sets up the shared title bar,
 * warns when there is no network, and, when Common says the user is not logged in, shows a
 * non-cancelable dialog whose OK button leads to LoginScreen.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

/*
 * A class Settings Screen, to view the setting options, Help me Config data, Background updates,
 * Active group subscription for a user.
 * Settings for help me,background updates,active group subscription.
 * 
 */
public class SettingScreen extends Fragment implements View.OnClickListener{
	Button btnHelpMe,btnBackgroundUpdates,btnEditProfile,btnGroupSubscriptions;
	Context mContext;
	/**
	 * mFragment and data are set together in onClick and read by callFragmentMethod, so those
	 * steps must stay in that order.
	 */
	Fragment mFragment=null;
	Bundle data;
	private View convertView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		convertView=inflater.inflate(R.layout.setting_screen, container,false);
		Common.mContext=getActivity();
		mContext=getActivity();
		createViews();
		return convertView;

	}

	/**
	 * For Views initialize
	 */
	private void createViews(){
		btnHelpMe=(Button)convertView.findViewById(R.id.Settings_helpme_Btn);
		btnHelpMe.setOnClickListener(this);
		btnBackgroundUpdates=(Button)convertView.findViewById(R.id.Settings_background_Btn);
		btnBackgroundUpdates.setOnClickListener(this);
		btnGroupSubscriptions=(Button)convertView.findViewById(R.id.Settings_group_Btn);
		btnGroupSubscriptions.setOnClickListener(this);
		btnEditProfile=(Button)convertView.findViewById(R.id.Settings_editprofile_Btn);
		btnEditProfile.setOnClickListener(this);
		// The group SMS button is looked up and wired without keeping a field for it.
		convertView.findViewById(R.id.btn_group_sms).setOnClickListener(this);
	}

	/**
	 * Sets up the title bar and checks network and login state
	 */
	@Override
	public void onResume() {
		super.onResume();
		Common.mContext=getActivity();
		mContext=getActivity();
		//setting title.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setImageResource(R.drawable.menu);
		// Here the menu button toggles the sliding menu, replacing the back handler a previous
		// screen may have set.
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
			}
		});
		Validation networkValidation = new Validation(getActivity());
		// A missing network only shows an alert, and the screen stays usable.
		if(!networkValidation.checkNetworkRechability()) {
			MainActivity.DisplayMessageAlert(mContext,getActivity().getResources().getString(R.string.no_internet));
		}
		//check if user is logged in or not.
		if (!Common._isCheckLogin) {
			// This runs on every resume, so the dialog appears again each time the user comes back
			// while logged out.
			ShowLoginDialog("Login First to view settings.");
		} 
	}

//on click listener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Edit profile and help me also pass ClassName Settings, and the edit profile screen gets
		// the title Check-In Config.
		case R.id.Settings_editprofile_Btn:
			data = new Bundle();
            mFragment = new EditProfile();
            data.putString("Title", "Check-In Config");
            data.putString("ClassName", "Settings");
            callFragmentMethod();
			break;
		case R.id.Settings_background_Btn:
			data = new Bundle();
            mFragment = new BackgroundUpdates();
            data.putString("Title", "Background Updates");
            callFragmentMethod();
			break;
		case R.id.Settings_helpme_Btn:
			data = new Bundle();
            mFragment = new AddHelpMeData();
            data.putString("Title", "Help Me Config");
            data.putString("ClassName", "Settings");
            callFragmentMethod();
			break;

		case R.id.Settings_group_Btn:
			data = new Bundle();
            mFragment = new GroupSubscribes();
            data.putString("Title", "Group Subcribes");
            callFragmentMethod();
			break;
		case R.id.btn_group_sms:
			data = new Bundle();
            mFragment = new GroupSmsActivity();
            data.putString("Title", "Group SMS");
            callFragmentMethod();
			break;
		// An unknown view id leaves data and mFragment as they were and opens nothing.
		default:
			break;
		}
	}

	//opens the selected settings screen
	public void callFragmentMethod() {
		if (mFragment != null) {
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in, R.animator.frg_slide_for_out,
					R.animator.frg_slide_back_in,R.animator.frg_slide_back_out);
			// The entry goes on the back stack under Setting, so back returns here; the last two
			// animators play when that entry is popped.
			fragmentTranjection.replace(R.id.content_frame, mFragment)
			.addToBackStack("Setting")
			.commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop; the soft keyboard is hidden on both.
		EasyTracker.getInstance().activityStart(getActivity()); 
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}
	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity()); 
	}
	
	/**
	 * Login Dialog
	 * @param msg
	 * 
	 */
	public void ShowLoginDialog(String msg) {
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_single);
		// The dialog cannot be cancelled, so OK is the only way out of it.
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText(msg);
		dialog.show();
		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle data = new Bundle();
				data.putString("Title", "Login");
				Fragment mFragment = new LoginScreen();
				mFragment.setArguments(data);
				FragmentManager fragmentManager = getFragmentManager();
				// LoginScreen replaces the content frame without a back stack entry.
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, mFragment)
				.commit();
			}
		});
	}
}
