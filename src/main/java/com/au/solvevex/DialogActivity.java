/*
 * Shows an invitation dialog and records the user's choice only in Common's static flags. Accept
 * depends on Common._isConnectionNotification: when it is set, Accept marks the user busy, stores
 * the sender name and saves TalkOn as true in preferences; otherwise it stores the sender as the
 * requesting user and sets _isConnectionToAccept. Reject clears the one-to-one, bubble and busy
 * flags and sets class access back to true.
 */
package com.au.solvevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.au.solvevex.common.Common;

public class DialogActivity extends Activity 
{
	String	strName;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_multiple);
		// Cleared while the dialog is up; only Reject sets it back to true, and Accept leaves it
		// false.
		Common._isClassAccess	= false;
		Common.mContext			= this;
		Intent in  = getIntent();
		// strName stays null when there is no ChannelName extra, and Accept then stores that null.
		if(in.getStringExtra("ChannelName")!=null)
			strName = in.getStringExtra("ChannelName");
		if(in.getStringExtra("SMS")!=null)
		{
			TextView textSMS = (TextView)findViewById(R.id.txt_dialog_SMS);
			textSMS.setText(in.getStringExtra("SMS"));
		}
		//Set the Text heading
		TextView title = (TextView)findViewById(R.id.txt_dialog_Title);
		title.setText("Invitation");
		// Accept and reject buttons
		Button btnAccept = (Button)findViewById(R.id.btn_dialog_accept);
		btnAccept.setText("Accept");
		Button btnReject = (Button)findViewById(R.id.btn_dialog_reject);
		btnReject.setText("Reject");
		btnAccept.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(Common._isConnectionNotification)
				{
					finish();
					Common._isBusyuser	= true;
					Common.ACCEPT_USER_NAME	= strName;
					SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("TalkOn", true);
					editor.commit();
				}
				else
				{
					/* 
					 * Invite connection dialog accept over here
					 */
					finish();
					Common.REQ_USER_NAME			= strName;
					Common._isConnectionToAccept	= true;
				}
			}
		});
		btnReject.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				Common._isONE_TO_ONE_OPEN	= false;
				Common._isBubbleVisible		= false;
				Common._isBusyuser			= false;
				Common._isClassAccess		= true;
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
}
