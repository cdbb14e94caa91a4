/*
 * Connects the system video recorder to the rest of the app: onCreate launches the capture intent,
 * and onActivityResult resolves the returned content URI to a file path through the media store
 * before broadcasting it.
 */
package com.au.solvevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Starts the video camera as soon as it is first created (not again when recreated). It broadcasts
 * the recorded file's path on "com.au.solvevex.IMAGE" and then always finishes.
 */
public class VideoCaptureActivity extends Activity {
	private static final String SERVICE_PREFIX = "com.au.solvevex.";
	public static final String SERVICE_IMAGE_CHK = SERVICE_PREFIX
			+ "IMAGE";
	private static final int VIDEO_CAPTURE_REQUEST = 1889;
	private static final int VIDEO_GALLERY_REQUEST = 1890;
	String videoFilePath;
	public Context context;

	Uri videoUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_defoult);

		context = VideoCaptureActivity.this;

		Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// A recreated activity, for example after rotation, has a saved state and does not start a
		// second recording.
		if (savedInstanceState == null)
			((Activity) context).startActivityForResult(cameraIntent,
					VIDEO_CAPTURE_REQUEST);

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled recording returns no data, so videoFilePath stays null and nothing is
		// broadcast. Request and result codes are not checked.
		if (data != null) {
			videoUri = data.getData();
			videoFilePath = getRealPathFromURI(videoUri);
		}
		if (videoFilePath != null) {
			Intent tempUpdateBroadcast = new Intent(
					SERVICE_IMAGE_CHK);
			tempUpdateBroadcast.putExtra("VideoFilePath", videoFilePath);
			getApplicationContext().sendBroadcast(tempUpdateBroadcast);
		}
		finish();
	}

	/**
	 * Reads the DATA column of the first row. It returns null when the query gives no cursor or
	 * when any exception is thrown, such as a missing column.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String res = null;

		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);

			if (cursor == null) {

				res = null;
			} else {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				res = cursor.getString(column_index);
			}

		} catch (Exception e) {

		}

		return res;

	}

}
