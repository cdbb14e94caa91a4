package com.au.solvevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Opens the camera from onCreate, writing to a temporary file; a recreated activity keeps that file
 * and waits for the camera already open. A photo taken (RESULT_OK) broadcasts that file's Uri under
 * "ImageFilePath"; then the activity finishes.
 */
public class PhotoCaptureActivity extends Activity {

	private static final int CAMERA_REQUEST = 1888;

	public Context context;
	Bitmap bitmap;
	String imageFilePath;
	Uri tmpFileUri = null;

	public static final String SERVICE_IMAGE_CHK = "com.au.solvevex.IMAGE";
	private static final String SERVICE_PREFIX = "com.au.solvevex.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_defoult);
		context = this;
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File cacheDirectory;
		// External storage is used only when mounted writable; otherwise the app cache directory
		// is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			cacheDirectory = new File(Environment.getExternalStorageDirectory(), "cache");
		} else {
			cacheDirectory = getCacheDir();
		}
		cacheDirectory.mkdirs();

		// Names are unique per millisecond, e.g. "ewntmp_<millis>.jpg".
		String fileName = "ewntmp_" + System.currentTimeMillis() + ".jpg";
		tmpFileUri = Uri.fromFile(new File(cacheDirectory, fileName));

		imageFilePath = getRealPathFromURI(tmpFileUri);

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpFileUri);
		if (savedInstanceState == null) {
			((Activity) context).startActivityForResult(cameraIntent, CAMERA_REQUEST);
		} else {
			imageFilePath = savedInstanceState.getString("ImagePath");
			tmpFileUri = savedInstanceState.getParcelable("ImageUri");
		}

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ImagePath", imageFilePath);
		outState.putParcelable("ImageUri", tmpFileUri);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Sent only for a photo taken, so a cancel keeps the photo chosen before.
		if (resultCode == RESULT_OK) {
			Intent tempUpdateBroadcast = new Intent("com.au.solvevex.PHOTOCHK");
			tempUpdateBroadcast.putExtra("ImageFilePath", tmpFileUri);

			getApplicationContext().sendBroadcast(tempUpdateBroadcast);
		}
		finish();
	}

	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		String rtnFilePath = null;
		// Returns null when the query yields no cursor.
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			rtnFilePath = cursor.getString(column_index);
		}
		return rtnFilePath;

	}

}
