/*
 * Builds a screen for choosing a video, either from the gallery or from a capture activity, and
 * showing its thumbnail before the video is either kept as a pending upload or uploaded right
 * away. On the upload button, a true result from checkNetworkRechability sends the user through a
 * location alert, a GPS check and VerifyActivity. A broadcast carrying Lat and Long then fills the
 * static uploadContent and starts myAsync. On a false result, the upload is saved as pending with
 * 0.0 coordinates. All dialogs share the single dialog field and the isDisplayMessage_Called gate.
 * Uploaded_called and isMessageRecieved decide whether a new upload may begin.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class VideoUpload extends Fragment {

		/**
		 * Static, so it is shared by every instance of this fragment; createViews replaces it with
		 * an empty object each time the view is built.
		 */
		static b_Uploading_Content uploadContent = null;
		String InstId;
		String Mobile_Number;
		String Password;
		String Reg_Key;
		private Bitmap bitmap;
		String email_Id;
		boolean isAnonUser;
		boolean isloginremember;
		SharedPreferences pref;
		String result;
		String videoFilePath;
		ImageView imageVideo;
		EditText edtVideoName, edtVideoComment;
		/**
		 * Matched in getLibraryData, not in this fragment's onActivityResult, because the chooser
		 * is started from the activity.
		 */
		private static final int VIDEO_GALLERY_REQUEST = 1890;
		Button btnCamera, btnLibrary, btnVideoUpload;
		/**
		 * Set to true when the receiver starts an upload; while it is true the upload button does
		 * nothing. It is cleared in onPostExecute and by the cancel button of the progress dialog.
		 */
		boolean Uploaded_called = false;
		/**
		 * Taken from the size of the photo_bg drawable, so every thumbnail is scaled to exactly
		 * the size of the placeholder image.
		 */
		int imageHeight, imageWidth;
		String Video_To_Base64 = null;
		Uri tmpFileUri = null;
		myAsync asyncUpload = null;
		private View convertView;
		private Context mContext;
		/**
		 * Blocks a second chooser from opening before the first one returns; getLibraryData sets
		 * it back to true when the VIDEO_GALLERY_REQUEST result arrives.
		 */
		boolean isGallaryActive = true;
		protected b_Upload responce = null;
		public Validation validation = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			convertView = inflater.inflate(R.layout.video_upload,container, false);
			// Points Common's shared context at this activity so that Common's helpers use the
			// current screen.
			Common.mContext = getActivity();
			mContext = getActivity();
			createViews();
			return convertView;
		}


		@Override
		public void onPause() {
			super.onPause();
			// Clearing the gate as well as the dialog matters: if isDisplayMessage_Called stayed
			// true, every later DisplayMessage, DisplaySuccessMessage and DisplayAlert call would
			// be silently dropped.
			if(dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
				dialog = null;
				isDisplayMessage_Called = false;
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			EasyTracker.getInstance().activityStart(getActivity()); 
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		}
		
		@Override
		public void onStop() {
		  super.onStop();
		  InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		  EasyTracker.getInstance().activityStop(getActivity());
		}
		
		/**
		 * Handles two actions. SERVICE_NEWMESSAGE_VIDEO starts the upload with the verified
		 * coordinates, but only after DisplayAlert's OK has armed isMessageRecieved. Any other
		 * registered action, meaning SERVICE_IMAGE_CHK, supplies a new video path to preview.
		 */
		private class MessageReceviver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(SERVICE_NEWMESSAGE_VIDEO))
			{
				if(isMessageRecieved){
				mainLat = intent.getExtras().getString("Lat");
				mainLong = intent.getExtras().getString("Long");
				
				// The name field becomes both the title and the file name, with ".3gp" appended
				// whatever the source format is. For example, "Storm" becomes "Storm.3gp".
				String FileName = edtVideoName.getText().toString()+".3gp";
				String title = edtVideoName.getText().toString();
				String commentLocal = edtVideoComment.getText().toString();
				 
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
				 uploadContent.setUpload_date("2012-07-14");
				
				 Uploaded_called=true;
				 // Disarming here means a repeated VIDEO broadcast cannot start a second upload
				 // until DisplayAlert arms the flag again.
				 isMessageRecieved = false;
				
				asyncUpload = new myAsync();
				asyncUpload.execute();
				}	
			}
			else
			{
				try {
					videoFilePath = intent.getExtras().getString("VideoFilePath");
					// Any failure here, including a thumbnail that cannot be made, is only logged.
					// The preview then keeps its previous image while videoFilePath still holds
					// the new path.
					bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath,MediaStore.Video.Thumbnails.MICRO_KIND);
					
					bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth,imageHeight, true);
					
					if(bitmap!=null)
						imageVideo.setImageBitmap(bitmap);
					
				} catch (Exception e) {
					Log.e("EWNHD","Crash Occured");
					e.printStackTrace();
				}
			}
			}
		}
		

		@Override
		public void onResume() {
			super.onResume();
			// Records this screen's simple class name under "vedio_activity" in the default
			// preferences on every resume.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
			editor.putString("vedio_activity", getClass().getSimpleName());
			editor.commit();
			mContext = getActivity();
			// recieverIntent holds whatever registerReceiver returned at registration, which is
			// the current sticky broadcast for these actions, or null. Replaying it on each resume
			// applies a path or location that was broadcast before the receiver existed.
			if (recieverIntent != null) {
				messageReceiver.onReceive(getActivity(), recieverIntent);
			}
			
			// Run on every resume because the title bar and menu button belong to MainActivity and
			// are shared, so another screen may have rewired them meanwhile.
			setListners();
		}
		
		private static final String SERVICE_PREFIX = "com.au.solvevex.";
		public static final String SERVICE_IMAGE_CHK = SERVICE_PREFIX+ "IMAGE";
		public static final String SERVICE_NEWMESSAGE_VIDEO = SERVICE_PREFIX+ "VIDEO";
		private MessageReceviver messageReceiver;
		private Intent recieverIntent = null;
		
		private void createViews() {
			
			new MainActivity();
			// Gives MainActivity this fragment's callback for activity results; onDestroy sets it
			// back to null.
			MainActivity.getResult=getResult;
			validation = new Validation(mContext);
			
			// For Receiver
			IntentFilter action = new IntentFilter();
			action.addAction(SERVICE_NEWMESSAGE_VIDEO);
			action.addAction(SERVICE_IMAGE_CHK);
			messageReceiver = new MessageReceviver();
			// Paired with unregisterReceiver in onDestroyView. Since createViews runs once per
			// onCreateView, each view lifetime registers exactly one receiver.
			recieverIntent = getActivity().registerReceiver(messageReceiver, action);

			btnCamera = (Button) convertView.findViewById(R.id.video_upload_Camera_Btn);
			btnLibrary = (Button) convertView.findViewById(R.id.video_upload_Library_Btn);
			btnVideoUpload = (Button) convertView.findViewById(R.id.video_upload_Btn);
			edtVideoName = (EditText) convertView.findViewById(R.id.video_upload_ImgName_Edt);
			edtVideoComment = (EditText) convertView.findViewById(R.id.video_upload_Comment_Edt);
			imageVideo = (ImageView) convertView.findViewById(R.id.video_upload_Img);
			
			BitmapDrawable bd = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.photo_bg);
			imageHeight = bd.getBitmap().getHeight();
			imageWidth = bd.getBitmap().getWidth();
			
			// Any missing credential reads as null or false; the values are copied into every
			// upload that this screen builds.
			pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
			email_Id = pref.getString(getResources().getString(R.string.SP_email), null);
			Password = pref.getString(getResources().getString(R.string.SP_password), null);
			Mobile_Number = pref.getString(getResources().getString(R.string.SP_mobile_no), null);
			Reg_Key = pref.getString(getResources().getString(R.string.SP_reg_key), null);
			InstId = pref.getString(getResources().getString(R.string.SP_Installation_ID), null);
			isloginremember = pref.getBoolean(getResources().getString(R.string.SP_is_remember), false);
			isAnonUser = pref.getBoolean(getResources().getString(R.string.SP_is_anon), false);
			
			uploadContent = new b_Uploading_Content();
		}

		private void setListners() {
			
			// Requires the fragment to have been created with an arguments Bundle, because
			// getArguments() is dereferenced without a null check.
			MainActivity.txtTitle.setText(getArguments().getString("Title"));
			MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
			
			MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
			MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
			MainActivity.menuButton.setImageResource(R.drawable.back_button);
			// The shared menu button becomes a back button here: it hides the keyboard, closes the
			// slide view and then leaves the screen through finishClass.
			MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					
					Common.closeSlideView();
					finishClass();
				}
			});

			// Capture Camera
			btnCamera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							  // This does not wait for a result. A captured path reaches this
							  // screen only through the broadcast receiver.
							  Intent captureIntent = new Intent(mContext,com.au.solvevex.VideoCaptureActivity.class);
							  mContext.startActivity(captureIntent);
						}
					});

			// Select video from Library
			btnLibrary.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (isGallaryActive == true) {
								isGallaryActive = false;
								Intent intent = new Intent();
								intent.setType("video/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								// Started on the activity, so the result is handled in
								// getLibraryData, the callback given to MainActivity. This
								// fragment's own onActivityResult only calls super.
								getActivity().startActivityForResult(Intent.createChooser(intent,"Select Video"), VIDEO_GALLERY_REQUEST);
							}
						}
					});

			btnVideoUpload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								
								// The checks run in order: a video must be chosen, the name must
								// be non-empty, and no upload may already be running. Only the
								// first failing check shows a message.
								if(videoFilePath == null){
									
									DisplayMessage("Please select Video First");
								}else if(edtVideoName.getText().toString().equalsIgnoreCase("")){
									
									DisplayMessage("Please Enter Video Name.");
									
								}else if(!Uploaded_called){
									
									// A true result goes through location verification, and the
									// upload itself starts later from the receiver. A false result
									// stores the upload as pending with 0.0 coordinates instead of
									// sending it.
									if(validation.checkNetworkRechability()){
										
										DisplayAlert("Please verify video location.");
									}else{
										
										// Locking device orientation
										getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
										
										String FileName = edtVideoName.getText().toString()+".3gp";
										String title = edtVideoName.getText().toString();
										String commentLocal = edtVideoComment.getText().toString();
										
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
										
										// A fresh object replaces the saved one, so later field
										// changes go to a new upload instead of the one just
										// handed to savePendingData.
										Common.savePendingData(mContext, uploadContent);
										uploadContent = new b_Uploading_Content();
										getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
									}
								}
						}
					});
		}
		/**
		 * Returns to the previous back-stack entry when one exists. Otherwise it replaces
		 * content_frame with a HomeScreen whose Title argument is "Home".
		 */
		public void finishClass(){
			if(getFragmentManager().getBackStackEntryCount() > 0){
				getFragmentManager().popBackStack();
			}else{
				Bundle data = new Bundle();
				data.putString("Title", "Home");
				Fragment mFragment =  new HomeScreen();
				mFragment.setArguments(data);
				
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame,mFragment).commit();
			}
		}

		@Override
		public void onSaveInstanceState(Bundle toSave) {
			super.onSaveInstanceState(toSave);
			toSave.putParcelable("bitmap", bitmap);
			toSave.putString("filePath",videoFilePath);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clears the callback so that MainActivity cannot deliver gallery results to a
			// destroyed fragment.
			MainActivity.getResult = null;
			Log.i("Sam","onDestroy called");
		}
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			getActivity().unregisterReceiver(messageReceiver);
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode,Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Receives results forwarded by MainActivity; results with any other request code are
		 * ignored apart from the gc hint.
		 */
		MainActivity.GetResult getResult = new MainActivity.GetResult() {

			@Override
			public void getLibraryData(int requestCode, int resultCode,Intent data) {

				if (requestCode == VIDEO_GALLERY_REQUEST) {
					
					isGallaryActive = true;
					if (data != null) {
						Uri mVideoCaptureUri = data.getData();
						
						// Uses the MediaStore DATA path first. When the query yields no cursor, it
						// falls back to the Uri's own path, as for a file Uri.
						videoFilePath = getRealPathFromURI(mVideoCaptureUri);
						
							if(videoFilePath == null){
								videoFilePath = mVideoCaptureUri.getPath();
							}
						
						 try {

							 if (videoFilePath != null) {
								Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath,
												MediaStore.Video.Thumbnails.MICRO_KIND);

								// A null thumbnail makes the scaling call throw
								// NullPointerException. The catch below turns that into the "Video
								// not supported" toast, and videoFilePath keeps the chosen path.
								bitmap = Bitmap.createScaledBitmap(bitmap,imageWidth, imageHeight, true);

								if(bitmap != null){
									imageVideo.setImageBitmap(bitmap);
								}else{
									Toast.makeText(mContext, "Video not supported", Toast.LENGTH_SHORT).show();	
								}
							} 
						}catch (NullPointerException e) {

							e.printStackTrace();
							Toast.makeText(mContext, "Video not supported", Toast.LENGTH_SHORT).show();
						}

					}
				}
				
				// Asks for a collection after bitmap work so that discarded thumbnails can be
				// reclaimed sooner.
				System.gc();
			}
		};
		
		public String getRealPathFromURI(Uri contentUri) {
			String result = null;
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery hands the cursor's lifecycle to the activity, which is why it is not
			// closed here. A null cursor makes the method return null.
			Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
			if(cursor !=  null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			}
			return result;
		}
		
		/**
		 * Lets only one message dialog show at a time; calls made while it is true are dropped,
		 * not queued. It is cleared by an OK press, by Share, or by onPause.
		 */
		boolean isDisplayMessage_Called=false;
		
		/**
		 * The OK action depends on the message text, compared case-insensitively. The success text
		 * deletes tmpFileUri's file and leaves the screen, and the two validation texts just
		 * close. Every other text, such as server errors or the GPS message, saves uploadContent
		 * as pending.
		 */
		public void DisplayMessage(String msg) {
		 final String messageToshow = msg; 
		if(!isDisplayMessage_Called){
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing()) {
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(messageToshow.equalsIgnoreCase("Video Uploaded Successfully.")){
						try {
							if(tmpFileUri != null) new File(tmpFileUri.getPath()).delete();
						} catch (Exception e) {
							Log.e("Alex", "Failed to delete camera cache video:"+tmpFileUri);
						}
						finishClass();
					}else if(messageToshow.equalsIgnoreCase("Please select Video First")){
						
					}else if(messageToshow.equalsIgnoreCase("Please Enter Video Name.")){
						
					}else
						Common.savePendingData(mContext, uploadContent);
					
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
		}
		/**
		 * Same gate and OK handling as DisplayMessage, with a Share button added. Share opens a
		 * sheet for email, SMS, Facebook or Twitter, using the URL stored after a successful
		 * upload.
		 */
		public void DisplaySuccessMessage(String msg) {
			 final String messageToshow = msg; 
			if(!isDisplayMessage_Called){
				isDisplayMessage_Called = true;
				dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_upload);
				dialog.setCancelable(false);
				TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_frequency);
				text.setText(msg);
				dialog.dismiss();
				if (!dialog.isShowing()) {
					dialog.show();
				}
				Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(messageToshow.equalsIgnoreCase("Video Uploaded Successfully.")){
							try {
								if(tmpFileUri != null) new File(tmpFileUri.getPath()).delete();
							} catch (Exception e) {
								Log.e("Alex", "Failed to delete camera cache video:"+tmpFileUri);
							}
							finishClass();
						}else if(messageToshow.equalsIgnoreCase("Please select Video First")){
							
						}else if(messageToshow.equalsIgnoreCase("Please Enter Video Name")){
							
						}else
							Common.savePendingData(mContext, uploadContent);
						
						isDisplayMessage_Called = false;
						if(dialog != null)
						{
							dialog.dismiss();
						}	
					}
				});
				
				Button btnShare = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
				btnShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
						
						final Dialog dialogActionsheet = new Dialog(getActivity());
						dialogActionsheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogActionsheet.setContentView(R.layout.share_upload_video);
						dialogActionsheet.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						
						Button email = (Button) dialogActionsheet.findViewById(R.id.share_e_mail);
						email.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The successful URL is wrapped in an anchor and rendered through
								// Html.fromHtml, so the mail body carries a link.
								String locationUrl = "<a href="+uploadContent.getSuccessfulURL()+">"+uploadContent.getSuccessfulURL()+"</a>";
								Common.getAllMember(mContext);
								final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"EWN Alert");
								emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,Html.fromHtml(locationUrl));
								startActivity(Intent.createChooser(emailIntent, "Send mail..."));
								dialog.cancel();
							}
						});
						
						Button sms = (Button) dialogActionsheet.findViewById(R.id.share_sms);
						sms.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Common.getAllMember(mContext);
								Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
								// The SMS body is the upload's comment, not its URL.
								sendIntent.putExtra("sms_body", uploadContent.getComment());
								startActivity(sendIntent);
								
							}
						});
						
						Button facebook_btn = (Button) dialogActionsheet.findViewById(R.id.share_fb);
						facebook_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GetFacebookAll getFacebookAll = new GetFacebookAll(getActivity(), uploadContent.getComment());
								getFacebookAll.authorizeFaceBookLogin(uploadContent.getSuccessfulURL(), uploadContent.getTittle(), null);
							}
						});
						
						Button twitter_btn = (Button) dialogActionsheet.findViewById(R.id.share_twtter);
						twitter_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The upload URL is the tweet text. With a stored token it is
								// posted at once; otherwise authorize runs, and
								// mTwLoginDialogListener.onComplete posts it afterwards.
								messageToPostTwitter = uploadContent.getSuccessfulURL();
								mTwitter=new TwitterApp(getActivity(),getResources().getString(R.string.Twitter_Consumer_Key),
										getResources().getString(R.string.Twitter_Consumer_Secret_Key));
				                mTwitter.setListener(mTwLoginDialogListener);
				                boolean isTokenAvailable = mTwitter.hasAccessToken();
				                	if (isTokenAvailable) {
										postToTwitter = true;
										send();
									} else {
										mTwitter.authorize();
									}
				                
							}
						});
						
						
						Button cancel = (Button) dialogActionsheet.findViewById(R.id.share_cancel);
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogActionsheet.cancel();
							}
						});
						
						dialogActionsheet.show();

						// Opening the share sheet closes the success dialog and clears the gate,
						// so its OK path, including finishClass, does not run.
						isDisplayMessage_Called = false;
						dialog.dismiss();
					}
				});
				
			}
			}
		/**
		 * Armed only by DisplayAlert's OK. The receiver ignores VIDEO broadcasts while this is
		 * false.
		 */
		public boolean isMessageRecieved = false;
		/**
		 * OK arms isMessageRecieved and then checks GPS. If a location can be obtained,
		 * VerifyActivity starts. Otherwise the gpsdisabled text goes to DisplayMessage, whose OK
		 * saves the upload as pending because that text matches neither validation message.
		 */
		public void DisplayAlert(String msg) {
			
			if(!isDisplayMessage_Called){
				isDisplayMessage_Called = true;
				dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdialog_single);
				dialog.setCancelable(false);
				TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
				text.setText(msg);
				dialog.dismiss();
				if (!dialog.isShowing()) {
					dialog.show();
				}
				Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						isMessageRecieved = true;
						isDisplayMessage_Called = false;
						dialog.dismiss();
						
						GPSTracker gpsLoc = new GPSTracker(mContext);
						
						if (gpsLoc.canGetLocation()){
							startVerifyActivity();			
						}else {
							DisplayMessage(getResources().getString(R.string.gpsdisabled));
						}
					}
				});
			}
			
		}
		/**
		 * Sends "VideoReciever" as the receiver name, along with the coordinates currently held in
		 * uploadContent, which may be unset for a fresh object.
		 */
		public void startVerifyActivity() {
			Intent in = new Intent(getActivity(),VerifyActivity.class);
			in.putExtra("Receiver", "VideoReciever");
			in.putExtra("lastLat", uploadContent.getLatitude());
			in.putExtra("lastLong",uploadContent.getLongitude());
			
			startActivity(in);
			getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
			
		}
		/**
		 * onPreExecute takes a wake lock and shows the cancellable progress dialog. doInBackground
		 * encodes the whole file and posts it. onPostExecute unlocks orientation and reports the
		 * outcome through the shared dialogs.
		 */
		private class myAsync extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				// a failure below leaves no reply, not the one of an earlier upload
				responce = null;
				try {
					
					// new File throws NullPointerException when videoFilePath is null; that skips
					// the inner try and lands in the outer catch.
					File f = new File(videoFilePath);
					FileInputStream in=null;
					
					try {
						in = new FileInputStream(f);
						// The whole file is read into memory and Base64-encoded with line breaks.
						// A 30 MB video therefore needs the 30 MB array plus a string of at least
						// 40 MB, which is why OutOfMemoryError is caught separately.
						Video_To_Base64 = Base64Coder.encodeLines(IOUtils.toByteArray(in, f.length()));
						
						responce = Common.Upload_Video_Post(mContext,Video_To_Base64, uploadContent);
						// The wake lock from onPreExecute is released on the success path and in
						// both catches.
						Common.WakeLockRelease();
					} catch (Exception e) {
						
						e.printStackTrace();
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						Common.WakeLockRelease();
					}catch(OutOfMemoryError e){
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						Common.WakeLockRelease();
						Toast.makeText(mContext, "Video not supported!", Toast.LENGTH_SHORT).show();
					}finally{
						IOUtils.closeQuietly(in);
					}
				} catch (Exception e) {
					
					Log.e("Alex", "Error doing async upload");
					e.printStackTrace();
					// Save pending while async task is cancelled
					Common.savePendingData(mContext, uploadContent);
					
					cancel(false);
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Common.WakeLockStart();
				createCancelProgressDialog();
			}

			@Override
			protected void onPostExecute(Void results) {
				super.onPostExecute(results);
				// The screen was left while the upload ran: a failed upload is kept as pending.
				if(getActivity() == null){
					if(responce == null || !responce.isIsSuccess())
						Common.savePendingData(mContext, uploadContent);
					return;
				}
				//Unlocking device orientation
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null response, whether from a failed read, encode or post, shows
				// unable_to_connect_server. A failed response shows the server's error text. In
				// both cases the OK button then saves the upload as pending.
				if (responce != null) {
					if (responce.isIsSuccess()) {

						DisplaySuccessMessage("Video Uploaded Successfully.");
						
						edtVideoName.setText("");
						edtVideoComment.setText("");
						
						Video_To_Base64 = null;
						// Stored so that the share buttons of the success dialog can use the
						// returned URL.
						uploadContent.setSuccessfulURL(responce.getUrl());
						
						// Delete from pending Arraylist
						if(Common.pendingUploads_List.contains(uploadContent)){
							// get max Id
							uploadContent.setId(Common.getMaxId(mContext)+"");
							Common.removeAndUpdate(mContext, uploadContent);
						}
					} else {
						DisplayMessage(responce.getErrorMessage());
					}

				} else {
					DisplayMessage(getResources().getString(R.string.unable_to_connect_server));
				}
				// Allows another upload to be started from the button.
				Uploaded_called = false;
				System.gc();
			}
		}
		
		/**
		 * Stored in the shared dialog field, which is why onPostExecute dismisses it before
		 * showing a result.
		 */
		private void createCancelProgressDialog() {

			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.onfailed_dialog);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.onfailed_dialog);
			TextView txt = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			txt.setText("Please wait while your video is uploaded.");
			Button btncancel = (Button) dialog.findViewById(R.id.btn_dialog_ok);

			btncancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
					// Keep the upload as pending before cancelling it
					Common.savePendingData(mContext, uploadContent);
					
					// Shutting down the uploading client's connection manager aborts the request
					// in flight. cancel(true) then interrupts the worker, and Common.CancelRequest
					// records the cancellation.
					HttpClient httpClient=Common.getHttpclientUploading();
					if(httpClient!=null)
						httpClient.getConnectionManager().shutdown();
					asyncUpload.cancel(true);
					dialog.dismiss();
					Common.CancelRequest = true;
					Uploaded_called=false;
				}
			});

			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		
		private TwitterApp mTwitter;
		private String messageToPostTwitter;
		public  String mainLat;
		public  String mainLong;
		Dialog dialog,mapDialog;
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				String text = msg.what == 0 ? "Tweet has been posted successfully."
						: "This Tweet has already been posted! ";
				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

			}
		};
		private boolean postToTwitter=false;
		/**
		 * onComplete marks the session and posts the pending URL through send. onError shows a
		 * toast and then resets the stored token through sendRequest.
		 */
		private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
			public void onComplete(String value) {				
				
				String username = mTwitter.getUsername();

				// An empty username is shown as "No Name".
				username = (username.equals("")) ? "No Name" : username;
				postToTwitter = true;
				Toast.makeText(getActivity(), "Connected to Twitter as " + username,Toast.LENGTH_SHORT).show();
				
				
				if(!username.equals("")){
					send();				
				}
				
			}

			public void onError(String value) {				
				Toast.makeText(getActivity(), "Twitter connection failed", Toast.LENGTH_LONG).show();
				sendRequest();
			}
		};
		/**
		 * updateStatus runs off the UI thread. Any exception becomes what = 1 and is reported
		 * through mHandler.
		 */
		private void postToTwitter(final String review) {
			Thread t = new Thread() {
				public void run() {
					int what = 0;
					try {
						mTwitter .updateStatus(review);
					} catch (Exception e) {
						e.printStackTrace();
						what = 1;
					}
					mHandler.sendMessage(mHandler.obtainMessage(what));
				}
			};
			t.start();
		}
		
		/**
		 * Resets the access token only when hasAccessToken reports one.
		 */
		public void deleteSession() {
			boolean isTokenAvailable = mTwitter.hasAccessToken();
				if (isTokenAvailable) {
					mTwitter.resetAccessToken();
				}	
			
	}
		
		public void sendRequest() {
			deleteSession();
		}
		
		/**
		 * Posts only when a token is present, and always calls sendRequest afterwards, so a stored
		 * token is reset right after a post is started. An empty message skips both steps.
		 */
		public void send() {	
			String review = messageToPostTwitter;
			
			if (!review.equals("")) {
				boolean isTokenAvailable = mTwitter.hasAccessToken();
				if (isTokenAvailable) {
					postToTwitter(review);
				}
				sendRequest();
			}
		}
}
