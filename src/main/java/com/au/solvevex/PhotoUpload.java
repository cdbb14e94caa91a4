/*
 * Lets a user choose a photo from the gallery or from a camera screen, shows a rounded preview,
 * and uploads it as a Base64 JPEG with a name, a comment, stored credentials and a verified
 * location. A chosen image arrives in one of two ways: gallery picks come through the getResult
 * callback registered on MainActivity, and camera shots come as a broadcast handled by
 * MessageReceviver. With network, Upload opens an alert that leads to VerifyActivity, and a later
 * location broadcast fills uploadContent and starts the myAsync task; without network the content
 * is saved as pending instead. The shared dialog field, isDisplayMessage_Called and
 * Uploaded_called keep one message and one upload at a time, and the success dialog offers sharing
 * by email, SMS, Facebook, Twitter or an image chooser.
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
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
import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.client.HttpClient;

public class PhotoUpload extends Fragment
{
	private View convertView;
	
	private Context mContext;

	ImageView imagePhoto;
	Button btnCamera, btnLibrary, btnUpload;
	EditText edtImageName, edtComment;
	SharedPreferences pref;
	String email_Id, Password, Mobile_Number, Reg_Key, InstId;
	Dialog dialog, mapDialog;
	boolean isloginremember, isAnonUser;

	private Bitmap bitmap;

	private static final String SERVICE_PREFIX = "com.au.solvevex.";
	private static final int GALLERY_REQUEST = 1887;
	public static final String SERVICE_NEWMESSAGE_PHOTO = SERVICE_PREFIX	+ "PHOTO";
	public static final String SERVICE_PHOTO_CHK = SERVICE_PREFIX+ "PHOTOCHK";

	/**
	 * Base64 of the chosen image compressed as JPEG. Null means nothing is ready: the Upload
	 * button checks this first, and a new gallery pick clears it before decoding.
	 */
	String Image_To_Base64 = null;
	/**
	 * isGallaryActive is cleared when the gallery chooser opens and set again only when
	 * getLibraryData receives the GALLERY_REQUEST result, so repeated taps open a single chooser.
	 */
	boolean isCameraActive = true, isGallaryActive = true;
	/**
	 * Camera file URI from the last camera broadcast; the success dialog deletes this file once
	 * the upload is confirmed.
	 */
	Uri tmpFileUri = null;
	/**
	 * Size of the photo_bg drawable, read once in createViews and used as the target size when the
	 * decoded image is rescaled.
	 */
	int imageHeight, imageWidth;
	myAsync asyncUpload = null;
	private b_Upload responce = null;
	public Validation validation = null;
	/**
	 * Static, so the content being built outlives this fragment instance. It is filled by the
	 * location broadcast before an upload, and it is replaced by a fresh object after the offline
	 * path saves it as pending.
	 */
	public static b_Uploading_Content uploadContent = null;
	private Intent recieverIntent = null;
	public String mainLat = null,mainLong = null;
	/**
	 * Set by the OK button of the location alert. The location broadcast starts an upload only
	 * while this is true and then clears it, so one confirmation yields one upload.
	 */
	public boolean isMessageRecieved = false;

	String imageFilePath;
	
	/**
	 * True from the moment an upload task starts until it finishes, is cancelled, or the Cancel
	 * button is pressed; while it is true the Upload button does nothing.
	 */
	boolean Uploaded_called = false;
	public int verticalDistance;
	
	/**
	 * Registered in createViews for both photo actions and unregistered in onDestroyView, so
	 * broadcasts are handled only while the view exists.
	 */
	private MessageReceviver messageReceiver;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		convertView = inflater.inflate(R.layout.photo_upload, container, false);
		
		Common.mContext = getActivity();
		mContext = getActivity();
		
		// createViews must run before setListners, because the listeners use the buttons, fields
		// and validation object that it sets up.
		createViews();
		setListners();

		return convertView;
	}


	@Override
	public void onResume() 
	{
		super.onResume();
		
		mContext = getActivity();
		// registerReceiver returns the latest sticky broadcast that matches the filter, or null.
		// Replaying it on every resume hands that broadcast to the receiver again; for the camera
		// action, for example, the same file is decoded and previewed again.
		if(recieverIntent != null)
			messageReceiver.onReceive(getActivity(), recieverIntent);
		
		Validation networkValidation = new Validation(getActivity());
		// The check only warns the user. The screen stays usable, and the Upload button later
		// sends offline content to pending storage.
		if(!networkValidation.checkNetworkRechability()){
			MainActivity.DisplayMessageAlert(mContext, getActivity().getResources().getString(R.string.no_internet));
		}
	}

	
	/*
	 * createViews() function is used to findviewbyID of on view & set default value etc.
	 */
	private void createViews()
	{
		new MainActivity();
		// Stores getResult in the static MainActivity.getResult field. The gallery chooser is
		// started on the activity rather than on this fragment, so the pick reaches this screen
		// only through that callback; finishClass and onDestroyView clear the field again.
		MainActivity.getResult = getResult;
		
		validation = new Validation(mContext);
		
		IntentFilter action = new IntentFilter();
		action.addAction(SERVICE_NEWMESSAGE_PHOTO);
		action.addAction(SERVICE_PHOTO_CHK);
		messageReceiver = new MessageReceviver();
		recieverIntent = getActivity().registerReceiver(messageReceiver, action);

		btnCamera = (Button) convertView.findViewById(R.id.photo_upload_Camera_Btn);
		btnLibrary = (Button) convertView.findViewById(R.id.photo_upload_Library_Btn);
		btnUpload = (Button) convertView.findViewById(R.id.photo_upload_Btn);
		edtImageName = (EditText) convertView.findViewById(R.id.photo_upload_ImgName_Edt);
		edtComment = (EditText) convertView.findViewById(R.id.photo_upload_Comment_Edt);
		imagePhoto = (ImageView) convertView.findViewById(R.id.photo_upload_Img);
		
		Drawable mDrawable = getActivity().getResources().getDrawable(R.drawable.photo_bg);
		BitmapDrawable bd = (BitmapDrawable) mDrawable;

		imageHeight=bd.getBitmap().getHeight();
		imageWidth=bd.getBitmap().getWidth();
		
		// Credentials and flags are read once, when the view is created; later changes to these
		// preferences are not seen until the view is rebuilt.
		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		email_Id = pref.getString(getResources().getString(R.string.SP_email), null);
		Password = pref.getString(getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(getResources().getString(R.string.SP_mobile_no), null);
		Reg_Key = pref.getString(getResources().getString(R.string.SP_reg_key), null);
		InstId = pref.getString(getResources().getString(R.string.SP_Installation_ID), null);
		isloginremember = pref.getBoolean(getResources().getString(R.string.SP_is_remember), false);
		isAnonUser = pref.getBoolean(getResources().getString(R.string.SP_is_anon), false);
	}

	
	/*
	 * setListners() function is used to perform Clicks Functions to all Buttons & other events etc.
	 */
	private void setListners() 
	{
		// The title comes from the "Title" argument, so this fragment must be created with
		// arguments that contain it, as finishClass does for HomeScreen.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);

		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					    Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before leaving, so it does not stay open over the next
				// screen.
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				
				Common.closeSlideView();
				finishClass();
			}
		});
		
		/*
		 * Camera Button Click
		 */
		btnCamera.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The camera screen is started plainly, not for a result; its picture comes back
				// as a broadcast handled by the non-location branch of MessageReceviver.
				Intent captureIntent = new Intent(mContext, PhotoCaptureActivity.class);
				mContext.startActivity(captureIntent);
			}
		});

		/*
		 * Gallery Button Click
		 */
		btnLibrary.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if (isGallaryActive) 
				{
					isGallaryActive = false;
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"),GALLERY_REQUEST);
				}
			}
		});

		/*
		 * <--------------------------------------------->
		 * Upload Button Click
		 * <--------------------------------------------->
		 */
		uploadContent = new b_Uploading_Content();
		// The checks run in order: an image must be chosen, then a name entered, then no upload
		// may be running. With network, the location alert starts the verify-then-upload path;
		// without it, the content is saved through Common.savePendingData with latitude and
		// longitude "0.0".
		btnUpload.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (Image_To_Base64 == null)
				{
					DisplayMessage("Please select Image First");
				}  
				else if (edtImageName.getText().toString().equalsIgnoreCase(""))
				{
					DisplayMessage("Please Enter Image Name.");
				}
				else if (!Uploaded_called) //Not Repeating
				{
					if(validation.checkNetworkRechability()){
						DisplayAlert("Please verify image location.");
					}
					else{
						// Sensor rotation is ignored while the pending entry is built and is
						// restored right after it is saved.
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						
						// The name becomes both the title and the file name; for example, "flood"
						// gives title "flood" and file name "flood.jpg".
						String FileName = edtImageName.getText().toString()+".jpg";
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
						// The next upload starts from an empty object rather than the one just
						// saved as pending.
						uploadContent = new b_Uploading_Content();
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			}
		});
		
		
	}

	
	public void finishClass()
	{
		new MainActivity();
		MainActivity.getResult = null;
		
		// Pops back to the previous fragment when the back stack has one. Otherwise it replaces
		// content_frame with a HomeScreen that has the "Title" argument "Home".
		if(getFragmentManager().getBackStackEntryCount() > 0)
		{
			getFragmentManager().popBackStack();
		}
		else
		{
			/*
			 * Home Fragment
			 */
			Bundle data = new Bundle();// use bundle to send data
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
		}
	}

	/**
	 * Builds the preview only: it decodes the file again at reduced size, squares it, rounds the
	 * corners and applies the EXIF rotation. It is independent of the Base64 that gets uploaded.
	 */
	public Bitmap picture(String imgPath)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A sample size of 4 decodes every fourth pixel in each direction; for example, a
		// 4000x3000 file decodes to 1000x750.
		o.inSampleSize = 4;
		Bitmap photo_camera = BitmapFactory.decodeFile(imgPath, o);

		// Both target sides use the source width, so the preview becomes square; 1000x750 becomes
		// 1000x1000.
		Bitmap bitmap = Bitmap.createScaledBitmap(photo_camera, photo_camera.getWidth(), photo_camera.getWidth(), true);
		
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		 final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 8;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The rounded rectangle with radius 8 is drawn opaque first. SRC_IN then keeps bitmap
		// pixels only where that shape was drawn, so the four corners stay transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing tag counts as ORIENTATION_NORMAL. Only 90, 180 and 270 are handled, and those
		// branches also scale the result to 200x200 (1000x1000 is scaled by 0.2 on each side);
		// every other value leaves the size unchanged.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
		System.out.println("ORIIIIIIIIIIIIIIIIIIIIIIII =" +orientation);
		Matrix matrix = new Matrix();
		if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			matrix.postRotate(180);
			matrix.postScale(200f / output.getWidth(), 200f / output.getHeight());
			output = Bitmap.createBitmap(output, 0, 0,
					output.getWidth(), output.getHeight(), matrix, true);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.postRotate(90);
			matrix.postScale(200f / output.getWidth(), 200f / output.getHeight());
			output = Bitmap.createBitmap(output, 0, 0,
					output.getWidth(), output.getHeight(), matrix, true);

		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			matrix.postRotate(270);
			matrix.postScale(200f / output.getWidth(), 200f / output.getHeight());
			output = Bitmap.createBitmap(output, 0, 0,
					output.getWidth(), output.getHeight(), matrix, true);
		}

		return output;
	}

	/**
	 * Closing the dialog and clearing the flag lets the next message or alert show; if the flag
	 * stayed set, later DisplayMessage and DisplayAlert calls would be skipped.
	 */
	public void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			isDisplayMessage_Called = false;
		}
	}

	/**
	 * Receives the activity result that MainActivity forwards through its static field; only
	 * GALLERY_REQUEST is acted on.
	 */
	MainActivity.GetResult getResult = new MainActivity.GetResult() 
	{
		@Override
		public void getLibraryData(int requestCode, int resultCode, Intent intent) 
		{
			// Clearing the previous Base64 first means that a cancelled or failed pick leaves
			// nothing to upload.
			Image_To_Base64 = null;
			System.gc();
			
			if (requestCode == GALLERY_REQUEST)
			{
				// Re-enabled for any result of this request, including a cancelled pick, so the
				// Library button works again.
				isGallaryActive = true;

				if (intent != null) 
				{
					Uri mImageCaptureUri = intent.getData();
					// MediaStore's DATA column gives the file path for content URIs; when no
					// cursor comes back, the URI's own path is used instead.
					imageFilePath = getRealPathFromURI(mImageCaptureUri);

					if (imageFilePath == null)
						imageFilePath = mImageCaptureUri.getPath();

					if(imageFilePath != null)
					{	
						BitmapFactory.Options bfOptions=new BitmapFactory.Options();
						// The first decode only reads the dimensions, and inSampleSize is then
						// chosen from them. For example, 5000x3000 exceeds 4096, so 4 gives about
						// 1250x750; 3000x2000 exceeds 2048, so 2 gives 1500x1000; 2048x1536 stays
						// at full size.
						bfOptions.inJustDecodeBounds=true;
						bitmap = BitmapFactory.decodeFile(imageFilePath, bfOptions);
						if(bfOptions.outHeight > 4096 || bfOptions.outWidth > 4096)
						{
							bfOptions.inSampleSize=4;
						}
						else if(bfOptions.outHeight > 2048 || bfOptions.outWidth > 2048)
						{
							bfOptions.inSampleSize=2;
						}
						bfOptions.inJustDecodeBounds=false;
						bitmap = BitmapFactory.decodeFile(imageFilePath, bfOptions);
					}

					try 
					{	

						// The Base64 is built from the sampled bitmap, so the upload is the
						// possibly reduced image at JPEG quality 75, while the preview is decoded
						// separately from the file by picture().
						Image_To_Base64 = BitMapToString(bitmap);
						bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);

						imagePhoto.setImageBitmap(picture(imageFilePath));
					
						bitmap = null;
						System.gc();
					} 
					catch (Exception e) {
						// A failure before BitMapToString completes leaves Image_To_Base64 null,
						// so Upload will ask for an image again.
						Log.e("EWN", "Crash Occured");
						
						e.printStackTrace();
					}
				}
			}
			System.gc();
		}
	};

	@Override
	public void onSaveInstanceState(Bundle toSave) 
	{
		super.onSaveInstanceState(toSave);
		
		// bitmap is set to null after each decode, so the saved bitmap entry is normally null; the
		// file path is what carries the selection.
		toSave.putParcelable("bitmap", bitmap);
		toSave.putParcelable("uri", tmpFileUri);
		
		toSave.putString("filePath", imageFilePath);
	}

	/**
	 * Compresses to JPEG at quality 75 and encodes with Base64.DEFAULT, which inserts a line break
	 * every 76 characters. The text is about 4/3 of the JPEG size, so a 300000-byte JPEG gives
	 * about 400000 characters plus breaks. If encoding runs out of memory, it recompresses at
	 * quality 50 and encodes again.
	 */
	public String BitMapToString(Bitmap bitmap) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		
		String encodedImage = null;
		
		
			try 
			{
				System.gc();
				encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e)
			{
				// retry with lower quality
				baos = new ByteArrayOutputStream(); 
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				
				encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
		 
		return encodedImage;
	}

	/**
	 * managedQuery ties the cursor to the activity's lifecycle. The method returns null only when
	 * the provider gives no cursor, and then the caller falls back to the URI path.
	 */
	public String getRealPathFromURI(Uri contentUri) 
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);

		if (cursor == null)
			return null;
		else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
	}

	/**
	 * Shares the dialog field and isDisplayMessage_Called with the other message methods, so it
	 * does nothing while another message is up. Its OK button marks a location as awaited, then
	 * opens VerifyActivity if GPSTracker reports a usable location, or shows the GPS-disabled text
	 * otherwise.
	 */
	public void DisplayAlert(String msg) {
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(),
					android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			final TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing()) {
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// Must be set before VerifyActivity starts; otherwise the location broadcast
					// that follows is ignored and no upload starts.
					isMessageRecieved = true;
					isDisplayMessage_Called = false;
					dialog.dismiss();
					GPSTracker gpsLoc = new GPSTracker(getActivity());

					if (gpsLoc.canGetLocation()) 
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
	
	/**
	 * Tags the request with "ImageReciever" and passes the coordinates currently held in
	 * uploadContent as the starting point. The upload itself begins only when a
	 * SERVICE_NEWMESSAGE_PHOTO broadcast with Lat and Long arrives while isMessageRecieved is
	 * true.
	 */
	public void startVerifyActivity()
	{
		Intent in = new Intent(getActivity(), VerifyActivity.class);
		in.putExtra("Receiver", "ImageReciever");
		in.putExtra("lastLat",uploadContent.getLatitude());
		in.putExtra("lastLong",uploadContent.getLongitude());
		getActivity().startActivity(in);
		getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
	}

	/**
	 * Single guard shared by every message dialog here; each OK handler and onPause reset it.
	 */
	boolean isDisplayMessage_Called = false;
	public void DisplayMessage(final String msg) 
	{
		final String messageToshow = msg;
		if (!isDisplayMessage_Called)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			final TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
			{
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// OK is handled by message text. The success text deletes the camera file and
					// leaves the screen, the two validation prompts do nothing, and any other
					// text, such as a server or connection error, saves uploadContent as pending.
					if (messageToshow.equalsIgnoreCase("Image Uploaded Successfully.")) 
					{
						try 
						{
							if (tmpFileUri != null)
								new File(tmpFileUri.getPath()).delete();
						} 
						catch (Exception e) 
						{
							Log.e("CacheLog",
									"Failed to delete camera cache image:"
											+ tmpFileUri);
						}
					finishClass();
					}
					else if(messageToshow.equalsIgnoreCase("Please select Image First") ||  messageToshow.equalsIgnoreCase("Please Enter Image Name.")){
						//do nothing
					}
					else{
						Common.savePendingData(mContext,uploadContent);
					}
					
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Uses the custom_upload layout with two buttons. After the same text-based handling, OK
	 * always leaves the screen through finishClass, while the second button opens the share sheet.
	 */
	public void DisplaySuccessMessage(final String msg) 
	{
		final String messageToshow = msg;
		if (!isDisplayMessage_Called) 
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(),
					android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_upload);
			dialog.setCancelable(false);
			final TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (messageToshow.equalsIgnoreCase("Image Uploaded Successfully.")) 
					{
						try 
						{
							if (tmpFileUri != null)
								new File(tmpFileUri.getPath()).delete();
						} 
						catch (Exception e) 
						{
							Log.e("CacheLog",
									"Failed to delete camera cache image:"
											+ tmpFileUri);
						}
					}
					else if(messageToshow.equalsIgnoreCase("Please select Image First") ||  messageToshow.equalsIgnoreCase("Please Enter Image Name")){
						//do nothing
					}
					else{
						Common.savePendingData(mContext,uploadContent);
					}
					
					finishClass();
					
					isDisplayMessage_Called = false;
					// The null check covers onPause having already dismissed the dialog and
					// cleared the field.
					if (dialog != null)
						dialog.dismiss();
				}
			});
			
			// The share buttons read uploadContent, which still holds the finished upload, because
			// onPostExecute stores the returned URL on it right after showing this dialog.
			Button btnShare = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
			btnShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog dialogActionsheet = new Dialog(getActivity());
					dialogActionsheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogActionsheet.setContentView(R.layout.share_upload); 
					dialogActionsheet.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					
					final Button email = (Button)dialogActionsheet.findViewById(R.id.share_e_mail);
					email.setOnClickListener(new View.OnClickListener() {
						
						// emails the title and the uploaded image URL
						@Override
						public void onClick(View v) {							
							
							// The URL is wrapped in an anchor, and Html.fromHtml turns the text
							// into styled text, so mail apps can show the link.
							String locationUrl = "<a href="+uploadContent.getSuccessfulURL()+">" +uploadContent.getSuccessfulURL()+ "</a>";
							
							Common.getAllMember(mContext);
							
							StringBuffer msgContent = new StringBuffer();
							msgContent.append(uploadContent.getTittle());
							msgContent.append("\n");
							msgContent.append(locationUrl).toString();
							
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.setType("text/html");
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EWN Alert");
							emailIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(msgContent.toString()));
							
							PhotoUpload.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
						}
					});
					
					final Button sms = (Button)dialogActionsheet.findViewById(R.id.share_sms);
					sms.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Common.getAllMember(mContext);
							
							// "sms:" without a number lets the messaging app ask for the
							// recipient; the body is the title and comment joined by a comma.
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")); 
							
							sendIntent.putExtra("sms_body",uploadContent.getTittle()+","+uploadContent.getComment());
					       
							startActivity(sendIntent);

						}
					});
					
					final Button facebook_btn = (Button)dialogActionsheet.findViewById(R.id.share_fb);
					facebook_btn.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							GetFacebookAll getFacebookAll = new GetFacebookAll(getActivity(),uploadContent.getTittle());
							getFacebookAll.authorizeFaceBookLogin(uploadContent.getSuccessfulURL(),uploadContent.getTittle(),null);
						}
					});
					
					final Button twitter_btn = (Button)dialogActionsheet.findViewById(R.id.share_twtter);
					twitter_btn.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							
							// With a stored token the tweet is sent at once; otherwise authorize
							// runs, and the listener's onComplete sends it after login.
							messageToPostTwitter =  uploadContent.getTittle()+","+uploadContent.getSuccessfulURL();
							
							mTwitter = new TwitterApp(getActivity(),getResources().getString(R.string.Twitter_Consumer_Key),getResources().getString(R.string.Twitter_Consumer_Secret_Key));
							mTwitter.setListener(mTwLoginDialogListener);
							
							if (mTwitter.hasAccessToken())
							{
								postToTwitter = true;
								
								send();
							}
							else
							{
								mTwitter.authorize();
							}
						}
					});
					
					final Button instagram_btn = (Button)dialogActionsheet.findViewById(R.id.share_instagram);
					instagram_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent i = new Intent(Intent.ACTION_SEND);
						    i.setType("image/jpeg");
						    Log.e("EWN", "file:/"+imageFilePath);
						    // Shares the local image file, not the uploaded URL, through any app
						    // that accepts image/jpeg.
						    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
						    startActivity(Intent.createChooser(i,"Share_Img"));

						}
					});
					
					final Button cancel = (Button)dialogActionsheet.findViewById(R.id.share_cancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							dialogActionsheet.cancel();				
						}
					});
					dialogActionsheet.show();
					
					// The flag is cleared and the success dialog closed once the share sheet
					// opens, so the sheet stands alone and later messages can show.
					isDisplayMessage_Called = false;
					dialog.dismiss();
					
				}
			});
		}
	}

	/**
	 * Runs one upload: the post happens on a background thread and the result is handled on the UI
	 * thread. A new instance is created for each upload.
	 */
	private class myAsync extends AsyncTask<Void, Void, Void>
    {
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				// The result is kept in the shared responce field, which onPostExecute reads.
				responce = Common.Upload_Image_Post(mContext,Image_To_Base64,uploadContent);
			} catch (Exception e) 
			{
				Log.e("UploadLog", "Error doing async upload");
				e.printStackTrace();
				// cancel(false) makes onCancelled run on the UI thread instead of onPostExecute;
				// the failed content has already been saved as pending.
				Common.savePendingData(mContext,uploadContent);
				cancel(false);
			}

			return null;
		}
		
		int i =0;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Log.e("UploadLog", "onPreExecute " + i +"times called");
			i++;
			createCancelProgressDialog("Please wait while your photo is uploaded.");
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
				// Either no response or an unsuccessful one counts as a failure here.
				if(responce == null || !responce.isIsSuccess())
					Common.savePendingData(mContext, uploadContent);
				return;
			}
			
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			if (responce != null) 
			{
				if (responce.isIsSuccess()) 
				{
					DisplaySuccessMessage("Image Uploaded Successfully.");
					edtImageName.setText("");
					edtComment.setText("");
					Image_To_Base64 = null;
					
					// The returned URL is stored for the share buttons. If this content is in
					// Common.pendingUploads_List, it gets an id from Common.getMaxId and is passed
					// to Common.removeAndUpdate.
					uploadContent.setSuccessfulURL(responce.getUrl());
					if(Common.pendingUploads_List.contains(uploadContent))
					{
						uploadContent.setId(String.valueOf(Common.getMaxId(mContext)));
						Common.removeAndUpdate(mContext, uploadContent);
					}
				}
				else{
					DisplayMessage(responce.getErrorMessage());
				}
			}
			else
			{
				DisplayMessage(getResources().getString(R.string.unable_to_connect_server));
			}
			
			// Clearing the flag lets the Upload button start another upload.
			Uploaded_called = false;
			System.gc();
		}
    }
	
	/**
	 * Unlike the message methods, it ignores isDisplayMessage_Called and overwrites the shared
	 * dialog field, which onPostExecute and onCancelled later dismiss.
	 */
	private void createCancelProgressDialog(final String message)
	{
		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.onfailed_dialog);			
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.onfailed_dialog);

		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText("Please wait while your image is uploaded.");

		
		Button btncancel=(Button)dialog.findViewById(R.id.btn_dialog_ok);		
		btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The order matters: the content is saved as pending first, then the HTTP client's
				// connection manager is shut down so the blocked request fails, then the task is
				// cancelled and the static Common.CancelRequest flag is set.
				Common.savePendingData(mContext, uploadContent);
				HttpClient httpClient = Common.getHttpclientUploading();
				if(httpClient != null)
					httpClient.getConnectionManager().shutdown();
				
				asyncUpload.cancel(true);
				dialog.dismiss();
				Common.CancelRequest=true;
				
				Uploaded_called = false;
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Handles two actions: the location broadcast starts an upload, and any other action is
	 * treated as a camera result.
	 */
	private class MessageReceviver extends BroadcastReceiver {

		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only SERVICE_NEWMESSAGE_PHOTO carries Lat and Long in its extras.
			if(intent.getAction().equalsIgnoreCase(SERVICE_NEWMESSAGE_PHOTO))
			{
				
				if(isMessageRecieved){
					
					mainLat = intent.getExtras().getString("Lat");
					mainLong = intent.getExtras().getString("Long");
					
					// Fills the same fields as the offline path in the Upload button, but with the
					// broadcast coordinates.
					String FileName = edtImageName.getText().toString()+".jpg";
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
					
					// Uploaded_called is set before execute, so Upload is ignored during the
					// upload, and isMessageRecieved is cleared, so a repeated location broadcast
					// cannot start a second upload.
					Uploaded_called = true;
					isMessageRecieved = false;
					asyncUpload = new myAsync();
					asyncUpload.execute();
				}
			}
			else{//Comes From Camera
				
				// Expects a Uri in the "ImageFilePath" extra; it is kept in tmpFileUri so the
				// success dialog can delete the file.
				tmpFileUri = (Uri) intent.getExtras().get("ImageFilePath");
				
				imageFilePath = tmpFileUri.getPath();
				
				try 
				{	
					BitmapFactory.Options bfOptions = new BitmapFactory.Options();
					bfOptions.inJustDecodeBounds = true;
					bitmap = BitmapFactory.decodeFile(imageFilePath, bfOptions);
					
					// Same sampling rule as the gallery path: over 4096 on either side gives 4,
					// over 2048 gives 2.
					if(bfOptions.outHeight > 4096 || bfOptions.outWidth > 4096){
						bfOptions.inSampleSize=4;
					}
					else if(bfOptions.outHeight > 2048 || bfOptions.outWidth > 2048){
						bfOptions.inSampleSize=2;
					}
					bfOptions.inJustDecodeBounds=false;
					bitmap = BitmapFactory.decodeFile(imageFilePath, bfOptions);
					Log.i("UploadLog", "CameraImage height: "+bitmap.getHeight() + " width: "+bitmap.getWidth());
					Image_To_Base64 = BitMapToString(bitmap);
					bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
					
					imagePhoto.setImageBitmap(picture(imageFilePath));
					
				} 
				catch (Exception e) {
					Log.e("EWN", "Crash Occured");
					
					e.printStackTrace();
				}
				// Released whether or not decoding succeeded.
				bitmap = null;
			}
		}
		
	}
	
	/**
	 * Only calls super; gallery results reach this screen through getResult instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		 super.onActivityResult(requestCode, resultCode, data);
	}
	
	/* Below method are used for twitter details */
	
	private TwitterApp mTwitter;
	private String messageToPostTwitter;
	private boolean postToTwitter = false;
	
	/**
	 * Called by TwitterApp after authorize; a successful login sets the flag and sends the pending
	 * message.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) 
		{
			String username = mTwitter.getUsername();
			// An empty username is shown as "No Name" in the toast.
			username = (username.equals("")) ? "No Name" : username;

			postToTwitter = true; // SET TWITTER LOGIN FLAG
			Toast.makeText(getActivity(), "Connected to Twitter as " + username, Toast.LENGTH_SHORT).show();
			
			if(!username.equals(""))
			{	
				send();
			}
		}
	
		@Override
		public void onError(String value) {
			Toast.makeText(getActivity(), "Twitter connection failed", Toast.LENGTH_LONG).show();
			// On failure the stored token is reset through sendRequest.
			sendRequest();
		}
	};

	/**
	 * Receives the posting thread's result and shows the toast on the thread that created this
	 * handler: what 0 means the post succeeded, any other value gives the already-posted text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String text = (msg.what == 0) ? "Tweet has been posted successfully." : "This Tweet has already been posted! ";

			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	};

	private void postToTwitter(final String review) 
	{
		new Thread()
		{
			@Override
			public void run() 
			{
				// Stays 0 when updateStatus returns normally and becomes 1 for any exception.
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
	
	/**
	 * Clears the stored Twitter token if there is one.
	 */
	public void deleteSession()
	{
		if(mTwitter.hasAccessToken())
			mTwitter.resetAccessToken();
	}
	
	public void sendRequest()
	{
		deleteSession();
	}

	/**
	 * Posts only with a token and then always resets the session, so each later share has to go
	 * through authorize again.
	 */
	public void send() 
	{
		String review = messageToPostTwitter;

		if(!review.equals(""))
		{	
			// POST TO TWITTER
			if (mTwitter.hasAccessToken()) 
				postToTwitter(review);
			
			sendRequest();
		}
	}
	/**
	 * Starts the EasyTracker session for the activity and hides the keyboard whenever the screen
	 * becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}
	
	/**
	 * Clears MainActivity.getResult so gallery results no longer reach this view, and unregisters
	 * the receiver before dropping it, so the activity is not left with a stale registration.
	 */
	public void onDestroyView()
    {
        super.onDestroyView();
        MainActivity.getResult = null;
      
        if(messageReceiver != null)
        getActivity().unregisterReceiver(messageReceiver);
        messageReceiver = null;
    }
}
