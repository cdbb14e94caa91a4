/*
 * Shows one pending image upload for editing and sends it to the server. On creation it takes the
 * entry from Common.pendingUploads_List at the position given in its arguments. It decodes that
 * entry's file into a downsampled preview and a Base64 JPEG, and fills in the title and comment
 * fields. Tapping Upload either saves the entry back as pending, or has the user confirm the
 * location and start VerifyActivity, then waits for a broadcast carrying Lat and Long before
 * myAsync posts the image behind a cancellable progress dialog. The result dialog offers sharing
 * of the returned URL, and one shared dialog field plus the isDisplayMessage_Called flag let only
 * one message dialog show at a time.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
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

import com.au.solvevex.beans.b_Upload;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.GPSTracker;
import com.au.solvevex.common.Validation;
import com.au.solvevex.facebook.GetFacebookAll;
import com.au.solvevex.twitter.TwitterApp;
import com.au.solvevex.twitter.TwitterApp.TwDialogListener;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.client.HttpClient;

/**
 * Changes MainActivity's static toolbar widgets and Common's static pending list, so both must be
 * set up before this fragment's view is created.
 */
public class PendingImageUpload extends Fragment {

	private Context mContext;
	private View convertView;
	ImageView imageUpload;
	Button btnDelete;
	Button btnUpload;
	/**
	 * Working bitmap for loadData only; it is set to null at the end so the fragment does not keep
	 * the decoded pixels.
	 */
	private Bitmap bitmap;
	/**
	 * Path of the loaded image, copied from the entry in loadData and written back to it before
	 * saving or uploading.
	 */
	String imageFilePath;
	/**
	 * Shared by every dialog this class shows, including the upload progress dialog, so dismiss
	 * calls reach whichever dialog was created last.
	 */
	Dialog dialog;
	EditText edtImageName;
	EditText edtComment;
	SharedPreferences pref;
	String email_Id;
	String Password;
	String Mobile_Number;
	String Reg_Key;
	String InstId;
	/**
	 * Pixel size of the photo_bg drawable, used as the exact size of the preview bitmap.
	 */
	int imageHeight;
	int imageWidth;

	/**
	 * True from the start of an upload until its result arrives or it is cancelled; while it is
	 * true the Upload button does nothing.
	 */
	boolean Uploaded_called = false;
	/**
	 * JPEG bytes of the loaded image as Base64, sent as the upload data; null means no image is
	 * ready, which the Upload button reports to the user.
	 */
	String Image_To_Base64 = null;

	myAsync asyncUpload = null;
	/**
	 * Result of the last Common.Upload_Image_Post call, written on the background thread and read
	 * in onPostExecute.
	 */
	protected b_Upload responce = null;

	public Validation validation = null;

	/** Listner Variables */
	Intent recieverIntent = null;
	/**
	 * Set only when the user confirms the location alert. The receiver acts on a broadcast only
	 * while it is true and then clears it, so one confirmation starts at most one upload.
	 */
	public boolean isMessageRecieved = false;

	/**
	 * Broadcast action the receiver is registered for; the intent is expected to carry Lat and
	 * Long string extras.
	 */
	public static final String SERVICE_NEWMESSAGE_PENDING_IMAGE = "com.au.solvevex.PENDINGIMAGE";

	/** Pending upload currently being edited */
	static b_Uploading_Content uploadContent = null;
 
	/**
	 * Coordinates from the last broadcast the receiver acted on, copied into the entry.
	 */
	public String mainLat;
	public String mainLong;

	public String preID = null;
	
	/**
	 * Guards the message dialogs: each Display method returns without showing anything while it is
	 * true, and every button that closes one of them clears it.
	 */
	boolean isDisplayMessage_Called = false;

	private static final String SERVICE_PREFIX = "com.au.solvevex.";
	private MessageReceviver messageReceiver;

	
	/**
	 * Receives postToTwitter's result on the main thread: what 0 shows the success toast, and any
	 * other value shows the already-posted toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String text = msg.what == 0 ? "Tweet has been posted successfully."
					: "This Tweet has already been posted! ";
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Called by TwitterApp after authorisation: success marks the message for posting and calls
	 * send, while failure clears the stored session through sendRequest.
	 */
	private final TwDialogListener mTwLoginDialogListener = new TwDialogListener() {
		@Override
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			username = (username.equals("")) ? "No Name" : username;
			postToTwitter = true;
			Toast.makeText(getActivity(),"Connected to Twitter as " + username, Toast.LENGTH_SHORT).show();

			if (!username.equals(""))
				send();
		}

		@Override
		public void onError(String value) {

			Toast.makeText(getActivity(),"Twitter connection failed",Toast.LENGTH_LONG).show();
			sendRequest();
		}
	};

	private boolean postToTwitter = false;
	/**
	 * Tweet text, set to the uploaded image's URL when the Twitter share button is tapped.
	 */
	private String messageToPostTwitter;
	private TwitterApp mTwitter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated before CreateViews looks up its views, and CreateViews must
		// run before SetListners, which attaches handlers to the buttons it found.
		convertView = inflater.inflate(R.layout.pending_image_upload, container,
				false);

		// Common.mContext is static, so any Common helper called later uses this activity.
		Common.mContext = getActivity();
		mContext = getActivity();
		CreateViews();
		SetListners();
		return convertView;
	}

	private void CreateViews() {

		btnDelete = (Button) convertView.findViewById(R.id.PIUpload_Image_Delete_Btn);
		btnUpload = (Button)convertView.findViewById(R.id.PIUpload_Image_Btn);
		edtImageName = (EditText)convertView.findViewById(R.id.PIUpload_Name_Edt);
		edtComment = (EditText)convertView.findViewById(R.id.PIUpload_Comment_Edt);
		imageUpload = (ImageView)convertView.findViewById(R.id.PIUpload_image);
		
		validation = new Validation(mContext);
		// The argument is an index into Common.pendingUploads_List, and uploadContent holds that
		// same list object, so every setter below changes the list entry directly.
		int position = getArguments().getInt(getResources().getString(R.string.pending_Object));
		uploadContent = Common.pendingUploads_List.get(position);
		
		messageReceiver = new MessageReceviver();
		// registerReceiver returns the last sticky broadcast for this action, or null; onResume
		// replays it through the receiver.
		recieverIntent= getActivity().registerReceiver(messageReceiver, new IntentFilter(SERVICE_NEWMESSAGE_PENDING_IMAGE));
		
		// Account values saved earlier; a missing key yields null, which is copied into the entry
		// as is.
		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		email_Id = pref.getString(getResources().getString(R.string.SP_email), null);
		Password = pref.getString(getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(getResources().getString(R.string.SP_mobile_no), null); 
		Reg_Key = pref.getString(getResources().getString(R.string.SP_reg_key), null);
		InstId = pref.getString(getResources().getString(R.string.SP_Installation_ID), null);

		
		edtComment.setText(uploadContent.getComment());
		edtImageName.setText(uploadContent.getTittle());
		
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.photo_bg);
		imageHeight = bd.getBitmap().getHeight();
		imageWidth = bd.getBitmap().getWidth();

		// loadData needs imageHeight and imageWidth set first, since it scales the preview to
		// them.
		loadData();
	
	

	}

	private void SetListners() {

		// These widgets are static fields of MainActivity, so this changes the activity-wide title
		// bar and turns the menu button into a back button.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);

		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before leaving so it does not stay open over the next screen.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				Common.closeSlideView();
				finishClass();
			}
		});

		btnUpload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: an image must have loaded and the name must be non-empty,
				// and only then is an upload considered.
				if (Image_To_Base64 == null) {
					DisplayMessage("Please select Image First.");
				}
				else if (edtImageName.getText().toString().equalsIgnoreCase(""))
				{
					DisplayMessage("Please Enter Image Name.");
				}
				else 
				{
					if (!Uploaded_called) {
						
						preID = uploadContent.getId();
						uploadContent.setId(preID);
						uploadContent.setLatitude(uploadContent.getLatitude());
						uploadContent.setLongitude(uploadContent.getLongitude());

					    // When the network check returns true, the user is asked to confirm the
					    // location, and the upload itself starts later from the receiver.
					    // Otherwise the form is saved straight back as a pending entry with 0.0
					    // coordinates.
					    if (validation.checkNetworkRechability()){
							DisplayAlert("Please verify image location.");
						} else {
							
							// The file name is the typed name plus .jpg, so Flood becomes
							// Flood.jpg.
							String FileName = edtImageName.getText().toString() + ".jpg";
							String title = edtImageName.getText().toString();
							String commentLocal = edtComment.getText().toString();
							
							uploadContent.setTittle(title);
							uploadContent.setFileName(FileName);
							uploadContent.setComment(commentLocal);
							uploadContent.setEmail_id(email_Id);
							uploadContent.setPassword(Password);
							uploadContent.setReg_key(Reg_Key);
							uploadContent.setLocalPath(imageFilePath);
							uploadContent.setType("Image");
							uploadContent.setLatitude("0.0");
							uploadContent.setLongitude("0.0");
							
							Common.savePendingData(mContext, uploadContent);	
						}	
					}
				}
			}
		});

		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayDeleteAlertMessage("Do you want to delete image ?");
			}
		});
	}

	public void finishClass()
	{
		// With a back stack the previous screen is restored; otherwise the frame is replaced with
		// HomeScreen titled Home, using the slide-back animation.
		if (getFragmentManager().getBackStackEntryCount() > 0) 
		{
			getFragmentManager().popBackStack();
		}else
		{
			Bundle data = new Bundle();//Create bundle
			data.putString("Title", "Home");
			Fragment mFragment   = new HomeScreen();
			mFragment.setArguments(data);//Set Bundles values
			
			FragmentManager fragmentManager = getFragmentManager();//Getframemanager
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();//Begin transction
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame,mFragment).commit();//Replace current fragment
		}
	}

	/**
	 * Starts analytics tracking and hides the soft keyboard.
	 */
	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}

	/**
	 * Hides the soft keyboard and stops analytics tracking.
	 */
	@Override
	public void onStop() {
		super.onStop();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	
	/**
	 * Decodes the entry's file twice. The first pass, with inJustDecodeBounds, reads only the
	 * dimensions, and these choose a sample size so that large photos are loaded at reduced size.
	 */
	public void loadData() {

		Image_To_Base64 = null;
		try {

			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(uploadContent.getLocalPath(), bfOptions);

			// For example, a 5000 by 3000 photo gets inSampleSize 4 and decodes to about 1250 by
			// 750, and a 3000 by 2000 photo gets 2 and decodes to 1500 by 1000. A photo of 2048 or
			// less on both sides stays full size.
			if (bfOptions.outHeight > 4096 || bfOptions.outWidth > 4096) {
				bfOptions.inSampleSize = 4;
			} else if (bfOptions.outHeight > 2048 || bfOptions.outWidth > 2048) {
				bfOptions.inSampleSize = 2;
			}
			bfOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(uploadContent.getLocalPath(), bfOptions);
			imageFilePath = uploadContent.getLocalPath();

			// If the file could not be decoded, bitmap is null here and the exception is caught
			// below, which leaves Image_To_Base64 null.
			Log.i("JK", "CameraImage height: " + bitmap.getHeight() + " width: " + bitmap.getWidth());

			// The upload data comes from the sampled bitmap before it is shrunk on the next line,
			// so the server gets the larger image, not the preview.
			Image_To_Base64 = BitMapToString(bitmap);
			// Both sides are forced to the placeholder's size, so the preview's aspect ratio is
			// not kept.
			bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight,true);
			imageUpload.setImageBitmap(bitmap);

		} catch (Exception e) {
			Log.e("EWN", "Crash Occured");
			e.printStackTrace();
		}
		// Drops the reference in every case; the ImageView holds the preview it was given.
		bitmap = null;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Replays the sticky broadcast captured at registration. The receiver ignores it unless
		// isMessageRecieved is set, so returning after confirming the location can start the
		// upload.
		if(recieverIntent != null)
		{
			messageReceiver.onReceive(getActivity(),recieverIntent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in CreateViews, which runs once for each created view.
		getActivity().unregisterReceiver(messageReceiver);
	}

	/**
	 * Starts the upload once coordinates arrive: it copies the form and the stored account values
	 * into the entry, uses the broadcast's Lat and Long, and runs myAsync.
	 */
	private class MessageReceviver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if (isMessageRecieved)
			{
				mainLat = intent.getExtras().getString("Lat");
				mainLong = intent.getExtras().getString("Long");
				
				String FileName = edtImageName.getText().toString() + ".jpg";
				String title = edtImageName.getText().toString();
				String commentLocal = edtComment.getText().toString();
				
				uploadContent.setTittle(title);
				uploadContent.setFileName(FileName);
				uploadContent.setComment(commentLocal);
				uploadContent.setEmail_id(email_Id);
				uploadContent.setPassword(Password);
				uploadContent.setReg_key(Reg_Key);
				uploadContent.setLocalPath(imageFilePath);
				uploadContent.setType("Image");
				uploadContent.setLatitude(mainLat);
				uploadContent.setLongitude(mainLong);
				
				// Clearing the flag before starting makes a later replay in onResume do nothing,
				// and Uploaded_called blocks the Upload button until the result arrives.
				isMessageRecieved = false;
				Uploaded_called = true;
				asyncUpload = new myAsync();
				asyncUpload.execute();
			}
		}
	}

	/**
	 * Compresses to JPEG at quality 75 and Base64-encodes the bytes; Base64.DEFAULT inserts line
	 * breaks into the text. If encoding runs out of memory it compresses again at quality 50 and
	 * retries, and any other exception makes it return null.
	 */
	public String BitMapToString(Bitmap bitmap) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);   
		String encodedImage = null;
		try	{
			// Asks for a collection before the large byte array and string are built.
			System.gc();
			encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch(Exception e)	{
			e.printStackTrace();
		} catch(OutOfMemoryError e)	{
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		    encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		    Log.e("EWN","Out of memory error catched");
		}
		return encodedImage;
	}

	/**
	 * Looks up the file path of a MediaStore image URI through its DATA column, reading the first
	 * row; it returns null when the query gives no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}
		return res;
	}


	/*
	 * Shows the upload result with an option to share the uploaded image
	 */
	public void DisplaySuccessMessage(String msg) {
		final String messageToshow = msg;
		if (!isDisplayMessage_Called) {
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
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The text must match the string onPostExecute passes, including the final
					// period, for the camera file cleanup and leaving the screen to run. The two
					// validation texts only close the dialog, and any other text saves the entry
					// back as pending.
					if (messageToshow.equalsIgnoreCase("Image Uploaded Successfully."))
					{
						try {
							// only the camera's own copy (PhotoCaptureActivity's ewntmp_ file); a photo from the gallery stays
							if (imageFilePath != null && new File(imageFilePath).getName().startsWith("ewntmp_")) new File(imageFilePath).delete();
						} catch (Exception e) {
							Log.e("JK", "Failed to delete camera cache image:"+imageFilePath);
						} 
						finishClass();
					}
					else if (messageToshow.equalsIgnoreCase("Please select Image First.") || messageToshow.equalsIgnoreCase("Please Enter Image Name.")){
					
					}
					else {
						Common.savePendingData(mContext,uploadContent);
					}
					// Cleared before dismissing so the next message can show.
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});

			// The second button of this layout acts as Share: it opens an action sheet and closes
			// the result dialog, leaving the image file in place and this screen open.
			Button btnShare = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
			btnShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					final Dialog dialogActionsheet = new Dialog(getActivity());
					dialogActionsheet.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					dialogActionsheet.setContentView(R.layout.share_upload);
					dialogActionsheet.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

					Button email = (Button) dialogActionsheet.findViewById(R.id.share_e_mail);
					email.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The link uses the URL the server returned, stored on the entry in
							// onPostExecute.
							String locationUrl = "<a href="+ uploadContent.getSuccessfulURL() + ">"+ uploadContent.getSuccessfulURL() + "</a>";
							Common.getAllMember(mContext);
							Intent emailIntent = new Intent(Intent.ACTION_SEND); 
							emailIntent.setType("text/html");
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EWN Alert");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(locationUrl));
							startActivity(Intent.createChooser(emailIntent, "Send mail..."));
							dialog.cancel();
						}
					});

					Button sms = (Button) dialogActionsheet.findViewById(R.id.share_sms);
					sms.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Common.getAllMember(mContext);
							// Opens the messaging app with the entry's comment as the text; the
							// URL is not included.
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));        
							sendIntent.putExtra("sms_body",uploadContent.getComment());
							startActivity(sendIntent);  
						}
					});

					Button facebook_btn = (Button) dialogActionsheet.findViewById(R.id.share_fb);
					facebook_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Passes the comment, the returned URL and the title to
							// GetFacebookAll's login call.
							GetFacebookAll getFacebookAll=new GetFacebookAll(getActivity(), uploadContent.getComment());
							getFacebookAll.authorizeFaceBookLogin(uploadContent.getSuccessfulURL(),uploadContent.getTittle() ,null);
						}
					});

					Button twitter_btn = (Button) dialogActionsheet.findViewById(R.id.share_twtter);
					twitter_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tweet is the returned URL. With a stored token it is posted
							// right away; otherwise authorize runs, and mTwLoginDialogListener
							// posts it after success.
							messageToPostTwitter = uploadContent.getSuccessfulURL();
							mTwitter = new TwitterApp(getActivity(),getResources().getString(R.string.Twitter_Consumer_Key),
										getResources().getString(R.string.Twitter_Consumer_Secret_Key));
							mTwitter.setListener(mTwLoginDialogListener);
							if (mTwitter.hasAccessToken()) {
								postToTwitter = true;
								send();
							} else {
								mTwitter.authorize();				
							}
						}
					});

					Button instagram_btn = (Button) dialogActionsheet.findViewById(R.id.share_instagram);
					instagram_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
									Intent i = new Intent(Intent.ACTION_SEND);    
									i.setType("image/jpeg");
									// Shares the local file itself, so imageFilePath must still
									// point at the image.
									i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));			                    			
									startActivity(Intent.createChooser(i, "Share_Img"));
						}
					});

					Button cancel = (Button) dialogActionsheet.findViewById(R.id.share_cancel);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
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
	 * Asks the user to confirm deletion: Yes removes the entry through Common.removeAndUpdate and
	 * leaves the screen, and No only closes the dialog.
	 */
	public void DisplayDeleteAlertMessage(String msg) {

		if (!isDisplayMessage_Called) 
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_frequency);
			dialog.setCancelable(false);

			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);

			dialog.dismiss();

			if (!dialog.isShowing()) {
				dialog.show();
			}

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			Button btnNo = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
			
							isDisplayMessage_Called = false;
							dialog.dismiss();
							Common.removeAndUpdate(mContext, uploadContent);
							finishClass();
					}
				});

			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isDisplayMessage_Called = false;
					dialog.dismiss();

				}
			});
		}
	}
	/**
	 * Shows a one-button message. On OK the two validation messages only close it, while any other
	 * text, such as a server error, saves the entry back as pending.
	 */
	public void DisplayMessage(String msg) {

		final String messageToshow = msg;
		if (!isDisplayMessage_Called) {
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
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (messageToshow.equalsIgnoreCase("Image Uploaded Successfully"))
					{
						try {
							if (imageFilePath != null) new File(imageFilePath).delete();
						} catch (Exception e) {
							Log.e("JK", "Failed to delete camera cache image:"+imageFilePath);
						} 
						finishClass();
					}
					else if(messageToshow.equalsIgnoreCase("Please select Image First.") || messageToshow.equalsIgnoreCase("Please Enter Image Name.")){
					}
					else
					{
						Common.savePendingData(mContext,uploadContent);
					}
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Asks the user to verify the location. OK arms the receiver, then starts VerifyActivity when
	 * GPSTracker reports that location is available, or otherwise shows the GPS-disabled message.
	 */
	public void DisplayAlert(String msg) {

		if (!isDisplayMessage_Called)
		{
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
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					isMessageRecieved = true;
					// The flag is cleared before the possible DisplayMessage call, which would
					// otherwise be ignored.
					isDisplayMessage_Called = false;
					dialog.dismiss();
					GPSTracker gpsLoc = new GPSTracker(mContext);
					if (gpsLoc.canGetLocation()) {
						startVerifyActivity();
					} else {
						DisplayMessage(getResources().getString(R.string.gpsdisabled));
					}

				}
			});
		}
	}

	/**
	 * Passes the entry's stored coordinates as the starting point, together with the Receiver tag
	 * PendingImageReciever.
	 */
	public void startVerifyActivity()
	{
		Intent in = new Intent(getActivity(), VerifyActivity.class);
		in.putExtra("Receiver", "PendingImageReciever");
		in.putExtra("lastLat", uploadContent.getLatitude());
		in.putExtra("lastLong", uploadContent.getLongitude());
		startActivity(in);
		getActivity().overridePendingTransition(R.anim.slide_up_in,R.anim.slide_up_out);
	}

	
	/**
	 * Progress dialog for myAsync, stored in the shared dialog field so that onPostExecute
	 * dismisses it; its only button cancels the upload.
	 */
	private void createCancelProgressDialog() {

		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.onfailed_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.onfailed_dialog);

		TextView alertmsg = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		alertmsg.setText("Please wait while your image is uploaded.");

		Button btncancel = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the entry as pending first, then shuts down Common's upload HttpClient to
				// abort a request in progress, and cancels the task. A cancelled AsyncTask skips
				// onPostExecute, so Uploaded_called must be reset here.
				Common.savePendingData(mContext,uploadContent);
				HttpClient httpClient = Common.getHttpclientUploading();
				if(httpClient != null)
				{
					httpClient.getConnectionManager().shutdown();
				}
				asyncUpload.cancel(true);
				dialog.dismiss();
				Common.CancelRequest = true;
				Uploaded_called = false;
			}
		});
		dialog.show();
	}

	/**
	 * Runs Common.Upload_Image_Post off the main thread with the prepared Base64 data and the
	 * entry; onPreExecute and onPostExecute run on the main thread around it.
	 */
	private class myAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				responce = Common.Upload_Image_Post(mContext,Image_To_Base64, uploadContent);
			} catch (Exception e) {
				Log.e("JK", "Error doing async upload");
				e.printStackTrace();
				// On an exception the entry is saved as pending and the task is marked cancelled.
				Common.savePendingData(mContext, uploadContent);
				this.cancel(false);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createCancelProgressDialog();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			// A null responce is reported with the cannot-connect message.
			if (responce != null) {
				
				if (responce.isIsSuccess()) {
					
					// This text must match the check in DisplaySuccessMessage's OK handler.
					DisplaySuccessMessage("Image Uploaded Successfully.");
				
					edtImageName.setText("");
					edtComment.setText("");
					// Clearing the data makes another tap on Upload report that no image is
					// selected.
					Image_To_Base64 = null;
					// The share actions read this URL from the entry.
					uploadContent.setSuccessfulURL(responce.getUrl());
					// Removed only if it is still in the list, as judged by the list's equality
					// check.
					if(Common.pendingUploads_List.contains(uploadContent))
					{
						Common.removeAndUpdate(mContext, uploadContent);
					}
				} else {
					
					DisplayMessage(responce.getErrorMessage());
				}
			} else {
				dialog.dismiss();
				DisplayMessage(getResources().getString(R.string.unable_to_connect_server));
			}
			// Reset on both success and failure so the user can try again.
			Uploaded_called = false;
			System.gc();
		}
	}

	@SuppressLint("HandlerLeak")
	private void postToTwitter(final String review) {
		new Thread() {
			@Override
			public void run() {
				int what = 0;
				try {
					mTwitter.updateStatus(review);
				} catch (Exception e) {
					e.printStackTrace();
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();

	}

	/**
	 * Clears TwitterApp's stored token if one exists.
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
	 * Does nothing for an empty message. Otherwise it posts when a token exists and then calls
	 * sendRequest, which clears the token, so the next Twitter share authorises again.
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
