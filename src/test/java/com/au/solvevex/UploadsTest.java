/*
 * Robolectric tests of the upload flows reached from the home grid: photo by camera and by
 * gallery, video, message, the pending-uploads list and a cancelled upload. Each flow fills its
 * form, answers the location check through VerifyActivity and waits for the background upload. It
 * then checks what the test service recorded (server.uploads and the bytes at the returned url)
 * and what the local pending table holds. Media answers the media store authority, so content Uris
 * resolve to real files written by jpeg or Files.write. Offline is simulated by clearing the
 * active network, and a hanging request by a local ServerSocket that accepts a connection and
 * never answers. Static state in Common, MainActivity and Media.files carries from step to step,
 * so the order within each test matters.
 */
package com.au.solvevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.common.Common;
import com.au.solvevex.db.QueryHandler;
import com.au.solvevex.facebook.Facebook;
import com.au.solvevex.twitter.service.TwitterService;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/* Uploads: photo, video, message, pending uploads, each from the home grid's Upload; a cancelled
 * upload. The geocoder is EmergencyTest's. Legacy graphics: a decoded file keeps its image's size and compress writes a real JPEG (native
 * decoding would need java.io opened to Robolectric). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = EmergencyTest.PlaceGeocoder.class)
public class UploadsTest extends AppTestBase {

	/** A screen still open when a test ends leaves its static result listener set. */
	private static void tap(Activity a, int id) {
		// Clicks the view, then drains the main looper so the click's posted work, such as
		// fragment changes and dialogs, has run before the next assertion.
		a.findViewById(id).performClick();
		idle();
	}

	private static void tapDialog(int id) {
		// Acts on the dialog shown last, so callers must tap it before any other dialog appears.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** The device's media store as far as the app and the framework use it: scanning a file (as the
	 * framework does with a file Uri handed to the camera) keeps its file Uri; a media Uri answers its
	 * file's path in the _data column. */
	public static class Media extends ContentProvider {
		/**
		 * Maps content Uris to file paths. Tests fill it before delivering a pick or capture
		 * result; it is static so that query, called on the provider instance, sees those entries.
		 */
		static final Map<Uri, String> files = new HashMap<Uri, String>();

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The method name and extras are ignored; arg must be a file path.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns exactly one row with only the _data column; an unmapped Uri
			// yields a row holding null rather than an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { files.get(uri) });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the share sheet's SMS; the intent must reach the messaging app, which answers sms: links. */
	private String smsBody(MainActivity activity, Dialog sheet) {
		ComponentName messaging = new ComponentName("com.example.sms", "com.example.sms.Compose");
		// addActivityIfNotPresent lets smsBody be called more than once in one test.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(messaging);
		IntentFilter sms = new IntentFilter(Intent.ACTION_VIEW);
		sms.addCategory(Intent.CATEGORY_DEFAULT);
		sms.addDataScheme("sms");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(messaging, sms);
		// checkActivities(true) makes an unresolved intent throw, so a successful tap proves the
		// intent matched the sms: filter; the check is turned off right after.
		shadowOf((Application) app).checkActivities(true);
		sheet.findViewById(R.id.share_sms).performClick();
		shadowOf((Application) app).checkActivities(false);
		// Returns the sms_body extra of the intent that the tap started.
		return shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body");
	}

	/** Logged in at a known position, the home grid's Upload tapped. */
	private MainActivity uploadScreen(String email) throws Exception {
		return openUpload(loginSubscribed(email));
	}

	private MainActivity openUpload(MainActivity activity) throws Exception {
		// Registers Media under the media store authority so content Uris resolve through it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and given a fix at -33.87, 151.21 stamped with the current time; the
		// location check and the uploaded lat/lon later show these values.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(-33.87);
		l.setLongitude(151.21);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		GridView grid = (GridView) activity.findViewById(R.id.home_grid_view);
		// Grid position 8 is Upload; the same number serves as position and id.
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
		idle();
		assertTrue(shown(activity) instanceof UploadGroup);
		return activity;
	}

	private static File jpeg(File f, int w, int h) throws Exception {
		// Writes a solid-colour w×h JPEG at quality 90, creating its directory first; tests later
		// decode the uploaded bytes and compare against w×h.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	private static byte[] get(String url) throws Exception {
		// Downloads the url in full; tests use it to read back what the service stored.
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private String regKey() {
		// Pending items are stored per reg key, so only this account's items are listed.
		return pref.getString(str(R.string.SP_reg_key), null);
	}

	private ArrayList<b_Uploading_Content> pending() {
		// Read fresh from the database on every call, so each call reflects the latest saves and
		// deletes.
		return new QueryHandler(app).getAllPendingData(regKey());
	}

	private static void offline(Activity a) {
		// A null active network makes the upload screens save to the pending table instead of
		// sending.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void waitForDialog(final int textId) throws Exception {
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Polls until the latest dialog is showing and contains textId; the text view
				// present is what tells the dialog layouts apart.
				return d != null && d.isShowing() && d.findViewById(textId) != null;
			}
		});
	}

	private Map<String, String> lastUpload() {
		List<Map<String, String>> all = server.uploads();
		// The newest upload the service recorded; this throws when none has been recorded.
		return all.get(all.size() - 1);
	}

	/** OK on the location check: VerifyActivity as the app starts it, showing the position; then Done. */
	private void verifyAndDone(final MainActivity activity) throws Exception {
		// OK on the location-check dialog starts VerifyActivity, which is then built from that
		// recorded intent as the app would start it.
		tapDialog(R.id.btn_dialog_ok);
		Intent verify = shadowOf(activity).getNextStartedActivity();
		assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
		VerifyActivity map = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
		idle();
		// The address line comes from EmergencyTest.PlaceGeocoder, installed by @Config, followed
		// by the fix's coordinates.
		assertEquals("Martin Place\n-33.87,151.21\n", ((TextView) map.findViewById(R.id.addresstxt)).getText().toString());
		MapFragment shown = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map);
		View view = shown.getView();
		// The point at the map view's centre pixel, projected back to coordinates, must equal the
		// simulated fix.
		LatLng centre = shown.getMap().getProjection().fromScreenLocation(new Point(view.getWidth() / 2, view.getHeight() / 2));
		// Compared as strings, so the printed doubles must match exactly.
		assertEquals(-33.87 + "," + 151.21, centre.latitude + "," + centre.longitude);
		assertEquals("Drag Pin to change Location.", ((TextView) map.findViewById(R.id.headingtxt)).getText().toString());
		tap(map, R.id.Verify_Done_Btn);
		// Done finishes VerifyActivity, which hands control back to the upload screen.
		assertTrue(map.isFinishing());
		// the main header's Done (subscriptions, contacts) stays usable
		assertTrue(MainActivity.menuDoneButton.isEnabled() && MainActivity.menuDoneButton.isClickable());
	}

	/** The success dialog after the upload has run. */
	private static void waitForSuccess(String text) throws Exception {
		// The success dialog is the one holding txt_dialog_frequency; the wait also covers the
		// background upload.
		waitForDialog(R.id.txt_dialog_frequency);
		assertEquals(text, dialogText(R.id.txt_dialog_frequency));
	}

	private static Intent chosen(Activity a) {
		// Asserts that the next started intent is a chooser and returns the intent it wraps.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void photoFromCameraUploadsWithPositionAndShares() throws Exception {
		final MainActivity activity = uploadScreen("pat@example.com");
		tap(activity, R.id.image_upload);
		assertTrue(shown(activity) instanceof PhotoUpload);

		// no image yet: the hint, and dismissing it saves nothing
		tap(activity, R.id.photo_upload_Btn);
		assertEquals("Please select Image First", dialogText(R.id.txt_dialog_common));
		tapDialog(R.id.btn_dialog_ok);
		// A max id of 0 confirms that the dismissed hint stored nothing.
		assertEquals(0, Common.getMaxId(app));

		// the camera: PhotoCaptureActivity asks a camera app to write to its file
		tap(activity, R.id.photo_upload_Camera_Btn);
		Intent start = shadowOf(activity).getNextStartedActivity();
		// Kept as a controller so the capture activity can be recreated below.
		ActivityController<PhotoCaptureActivity> capturing = Robolectric.buildActivity(PhotoCaptureActivity.class, start).setup();
		Intent camera = shadowOf(capturing.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The captured photo is a 640×480 JPEG written to the EXTRA_OUTPUT path that the app
		// chose.
		File photo = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		// turned while the camera is open: no second camera, the photo taken still comes back
		shadowOf(capturing.get()).clearNextStartedActivities();
		PhotoCaptureActivity capture = capturing.recreate().get();
		assertNull(shadowOf(capture).getNextStartedActivityForResult());
		// The result carries no data intent, as a camera writing to EXTRA_OUTPUT returns; the app
		// must use its own file path.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		assertTrue(capture.isFinishing());

		// the name is required
		tap(activity, R.id.photo_upload_Btn);
		assertEquals("Please Enter Image Name.", dialogText(R.id.txt_dialog_common));
		tapDialog(R.id.btn_dialog_ok);
		type(activity, R.id.photo_upload_ImgName_Edt, "Flood");
		type(activity, R.id.photo_upload_Comment_Edt, "Main road");
		tap(activity, R.id.photo_upload_Btn);
		// With a name entered, the next step is the location check.
		assertEquals("Please verify image location.", dialogText(R.id.txt_dialog_common));
		verifyAndDone(activity);
		waitForSuccess("Image Uploaded Successfully.");

		// the service got the photo and the position
		Map<String, String> up = lastUpload();
		// Title, file name (title plus .jpg), comment, type, the fix and the account e-mail are
		// joined with | so a mismatch shows every field at once.
		assertEquals("Flood|Flood.jpg|Main road|Image|-33.87|151.21|pat@example.com",
				up.get("title") + "|" + up.get("fileName") + "|" + up.get("comment") + "|" + up.get("type") + "|"
						+ up.get("lat") + "|" + up.get("lon") + "|" + up.get("email"));
		String url = up.get("url");
		// The url returned by the service is kept on PhotoUpload.uploadContent, where the sharing
		// step reads it.
		assertEquals(url, PhotoUpload.uploadContent.getSuccessfulURL());
		byte[] got = get(url);
		Bitmap b = BitmapFactory.decodeByteArray(got, 0, got.length);
		// The downloaded bytes decode to the captured 640×480, so the photo was sent at full size.
		assertEquals(640 + "x" + 480, b.getWidth() + "x" + b.getHeight());

		// sharing the returned Url
		tapDialog(R.id.btn_dialog_cancel);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.share_e_mail).performClick();
		Intent mail = chosen(activity);
		assertEquals("EWN Alert", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail text is the title, a space and the url, compared after trimming.
		assertEquals("Flood " + url, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		// The SMS body is the title and the comment joined by a comma.
		assertEquals("Flood,Main road", smsBody(activity, sheet));
		sheet.findViewById(R.id.share_instagram).performClick();
		Intent insta = chosen(activity);
		assertEquals("image/jpeg", insta.getType());
		// Instagram shares the local file as a JPEG stream, not the url.
		assertEquals(Uri.fromFile(photo), insta.getParcelableExtra(Intent.EXTRA_STREAM));
		sheet.findViewById(R.id.share_fb).performClick();
		// Facebook.dialogs records each dialog's parameters; the newest attachment JSON must link
		// to the url.
		assertTrue(Facebook.dialogs.get(Facebook.dialogs.size() - 1).getString("attachment").contains("\"href\":\"" + url + "\""));
		sheet.findViewById(R.id.share_twtter).performClick();
		final String tweet = "Flood," + url;
		// The tweet is posted off the main thread, so TwitterService.statuses is polled.
		waitUntil("the tweet", new Callable<Boolean>() {
			public Boolean call() {
				return TwitterService.statuses.contains(tweet);
			}
		});
	}

	@Test
	public void photoFromGalleryUploadsThePhotoAndOfflineIsSavedPending() throws Exception {
		final MainActivity activity = uploadScreen("gil@example.com");
		tap(activity, R.id.image_upload);
		// The gallery photo lives under the app's files dir and is reached through a content Uri
		// that Media maps to it.
		File photo = jpeg(new File(app.getFilesDir(), "DCIM/IMG_1.jpg"), 800, 600);
		Uri picked = Uri.parse("content://media/external/images/media/41");
		Media.files.put(picked, photo.getPath());
		tap(activity, R.id.photo_upload_Library_Btn);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The library button starts a chooser for result whose inner intent is ACTION_PICK; the
		// result is delivered against that chooser intent.
		assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		type(activity, R.id.photo_upload_ImgName_Edt, "Storm");
		tap(activity, R.id.photo_upload_Btn);
		verifyAndDone(activity);
		waitForSuccess("Image Uploaded Successfully.");
		byte[] got = get(lastUpload().get("url"));
		Bitmap b = BitmapFactory.decodeByteArray(got, 0, got.length);
		// The picked file's 800×600 size survives the upload.
		assertEquals(800 + "x" + 600, b.getWidth() + "x" + b.getHeight());
		tapDialog(R.id.btn_dialog_ok);
		// OK on the success dialog returns to the upload group.
		assertTrue(shown(activity) instanceof UploadGroup);

		// offline: each upload is saved as its own pending item, nothing sent; a cancelled camera keeps the photo
		tap(activity, R.id.image_upload);
		// Offline is set after the screen opens, before anything is picked or sent.
		offline(activity);
		tap(activity, R.id.photo_upload_Library_Btn);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		idle();
		type(activity, R.id.photo_upload_ImgName_Edt, "Hail");
		tap(activity, R.id.photo_upload_Btn);
		tap(activity, R.id.photo_upload_Camera_Btn);
		PhotoCaptureActivity capture = Robolectric.buildActivity(PhotoCaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The camera is cancelled, so the earlier gallery photo stays selected and the next save
		// still uses its path.
		shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		idle();
		type(activity, R.id.photo_upload_ImgName_Edt, "Hail 2");
		tap(activity, R.id.photo_upload_Btn);
		// The service still holds only the one earlier upload, so nothing was sent while offline.
		assertEquals(1, server.uploads().size());
		ArrayList<b_Uploading_Content> saved = pending();
		assertEquals(2, saved.size());
		// Pending rows come back in save order, each pointing at the gallery file.
		assertEquals("Hail|Image|" + photo.getPath(), saved.get(0).getTittle() + "|" + saved.get(0).getType() + "|" + saved.get(0).getLocalPath());
		assertEquals("Hail 2|" + photo.getPath(), saved.get(1).getTittle() + "|" + saved.get(1).getLocalPath());
		// After both saves, the requested orientation is SCREEN_ORIENTATION_SENSOR.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// system Back leaves the screen and the menu works again
		activity.onBackPressed();
		assertTrue(shown(activity) instanceof UploadGroup);
		menu(activity, "Home");
		assertTrue(shown(activity) instanceof HomeScreen);
	}

	@Test
	public void videoFromCameraUploadsTheWholeFile() throws Exception {
		final MainActivity activity = uploadScreen("vic@example.com");
		tap(activity, R.id.video_upload);
		assertTrue(shown(activity) instanceof VideoUpload);
		// 5000 bytes from a fixed seed of 7, so the clip is the same on every run; the
		// byte-for-byte check later proves the whole file was sent.
		byte[] clip = new byte[5000];
		new Random(7).nextBytes(clip);
		File video = new File(app.getFilesDir(), "DCIM/VID_1.3gp");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), clip);
		// Media maps this content Uri to the written clip.
		Uri recorded = Uri.parse("content://media/external/video/media/12");
		Media.files.put(recorded, video.getPath());

		tap(activity, R.id.video_upload_Camera_Btn);
		ActivityController<VideoCaptureActivity> capturing = Robolectric.buildActivity(VideoCaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		Intent camera = shadowOf(capturing.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// turned while the camera is open: no second recording started
		shadowOf(capturing.get()).clearNextStartedActivities();
		VideoCaptureActivity capture = capturing.recreate().get();
		assertNull(shadowOf(capture).getNextStartedActivityForResult());
		// Unlike the photo camera, the video result carries the recorded content Uri as its data.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(recorded));
		idle();
		type(activity, R.id.video_upload_ImgName_Edt, "Creek");
		tap(activity, R.id.video_upload_Btn);
		verifyAndDone(activity);
		waitForSuccess("Video Uploaded Successfully.");
		Map<String, String> up = lastUpload();
		// The file name is the title with .3gp, and the type is Video.
		assertEquals("Creek.3gp|Video|-33.87", up.get("fileName") + "|" + up.get("type") + "|" + up.get("lat"));
		assertArrayEquals(clip, get(up.get("url")));
		// the wake lock was held for the upload only
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		tapDialog(R.id.btn_dialog_ok);
		assertTrue(shown(activity) instanceof UploadGroup);

		// offline: saved as pending, no wake lock taken
		tap(activity, R.id.video_upload);
		offline(activity);
		tap(activity, R.id.video_upload_Camera_Btn);
		capture = Robolectric.buildActivity(VideoCaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(recorded));
		idle();
		type(activity, R.id.video_upload_ImgName_Edt, "Bridge");
		tap(activity, R.id.video_upload_Btn);
		type(activity, R.id.video_upload_ImgName_Edt, "Bridge 2");
		tap(activity, R.id.video_upload_Btn);
		// Two offline sends give two pending rows in order, the first pointing at the clip's path.
		assertEquals("Bridge|Video|" + video.getPath(), pending().get(0).getTittle() + "|" + pending().get(0).getType() + "|" + pending().get(0).getLocalPath());
		assertEquals("Bridge 2", pending().get(1).getTittle());
		// The latest wake lock is still the released one from the online upload, so offline saving
		// took none.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// leaving by the header's back button, the menu works
		MainActivity.menuButton.performClick();
		idle();
		assertTrue(shown(activity) instanceof UploadGroup);
		// After leaving the screen, no receiver for the video screen's action remains registered.
		assertFalse(shadowOf((Application) app).hasReceiverForIntent(new Intent(VideoUpload.SERVICE_NEWMESSAGE_VIDEO)));
		menu(activity, "Home");
		assertTrue(shown(activity) instanceof HomeScreen);
	}

	@Test
	public void messageUploadsWithPositionAndShares() throws Exception {
		final MainActivity activity = uploadScreen("meg@example.com");
		tap(activity, R.id.message_upload);
		assertTrue(shown(activity) instanceof CommentUpload);
		tap(activity, R.id.message_ComUpload_Btn);
		assertEquals("Please Enter Message Title.", dialogText(R.id.txt_dialog_common));
		tapDialog(R.id.btn_dialog_ok);
		type(activity, R.id.message_title_edt, "Road closed");
		tap(activity, R.id.message_ComUpload_Btn);
		assertEquals("Please Enter Message.", dialogText(R.id.txt_dialog_common));
		tapDialog(R.id.btn_dialog_ok);
		// Both validation hints were dismissed with nothing stored.
		assertEquals(0, Common.getMaxId(app));

		// the service's reply lost: the screen says so and keeps the message as pending
		type(activity, R.id.message_comment_edt, "Tree down on Smith St");
		// server.lose makes the service drop its reply to Upload_Comment_Post, so the app ends
		// with a connection failure after sending.
		server.lose("Upload_Comment_Post");
		tap(activity, R.id.message_ComUpload_Btn);
		assertEquals("Please verify message location.", dialogText(R.id.txt_dialog_common));
		verifyAndDone(activity);
		// The failure dialog appears only after the background call returns, so it is polled by
		// its text.
		waitUntil("the reply", new Callable<Boolean>() {
			public Boolean call() {
				return dialogText(R.id.txt_dialog_common).equals(str(R.string.unable_to_connect_server));
			}
		});
		tapDialog(R.id.btn_dialog_ok);
		// The lost reply leaves the message as the single pending item.
		assertEquals("Road closed|Message", pending().get(0).getTittle() + "|" + pending().get(0).getType());

		// sent again: uploaded, and no longer pending
		tap(activity, R.id.message_ComUpload_Btn);
		verifyAndDone(activity);
		waitForSuccess("Message Uploaded Successfully.");
		assertEquals(0, pending().size());
		Map<String, String> up = lastUpload();
		assertEquals("Message|-33.87|151.21", up.get("type") + "|" + up.get("lat") + "|" + up.get("lon"));
		// The service stores a message as the title, a blank line and the text, encoded in UTF-8.
		assertEquals("Road closed\n\nTree down on Smith St", new String(get(up.get("url")), "UTF-8"));

		tapDialog(R.id.btn_dialog_cancel);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_e_mail).performClick();
		Intent mail = chosen(activity);
		// A message mail uses a different subject from a photo mail, and its text is the message
		// alone.
		assertEquals("NWA Alert", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Tree down on Smith St", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertEquals("Tree down on Smith St", smsBody(activity, ShadowDialog.getLatestDialog()));
		MainActivity.menuButton.performClick();
		idle();
		// Leaving through the header button unregisters the message screen's receiver.
		assertFalse(shadowOf((Application) app).hasReceiverForIntent(new Intent(CommentUpload.SERVICE_NEWMESSAGE_MESSAGE)));
	}

	/** Logged out, Upload asks to log in; leaving the app and coming back, and leaving the video screen while it uploads. */
	@Test
	public void uploadLeftAndComeBackTo() throws Exception {
		// The account is registered with the app id resource and a device id and marked
		// subscribed, but it is not logged in, so Upload from the menu asks to log in.
		Common.Registration2("lee@example.com", "secret1", "Test", "User", "0400111222", Integer.parseInt(str(R.string.app_id)), "device-1", null);
		server.markSubscribed("lee@example.com");
		final MainActivity activity = startMain();
		menu(activity, "Upload");
		// main is the activity's controller; a full pause, stop, restart and resume cycle must not
		// show the login prompt twice.
		main.pause().stop().restart().resume();
		idle();
		int prompts = 0;
		// Counts every dialog still showing among all those shown so far; exactly one, the login
		// prompt, is allowed.
		for (Dialog d : ShadowDialog.getShownDialogs())
			prompts += d.isShowing() ? 1 : 0;
		assertEquals(1, prompts);
		ok("Login First to view upload.");
		type(activity, R.id.edtLoginEmailId, "lee@example.com");
		type(activity, R.id.edtLoginPassword, "secret1");
		type(activity, R.id.edtLoginMobileno, "0400111222");
		activity.findViewById(R.id.btnlogin).performClick();
		waitShown(activity, HomeScreen.class);
		// After login, the upload screen is opened on the same activity.
		openUpload(activity);
		tap(activity, R.id.video_upload);

		// a hint closed by leaving the app: the next one still shows
		tap(activity, R.id.video_upload_Btn);
		// Leaving the app with the hint shown closes it; the next tap must still show the video
		// hint.
		main.pause().resume();
		tap(activity, R.id.video_upload_Btn);
		ok("Please select Video First");

		// uploaded, then the clip gone: the next upload fails, and says so
		File video = new File(app.getFilesDir(), "DCIM/VID_3.3gp");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[3000]);
		Uri picked = Uri.parse("content://media/external/video/media/14");
		Media.files.put(picked, video.getPath());
		tap(activity, R.id.video_upload_Library_Btn);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		type(activity, R.id.video_upload_ImgName_Edt, "Weir");
		tap(activity, R.id.video_upload_Btn);
		verifyAndDone(activity);
		waitForSuccess("Video Uploaded Successfully.");
		tapDialog(R.id.btn_dialog_cancel);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel).performClick();
		// The clip is deleted while the screen still has it selected, so the next send must end
		// with the unable-to-connect dialog.
		video.delete();
		type(activity, R.id.video_upload_ImgName_Edt, "Weir 2");
		tap(activity, R.id.video_upload_Btn);
		verifyAndDone(activity);
		waitUntil("the reply", new Callable<Boolean>() {
			public Boolean call() {
				return dialogText(R.id.txt_dialog_common).equals(str(R.string.unable_to_connect_server));
			}
		});
		tapDialog(R.id.btn_dialog_ok);

		// the screen left while its upload runs: the failed upload is kept as pending
		Files.write(video.toPath(), new byte[3000]);
		// A loopback socket that is accepted but never answered; the 10 s accept timeout keeps the
		// test from hanging when no connection arrives.
		ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		stalled.setSoTimeout(10000);
		// Pointing service_url at the socket sends the next upload there.
		pref.edit().putString("service_url", "http://127.0.0.1:" + stalled.getLocalPort() + "/").commit();
		type(activity, R.id.video_upload_ImgName_Edt, "Weir 3");
		tap(activity, R.id.video_upload_Btn);
		verifyAndDone(activity);
		Socket held = stalled.accept(); // reads nothing back: the upload stays in flight
		// The screen is left through pause, resume and the header button while the request hangs.
		main.pause().resume();
		MainActivity.menuButton.performClick();
		idle();
		assertTrue(shown(activity) instanceof UploadGroup);
		// Closing the connection ends the in-flight upload, which is then polled for until it is
		// saved as the one pending item.
		held.close();
		stalled.close();
		waitUntil("the pending upload", new Callable<Boolean>() {
			public Boolean call() {
				return pending().size() == 1 && pending().get(0).getTittle().equals("Weir 3");
			}
		});
	}

	@Test
	public void pendingUploadsListedResentAndDeleted() throws Exception {
		MainActivity activity = loginSubscribed("pam@example.com");
		File photo = jpeg(new File(app.getFilesDir(), "DCIM/IMG_2.jpg"), 500, 400);
		// One pending item per type: the video path is only ever deleted, so it need not exist,
		// and a message has an empty path.
		String[][] items = { { "Fire", "Image", photo.getPath() }, { "Creek", "Video", "/sdcard/DCIM/VID_2.3gp" }, { "Smoke", "Message", "" } };
		for (String[] i : items) {
			b_Uploading_Content b = new b_Uploading_Content();
			b.setTittle(i[0]);
			b.setType(i[1]);
			b.setLocalPath(i[2]);
			b.setComment("seen at 5pm");
			b.setReg_key(regKey());
			b.setEmail_id("pam@example.com");
			b.setPassword("secret1");
			// Saved with 0.0 coordinates, so a re-send must report the fresh fix instead.
			b.setLatitude("0.0");
			b.setLongitude("0.0");
			Common.savePendingData(app, b);
		}
		openUpload(activity);
		// The pending count appears in the button's label.
		assertEquals("Pending Uploads (3)", ((TextView) activity.findViewById(R.id.pending_uploads)).getText().toString());
		tap(activity, R.id.pending_uploads);
		assertTrue(shown(activity) instanceof PendingUploadList);
		ListView list = (ListView) activity.findViewById(R.id.pending_upload_Listview);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Fire", ((TextView) row.findViewById(R.id.txtmessage)).getText().toString());

		// re-sending the image: the position is verified anew, the service gets the photo, the row goes
		row.performClick();
		idle();
		assertTrue(shown(activity) instanceof PendingImageUpload);
		tap(activity, R.id.PIUpload_Image_Btn);
		assertEquals("Please verify image location.", dialogText(R.id.txt_dialog_common));
		verifyAndDone(activity);
		waitForSuccess("Image Uploaded Successfully.");
		Map<String, String> up = lastUpload();
		// lat and lon are the simulated fix, not the saved 0.0, and the file name is the title
		// with .jpg.
		assertEquals("Fire|Fire.jpg|seen at 5pm|-33.87|151.21", up.get("title") + "|" + up.get("fileName") + "|" + up.get("comment") + "|" + up.get("lat") + "|" + up.get("lon"));
		byte[] got = get(up.get("url"));
		Bitmap b = BitmapFactory.decodeByteArray(got, 0, got.length);
		assertEquals(500 + "x" + 400, b.getWidth() + "x" + b.getHeight());
		// The sent item leaves the table, so 2 remain.
		assertEquals(2, pending().size());
		tapDialog(R.id.btn_dialog_cancel);
		// For a pending photo, the SMS body is the comment alone.
		assertEquals("seen at 5pm", smsBody(activity, ShadowDialog.getLatestDialog()));
		ShadowDialog.getLatestDialog().findViewById(R.id.share_instagram).performClick();
		assertEquals(Uri.fromFile(photo), chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM));
		MainActivity.menuButton.performClick();
		idle();

		// deleting the video
		list = (ListView) activity.findViewById(R.id.pending_upload_Listview);
		// The video is now first in the list.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		assertTrue(shown(activity) instanceof PendingVideoUpload);
		tap(activity, R.id.PVUpload_Video_Delete_Btn);
		// Deletion asks for confirmation first, and OK returns to the list.
		assertEquals("Do you want to delete video ?", dialogText(R.id.txt_dialog_frequency));
		tapDialog(R.id.btn_dialog_ok);
		assertTrue(shown(activity) instanceof PendingUploadList);
		assertEquals(1, ((ListView) activity.findViewById(R.id.pending_upload_Listview)).getAdapter().getCount());
		assertEquals("Smoke", pending().get(0).getTittle());
		// Deletion sends nothing; the service still holds only the one photo upload.
		assertEquals(1, server.uploads().size());

		// the message screen opened and left too: no screen left behind still listens for its position
		list = (ListView) activity.findViewById(R.id.pending_upload_Listview);
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		assertTrue(shown(activity) instanceof PendingCommentUpload);
		MainActivity.menuButton.performClick();
		idle();
		// None of the three pending screens' actions still has a registered receiver.
		for (String action : new String[] { PendingImageUpload.SERVICE_NEWMESSAGE_PENDING_IMAGE,
				PendingVideoUpload.SERVICE_NEWMESSAGE_PENDING_VIDEO, PendingCommentUpload.SERVICE_NEWMESSAGE_PENDING_MESSAGE })
			assertFalse(action, shadowOf((Application) app).hasReceiverForIntent(new Intent(action)));
	}

	@Test
	public void pendingGalleryPhotoKeptAfterItIsSent() throws Exception {
		MainActivity activity = loginSubscribed("pia@example.com");
		// A small 50×40 file; after a successful re-send the test checks that it still exists.
		File photo = jpeg(new File(app.getFilesDir(), "DCIM/IMG_3.jpg"), 50, 40);
		b_Uploading_Content b = new b_Uploading_Content();
		b.setTittle("Hail");
		b.setType("Image");
		b.setLocalPath(photo.getPath());
		b.setReg_key(regKey());
		Common.savePendingData(app, b);
		openUpload(activity);
		tap(activity, R.id.pending_uploads);
		ListView list = (ListView) activity.findViewById(R.id.pending_upload_Listview);
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		tap(activity, R.id.PIUpload_Image_Btn);
		verifyAndDone(activity);
		waitForSuccess("Image Uploaded Successfully.");
		tapDialog(R.id.btn_dialog_ok);
		assertTrue(shown(activity) instanceof PendingUploadList);
		assertTrue(photo.exists());
	}

	@Test
	public void cancelDuringAnUploadKeepsItPending() throws Exception {
		final MainActivity activity = uploadScreen("cal@example.com");
		final ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		final Socket[] held = new Socket[1];
		// The accepting thread stores the connection in held so the test knows the request has
		// reached the socket; the exception is swallowed because closing the server socket ends a
		// waiting accept.
		new Thread() {
			public void run() {
				try {
					held[0] = stalled.accept(); // reads nothing back: the upload stays in flight
				} catch (Exception e) {
				}
			}
		}.start();
		pref.edit().putString("service_url", "http://127.0.0.1:" + stalled.getLocalPort() + "/").commit();
		tap(activity, R.id.message_upload);
		type(activity, R.id.message_title_edt, "Power out");
		type(activity, R.id.message_comment_edt, "Whole street");
		tap(activity, R.id.message_ComUpload_Btn);
		verifyAndDone(activity);
		// While the request hangs, the wait dialog shows, and its OK is the cancel.
		assertEquals("Please wait while your message is uploaded.", dialogText(R.id.txt_dialog_common));
		waitUntil("the upload in flight", new Callable<Boolean>() {
			public Boolean call() {
				return held[0] != null;
			}
		});
		tapDialog(R.id.btn_dialog_ok);
		// OK sets the static Common.CancelRequest.
		assertTrue(Common.CancelRequest);
		// Gives the background upload 300 ms to act on the cancel before the looper is drained;
		// the message then appears as the single pending item and the dialog is closed.
		Thread.sleep(300);
		idle();
		ArrayList<b_Uploading_Content> saved = pending();
		assertEquals(1, saved.size());
		assertEquals("Power out|Whole street|Message", saved.get(0).getTittle() + "|" + saved.get(0).getComment() + "|" + saved.get(0).getType());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The held connection and the server socket are closed only after the checks, so the
		// request stays in flight throughout.
		held[0].close();
		stalled.close();
	}
}
