/*
 * Lets the user write a titled message, get its location from a separate verify screen, and upload
 * it in the background. Whenever the upload is skipped, fails or is cancelled, the message is kept
 * as pending data instead. createViews registers a receiver and loads stored credentials. The
 * upload button shows a location prompt whose OK starts VerifyActivity. A broadcast on
 * SERVICE_NEWMESSAGE_MESSAGE carrying Lat and Long then fills the shared uploadContent and runs
 * myAsync. The flags Uploaded_called, isMessageRecieved and isDisplayMessage_Called gate that
 * sequence so that only one upload and one dialog run at a time. After a successful upload, a
 * share sheet can send the comment by mail, SMS, Facebook or Twitter.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.au.solvevex.beans.b_Upload;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.GPSTracker;
import com.au.solvevex.common.Validation;
import com.au.solvevex.facebook.GetFacebookAll;
import com.au.solvevex.twitter.TwitterApp;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.http.client.HttpClient;

public class CommentUpload extends Fragment
{
	/**
	 * Set just before an upload task starts and cleared when it finishes or is cancelled; while it
	 * is true, a tap on the upload button past the empty-field checks does nothing.
	 */
	boolean Uploaded_called = false;
	Button	btnMessageUpload;
	EditText edtSMSTitle;
	EditText edtSMSComment;
	/**
	 * Written on the background thread by doInBackground and read on the main thread in
	 * onPostExecute.
	 */
	protected b_Upload	responce	= null;
	String	email_Id;
	String	Password;
	String	Reg_Key, Mobile_Number;
	SharedPreferences pref;
	public String	mainLat;
	public String	mainLong;
	String			InstId;
	Intent	recieverIntent = null;
	private View convertView;
	Context	mContext;
	boolean	isloginremember;
	boolean	isAnonUser;
	/**
	 * Set by the OK button of the location prompt; the receiver starts an upload only while this
	 * is true and then clears it, so a broadcast that arrives without that prompt is ignored.
	 */
	public boolean isMessageRecieved = false;

	/**
	 * Kept so the Cancel button of the progress dialog can stop the running upload.
	 */
	myAsync	asyncUpload = null;
	/**
	 * One field shared by every dialog on this screen; each new dialog replaces the reference, so
	 * the progress dialog and the message dialogs overwrite one another here.
	 */
	Dialog	dialog;

	public int	widthDialog, heightDialog, verticalDistance;
	private Bitmap		bitmap;

	private ProgressDialog progressBar;
	private MessageReceviver messageReceiver;
	public Validation		validation = null;

	/********************* TWITTER ***********************************************/
	private TwitterApp	mTwitter;
	private String messageToPostTwitter;

	private boolean		postToTwitter	= false;
	public static final String SERVICE_NEWMESSAGE_MESSAGE = "com.au.solvevex.MESSAGE";
	/**
	 * Static, so every instance shares it; createViews and each pending save replace it with a new
	 * object.
	 */
	static b_Uploading_Content uploadContent = null;
	private static final String SERVICE_PREFIX = "com.au.solvevex.";// service intent listener filter prefix
	/********************* end of TWITTER ***********************************************/

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.comment_upload, container, false);
		Common.mContext = getActivity();
		mContext = getActivity();
		createViews();
		return convertView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the registration in createViews, which runs from onCreateView, so each view
		// lifetime registers exactly once.
		getActivity().unregisterReceiver(messageReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mContext = getActivity();

		// Tracking the Class
		final SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		e.putString("comment_activity", getClass().getSimpleName());
		e.commit(); 
		// registerReceiver returns the last sticky broadcast matching the filter, or null.
		// Replaying it here lets a location sent before this screen existed still reach the
		// receiver, which acts on it only when isMessageRecieved is set.
		if (recieverIntent != null)
			messageReceiver.onReceive(getActivity(), recieverIntent);
		// Runs on every resume because it resets the activity's shared title bar and back button,
		// which other screens also change.
		setListners();
	}

	private void createViews()
	{
		validation		= new Validation(mContext);
		messageReceiver	= new MessageReceviver();
		// The return value is kept in recieverIntent so onResume can replay it.
		recieverIntent = getActivity().registerReceiver(this.messageReceiver, new IntentFilter(SERVICE_NEWMESSAGE_MESSAGE));
		btnMessageUpload= (Button) convertView.findViewById(R.id.message_ComUpload_Btn);
		edtSMSTitle		= (EditText)convertView.findViewById(R.id.message_title_edt);
		edtSMSComment	= (EditText)convertView.findViewById(R.id.message_comment_edt);
		pref			= getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		// Each credential defaults to null when it was never stored, and it is copied into every
		// upload as it is.
		email_Id		= pref.getString(getResources().getString(R.string.SP_email), null);
		Password		= pref.getString(getResources().getString(R.string.SP_password), null);
		Mobile_Number	= pref.getString(getResources().getString(R.string.SP_mobile_no), null);
		Reg_Key			= pref.getString(getResources().getString(R.string.SP_reg_key), null);
		InstId			= pref.getString(getResources().getString(R.string.SP_Installation_ID), null);
		isloginremember	= pref.getBoolean(getResources().getString(R.string.SP_is_remember), false);
		isAnonUser		= pref.getBoolean(getResources().getString(R.string.SP_is_anon), false);
		uploadContent	= new b_Uploading_Content();
	}

	private void setListners()
	{
		// Needs arguments holding a "Title" string; getArguments returns null when none were set,
		// and this line would then throw.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));	
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE); //set the done and add button invisible
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		// The back button hides the keyboard and closes the slide view before leaving, so neither
		// stays open over the previous screen.
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final InputMethodManager imm= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				Common.closeSlideView();
				finishClass();
				
			}
		});

		btnMessageUpload.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0)
			{
				// Title is checked before comment, and only the exact empty string is rejected, so
				// text made only of spaces passes.
				if(edtSMSTitle.getText().toString().equalsIgnoreCase(""))
					DisplayMessage("Please Enter Message Title.");
				else if(edtSMSComment.getText().toString().equalsIgnoreCase(""))
					DisplayMessage("Please Enter Message.");
				else if(!Uploaded_called)
				{
					// When this check returns true, the location prompt is shown and the upload
					// waits for a location. Otherwise the message is stored as pending data with
					// coordinates "0.0" and is not sent.
					if (validation.checkNetworkRechability())
					{
						DisplayAlert("Please verify message location.");
					}
					else {
						
							// The title also serves as the file name.
							String FileName = edtSMSTitle.getText().toString();
							String title	= edtSMSTitle.getText().toString();
							String comment  = edtSMSComment.getText().toString();
							
							uploadContent.setTittle(title);
							uploadContent.setFileName(FileName);
							uploadContent.setComment(comment);
							uploadContent.setEmail_id(email_Id);
							uploadContent.setPassword(Password);
							uploadContent.setReg_key(Reg_Key);
							uploadContent.setType("Message"); 
							uploadContent.setLatitude("0.0");
							uploadContent.setLongitude("0.0");
							Common.savePendingData(mContext, uploadContent);
							// Replaced after saving so the next message starts from a new object
							// instead of the one just saved.
							uploadContent = new b_Uploading_Content();
							
						}
					
					
				}
			}

		});
	}
	
	public void finishClass()
	{
		// Goes back to the previous fragment if one is on the back stack; otherwise it replaces
		// the content with HomeScreen titled "Home".
		if(getFragmentManager().getBackStackEntryCount() > 0)
		{

			getFragmentManager().popBackStack();
		}
		else
		{
			Bundle data = new Bundle();
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);

			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
		}

	}
	
	boolean isDisplayMessage_Called = false;
	@SuppressWarnings("deprecation")
	public void DisplayAlert(final String msg)
	{
		// Only one message dialog at a time; the flag is cleared again by the dialog's own
		// buttons.
		if(!isDisplayMessage_Called)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if(!dialog.isShowing())
			{	
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
						// Set before the GPS check, so it stays true even when location is
						// unavailable, and a later broadcast would still start an upload.
						isMessageRecieved = true;
						isDisplayMessage_Called = false;
						dialog.dismiss();
						GPSTracker gpsLoc = new GPSTracker(mContext);
						 if(gpsLoc.canGetLocation())
						 {
							 startVerifyActivity();
						 }
						 else
						 {
							 DisplayMessage(getResources().getString(R.string.gpsdisabled));
						 }
				}
			});
		}
	}
	
	public void startVerifyActivity()
	{
			// Sends VerifyActivity a receiver tag and the coordinates currently held in
			// uploadContent; MessageReceviver later reads Lat and Long extras from a broadcast on
			// SERVICE_NEWMESSAGE_MESSAGE.
			Intent in = new Intent (getActivity(), VerifyActivity.class);
			in.putExtra("Receiver", "MessageReciever");
			in.putExtra("lastLat", uploadContent.getLatitude());
			in.putExtra("lastLong", uploadContent.getLongitude());
			startActivity(in);
			getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
	}
	
	@SuppressWarnings("deprecation")
	public void DisplayMessage(final String msg)
	{
		final String messageToshow = msg;
		if(!isDisplayMessage_Called)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if(!dialog.isShowing())
			{
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Server error texts and the connection failure text make OK keep
					// uploadContent as pending. The two empty-field prompts and the success text
					// do not; for example, "Please Enter Message." saves nothing.
					if(!messageToshow.equalsIgnoreCase("Message Uploaded Successfully") && !messageToshow.equalsIgnoreCase("Please Enter Message Title.") && !messageToshow.equalsIgnoreCase("Please Enter Message."))
					{
						Common.savePendingData(mContext, uploadContent);
					}
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	public void DisplaySuccessMessage(final String msg)
	{
		final String messageToshow = msg;
		if(!isDisplayMessage_Called)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_upload);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);
			dialog.dismiss();
			if(!dialog.isShowing())
			{
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// onPostExecute passes "Message Uploaded Successfully.", which matches the
					// first test, so OK saves nothing and just leaves the screen through
					// finishClass.
					if(!messageToshow.equalsIgnoreCase("Message Uploaded Successfully.") && !messageToshow.equalsIgnoreCase("Please Enter Message Title") && !messageToshow.equalsIgnoreCase("Please Enter Message"))
					{
						Common.savePendingData(mContext, uploadContent);
					}
					isDisplayMessage_Called = false;
					dialog.dismiss();
					finishClass();
				}
			});
			
			// The share button opens an action sheet and closes the success dialog without calling
			// finishClass, so the screen stays open.
			Button btnShare = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
			btnShare.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					
					final Dialog dialogActionsheet = new Dialog(getActivity());
					dialogActionsheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogActionsheet.setContentView(R.layout.share_upload_video);
					dialogActionsheet.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					
					Button email = (Button) dialogActionsheet.findViewById(R.id.share_e_mail);
					email.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							Common.getAllMember(mContext);
							Intent emailIntent;
							emailIntent = new Intent(android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/html");
							emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "NWA Alert");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(uploadContent.getComment()));
							startActivity(Intent.createChooser(emailIntent, "Send mail..."));
							dialog.cancel();
						}
					});
					
					Button sms = (Button) dialogActionsheet.findViewById(R.id.share_sms);
					sms.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Common.getAllMember(mContext);
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
							sendIntent.putExtra("sms_body", uploadContent.getComment()); 
							startActivity(sendIntent);
						}
					});
					
					
					Button facebook_btn = (Button) dialogActionsheet.findViewById(R.id.share_fb);
					facebook_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							GetFacebookAll getFacebookAll = new GetFacebookAll(getActivity(), uploadContent.getComment());
							getFacebookAll.authorizeFaceBookLogin("http://www.warnings.example/mobile/images/emergency_smartphone_application_01.jpg", uploadContent.getTittle(), null);
							
						}
					});
					
					Button twitter_btn = (Button) dialogActionsheet.findViewById(R.id.share_twtter);
					twitter_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The comment becomes the tweet. With a stored token it is posted at
							// once; otherwise authorize runs, and
							// mTwLoginDialogListener.onComplete calls send once login finishes.
							messageToPostTwitter = uploadContent.getComment();
							mTwitter = new TwitterApp(getActivity(), getResources().getString(R.string.Twitter_Consumer_Key),
													  getResources().getString(R.string.Twitter_Consumer_Secret_Key));
							mTwitter.setListener(mTwLoginDialogListener);
							
							if (mTwitter.hasAccessToken())
							{
								postToTwitter = true;
								send();
							}
							else
								mTwitter.authorize();
							
						}
					});
					
					
					Button cancel = (Button) dialogActionsheet.findViewById(R.id.share_cancel);
					cancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialogActionsheet.cancel();
						}
					});
															
					dialogActionsheet.show();
					
					isDisplayMessage_Called = false;
					dialog.dismiss();
					
				}
			});
		}
	}
	
	/**
	 * DISPLAY THE CANCEL PROGESS DIALOG
	 * @param message
	 */
	private void createCancelProgressDialog(final String message)
	{
		dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.onfailed_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.onfailed_dialog);
		TextView  text  =  (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText("Please wait while your message is uploaded.");
		Button btncancel= (Button) dialog.findViewById(R.id.btn_dialog_ok);
		// The Cancel button keeps the message as pending, aborts the network call, stops the task,
		// and re-enables the upload button.
		btncancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Common.savePendingData(mContext, uploadContent);
				HttpClient httpClient = Common.getHttpclientUploading();
				if(httpClient!=null)
					httpClient.getConnectionManager().shutdown();
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no
				// success or error dialog appears.
				asyncUpload.cancel(true);
				dialog.dismiss();
				Common.CancelRequest	= true;
				Uploaded_called			= false;
			}
		});
		dialog.show();
	}

	private class myAsync extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Runs off the main thread and blocks until the server answers or the call throws.
				responce = Common.Upload_Comment_Post(mContext, uploadContent);
				
			}
			catch(Exception e)
			{
				Log.e("CommentUpload", "Error doing async upload");
				e.printStackTrace();
				//Trying to call create pending data
				Common.savePendingData(mContext, uploadContent);
				// Cancelling from inside the task sends control to onCancelled instead of
				// onPostExecute; the message was already saved as pending on the line before.
				cancel(false);
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			createCancelProgressDialog("Please wait while your message is uploaded");
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// Reached when the upload threw; the Cancel button has already closed the dialog and cleared the flag.
			if(Uploaded_called && dialog != null && dialog.isShowing())
				dialog.dismiss();
			Uploaded_called = false;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The screen was left while the upload ran: a failed upload is kept as pending.
			if(getActivity() == null)
			{
				// mContext still holds the activity from the last onResume, so the pending save
				// can run even though no dialog can be shown.
				if(responce == null || !responce.isIsSuccess())
					Common.savePendingData(mContext, uploadContent);
				return;
			}

			// Closes the progress dialog before the result dialog replaces the shared dialog
			// field.
			dialog.dismiss();
			if(responce!=null)
			{
					if(responce.isIsSuccess())
					{
						DisplaySuccessMessage("Message Uploaded Successfully.");
						edtSMSTitle.setText("");
						edtSMSComment.setText("");
						// If the sent message is also in the pending list, it gets the id from
						// Common.getMaxId and is passed to Common.removeAndUpdate.
						if(Common.pendingUploads_List.contains(uploadContent))
						{
							uploadContent.setId(String.valueOf(Common.getMaxId(mContext)));
							Common.removeAndUpdate(mContext, uploadContent);
						}
					}
					else
					{
						/**
						 * UNABLE TO UPLOAD THE MESSAGE SHOW TO USER INFORMING THE REASON FOR SAME
						 */
						DisplayMessage(responce.getErrorMessage());
					
					}
			}
			else
			{
				/**
				 * IF THE RESPONSE FROM WEB SERVICE IS NULL
				 */
				DisplayMessage(getResources().getString(R.string.unable_to_connect_server));
			}
			// Cleared after every outcome so the upload button works again.
			Uploaded_called = false;
			
			System.gc();
		}
	}
	
	private class MessageReceviver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (isMessageRecieved)
			{
				/**
				 * ONCE THE LOCATION IS RECEIVED, START UPLOADING THE MESSAGE.
				 */
				mainLat = intent.getExtras().getString("Lat");
				mainLong = intent.getExtras().getString("Long");
				String FileName = edtSMSTitle.getText().toString();
				String comment	= edtSMSComment.getText().toString();
				uploadContent.setTittle(FileName);
				uploadContent.setComment(comment);
				uploadContent.setEmail_id(email_Id);
				uploadContent.setPassword(Password);
				uploadContent.setReg_key(Reg_Key);
				uploadContent.setLocalPath("");
				uploadContent.setType("Message");
				uploadContent.setLatitude(mainLat);
				uploadContent.setLongitude(mainLong);
				uploadContent.setUpload_date("");
				// Setting Uploaded_called blocks a second tap, and clearing isMessageRecieved
				// stops a repeated or replayed broadcast from starting another upload.
				Uploaded_called = true;
				isMessageRecieved = false;
				asyncUpload = new myAsync();
				asyncUpload.execute();
			}

		}

	}
	
	/********************* TWITTER ***********************************************/
	@SuppressLint("HandlerLeak")
	private Handler	mHandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			// what is 0 when updateStatus returned and 1 when it threw, so every failure is
			// reported as an already-posted tweet.
			String s = msg.what == 0 ? "Tweet has been posted successfully." : "This Tweet has already been posted! ";
			Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		}
	};

	private final TwitterApp.TwDialogListener	mTwLoginDialogListener = new TwitterApp.TwDialogListener()
																	   {
		@Override
		public void onComplete(final String value)
		{
			String username = mTwitter.getUsername();
			// An empty username is shown as "No Name" in the toast.
			username = (username.equals("")) ? "No Name" : username;

			postToTwitter = true;
			Toast.makeText(getActivity(), "Connected to Twitter as " + username,
					Toast.LENGTH_SHORT).show();
			if (!username.equals(""))
				send();
		}

		@Override
		public void onError(final String value)
		{
			Toast.makeText(getActivity(), "Twitter connection failed", Toast.LENGTH_LONG)
				 .show();
			// On a failed login, any stored access token is cleared through sendRequest.
			sendRequest();
		}
	};

	public void deleteSession()
	{
		// Resets the token only when one exists, so calling this with no stored token does
		// nothing.
		if (mTwitter.hasAccessToken())
		{
			mTwitter.resetAccessToken();
		}
	}

	public void sendRequest()
	{
		deleteSession();
	}

	@SuppressLint("HandlerLeak")
	private void postToTwitter(final String review)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// The result code sent to mHandler: 0 when the post succeeds, 1 when it throws.
				int what = 0;

				try
				{
					mTwitter.updateStatus(review);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();
	}

	public void send()
	{
		final String review = messageToPostTwitter;
		// An empty comment posts nothing and leaves the stored token as it is.
		if (!review.equals(""))
		{
			if (mTwitter.hasAccessToken())
				postToTwitter(review);
			// After the post thread starts, sendRequest clears the stored access token, so the
			// next share asks for authorization again.
			sendRequest();
		}
	}

	@Override
	public void onStart() 
	{
	     super.onStart();
	     // Analytics tracking starts here and stops in onStop, matching the fragment's visible
	     // lifetime.
	     EasyTracker.getInstance().activityStart(getActivity());
	}

	@Override
	public void onStop() 
	{
	     super.onStop();  
	     EasyTracker.getInstance().activityStop(getActivity());
	}
	
	/********************* end of TWITTER ***********************************************/
	
}
