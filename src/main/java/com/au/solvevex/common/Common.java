/*
 * Holds the app's shared static state and the helpers the screens call for location, wake locks,
 * the pending-upload and group tables, and the web service. Each database helper opens a fresh
 * QueryHandler and keeps a static list in step with its table. Each web operation goes through
 * result or call to send, which POSTs URL-encoded form fields to the configured service URL. The
 * XML reply is parsed into a DOM and read tag by tag into a bean. Any failure on that path becomes
 * a null return, except that uploads rethrow a cancel.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.au.solvevex.BaseActivity;
import com.au.solvevex.R;
import com.au.solvevex.beans.ProductsList;
import com.au.solvevex.beans.b_Alert_Content;
import com.au.solvevex.beans.b_Alert_List;
import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Contact_Group;
import com.au.solvevex.beans.b_Ewn_Member;
import com.au.solvevex.beans.b_Groups_List;
import com.au.solvevex.beans.b_Registration;
import com.au.solvevex.beans.b_Registration_Detail;
import com.au.solvevex.beans.b_Upload;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.beans.b_login;
import com.au.solvevex.beans.b_updateGPSLocation;
import com.au.solvevex.beans.b_update_user_Detail;
import com.au.solvevex.db.QueryHandler;
import com.au.solvevex.parser.p_Alert_Content;
import com.au.solvevex.parser.p_Alert_List;
import com.au.solvevex.parser.p_Check_Status;
import com.au.solvevex.parser.p_ContactList;
import com.au.solvevex.parser.p_Groups_List;
import com.au.solvevex.parser.p_Registration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * App-wide state, device helpers, the local database helpers and the web-service calls.
 */
public class Common {

	private static final String TAG = "Common";

	/**
	 * Context for helpers that take none: startListeningToLocation, WakeLockStart and
	 * closeSlideView do nothing without it, while call falls back to the application.
	 */
	public static Context mContext;
	/**
	 * CancelRequest is cleared as each upload starts and read after its reply arrives, so a cancel
	 * during the transfer wins over a reply that still came back.
	 */
	public static boolean _isCheckLogin, _isLoginSuccess, isInternetON, isServiceCall, bolAutoCheckIn, pupload, CancelRequest;
	public static boolean _isSavedInfo, _isBackPress, _isAPP_FORGROUND, _isGroupAddorUpdate;
	// left from a chat feature: written by DialogActivity, LoginScreen, MainActivity, HomeScreen
	public static boolean _isBusyuser, _isClassAccess, _isConnectionStart, _isConnectionToAccept, _isONE_TO_ONE_OPEN,
			_isBubbleVisible, _isUserLoginNotification, _isUserNameVisible, _isConnectionNotification;
	public static String ACCEPT_USER_NAME, REQ_USER_NAME;
	public static int homePhoneDirSize;
	public static String LOGIN_EMAIL, LOGIN_USER_NAME, regkey, BYTES_ID;
	public static int APPID = 2;

	/**
	 * Written only through setLocation; the two doubles stay 0.0 until the first fix arrives, so
	 * 0,0 can mean no fix yet.
	 */
	public static Location location;
	public static double locationLatitude, locationLongitude;

	public static ArrayList<b_Alert_List_Member> alert_List_Sorted = new ArrayList<b_Alert_List_Member>();
	/**
	 * Kept in step with the pending-upload table by savePendingData and removeAndUpdate.
	 * getAllPendings swaps in a new list, so a reference held from before keeps the old contents.
	 */
	public static ArrayList<b_Uploading_Content> pendingUploads_List = new ArrayList<b_Uploading_Content>();
	public static ArrayList<b_Contact> groupList = new ArrayList<b_Contact>();
	public static ArrayList<b_Contact> groupMemberList = new ArrayList<b_Contact>();
	public static ArrayList<b_Ewn_Member> memberList = new ArrayList<b_Ewn_Member>();
	public static ArrayList<b_Contact> homePhoneDirList = new ArrayList<b_Contact>();
	public static ArrayList<String> productsList = new ArrayList<String>();
	public static ArrayList<String> arrADD_GROUP_USER_ID = new ArrayList<String>();
	public static ArrayList<b_Contact_Group> globelTalkGroupObjList = new ArrayList<b_Contact_Group>();
	public static b_Contact globelGroupObj;
	public static BaseAdapter myAdapter;

	/**
	 * listeningManager is the manager the single listener is registered with, so a later call can
	 * unregister it there even if setLocationManager has swapped locationManager.
	 */
	private static LocationManager locationManager, listeningManager;
	private static LocationListener locationListener;
	private static PowerManager.WakeLock wakeLock;
	private static HttpClient httpclientUploading;

	// ---- device helpers

	public static boolean isTablet(Context context) {
		// SCREENLAYOUT_SIZE values rise from small to xlarge, so a masked size at or above large
		// means a large or xlarge screen.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean haveNetworkConnection(Context context) {
		return Reachability.isNetworkingAvailable(context);
	}

	public static void setLocationManager(LocationManager manager) {
		locationManager = manager;
	}

	/** Listens on every enabled provider; a second call moves the one listener instead of adding one. */
	public static void startListeningToLocation() {
		// Falls back to the system service when setLocationManager was never called; with neither
		// a manager nor mContext, nothing is started.
		if (locationManager == null && mContext != null)
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null)
			return;
		// One listener is made and reused, so removeUpdates below can find the registration from a
		// previous call.
		if (locationListener == null) {
			locationListener = new LocationListener() {
				public void onLocationChanged(Location newLocation) { setLocation(newLocation); }
				public void onStatusChanged(String provider, int status, Bundle extras) {}
				public void onProviderEnabled(String provider) {}
				public void onProviderDisabled(String provider) {}
			};
		}
		try {
			// Unregistering first keeps a repeat call from doubling the update stream on the same
			// provider.
			if (listeningManager != null)
				listeningManager.removeUpdates(locationListener);
			listeningManager = locationManager;
			// getProviders(true) lists only enabled providers; one that is disabled now gets no
			// request until this runs again.
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				// Seeds a fix at once from cached ones, keeping only the newest: with a stored fix
				// at time 5000, a cached one at 4000 is skipped and one at 6000 replaces it.
				if (last != null && (location == null || last.getTime() > location.getTime()))
					setLocation(last);
				// Updates come at most once a minute and only after 10 metres of movement. They
				// are delivered on the main looper, so this works from a thread with no Looper of
				// its own.
				locationManager.requestLocationUpdates(provider, DateUtils.MINUTE_IN_MILLIS, 10, locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without location permission the loop stops at the first call that throws, and no
			// exception reaches the caller.
			Log.e(TAG, "no location permission", e);
		}
	}

	private static void setLocation(Location newLocation) {
		// Keeps the Location and the two doubles in step, so readers of either see the same fix.
		location = newLocation;
		locationLatitude = newLocation.getLatitude();
		locationLongitude = newLocation.getLongitude();
	}

	public static void closeSlideView() {
		if (mContext instanceof BaseActivity)
			((BaseActivity) mContext).getSlidingMenu().showContent();
	}

	public static void WakeLockStart() {
		// Returns while a lock is held, so a second start neither stacks a second lock nor drops
		// the first one unreleased.
		if (mContext == null || (wakeLock != null && wakeLock.isHeld()))
			return;
		PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running with the screen off until WakeLockRelease.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "solvevex:upload");
		wakeLock.acquire();
	}

	public static void WakeLockRelease() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}

	// ---- local database

	/** Inserts a new item, or updates one already stored (in the list or with an id), without a second row. */
	public static void savePendingData(Context context, b_Uploading_Content item) {
		QueryHandler query = new QueryHandler(context);
		String id = item.getId();
		// Matches first on the list's own equality, then on the id, so a separate object carrying
		// a stored id still finds its slot.
		int index = pendingUploads_List.indexOf(item);
		for (int other = 0; index < 0 && id != null && other < pendingUploads_List.size(); other++)
			if (id.equals(pendingUploads_List.get(other).getId()))
				index = other;
		// An item found in the list, or carrying a non-empty id, is taken to have a row and is
		// updated; one found in neither place is inserted.
		if (index >= 0 || (id != null && id.length() > 0)) {
			query.updatePendingData(item);
			// A stored item missing from the list is appended, so the list and the table agree
			// again.
			if (index >= 0)
				pendingUploads_List.set(index, item);
			else
				pendingUploads_List.add(item);
		} else if (query.insertPendingData(item)) {
			// Takes the table's highest id after the insert as this row's id: if the new row is
			// stored as 7, the item's id becomes "7", and a later save updates instead of
			// inserting.
			item.setId(String.valueOf(query.getMaximumId()));
			// Only a successful insert adds the item; after a failed one it stays unlisted with no
			// id, and the next save tries the insert again.
			pendingUploads_List.add(item);
		}
	}

	/** Deletes the item's row and drops it from the list; the id is cleared, so a later save inserts anew. */
	public static void removeAndUpdate(Context context, b_Uploading_Content item) {
		// Only a non-empty id has a row to delete; an id that is not a whole number makes
		// parseLong throw before the list is touched.
		if (item.getId() != null && item.getId().length() > 0)
			new QueryHandler(context).deleteRecord(Long.parseLong(item.getId()));
		pendingUploads_List.remove(item);
		item.setId(null);
	}

	public static void getAllPendings(Context context, String regKey) {
		// Replaces the list object rather than refilling it; getAllMember, getAllGroup and
		// getAllGroupMemberBYID do the same with their lists.
		pendingUploads_List = new QueryHandler(context).getAllPendingData(regKey);
	}

	public static int getMaxId(Context context) {
		return new QueryHandler(context).getMaximumId();
	}

	public static void getAllMember(Context context) {
		memberList = new QueryHandler(context).getAllMember();
	}

	public static int getMaxMemeberId(Context context) {
		return new QueryHandler(context).getMaximumMemberId();
	}

	public static void saveMember(Context context, b_Ewn_Member member) {
		new QueryHandler(context).AddMember(member);
	}

	public static void updateMemberData(Context context, b_Ewn_Member member) {
		new QueryHandler(context).updateMember(member);
	}

	public static void getAllGroup(Context context) {
		groupList = new QueryHandler(context).getAllGroup();
	}

	public static int AddGroup(Context context, b_Contact group) {
		return new QueryHandler(context).AddGroup(group);
	}

	public static long AddGroupMember(Context context, b_Contact member) {
		return new QueryHandler(context).AddGroupMember(member);
	}

	public static void getAllGroupMemberBYID(Context context, String groupId) {
		groupMemberList = new QueryHandler(context).getAllGroupmemberByID(groupId);
	}

	public static void deletegroup(Context context, b_Contact group) {
		new QueryHandler(context).deletegroup(group.getGroupId());
	}

	public static void deleteassociatedmember(Context context, b_Contact group) {
		new QueryHandler(context).deleteassociatedmember(group.getGroupId());
	}

	public static void deleteassociatedmemberId(Context context, b_Contact member) {
		new QueryHandler(context).deleteassociatedmemberId(member.getConactID(), member.getGroupId());
	}

	// ---- web service: POST form fields to <service_url><Operation>, XML reply; null when there is none

	public static b_login VerifyLogin(String email, String password, String mobile, String deviceId, String deviceBytes,
			String appVer, int countsOpen, int countsPush, int countsLaunch, int countsLogin, int countsBadLogin) {
		// Counts go as decimal strings; send turns any null String argument into an empty value.
		Element reply = result("VerifyLogin", "email", email, "password", password, "mobile", mobile, "deviceId", deviceId,
				"deviceBytes", deviceBytes, "appVer", appVer, "countsOpen", countsOpen + "", "countsPush", countsPush + "",
				"countsLaunch", countsLaunch + "", "countsLogin", countsLogin + "", "countsBadLogin", countsBadLogin + "");
		// Null covers every failure below: no connection, a non-200 status or an unparseable
		// reply.
		if (reply == null)
			return null;
		b_login login = new b_login();
		// A missing tag reads as false for flags, null for text and -1 for numbers, so a reply
		// holding only IsSuccess still yields a login.
		login.setIsSuccess(bool(reply, "IsSuccess"));
		login.setErrorMessage(text(reply, "ErrorMessage"));
		login.setRegistrationKey(text(reply, "RegistrationKey"));
		login.setInstallationID(text(reply, "InstallationID"));
		login.setRatingAfterXDays(num(reply, "RatingAfterXDays"));
		login.setRatingAfterXLaunches(num(reply, "RatingAfterXLaunches"));
		login.setRatingAfterXPush(num(reply, "RatingAfterXPush"));
		login.setEnableRatingPrompt(bool(reply, "EnableRatingPrompt"));
		return login;
	}

	public static b_Registration_Detail getRegistrationDetail(String email, String password, String mobile,
			String regKey, String instId, int appId) {
		Element reply = result("getRegistrationDetail", account(email, password, mobile, regKey, instId, appId));
		if (reply == null)
			return null;
		b_Registration_Detail detail = new b_Registration_Detail();
		detail.setIsSuccess(bool(reply, "IsSuccess"));
		detail.setNameFirst(text(reply, "NameFirst"));
		detail.setNameLast(text(reply, "NameLast"));
		detail.setEmailAddress(text(reply, "EmailAddress"));
		detail.setMobileNumber(text(reply, "MobileNumber"));
		return detail;
	}

	public static ProductsList CheckStatus(String email, String password, String mobile, String regKey, String instId, int appId) {
		// Unlike result, this hands the raw reply text to a dedicated parser instead of reading it
		// into a DOM here.
		String reply = call("CheckStatus", "", account(email, password, mobile, regKey, instId, appId));
		return reply == null ? null : new p_Check_Status(reply).Get_APP_Expired();
	}

	public static b_Registration Registration2(String email, String password, String firstName, String lastName,
			String mobile, int appId, String deviceId, String deviceBytes) {
		String reply = call("Registration2", "", "email", email, "password", password, "firstName", firstName,
				"lastName", lastName, "mobile", mobile, "appId", appId + "", "deviceId", deviceId, "deviceBytes", deviceBytes);
		return reply == null ? null : new p_Registration(reply).Get_Registration();
	}

	public static b_Registration RegisterAnon(String regostring, String deviceId) {
		String reply = call("RegisterAnon", "", "regostring", regostring, "deviceId", deviceId);
		return reply == null ? null : new p_Registration(reply).Get_Registration();
	}

	public static b_update_user_Detail UpdateUserDetails(String regKey, String instId, String email, String firstName,
			String lastName, String mobile, String oldPassword, String changePassword, String newPassword, int appId,
			String newEmail, String newMobile) {
		return success(result("UpdateUserDetails", "regKey", regKey, "instId", instId, "email", email,
				"firstName", firstName, "lastName", lastName, "mobile", mobile, "oldPassword", oldPassword,
				"changePassword", changePassword, "newPassword", newPassword, "appId", appId + "",
				"newEmail", newEmail, "newMobile", newMobile));
	}

	/** Asks the service to send a password reset to a registered e-mail (the Forgot Password screen). */
	public static b_update_user_Detail ForgetPassword(String email) {
		return success(result("ForgetPassword", "email", email));
	}

	public static b_Contact getPhoneDirectory(String regKey, String lat, String lon) {
		String reply = call("getPhoneDirectory", "", "regKey", regKey, "lat", lat, "lon", lon);
		// The text is turned back into bytes with the platform default charset, which is UTF-8 on
		// Android, for a parser that reads a stream.
		return reply == null ? null : new p_ContactList(new ByteArrayInputStream(reply.getBytes())).getContact();
	}

	public static b_Groups_List GetGroupsList(String email, String password, String mobile, String regKey, String instId, int appId) {
		String reply = call("GetGroupsList", "", account(email, password, mobile, regKey, instId, appId));
		return reply == null ? null : new p_Groups_List(reply).Get_Group_List();
	}

	public static b_Groups_List GetMyGroupsList(String email, String password, String mobile, String regKey,
			String instId, int appId, String lat, String lon) {
		String reply = call("GetMyGroupsList", "", account(email, password, mobile, regKey, instId, appId, "lat", lat, "lon", lon));
		return reply == null ? null : new p_Groups_List(reply).Get_Group_List();
	}

	/** Returns the reply's text: "true", or "false" on failure. */
	public static String setMyGroups(String email, String password, String mobile, String regKey, String instId,
			int appId, StringBuffer alertGroups) {
		Element reply = result("setMyGroups", account(email, password, mobile, regKey, instId, appId,
				"alertGroups", String.valueOf(alertGroups)));
		// getTextContent on the root joins the text of all its descendants, so a reply with nested
		// tags returns their texts run together.
		return reply == null ? null : reply.getTextContent().trim();
	}

	public static b_Alert_List GetAlertsListWithDistances(String email, String password, String mobile, String regKey,
			String instId, int appId, String alertGroupKey, String startRow, String endRow, String lat, String lon) {
		String reply = call("GetAlertsListWithDistances", "", account(email, password, mobile, regKey, instId, appId,
				"alertGroupKey", alertGroupKey, "startRow", startRow, "endRow", endRow, "lat", lat, "lon", lon));
		return reply == null ? null : new p_Alert_List(reply).Get_Alert_List();
	}

	public static b_Alert_Content getAlertContent(String email, String password, String mobile, String regKey,
			String instId, int appId, String alertKey) {
		String reply = call("getAlertContent", "", account(email, password, mobile, regKey, instId, appId, "alertKey", alertKey));
		return reply == null ? null : new p_Alert_Content(reply).get_Alert_Content();
	}

	/** alertKeys is the caller's "&alertKeys=K1&alertKeys=K2" fragment, sent as it is. */
	public static b_updateGPSLocation deleteAlerts(String email, String password, String mobile, String regKey,
			String instId, int appId, StringBuffer alertKeys) {
		// The keys go as the extra fragment, appended after the URL-encoded credentials, which is
		// why this uses call and root rather than result.
		String reply = call("deleteAlerts", String.valueOf(alertKeys), account(email, password, mobile, regKey, instId, appId));
		return messages(reply == null ? null : root(reply));
	}

	public static b_updateGPSLocation UpdateGPSLocation(String regKey, String lat, String lon, String mobile,
			String instId, String deviceId, String deviceBytes) {
		return messages(result("UpdateGPSLocation", "regKey", regKey, "lat", lat, "lon", lon, "mobile", mobile,
				"instId", instId, "deviceId", deviceId, "deviceBytes", deviceBytes));
	}

	/** The client of the upload in progress, so that Cancel can shut it down. */
	public static HttpClient getHttpclientUploading() {
		return httpclientUploading;
	}

	public static b_Upload Upload_Image_Post(Context context, String media, b_Uploading_Content item) throws Exception {
		return upload(context, "Upload_Image_Post", media, item);
	}

	public static b_Upload Upload_Video_Post(Context context, String media, b_Uploading_Content item) throws Exception {
		return upload(context, "Upload_Video_Post", media, item);
	}

	public static b_Upload Upload_Comment_Post(Context context, b_Uploading_Content item) throws Exception {
		// Null media means no media field is added to the body.
		return upload(context, "Upload_Comment_Post", null, item);
	}

	private static b_Upload upload(Context context, String op, String media, b_Uploading_Content item) throws Exception {
		// Cleared before the client is published, so a cancel flag left from an earlier upload
		// cannot cut this one short.
		CancelRequest = false;
		// Published before send starts, because execute blocks and the client must be reachable
		// while it does.
		HttpClient client = httpclientUploading = new DefaultHttpClient();
		try {
			// The media string is URL-encoded here because extra goes into the body unchanged; the
			// item's getters supply the other fields.
			String reply = send(context, client, op, media == null ? "" : "&media=" + URLEncoder.encode(media, "UTF-8"),
					"email", item.getEmail_id(), "password", item.getPassword(), "regKey", item.getReg_key(), "title", item.getTittle(),
					"fileName", item.getFileName(), "comment", item.getComment(), "type", item.getType(), "lat", item.getLatitude(),
					"lon", item.getLongitude(), "uploadDate", item.getUpload_date());
			// A reply that arrived despite a cancel is discarded.
			if (CancelRequest)
				throw new IOException(op + " cancelled");
			Element parsed = root(reply);
			// Thrown as IOException so the catch below logs it and returns null, the same as for a
			// network failure.
			if (parsed == null)
				throw new IOException(op + ": unreadable reply");
			b_Upload answer = new b_Upload();
			answer.setIsSuccess(bool(parsed, "IsSuccess"));
			answer.setErrorMessage(text(parsed, "ErrorMessage"));
			answer.setUrl(text(parsed, "Url"));
			return answer;
		} catch (IOException e) {
			// no reply is null, which the screens report and keep as pending; only a cancel throws
			if (CancelRequest)
				throw e;
			// Exceptions other than IOException are not caught here and reach the caller.
			Log.e(TAG, op + " failed", e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static String[] account(String email, String password, String mobile, String regKey, String instId,
			int appId, String... more) {
		// appId goes as a decimal string. These twelve strings always come first, in this order,
		// and any extra pairs follow them.
		String[] fields = { "email", email, "password", password, "mobile", mobile, "regKey", regKey, "instId", instId, "appId", appId + "" };
		String[] all = new String[fields.length + more.length];
		System.arraycopy(fields, 0, all, 0, fields.length);
		System.arraycopy(more, 0, all, fields.length, more.length);
		return all;
	}

	/** The reply's text, or null when there is none. */
	private static String call(String op, String extra, String... fields) {
		// A new client per call, shut down in finally, so no connection outlives the request.
		HttpClient client = new DefaultHttpClient();
		try {
			// mContext is unset in a process the background service started on its own
			Context context = mContext != null ? mContext
					: (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			// Any exception, from reflection, the network, a bad status or an odd-length field
			// list, ends in a log line and null.
			return send(context, client, op, extra, fields);
		} catch (Exception e) {
			Log.e(TAG, op + " failed", e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** POSTs name/value pairs (null sent as empty) and then extra, as they are. */
	private static String send(Context context, HttpClient client, String op, String extra, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Walks the list in name/value pairs, so it must have even length; an odd one fails on
		// fields[i + 1]. Names are sent unchanged and only values are encoded: ("email","a
		// b","appId","2") gives email=a+b&appId=2.
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
		// A service_url saved in preferences overrides the built-in default. op is appended with
		// no separator, so the base must end in one.
		String url = context.getSharedPreferences(context.getString(R.string.PREFS_NAME), Context.MODE_PRIVATE)
				.getString("service_url", context.getString(R.string.service_url));
		HttpPost post = new HttpPost(url + op);
		// extra must arrive already encoded and begin with & to form further pairs.
		StringEntity entity = new StringEntity(body.append(extra).toString(), "UTF-8");
		entity.setContentType("application/x-www-form-urlencoded");
		post.setEntity(entity);
		HttpResponse response = client.execute(post);
		// Any status but 200 is treated as failure, even when a body came back.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			throw new IOException(op + ": HTTP " + response.getStatusLine().getStatusCode());
		// UTF-8 is used only when the reply declares no charset of its own.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	private static Element result(String op, String... fields) {
		String reply = call(op, "", fields);
		return reply == null ? null : root(reply);
	}

	private static Element root(String xml) {
		try {
			// A default factory is not namespace-aware, so the tag names below match the literal
			// names in the reply.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// Null here means the reply was not well-formed XML; callers treat it like no reply.
			Log.e(TAG, "unreadable reply", e);
			return null;
		}
	}

	/** Text of the first element named tag under parent, or null. */
	private static String text(Element parent, String tag) {
		// getElementsByTagName searches all descendants in document order, so the first match may
		// sit at any depth, not only directly under parent.
		NodeList nodes = parent.getElementsByTagName(tag);
		// Text is trimmed: <IsSuccess> true </IsSuccess> gives "true".
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	private static boolean bool(Element parent, String tag) {
		// parseBoolean is true only for "true" in any letter case; null, "1" and "yes" all read as
		// false.
		return Boolean.parseBoolean(text(parent, tag));
	}

	/** -1 when missing or not a number. */
	private static int num(Element parent, String tag) {
		try {
			// A missing tag passes null, and parseInt throws on it just as on "abc", both giving
			// -1.
			return Integer.parseInt(text(parent, tag));
		} catch (Exception e) {
			return -1;
		}
	}

	private static b_update_user_Detail success(Element reply) {
		if (reply == null)
			return null;
		b_update_user_Detail detail = new b_update_user_Detail();
		detail.setIsSuccess(bool(reply, "IsSuccess"));
		detail.setErrorMessage(text(reply, "ErrorMessage"));
		return detail;
	}

	private static b_updateGPSLocation messages(Element reply) {
		if (reply == null)
			return null;
		b_updateGPSLocation update = new b_updateGPSLocation();
		update.setIsSuccess(bool(reply, "IsSuccess"));
		update.setErrorMessage(text(reply, "ErrorMessage"));
		update.setNewMessageCount(num(reply, "NewMessageCount"));
		update.setHasNewMessages(bool(reply, "HasNewMessages"));
		return update;
	}
}
