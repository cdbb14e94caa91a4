/*
 * Shows one saved pending video upload so the user can rename it, comment on it, upload it or
 * delete it. The video is picked by a position argument from Common.pendingUploads_List and held
 * in the static uploadContent. Pressing Upload either saves the entry as pending or shows a
 * location alert whose OK opens VerifyActivity. A broadcast receiver then takes the verified
 * Lat/Long, fills uploadContent and starts myAsync, which Base64-encodes the file and posts it
 * through Common. All dialogs share the dialog field and the isDisplayMessage_Called flag. A
 * successful upload offers sharing by email, SMS, Facebook or Twitter.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import biz.source_code.base64Coder.Base64Coder;

import com.au.solvevex.beans.b_Upload;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.GPSTracker;
import com.au.solvevex.common.Validation;
import com.au.solvevex.facebook.GetFacebookAll;
import com.au.solvevex.twitter.TwitterApp;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.HttpClient;

public class PendingVideoUpload extends Fragment  {

	/**
	 * Broadcast action the MessageReceviver is registered for in CreateViews; the intent must
	 * carry "Lat" and "Long" string extras.
	 */
	public static final String SERVICE_NEWMESSAGE_PENDING_VIDEO = "com.au.solvevex.PENDINGVIDEO";
	private static final String SERVICE_PREFIX = "com.au.solvevex.";

	private View convertView;

	Button btnDelete;
	Button btnUpload;
	EditText edtVideoName, edtComment;
	ImageView imageVideo;

	private Bitmap bitmap;
	int imageWidth, imageHeight;

	/**
	 * Static, so it is shared by every instance of this fragment; CreateViews replaces it with the
	 * entry chosen by position.
	 */
	static b_Uploading_Content uploadContent = null;

	/**
	 * Set when an upload task starts and cleared when it finishes or is cancelled, so Upload
	 * clicks are ignored while a post is running.
	 */
	boolean Uploaded_called = false;
	boolean isCameraActive = true, isGallaryActive = true;

	/**
	 * Kept so the progress dialog's cancel button can call cancel(true) on the running task.
	 */
	myAsync asyncUpload = null;
	protected b_Upload responce = null;

	String email_Id, Password, Reg_Key;
	String InstId;
	SharedPreferences pref;
	
	String resultt;
	
	String Mobile_Number;

	public Validation validation = null;
	/**
	 * Holds the value registerReceiver returned, which is the matching sticky broadcast or null;
	 * onResume replays it.
	 */
	Intent recieverIntent = null;

	private Context mContext;

	/**
	 * Set only by the OK button of DisplayAlert, so the receiver acts only on a location that the
	 * user asked to verify.
	 */
	public boolean isMessageRecieved = false;
	private MessageReceviver messageReceiver;
	public String preID = null;
	public String mainLat;
	public String mainLong;
	String videoFilePath;

	// Twitter
	private TwitterApp mTwitter;

	private String messageToPostTwitter;

	private boolean postToTwitter = false;
	/**
	 * One dialog reference reused by every popup, including the upload progress dialog that
	 * onPostExecute dismisses.
	 */
	Dialog dialog;
	
	public int widthDialog;
	public int heightDialog;
	public int verticalDistance;
	
	/**
	 * Lets only one message dialog open at a time; each dialog's buttons clear it again.
	 */
	boolean isDisplayMessage_Called = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.pending_video_upload, container,
				false);
		// Common.mContext is set here because Common's helpers are called later with this
		// activity.
		Common.mContext = getActivity();
		mContext = this.getActivity();
		CreateViews();
		SetListners();
		return convertView;
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The posting thread sends what 0 on success and 1 when updateStatus throws.
			String result = msg.what == 0 ? "Tweet has been posted successfully."
					: "This Tweet has already been posted! ";
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		}
	};

	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {

			String username = mTwitter.getUsername();
			// After this line the name is never empty, so the check below passes whenever
			// onComplete fires.
			username = (username.equals("")) ? "No Name" : username;

			postToTwitter = true;

			Toast.makeText(getActivity(), "Connected to Twitter as " + username,
					Toast.LENGTH_SHORT).show();

			if (!username.equals("")) {

				// The login has finished, so send() can now post messageToPostTwitter with the new
				// token.
				send();

			}
		}

		@Override
		public void onError(String value) {
			Toast.makeText(getActivity(), "Twitter connection failed.",
					Toast.LENGTH_LONG).show();
			// On a failed connection sendRequest runs deleteSession, which resets any stored
			// Twitter token.
			PendingVideoUpload.this.sendRequest();
		}
	};

	private void CreateViews() {

		btnDelete = (Button) convertView
				.findViewById(R.id.PVUpload_Video_Delete_Btn);
		btnUpload = (Button) convertView
				.findViewById(R.id.PVUpload_Video_Btn);
		edtVideoName = (EditText) convertView
				.findViewById(R.id.PVUpload_Name_Edt);
		edtComment = (EditText) convertView
				.findViewById(R.id.PVUpload_Comment_Edt);
		imageVideo = (ImageView) convertView
				.findViewById(R.id.PVUpload_Video_Img);
		// The argument key is itself a string resource; the int read with it indexes
		// Common.pendingUploads_List.
		int position = getArguments().getInt(
				getResources().getString(R.string.pending_Object));
		uploadContent = Common.pendingUploads_List.get(position);
		validation = new Validation(mContext);

		messageReceiver = new MessageReceviver();
		// Registered here and unregistered in onDestroyView, so the receiver's lifetime follows
		// the fragment's view.
		recieverIntent = getActivity().registerReceiver(messageReceiver,
				new IntentFilter(SERVICE_NEWMESSAGE_PENDING_VIDEO));

		// The placeholder drawable's pixel size becomes the size of the video thumbnail.
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.photo_bg);
		imageHeight = bd.getBitmap().getHeight();
		imageWidth = bd.getBitmap().getWidth();

		pref = getActivity().getSharedPreferences(
				getResources().getString(R.string.PREFS_NAME),
				Context.MODE_PRIVATE);

		email_Id = pref.getString(
				getResources().getString(R.string.SP_email), null);
		Password = pref.getString(
				getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(
				getResources().getString(R.string.SP_mobile_no), null);
		Reg_Key = pref.getString(
				getResources().getString(R.string.SP_reg_key),
				null);
		InstId = pref.getString(
				getResources().getString(R.string.SP_Installation_ID),
				null);

		// The path is read from the list entry before any edits; the upload and the delete after
		// success both use it.
		videoFilePath = Common.pendingUploads_List.get(position).getLocalPath();
		edtComment.setText(uploadContent.getComment());
		edtVideoName.setText(uploadContent.getTittle());
		
		// createVideoThumbnail can return null for an unreadable file; both null checks leave the
		// placeholder image in place.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
		if (bitmap != null)
			bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight,
					true);
		if (bitmap != null)
			imageVideo.setImageBitmap(bitmap);

	}

	private void SetListners() {
		
		// The title and toolbar buttons are static views on MainActivity, so this fragment
		// rewrites the shared toolbar each time it is created.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);

		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);

		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before leaving, so it is not left open over the next screen.
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				Common.closeSlideView();
				finishClass();
			}
		});

		btnUpload.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// An empty name stops the upload and shows a dialog whose OK changes no data.
				if (edtVideoName.getText().toString()
						.equalsIgnoreCase("")) {

					DisplayMessage("Please Enter Video Name.");

				} else {

					// Ignores clicks while myAsync is running.
					if (!Uploaded_called) {

						preID = uploadContent.getId();
						uploadContent.setId(preID);
						uploadContent.setLatitude(uploadContent.getLatitude());
						uploadContent.setLongitude(uploadContent.getLongitude());

						// When checkNetworkRechability returns true the user is sent through
						// location verification; otherwise the edited entry is stored again as
						// pending with coordinates "0.0".
						if (validation.checkNetworkRechability()) {

							DisplayAlert("Please verify video location.");

						} else {

							 // The saved file name is the typed title plus ".3gp"; for example
							 // "Flood" becomes "Flood.3gp".
							 String FileName = edtVideoName.getText().toString() + ".3gp";
							 String title = edtVideoName.getText().toString();
							 String commentLocal =edtComment.getText().toString();
							
							uploadContent.setTittle(title);
							uploadContent.setFileName(FileName);
							uploadContent.setComment(commentLocal);
							uploadContent.setEmail_id(email_Id);
							uploadContent.setPassword(Password);
							uploadContent.setReg_key(Reg_Key);
							uploadContent.setLocalPath(videoFilePath);
							uploadContent.setType("Video");
							uploadContent.setLatitude("0.0");
							uploadContent.setLongitude("0.0");
							uploadContent.setUpload_date("2012-07-14");
							// Stores the updated entry through Common instead of uploading it.
							Common.savePendingData(mContext, uploadContent);
						}
					}
				}
			}
		});

		btnDelete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				DisplayDeleteAlertMessage("Do you want to delete video ?");
			}
		});

	}
	
	public void finishClass() {
		// Returns to the previous fragment when there is one; with an empty back stack it loads
		// HomeScreen titled "Home" in content_frame with the slide-back animations.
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
			fragmentTranjection
					.setCustomAnimations(R.animator.frg_slide_back_in,
							R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment)
					.commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Google Analytics
		EasyTracker.getInstance().activityStart(getActivity());

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);

	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		// Google Analytics
		EasyTracker.getInstance().activityStop(getActivity());
	}

	public void DisplayDeleteAlertMessage(String msg) {

		// Without this guard a second tap could open a second dialog and overwrite the shared
		// dialog field.
		if(!isDisplayMessage_Called) {
			
			isDisplayMessage_Called = true;
			
		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_frequency);
		dialog.setCancelable(false); // must click on dialog so it does not
		// dismiss
		TextView text = (TextView) dialog
				.findViewById(R.id.txt_dialog_frequency);
		text.setText(msg);

		// The dialog was just created, so dismiss has no effect and isShowing is false; show
		// always runs.
		dialog.dismiss();
		if (!dialog.isShowing())
			dialog.show();

		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setText("YES");
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isDisplayMessage_Called = false;
				dialog.dismiss();
				// YES removes the entry through Common.removeAndUpdate and then leaves the screen.
				Common.removeAndUpdate(mContext, uploadContent);
				finishClass();
			}
		});

		Button btnNo = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		btnNo.setText("NO");
		btnNo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				isDisplayMessage_Called = false;
				dialog.dismiss();
			}
		});
		}
	}

	public void onResume() {
		super.onResume();

		// Replays the sticky broadcast from registration; onReceive does nothing unless
		// isMessageRecieved was set.
		if (recieverIntent != null) {

			messageReceiver.onReceive(getActivity(), recieverIntent);

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in CreateViews.
		getActivity().unregisterReceiver(messageReceiver);
	}

	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries only the DATA column of the URI; a null cursor makes the method return null.
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null,
				null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}

		return res;
	}

	public void DisplayMessage(String msg) {

		final String messageToshow = msg;

		// While another dialog is up the message is dropped, not queued.
		if (!isDisplayMessage_Called) {

			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false); // must click on dialog so it does not
			// dismiss
			TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_common);
			text.setText(msg);

			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// OK behaves by message text: the success text deletes the local video and
					// leaves, the two input prompts do nothing, and any other text, such as an
					// error, saves the entry as pending again.
					if (messageToshow
							.equalsIgnoreCase("Video Uploaded Successfully.")) {

						try {
							if (videoFilePath != null) {
								new File(videoFilePath).delete();
							}
						} catch (Exception e) {
							Log.e("JK",
									"Failed to delete camera cache image:"
											+ videoFilePath);
						}
						finishClass();
					}

					else if (messageToshow
							.equalsIgnoreCase("Please select Video First.")
							|| messageToshow
									.equalsIgnoreCase("Please Enter Video Name.")) {

					} else {
						// A failed or rejected upload keeps the edited entry in the pending list.
						Common.savePendingData(mContext, uploadContent);
					}
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	public void DisplaySuccessMessage(String msg) {

		final String messageToshow = msg;

		if (!isDisplayMessage_Called) {

			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_upload);
			dialog.setCancelable(false); // must click on dialog so it does not
			// dismiss
			TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);

			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// onPostExecute always opens this dialog with the success text, so OK deletes
					// the local file and returns to the previous screen.
					if (messageToshow
							.equalsIgnoreCase("Video Uploaded Successfully.")) {

						try {
							if (videoFilePath != null) {
								new File(videoFilePath).delete();
							}
						} catch (Exception e) {
							Log.e("Morgan",
									"Failed to delete camera cache image:"
											+ videoFilePath);
						}
						finishClass();
					}

					else if (messageToshow
							.equalsIgnoreCase("Please select Video First.")
							|| messageToshow
									.equalsIgnoreCase("Please Enter Video Name.")) {

					} else {
						Common.savePendingData(mContext, uploadContent);
					}
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});

			// The cancel slot of this layout acts as the share button and opens an action sheet of
			// share targets.
			Button btnShare = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
			btnShare.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
						final Dialog dialogActionsheet = new Dialog(getActivity());
						dialogActionsheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogActionsheet.setContentView(R.layout.share_upload_video);
						dialogActionsheet.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);

						Button email = (Button) dialogActionsheet
								.findViewById(R.id.share_e_mail);
						email.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								// Builds an HTML link whose text and target are both the URL the
								// server sent back for the upload.
								String locationUrl = "<a href=" + uploadContent.getSuccessfulURL() + ">"
										+ uploadContent.getSuccessfulURL() + "</a>";

								Common.getAllMember(mContext);

								// ACTION_SEND with a text/html type sends the link through a
								// chooser, so any matching mail app can handle it.
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent.putExtra(Intent.EXTRA_SUBJECT,
										"EWN Alert");

								emailIntent.putExtra(
										Intent.EXTRA_TEXT,
										Html.fromHtml(locationUrl));

								PendingVideoUpload.this
										.startActivity(Intent.createChooser(emailIntent,
												"Send mail..."));

								dialog.cancel();

							}
						});

						Button sms = (Button) dialogActionsheet.findViewById(R.id.share_sms);
						sms.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								Common.getAllMember(mContext);

								// The "sms:" URI with no number opens the messaging app with the
								// comment already in the body.
								Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));

								sendIntent.putExtra("sms_body", uploadContent.getComment());

								PendingVideoUpload.this.startActivity(sendIntent);

							}
						});

						Button facebook_btn = (Button) dialogActionsheet
								.findViewById(R.id.share_fb);
						facebook_btn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								
								// The comment, the returned URL and the title are handed to
								// GetFacebookAll, which runs its own login before posting.
								GetFacebookAll getFacebookAll = new GetFacebookAll(
										getActivity(),
										uploadContent.getComment());

								getFacebookAll
										.authorizeFaceBookLogin(
												uploadContent
														.getSuccessfulURL(),
												uploadContent.getTittle(), null);
							}
						});

						Button twitter_btn = (Button) dialogActionsheet
								.findViewById(R.id.share_twtter);
						twitter_btn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								 // The tweet text is only the returned upload URL.
								 messageToPostTwitter =  uploadContent.getSuccessfulURL();

								mTwitter = new TwitterApp(
										PendingVideoUpload.this.getActivity(),
										PendingVideoUpload.this.getResources().getString(
												R.string.Twitter_Consumer_Key),
										PendingVideoUpload.this.getResources().getString(
												R.string.Twitter_Consumer_Secret_Key));
								mTwitter.setListener(mTwLoginDialogListener);
								// With a stored token it posts at once; otherwise authorize() runs
								// and mTwLoginDialogListener.onComplete calls send() after login.
								if (mTwitter.hasAccessToken()) {
									postToTwitter = true;
									send();
								} else {
									mTwitter.authorize();
								}
							}
						});

						Button cancel = (Button) dialogActionsheet
								.findViewById(R.id.share_cancel);
						cancel.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialogActionsheet.cancel();
							}
						});

						dialogActionsheet.show();
				
					
					// The success dialog is closed as soon as the share sheet opens; the sheet is
					// a separate Dialog and is not held in the dialog field.
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	public void DisplayAlert(String msg) {

		if (!isDisplayMessage_Called) {

			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false); // must click on dialog so it does not
			// dismiss
			TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_common);
			text.setText(msg);

			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the gate that lets MessageReceviver start the upload when the verified
					// location comes back.
					isMessageRecieved = true;
					isDisplayMessage_Called = false;
					if (dialog != null) {
						dialog.dismiss();
					}
					// Verification starts only when GPSTracker reports a location can be read;
					// otherwise the GPS-disabled message is shown.
					GPSTracker gpsLoc = new GPSTracker(mContext);
					if (gpsLoc.canGetLocation()) {
						startVerifyActivity();
					} else {
						DisplayMessage(getResources().getString(
								R.string.gpsdisabled));
					}
				}
			});
		}
	}

	// Receives the verified location and starts the upload
	private class MessageReceviver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that come before the user confirmed the alert, and replays in onResume,
			// are ignored.
			if (isMessageRecieved) {
				mainLat = intent.getExtras().getString("Lat");
				mainLong = intent.getExtras().getString("Long");

				 String FileName = edtVideoName.getText().toString() + ".3gp";
				 String title = edtVideoName.getText().toString();
				String commentLocal =edtComment.getText().toString();	
				 
				uploadContent.setTittle(title);
				uploadContent.setFileName(FileName);
				uploadContent.setComment(commentLocal);
				uploadContent.setEmail_id(email_Id);
				uploadContent.setPassword(Password);
				uploadContent.setReg_key(Reg_Key);
				uploadContent.setLocalPath(videoFilePath);
				uploadContent.setType("Video");
				uploadContent.setLatitude(mainLat);
				uploadContent.setLongitude(mainLong);

				// The gate is closed before the task starts, so a repeated broadcast cannot start
				// a second upload.
				isMessageRecieved = false;
				Uploaded_called = true;
				asyncUpload = new myAsync();
				asyncUpload.execute();
			}
		}
	}

	/**
	 * Holds the whole encoded video between encoding and posting; it is cleared after a successful
	 * upload.
	 */
	String Video_To_Base64 = null;

	private class myAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The whole file is read into one byte array, so memory use grows with the video
				// size.
				File f = new File(uploadContent.getLocalPath().trim());
				try (FileInputStream inputStream = new FileInputStream(f)) {
					byte[] input = IOUtils.toByteArray(inputStream, f.length());
					
					// encodeLines splits the Base64 text into lines; the server request gets this
					// text, not the raw bytes.
					Video_To_Base64 = Base64Coder.encodeLines(input);
					System.out.println("_64Bit" + Video_To_Base64);
				} catch (Exception e) {
					e.printStackTrace();
					// nothing is sent; onPostExecute reports it and the video stays pending
					responce = null;
					return null;
				}
				// Common.Upload_Video_Post runs here on the background thread; its b_Upload result
				// is read in onPostExecute.
				responce = Common.Upload_Video_Post(mContext,
						Video_To_Base64, uploadContent);
				
			} catch (Exception e) {

				Log.e("Morgan", "Error doing async upload");
				e.printStackTrace();
				Common.savePendingData(mContext, uploadContent);
				// cancel(false) marks the task cancelled, so AsyncTask calls onCancelled instead
				// of onPostExecute after this method returns.
				cancel(false);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sets the shared dialog field to the progress dialog that onPostExecute dismisses.
			createCancelProgressDialog();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This relies on dialog still holding the progress dialog from onPreExecute.
			dialog.dismiss();

			if (responce != null) {
				if (responce.isIsSuccess()) {

					DisplaySuccessMessage("Video Uploaded Successfully.");

					edtVideoName.setText("");
					edtComment.setText("");
					Video_To_Base64 = null;
					uploadContent.setSuccessfulURL(responce.getUrl());
					// The entry is removed from the pending store only if it is still in the list.
					if (Common.pendingUploads_List.contains(uploadContent)) {
						Common.removeAndUpdate(mContext,uploadContent);
					}
				} else {

					DisplayMessage(responce.getErrorMessage());
				}
			} else {

				DisplayMessage(getResources().getString(
						R.string.unable_to_connect_server));
			}
			// Cleared on every outcome, so the Upload button works again.
			Uploaded_called = false;
			System.gc();
		}
	}

	public void startVerifyActivity() {
		Intent in = new Intent(getActivity(), VerifyActivity.class);

		// The "Receiver" extra and the last known coordinates are handed to VerifyActivity.
		in.putExtra("Receiver", "PendingVideoReciever");
		in.putExtra("lastLat", uploadContent.getLatitude());
		in.putExtra("lastLong", uploadContent.getLongitude());

		startActivity(in);
		getActivity().overridePendingTransition(R.anim.slide_up_in,
				R.anim.slide_up_out);
	}
	
	private void createCancelProgressDialog() {

		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout's OK button acts as the cancel control for the running upload.
		dialog.setContentView(R.layout.onfailed_dialog);
		dialog.setCancelable(false); // must click on dialog so it does not
										// dismiss

		TextView text = (TextView) dialog
				.findViewById(R.id.txt_dialog_common);
		text.setText("Please wait while your video is uploaded.");

		Button btncancel = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btncancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The entry is saved as pending first, so cancelling keeps it for a later try.
				Common.savePendingData(mContext, uploadContent);
				
				// Shutting down the connection manager of Common's upload client aborts a request
				// that is in progress; cancel(true) then interrupts the task's thread.
				HttpClient httpClient = Common.getHttpclientUploading();
				if(httpClient!=null){
				httpClient.getConnectionManager().shutdown();
				}
				
				
				asyncUpload.cancel(true);

				dialog.dismiss();
				// Sets Common's cancel flag for the code that reads it.
				Common.CancelRequest = true;
				Uploaded_called = false;				
			}
		});
		dialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	private void postToTwitter(String review) {
		final String tweetText = review;

		new Thread() {
			@Override
			public void run() {
				// The result code stays 0 unless updateStatus throws.
				int what = 0;

				try {
					mTwitter.updateStatus(tweetText);
				} catch (Exception e) {
					e.printStackTrace();
					what = 1;
				}
				// The post runs on a worker thread, so the toast is shown by mHandler on the main
				// thread.
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();
	}

	//To delete the session of twitter
	public void deleteSession() {
		// Resets the token only when one is stored.
		if (mTwitter.hasAccessToken()) {

			mTwitter.resetAccessToken();
		}
	}

	public void sendRequest() {
		deleteSession();
	}

	public void send() {

		// An empty message posts nothing and leaves the session untouched.
		final String review = messageToPostTwitter;
		if (!review.equals("")) {
			if (mTwitter.hasAccessToken()) {
				postToTwitter(review);
			}

			// Runs right after the background post is started, so resetAccessToken is called after
			// each share.
			PendingVideoUpload.this.sendRequest();
		}
	}
}
