/*
 * Shows four upload buttons (image, video, message, pending), and each one opens a different
 * screen in the activity's content frame. onCreateView inflates the layout, then createViews binds
 * the buttons, and setListners reads the stored registration key, loads the pending uploads to
 * label the pending button and wires the clicks. setListners must run after createViews because it
 * uses the bound buttons. Each click sets mFragment and a "Title" in the shared data bundle, and
 * callFragmentMethod then swaps that screen in with back-stack support. onResume updates
 * MainActivity's shared title bar and menu button, and it prompts for login when
 * Common._isCheckLogin is false.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;

public class UploadGroup extends Fragment {
	
	private Button image_upload_btn, video_upload_btn, message_upload_btn, pending_upload_btn;
	/**
	 * Holds the last login prompt from ShowLoginDialog, which onResume checks so a second prompt
	 * is not stacked on a visible one.
	 */
	Dialog dialog;
	private View convertView;
	
	/**
	 * A single bundle is reused by every button, and each click overwrites its "Title" before it
	 * is handed to the new screen.
	 */
	Bundle data;
	/**
	 * Holds the screen picked by the last button click; callFragmentMethod does nothing while it
	 * is still null.
	 */
	Fragment mFragment = null;
	
	SharedPreferences pref;
	String Reg_Key;
	Boolean islogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.tab_upload_group, container, false);

		// Set before setListners runs, because Common.getAllPendings there is passed
		// Common.mContext.
		Common.mContext = getActivity();
		createViews();
		setListners();
		return convertView;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity ().getSystemService(Service.INPUT_METHOD_SERVICE);
		// Hides any keyboard left open by the previous screen.
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity ().getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Set again on each resume because other screens overwrite this shared context when they
		// show.
		Common.mContext = getActivity();
		// Requires the creator of this fragment to have set arguments carrying a "Title" string.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));	

		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);

		MainActivity.menuButton.setImageResource(R.drawable.menu);
		// The menu button is shared across screens, so its listener is attached again here to
		// toggle the sliding menu.
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {	public void onClick(View v) { ((BaseActivity) getActivity()).getSlidingMenu().toggle(true); }});

		// Checked on each resume, not only on creation, so returning here while logged out prompts
		// again, unless the prompt shown before still shows.
		if (!Common._isCheckLogin && (dialog == null || !dialog.isShowing())){ ShowLoginDialog("Login First to view upload."); }
	}
	

	private void createViews() {
		image_upload_btn   = (Button) convertView.findViewById(R.id.image_upload);
		video_upload_btn   = (Button) convertView.findViewById(R.id.video_upload);
		message_upload_btn = (Button) convertView.findViewById(R.id.message_upload);
		pending_upload_btn = (Button) convertView.findViewById(R.id.pending_uploads);
		Common.pupload = true;
	}

	private void setListners() {
		data = new Bundle();
		// The preferences file name comes from a string resource, so every screen reading it uses
		// the same file.
		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Reg_Key is null when no key was ever stored, and it is passed on as null.
		Reg_Key = pref.getString(getResources().getString(R.string.SP_reg_key), null);
		islogin = pref.getBoolean(getResources().getString(R.string.SP_IsLogin), false);

		// Fills Common.pendingUploads_List for this key before the label is built. With 3 pending
		// items the label reads "Pending Uploads (3)", and with none it reads plain "Pending
		// Uploads". The label is only computed when the view is created.
		Common.getAllPendings(Common.mContext,Reg_Key);
		if(Common.pendingUploads_List.size() > 0) pending_upload_btn.setText("Pending Uploads ("+Common.pendingUploads_List.size()+")");
		else pending_upload_btn.setText("Pending Uploads");

		image_upload_btn.setOnClickListener(new OnClickListener() { @Override
            public void onClick(View v) { mFragment = new PhotoUpload(); data.putString("Title", "Upload Image"); callFragmentMethod(); }});
		
		video_upload_btn.setOnClickListener(new OnClickListener() { @Override
            public void onClick(View v) { mFragment = new VideoUpload(); data.putString("Title", "Upload Video"); callFragmentMethod(); }});
		
		message_upload_btn.setOnClickListener(new OnClickListener() { @Override
            public void onClick(View v) { mFragment = new CommentUpload(); data.putString("Title", "Upload Message"); callFragmentMethod(); }});
		
		pending_upload_btn.setOnClickListener(new OnClickListener() { @Override
            public void onClick(View v) { mFragment = new PendingUploadList(); data.putString("Title", "Pending Uploads"); callFragmentMethod(); }});
		
	}

	
	/**
	 * Replaces content_frame with the chosen screen, using slide animations for forward and back
	 * moves. It records the change under back-stack name "Upload" so that Back returns here.
	 */
	public void callFragmentMethod() {
		if(mFragment!=null){
			mFragment.setArguments(data);			
	        FragmentManager fragmentManager = getFragmentManager();
	        FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
	        fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in, R.animator.frg_slide_for_out, R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
	        fragmentTranjection.replace(R.id.content_frame, mFragment).addToBackStack("Upload").commit();
		}
	}
	
	public void ShowLoginDialog(String msg) {
		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_single);
		// Not cancelable, so only the OK button closes the prompt.
		dialog.setCancelable(false);
		
		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText(msg);

		dialog.show();

		// Looked up after setContentView, since the button exists only in the dialog's layout.
		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener( new android.view.View.OnClickListener() {	
			public void onClick(View v) {
				
				dialog.dismiss();
				Bundle data = new Bundle();
				data.putString("Title", "Login");
				Fragment mFragment = new LoginScreen();
				mFragment.setArguments(data);

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
				// This replace adds no back-stack entry, so Back from the login screen does not
				// return here.
				fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
			}
		});
	}
}
