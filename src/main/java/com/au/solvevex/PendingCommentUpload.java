/*
 * Shows one saved pending message for editing and lets the user delete it or upload it again. The
 * entry is picked by an index from the fragment arguments into Common.pendingUploads_List and held
 * in the static uploadContent, which every handler reads and writes. An upload goes in steps: the
 * upload button checks the inputs and the network, DisplayAlert opens VerifyActivity to confirm a
 * location, and the broadcast receiver takes the returned coordinates and starts myAsync. The
 * task's result picks either a success dialog with sharing options or an error dialog whose OK
 * stores the entry again. Without network, the edited entry is only saved back to pending storage.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PendingCommentUpload extends Fragment {
	private Context mContext;
	private View convertView;
	Button btnUpload, btnDelete;
	private Bitmap bitmap;
	EditText edtMessageName, edtComment;
	String Mobile_Number, email_Id, Password, Reg_Key, InstId;
	String imageFilePath;
	/**
	 * Prefix joined with "PENDINGMESSAGE" to build the broadcast action this fragment listens for.
	 */
	private static final String SERVICE_PREFIX = "com.au.solvevex.";
	SharedPreferences pref;
	public int heightDialog, widthDialog, verticalDistance;
	public String mainLat, mainLong;
	Dialog dialog;
	/**
	 * Registered in CreateViews and unregistered in onDestroyView, so it lives exactly as long as
	 * the fragment's view.
	 */
	private MessageReceviver messageReceiver;
	/**
	 * Holds the sticky broadcast returned by registerReceiver, or null when none exists; onResume
	 * replays it through the receiver.
	 */
	Intent recieverIntent = null;
	/**
	 * Set to true only when the user confirms the location prompt in DisplayAlert. The receiver
	 * acts only while it is true and then clears it, so a broadcast that arrives without a pending
	 * verification is ignored.
	 */
	public boolean isMessageRecieved = false;
	/**
	 * Static, so it is shared by every instance and survives fragment recreation. It is the
	 * element taken from pendingUploads_List, so setter calls change that list entry.
	 */
	static b_Uploading_Content uploadContent = null;
	public static final String SERVICE_NEWMESSAGE_PENDING_MESSAGE = SERVICE_PREFIX + "PENDINGMESSAGE";
	public String preID = null;
	private TwitterApp mTwitter;
	private boolean postToTwitter = false;
	private String messageToPostTwitter;
	/**
	 * Written by the background thread in doInBackground and read on the main thread in
	 * onPostExecute. It is null when the upload call threw or returned nothing.
	 */
	protected b_Upload responce = null;
	public Validation validation = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		convertView = inflater.inflate(R.layout.pending_comment, container,
				false);

		// Publishes the hosting activity through the static Common.mContext before any Common
		// helper is called from this screen.
		Common.mContext = getActivity();
		mContext = getActivity();

		// CreateViews must run before SetListners, because SetListners attaches handlers to the
		// buttons that CreateViews looks up.
		CreateViews();
		SetListners();
		return convertView;
	}

	private View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the soft keyboard before leaving so it does not stay open over the next
			// screen.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			Common.closeSlideView();
			finishClass();
		}
	};

	/**
	 * Pops the back stack when it has an entry. Otherwise it replaces content_frame with a
	 * HomeScreen titled "Home", using the slide-back animations. It is called after back, delete
	 * and a confirmed successful upload.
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
			fragmentTranjection.setCustomAnimations(
					R.animator.frg_slide_back_in,
					R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment)
					.commit();
		}
	}

	private void SetListners() {
		// The caller must supply arguments with a "Title" entry, because getArguments() is
		// dereferenced directly.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		// The activity's shared menu button is turned into a back button and rebound to backClick
		// for as long as this screen is shown.
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuButton.setOnClickListener(backClick);

		btnUpload.setOnClickListener(mUploadMessage);
		btnDelete.setOnClickListener(mDelete);

	}

	private android.view.View.OnClickListener mDelete = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DisplayDeleteAlertMessage("Do you want to delete message ?");

		}
	};

	private android.view.View.OnClickListener mUploadMessage = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// equalsIgnoreCase("") matches only empty text, so a title of " " passes this check.
			if (edtMessageName.getText().toString().equalsIgnoreCase("")) {
				DisplayMessage("Please Enter Message Title.");
			} else if (edtComment.getText().toString().equalsIgnoreCase("")) {
				DisplayMessage("Please Enter Message.");
			} else {
				// Uploaded_called stays true while myAsync is running, so extra taps do nothing
				// until onPostExecute or the cancel button clears it.
				if (!Uploaded_called) {

					preID = uploadContent.getId();
					uploadContent.setId(preID);
					uploadContent.setLatitude(uploadContent
							.getLatitude());
					uploadContent.setLongitude(uploadContent
							.getLongitude());
					
					// When checkNetworkRechability returns true, the user must first verify the
					// location. Otherwise the edits are only stored as pending, with coordinates
					// "0.0" and an empty upload date.
					if (validation.checkNetworkRechability()) {
						DisplayAlert("Please verify message location.");
					} else {
						String title = edtMessageName.getText().toString();
						String commentLocal = edtComment.getText().toString();

						uploadContent.setTittle(title);
						uploadContent.setComment(commentLocal);
						uploadContent.setEmail_id(email_Id);
						uploadContent.setPassword(Password);
						uploadContent.setReg_key(Reg_Key);
						uploadContent.setLocalPath(imageFilePath);
						uploadContent.setType("Message");
						uploadContent.setLatitude("0.0");
						uploadContent.setLongitude("0.0");
						uploadContent.setUpload_date("");
						Common.savePendingData(mContext, uploadContent);
					}
				}
			}
		}
	};

	private void CreateViews() {
		validation = new Validation(mContext);

		messageReceiver = new MessageReceviver();
		// registerReceiver returns the current sticky intent for this action, or null if none
		// exists; it is kept for onResume.
		recieverIntent = getActivity().registerReceiver(
				messageReceiver,
				new IntentFilter(
						PendingCommentUpload.SERVICE_NEWMESSAGE_PENDING_MESSAGE));

		// collecting object from bundle
		String positionKey = getResources().getString(R.string.pending_Object);
		// The index key name comes from a string resource. The position must exist in
		// pendingUploads_List, or get throws IndexOutOfBoundsException.
		int position = getArguments().getInt(positionKey);
		uploadContent = Common.pendingUploads_List
				.get(position);

		btnDelete = (Button) convertView
				.findViewById(R.id.PSMSUpload_Message_Delete_Btn);
		btnUpload = (Button) convertView
				.findViewById(R.id.PSMSUpload_Message_Btn);
		edtMessageName = (EditText) convertView
				.findViewById(R.id.PSMSUpload_Name_Edt);
		edtComment = (EditText) convertView
				.findViewById(R.id.PSMSUpload_Comment_Edt);
		// Account values are read from the private preferences and may be null if never stored.
		// They are copied into the entry before every save or upload.
		pref = getActivity().getSharedPreferences(
				getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		email_Id = pref.getString(
				getResources().getString(R.string.SP_email), null);
		Password = pref.getString(
				getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(
				getResources().getString(R.string.SP_mobile_no), null);
		Reg_Key = pref.getString(
				getResources().getString(R.string.SP_reg_key), null);
		InstId = pref.getString(
				getResources().getString(R.string.SP_Installation_ID), null);
		edtComment.setText(uploadContent.getComment());
		edtMessageName.setText(uploadContent.getTittle());
	}

	/**
	 * Receives the result of postToTwitter's background thread on the main thread; what 0 means
	 * the update succeeded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = "Tweet has been posted successfully.";
			// Any nonzero code shows the "already posted" text. postToTwitter sends 1 for every
			// exception, so a failed post of any kind shows this text.
			if (msg.what != 0) {
				result = "This Tweet has already been posted! ";
			}
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired in onStart and onStop, and the keyboard is hidden at
		// both points.
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	private class MessageReceviver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only acts after the user confirmed the location prompt. The coordinates come from
			// the "Lat" and "Long" extras and replace the stored ones.
			if (isMessageRecieved) {
				mainLat = intent.getExtras().getString("Lat");
				mainLong = intent.getExtras().getString("Long");
				String title = edtMessageName.getText().toString();
				String commentLocal = edtComment.getText()
						.toString();
				uploadContent.setTittle(title);
				uploadContent.setComment(commentLocal);
				uploadContent.setEmail_id(email_Id);
				uploadContent.setPassword(Password);
				uploadContent.setReg_key(Reg_Key);
				uploadContent.setLocalPath(imageFilePath);
				uploadContent.setType("Message");
				uploadContent.setLatitude(mainLat);
				uploadContent.setLongitude(mainLong);
				// Clearing the flag before starting the task means a repeated or replayed
				// broadcast cannot start a second upload.
				isMessageRecieved = false;
				Uploaded_called = true;
				// A fresh task is created each time because an AsyncTask instance can be executed
				// only once.
				asyncUpload = new myAsync();
				asyncUpload.execute();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the intent captured at registration. It has an effect only while
		// isMessageRecieved is true, and then it uploads with that intent's Lat and Long.
		if(recieverIntent!=null)
		{
			messageReceiver.onReceive(getActivity(), recieverIntent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration made in CreateViews from onCreateView, so each view lifetime
		// registers and unregisters once.
		getActivity().unregisterReceiver(messageReceiver);
	}

	/**
	 * Set when a message dialog opens and cleared by that dialog's buttons. While it is true,
	 * further Display* calls are dropped, so prompts do not stack.
	 */
	boolean isDisplayMessage_Called = false;
	public void DisplayDeleteAlertMessage(String msg) {
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_frequency);
			dialog.setCancelable(false);
			TextView text = dialog.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setText("YES");
			Button btnNo = dialog.findViewById(R.id.btn_dialog_cancel);
			btnNo.setText("NO");
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						isDisplayMessage_Called = false;
						dialog.dismiss();
						// YES removes the entry from the pending list and its storage through
						// removeAndUpdate, then leaves the screen. NO only closes the dialog.
						Common.removeAndUpdate(mContext, uploadContent);
						finishClass();
					}

				}
			});
			btnNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						isDisplayMessage_Called = false;
						dialog.dismiss();
					}

				}
			});
		}
	}

	/**
	 * The OK action depends on the text shown. The success text leaves the screen, and the two
	 * validation texts only close the dialog. Any other text, such as a server error, a connection
	 * failure or the gpsdisabled string, saves the entry back to pending storage first.
	 */
	public void DisplayMessage(String msg) {
		final String messageToshow = msg;
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						if (messageToshow
								.equalsIgnoreCase("Message Uploaded Successfully.")) {
							finishClass();

						} else if (!messageToshow
								.equalsIgnoreCase("Please Enter Message Title.")
								&& !messageToshow
										.equalsIgnoreCase("Please Enter Message.")) {
							Common.savePendingData(mContext, uploadContent);
						}
						isDisplayMessage_Called = false;
						dialog.dismiss();
					}

				}
			});
		}
	}

	/**
	 * OK behaves as in DisplayMessage. The second button opens a share sheet for the uploaded
	 * comment.
	 */
	public void DisplaySuccessMessage(String msg) {
		final String messageToshow = msg;
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_upload);
			dialog.setCancelable(false);
			TextView text = dialog.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						if (messageToshow
								.equalsIgnoreCase("Message Uploaded Successfully.")) {
							finishClass();
						} else if (!messageToshow
								.equalsIgnoreCase("Please Enter Message Title.")
								&& !messageToshow
										.equalsIgnoreCase("Please Enter Message.")) {
							Common.savePendingData(mContext, uploadContent);
						}
						isDisplayMessage_Called = false;
						dialog.dismiss();
					}
				}
			});
			// The dialog's cancel button id is used here as the Share button.
			Button btnShare = dialog.findViewById(R.id.btn_dialog_cancel);
			btnShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						final Dialog dialogActionsheet = new Dialog(
								getActivity());
						dialogActionsheet
								.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogActionsheet
								.setContentView(R.layout.share_upload_video);
						dialogActionsheet.getWindow()
								.setBackgroundDrawableResource(
										android.R.color.transparent);
						Button email = dialogActionsheet
								.findViewById(R.id.share_e_mail);
						email.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								{
									Common.getAllMember(mContext);
									Intent emailIntent = new Intent(
											Intent.ACTION_SEND);
									// Uses the text/html type with Html.fromHtml, so markup in the
									// comment is sent as styled text.
									emailIntent.setType("text/html");
									emailIntent.putExtra(Intent.EXTRA_SUBJECT,
											"EWN Alert");
									emailIntent.putExtra(
											Intent.EXTRA_TEXT,
											Html.fromHtml(uploadContent
													.getComment()));
									startActivity(Intent.createChooser(
											emailIntent, "Send mail..."));
									dialog.cancel();
								}
							}
						});
						Button sms = dialogActionsheet
								.findViewById(R.id.share_sms);
						sms.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								{
									Common.getAllMember(mContext);
									Intent sendIntent = new Intent(
											Intent.ACTION_VIEW, Uri.parse("sms:"));
									sendIntent.putExtra("sms_body",
											uploadContent.getComment());
									startActivity(sendIntent);
								}
							}
						});

						Button facebook_btn = dialogActionsheet
								.findViewById(R.id.share_fb);
						facebook_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Facebook sharing gets the comment as its text, the title and a
								// fixed image.
								GetFacebookAll getFacebookAll = new GetFacebookAll(
										getActivity(),
										uploadContent.getComment());
								getFacebookAll
										.authorizeFaceBookLogin(
												"http://www.alerts.example/mobile/images/emergency_smartphone_application_01.jpg",
												uploadContent.getTittle(), null);
							}

						});

						Button twitter_btn = dialogActionsheet
								.findViewById(R.id.share_twtter);
						twitter_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Stored in a field because send() reads it later, possibly after
								// the asynchronous login finishes in mTwLoginDialogListener.
								messageToPostTwitter = uploadContent
										.getComment();
								mTwitter = new TwitterApp(
										getActivity(),
										getResources()
												.getString(
														R.string.Twitter_Consumer_Key),
										getResources()
												.getString(
														R.string.Twitter_Consumer_Secret_Key));
								mTwitter.setListener(mTwLoginDialogListener);

								// With a stored token the post goes out at once. Otherwise
								// authorize() starts login, and posting continues in onComplete.
								if (mTwitter.hasAccessToken()) {
									postToTwitter = true;
									send();
								} else {
									mTwitter.authorize();
								}
							}
						});
						Button cancel = dialogActionsheet
								.findViewById(R.id.share_cancel);
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								{
									dialogActionsheet.cancel();
								}
							}
						});
						dialogActionsheet.show();
						// The flag is cleared and the success dialog dismissed only after the
						// sheet is shown, so the sheet stays open on its own.
						isDisplayMessage_Called = false;
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * OK sets isMessageRecieved first so the receiver accepts the verified location. If GPSTracker
	 * reports no location, the gpsdisabled message appears instead, and because that text is not a
	 * validation or success text, its OK saves the entry as pending.
	 */
	public void DisplayAlert(String msg) {
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);

			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					{
						isMessageRecieved = true;
						isDisplayMessage_Called = false;
						dialog.dismiss();
						GPSTracker gpsLoc = new GPSTracker(mContext);
						if (gpsLoc.canGetLocation()) {
							startVerifyActivity();
						} else {
							DisplayMessage(getResources().getString(
									R.string.gpsdisabled));
						}
					}

				}
			});
		}
	}

	/**
	 * Passes the entry's stored coordinates as lastLat and lastLong and tags the request with
	 * "PendingMessageReciever".
	 */
	public void startVerifyActivity() {
		Intent in = new Intent(getActivity(), VerifyActivity.class);
		in.putExtra("Receiver", "PendingMessageReciever");
		in.putExtra("lastLat", uploadContent.getLatitude());
		in.putExtra("lastLong", uploadContent.getLongitude());
		startActivity(in);
		getActivity().overridePendingTransition(R.anim.slide_up_in,
				R.anim.slide_up_out);

	}

	/**
	 * Guards against starting a second upload; it is set in the receiver and cleared after the
	 * task finishes or is cancelled.
	 */
	boolean Uploaded_called = false;

	/**
	 * Reuses the shared dialog field, replacing any earlier reference. onPostExecute dismisses
	 * this same field.
	 */
	private void createCancelProgressDialog() {
		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.onfailed_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.onfailed_dialog);
		TextView text = dialog.findViewById(R.id.txt_dialog_common);
		String message = "Please wait while your message is uploaded.";
		text.setText(message);
		Button btncancel = dialog.findViewById(R.id.btn_dialog_ok);
		btncancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel saves the entry as pending first, then shuts down the uploading client's
				// connections to stop the request and cancels the task with interrupt. A cancelled
				// AsyncTask skips onPostExecute, so Uploaded_called is reset here instead.
				Common.savePendingData(mContext, uploadContent);
				HttpClient httpClient = Common.getHttpclientUploading();
				if (httpClient != null)
					httpClient.getConnectionManager()
							.shutdown();
				asyncUpload.cancel(true);
				dialog.dismiss();
				Common.CancelRequest = true;
				Uploaded_called = false;
			}
		});
		dialog.show();

	}

	myAsync asyncUpload = null;

	private class myAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the main thread; the result is handed to onPostExecute only through the
				// responce field.
				responce = Common.Upload_Comment_Post(mContext,
						uploadContent);
			} catch (Exception e) {
				Log.e("PendingUpload", "Error doing async upload");
				e.printStackTrace();
				// On an exception the entry is stored as pending. cancel(false) marks the task
				// cancelled, so onPostExecute is skipped for this run.
				Common.savePendingData(mContext, uploadContent);
				cancel(false);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createCancelProgressDialog();

		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed first, because the Display* methods assign a new
			// dialog to the same field.
			dialog.dismiss();
			if (responce != null) {
				if (responce.isIsSuccess()) {
					DisplaySuccessMessage("Message Uploaded Successfully.");
					edtMessageName.setText("");
					edtComment.setText("");
					// Removed only if still present in the list, so a duplicate removal is
					// avoided.
					if (Common.pendingUploads_List.contains(uploadContent))
						Common.removeAndUpdate(mContext,
								uploadContent);
				} else {
					// Shows the server's error text; that dialog's OK stores the entry as pending
					// again.
					DisplayMessage(responce.getErrorMessage());

				}
			} else {
				DisplayMessage(getResources().getString(
						R.string.unable_to_connect_server));

			}
			// Runs after both success and failure so the user can retry.
			Uploaded_called = false;
			System.gc();
		}
	}

	/**
	 * Twitter
	 */

	private void postToTwitter(final String review) {
		// updateStatus is a network call, so it runs on its own thread and reports back through
		// mHandler with 0 for success and 1 for an exception.
		Thread t = new Thread() {
			public void run() {
				int what = 0;

				try {

					mTwitter.updateStatus(review);

				} catch (Exception e) {
					e.printStackTrace();
					what = 1;
				}
				// send results
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		};
		t.start();
	}

	/**
	 * Called after authorize(). An empty username becomes "No Name" before the check below, so
	 * send() runs whenever login completes.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {

			String username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;

			postToTwitter = true;

			Toast.makeText(getActivity(), "Connected to Twitter as " + username,
					Toast.LENGTH_SHORT).show();

			if (!username.equals("")) {
				send();
			}

		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onError(String value) {
			// On a failed login the stored Twitter session is cleared through sendRequest.
			Toast.makeText(getActivity(), "Twitter connection failed",
					Toast.LENGTH_LONG).show();
			sendRequest();
		}
	};

	/**
	 * Clears the Twitter token only when one is stored.
	 */
	public void deleteSession() {
		if (mTwitter.hasAccessToken()) {
			mTwitter.resetAccessToken();
		}
	}

	public void sendRequest() {

		deleteSession();

	}

	/**
	 * Posts only non-empty text and only while a token exists. It then clears the session through
	 * sendRequest right after the post thread is started.
	 */
	public void send() {
		String review = messageToPostTwitter;
		if (!review.equals("")) {
			if (mTwitter.hasAccessToken()) {
				postToTwitter(review);
			}
			sendRequest();
		}
	}

}
