/*
 * Shows the saved location from Common on a Google map and lets the user send it for help by
 * email, SMS, a phone call or a Twitter post. onCreateView checks Play services and then runs
 * showData. showData reads up to two saved entries of each contact kind from shared preferences,
 * then sets up the map, its listeners and the screen buttons; the marker itself is added only in
 * onMapLoaded. The same four actions open from the screen buttons and from a dialog shown when the
 * marker's info window is clicked, and any action with no saved entries opens the AddHelpMeData
 * config fragment instead. Tweets go through TwitterApp on a worker thread, and mHandler shows the
 * result as a toast on the main thread.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.au.solvevex.common.Common;
import com.au.solvevex.twitter.TwitterApp;
import com.au.solvevex.twitter.TwitterApp.TwDialogListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * <h1> Help Me Screen.</h1>
 * The HelpMeScreen program show the maps with Latitude and Longitude value on Google Maps
 * Used to "Send Email", "Send SMS", "Dial No" and "Post on twitter".
 * </p>
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class HelpMeScreen extends Fragment implements OnInfoWindowClickListener, OnMapLoadedCallback {

	Activity activity;	
	// Static, so a later instance of this screen can still reach the map fragment an earlier one
	// looked up; onCreateView and onDestroyView both remove it from the fragment manager when it
	// is set.
	public static MapFragment mapFragment;
	
	private GoogleMap mMap;	
	private CameraPosition cameraPosition;
	// Coordinates read by getAddresssByLatLong and callTwitterMethod; createViews sets them from
	// Common, but each drawing of the info window overwrites them with the marker position.
	double latitude, longitude;
	MarkerOptions _MarkerOptions;
	private LatLng myLatLng;
	private View convertView = null;
	Fragment mFragment = null;
	Bundle data;
	Context mContext;

	// Saved contact entries from showData; a key never saved reads as the empty string, and each
	// action treats an empty entry as absent.
	String strSMS1, strSMS2, strEmail1, strEmail2, strCallNo1, strCallNo2;

	private TwitterApp mTwitter;
	private boolean postToTwitter = false;	
	// Text that send() posts; callTwitterMethod builds it, and the user's edit in the tweet dialog
	// may replace it.
	private String messageToPostTwitter;
	SharedPreferences pref;

	
	
	// Builds the screen only when Google Play services reports SUCCESS. For any other result the
	// bare layout is returned with no map, listeners or contact data, and the str fields stay
	// null.
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Checking view, back press
		if(mapFragment != null) getFragmentManager().beginTransaction().remove(mapFragment).commit();
		
		// Loading Views
		convertView = inflater.inflate(R.layout.help_me_screen, container, false);

		// Initializing Google maps
		MapsInitializer.initialize(getActivity());
		
		// Checking for GooglePlayServices Available
		switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())) {
		case ConnectionResult.SUCCESS:
			// Calling method to show/create views
			Common.mContext = getActivity();
			mContext = getActivity();
			showData();
			break;
		} 
		
		return convertView;
	}	
	
	@Override
    public void onStart() {
        super.onStart();
        // Analytics tracking for the hosting activity, paired with activityStop in onStop.
        EasyTracker.getInstance().activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(getActivity());
    }


	// Overriden method
	public void onResume () {
		// Runs each time the screen returns and resets MainActivity's shared static title bar,
		// which other screens also change. The title comes from the "Title" argument, so this
		// fragment must be created with arguments.
		super.onResume();

		mContext = getActivity();
		
		Common.mContext = getActivity();
		
		// Setting in Slide menu bar
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuButton.setImageResource(R.drawable.menu);
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Config");
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		
		// Menu Button Clicked
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Calling toggle method
				((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
			}
		});
		
		// Configuration Button clicked
		MainActivity.menuDoneButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The Config button opens the same AddHelpMeData screen that an action with no
				// saved contacts falls back to.
				Common.closeSlideView(); // Closing slide view
				mFragment = new AddHelpMeData();
				callFragmentMethod();
			}
		});
	}
	
	// Destroying map fragment
	@Override
	public void onDestroyView () {
		// Committing a transaction after the activity has saved its state throws
		// IllegalStateException; here that error is only printed, and the map fragment is left in
		// place.
		super.onDestroyView();
		
		// Checking for onDestroy
		try {
			if (mapFragment != null) 
				getFragmentManager().beginTransaction().remove(mapFragment).commit();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	// Method to call/create views
	private void showData() {
		
		// Getting values from pref
		try {
			// Keeps the soft keyboard hidden while this screen is shown.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			
			 // getString returns "" for any missing key, so the str fields are non-null once this
			 // block finishes. A NullPointerException here is only printed, and fields not yet
			 // read stay null.
			 pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
			 strEmail1 = pref.getString("HLP_EMAIL1", "");
			 strEmail2 = pref.getString("HLP_EMAIL2", "");
			 
			 strSMS1 = pref.getString("HLP_SMS_NO1", "");
			 strSMS2 = pref.getString("HLP_SMS_NO2", "");

			 strCallNo1 = pref.getString("HLP_CALL_NO1", "");
			 strCallNo2 = pref.getString("HLP_CALL_NO2", "");
			 
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		
		// createViews must come before setListners, because setListners uses the mMap that
		// createViews assigns.
		createViews(); // Calling to create views
		setListners(); // Calling to set listners
		showcontact(); // Calling to show contact addresses
	}
	
	// Method to create views
	private void createViews() {
		
		// Read once here for the marker. callEmailMethod and callSMSMethod read Common directly,
		// so they use its current value instead.
		latitude = Common.locationLatitude; // Latitude
		longitude = Common.locationLongitude; // Longitude
		
		// The map is looked up by id in the activity's fragment manager after help_me_screen has
		// been inflated. The result is kept in the static field so it can be removed later.
		mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map); // Initializing fragment
		mMap = mapFragment.getMap(); // Initializing map
		
		mMap.setMyLocationEnabled(true);
		// Camera placement and the marker wait for onMapLoaded, which the map calls once it has
		// finished loading.
		mMap.setOnMapLoadedCallback(this);
	}
	
	// Overridden method
	@Override
	public void onMapLoaded() {
		
		// Binding data
		try {
			_MarkerOptions = new MarkerOptions();
			myLatLng = new LatLng(latitude, longitude);		
			// Centred on the stored coordinates at zoom 14, with no tilt and no bearing.
			cameraPosition = new CameraPosition(myLatLng, 14, 0, 0);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
			
			mMap.moveCamera(cameraUpdate); // Moving camera to particular position
			// The marker title is the geocoded address, so a Geocoder lookup runs on the main
			// thread at this point.
			mMap.addMarker(_MarkerOptions.position(myLatLng).title(getAddresssByLatLong())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))); // Adding marker
			_MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin));
		} catch(NullPointerException e) {
			e.printStackTrace();
		}		
	}
	
	// Setting listners
	private void setListners() {
		
		// Getting address from Latitude and Longitude
		mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
			// Because this returns a full view, the map uses it as the whole info window and does
			// not consult getInfoContents. The marker position is copied into latitude and
			// longitude first, since getAddresssByLatLong reads those fields.
			@Override
			public View getInfoWindow(Marker marker) {

				// The view is inflated through a context themed with R.style.Transparent, so the
				// layout picks up that style.
				ContextThemeWrapper cw = new ContextThemeWrapper(
						getActivity().getApplicationContext(),
						R.style.Transparent);
				View layout = null;
				LayoutInflater inflater = (LayoutInflater) cw
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.location_address_dialog,
						null);

				// Getting view from the layout file
				TextView txtAddress = (TextView) layout
						.findViewById(R.id.addresstxt);

				latitude = marker.getPosition().latitude;
				longitude = marker.getPosition().longitude;

				// Calling method to get address on latitude and longitude
				txtAddress.setText(getAddresssByLatLong());
				return layout;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		
		// Calling interface method
		mMap.setOnInfoWindowClickListener(this);
	}
	
	// Method to get the address for the current latitude and longitude
	public String getAddresssByLatLong() {
		// Returns the address lines of the first Geocoder result for latitude and longitude, each
		// line followed by a newline. For example, the lines "1 Main St" and "Springfield" give "1
		// Main St\nSpringfield\n". A null result list keeps the starting text "Unknown Location".
		try {
			Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
			StringBuilder strReturnedAddress = new StringBuilder("Unknown Location");
			List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 5);
			if (addresses != null) {
				for (Address reAddress : addresses) {
					strReturnedAddress = new StringBuilder("");
					for (int i = 0; i <= reAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(reAddress.getAddressLine(i)).append("\n");
					}
				}

				// An empty result list makes get(0) throw IndexOutOfBoundsException, which the
				// catch below turns into "Unknown Location".
				Address returnedAddress = addresses.get(0);
				strReturnedAddress = new StringBuilder("");
				// Line indexes run from 0 up to getMaxAddressLineIndex inclusive. If that index is
				// -1 the loop is skipped and the result is "".
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i))
							.append("\n");
				}
			}
			return strReturnedAddress.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Reached after an IOException, for example when the geocoding service cannot be reached,
		// or after any of the other caught errors.
		return "Unknown Location";
	}
	
	// Method to show contact addresses
	private void showcontact() {
		
		// The four screen buttons call the same action methods as the buttons in the info window
		// dialog.
		Button email = (Button) convertView.findViewById(R.id.email_help);
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callEmailMethod();

			}
		});
		Button sms = (Button) convertView.findViewById(R.id.sms_help);
		sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callSMSMethod();
			}
		});

		final Button twitter_btn = (Button) convertView
				.findViewById(R.id.tweet_help);
		twitter_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callTwitterMethod();
			}
		});

		Button call_btn = (Button) convertView.findViewById(R.id.call);

		call_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callNumberMethod();
			}
		});
	}
	
	/**
	 * Shows the result of posting to the twitter profile
	 */
	private Handler mHandler = new Handler() {
		// Created when the fragment is built on the main thread, so handleMessage runs there even
		// though postToTwitter sends from a worker thread. A what of 0 means the post succeeded; 1
		// means updateStatus threw, and any such exception shows the "already been posted" text.
		@Override
		public void handleMessage(Message msg) {

			String s = "Tweet has been posted successfully.";
			switch (msg.what) {
			case 0:
				break;
			case 1:
				s = "This Tweet has already been posted! ";
			}
			// mContext, not getActivity(): the post may end after the user has left this screen.
			Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
		}
	};
	
	private void postToTwitter(final String review) {
		// The post runs on a new thread and reports back only through mHandler, since the toast
		// has to be shown from the main thread.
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
	
	// TwitterApp calls this after authorize(). On success it confirms the account name in a toast
	// and posts through send(); on error it clears any stored token.
	private final TwDialogListener mTwLoginDialogListener = new TwDialogListener() {
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			
			System.out.println("the user name is-" +username);
			// An empty name is replaced by "No Name" before the toast.
			username = (username.equals("")) ? "No Name" : username;
			postToTwitter = true;

			Toast.makeText(getActivity(),
					"Connected to Twitter as "
							+ username, Toast.LENGTH_SHORT)
					.show();

			if (!username.equals("")) {
				send();
			}

		}

		public void onError(String value) {
			Toast.makeText(getActivity(),
					"Twitter connection failed", Toast.LENGTH_LONG).show();

			sendRequest();

		}
	};
	
	// Delete saved session
	public void deleteSession() {
		// Resets the token only when one is stored.
		if(mTwitter.hasAccessToken()==true) {
			mTwitter.resetAccessToken();
		}
	}
	
	public void sendRequest() {
		deleteSession();
	}

	// If a token is stored, starts the post, then clears the session in either case, so each later
	// tweet asks for authorization again. An empty message skips both the post and the reset.
	public void send() {
		String review = messageToPostTwitter;
		if (!review.equals("")) {
			if (mTwitter.hasAccessToken() == true) {
				postToTwitter(review);
			}			
			sendRequest();
		}
	}
	
	// Method on marker click
	public void onInfoWindowClick(Marker marker) {
		
		// The dialog offers the four contact actions plus Cancel; each action button cancels the
		// dialog after starting its action.
		final Dialog mDialog = new Dialog(getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.contact_dialog);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  

		Button email = (Button) mDialog.findViewById(R.id.email_help);
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callEmailMethod();
				mDialog.cancel();
			}
		});
		Button sms = (Button) mDialog.findViewById(R.id.sms_help);
		sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callSMSMethod();
				mDialog.cancel();
			}
		});

		final Button twitter_btn = (Button) mDialog.findViewById(R.id.tweet_help);
		twitter_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callTwitterMethod();
				mDialog.cancel();
			}
		});

		Button call_btn = (Button) mDialog.findViewById(R.id.call);
		call_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callNumberMethod();
				mDialog.cancel();
			}
		});
		Button cancel = (Button) mDialog.findViewById(R.id.alert_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}
	
	/** Sending Email with location url link */
	public void callEmailMethod() {
		// Builds an HTML link to a maps query on Common's coordinates, not on the latitude and
		// longitude fields. For example, 12.5 and 77.25 give maps?q=12.5,77.25 as both the href
		// and the link text.
		String locationUrl ="I need help at this location"+" "+"<a href="+"http://maps.google.com/maps?q="+Common.locationLatitude
				+","+ Common.locationLongitude+">"+"http://maps.google.com/maps?q="+ Common.locationLatitude
				+","+ Common.locationLongitude+"</a><br>";		
	 	// Goes ahead when at least one email is saved. Both slots go into EXTRA_EMAIL, so an
	 	// unsaved slot is passed as an empty address.
	 	if(!(strEmail1.length()<=0) || !(strEmail2.length()<=0)){
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");			
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{strEmail1,strEmail2});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Help Me");
			// Html.fromHtml turns the markup into styled text, so mail apps receive the link as a
			// link and not as raw tags.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(locationUrl));					
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	 	} else {
			mFragment = new AddHelpMeData();
			callFragmentMethod();
 		}
	}


	/** Sending SMS with location url link */
	public void callSMSMethod() {
		String url = "  "+"http://maps.google.com/maps?q="+Common.locationLatitude+","+Common.locationLongitude;
		// With exactly one saved number, the SMS app opens straight away for that number and the
		// dialog is never shown. With two saved numbers, the dialog lets the user pick one.
		if(!(strSMS1.length()<=0) || !(strSMS2.length()<=0)){
			final Dialog calldialog = new Dialog(getActivity());
			calldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			calldialog.setContentView(R.layout.show_numbers_dialog);
			calldialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			Button number_one = (Button) calldialog.findViewById(R.id.number_one);
			Button number_two = (Button) calldialog.findViewById(R.id.number_two);
			number_one.setText(strSMS1);
			number_two.setText(strSMS2);	

			if(strSMS1!=null && strSMS1.length()>0 && (strSMS2.length() <=0)){
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.putExtra("address", strSMS1);
				String locationUrl ="I need help at this location"+" "+ "http://maps.google.com/maps?q="+Common.locationLatitude+","+Common.locationLongitude;
				sendIntent.putExtra("sms_body", locationUrl);
				sendIntent.setData(Uri.parse("smsto:" +strSMS1));
				startActivity(sendIntent);	

			}else if(strSMS2!=null && strSMS2.length()>0 && (strSMS1.length()<=0)){
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
				sendIntent.setType("vnd.android-dir/mms-sms");
				sendIntent.putExtra("address", strSMS2);
				String locationUrl ="I need help at this location"+" "+ "http://maps.google.com/maps?q="+Common.locationLatitude+","+Common.locationLongitude;
				sendIntent.putExtra("sms_body", locationUrl);
				sendIntent.setData(Uri.parse("smsto:" +strSMS2));
				startActivity(sendIntent);	

			}else if(strSMS1 !=null && strSMS1.length()>0){

				number_one.setVisibility(View.VISIBLE);
				number_one.setText(strSMS1);			

				if(strSMS2 !=null && strSMS2.length()>0)
				{
					number_two.setVisibility(View.VISIBLE);
					number_two.setText(strSMS2);
				}
				else{
					number_two.setVisibility(View.GONE);
				}			
			}else{
				number_one.setVisibility(View.GONE);
			}		

			number_one.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {

					calldialog.dismiss();
					// On devices without telephony, an alert is shown instead of the SMS intent.
					boolean hasTelephony = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

					if(hasTelephony){
						if(!strSMS1.equals("")){
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
							sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
							sendIntent.setType("vnd.android-dir/mms-sms");
							sendIntent.putExtra("address", strSMS1);
							String locationUrl ="I need help at this location"+" "+ "http://maps.google.com/maps?q="+Common.locationLatitude+","+Common.locationLongitude;
							sendIntent.putExtra("sms_body", locationUrl);
							sendIntent.setData(Uri.parse("smsto:" +strSMS1));
							startActivity(sendIntent);	
						}

					}
					else{
						MainActivity.DisplayMessageAlert(getActivity(),"your device does not support SMS Feature.");

					}			
				}
			});
			number_two.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					calldialog.dismiss();
					if(!strSMS2.equals("")){
						boolean hasTelephony = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

						if(hasTelephony){
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
							sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
							sendIntent.setType("vnd.android-dir/mms-sms");
							sendIntent.putExtra("address", strSMS2);
							String locationUrl ="I need help at this location"+" "+ "http://maps.google.com/maps?q="+Common.locationLatitude+","+Common.locationLongitude;
							sendIntent.putExtra("sms_body", locationUrl);
							sendIntent.setData(Uri.parse("smsto:" +strSMS2));
							startActivity(sendIntent);	
						}else{
							MainActivity.DisplayMessageAlert(getActivity(),"your device does not support SMS Feature.");
						}
					}				
				}
			});
			// The picker dialog is shown only when both numbers are saved, matching the branch
			// that fills both buttons.
			if(strSMS1.length()>0 && strSMS2.length()>0)
				calldialog.show();
		}
		else{
			mFragment = new AddHelpMeData();
			callFragmentMethod();	
		}
	}

	public void callTwitterMethod() {
		// Applying twitter integration
		final String locationUrl = "http://maps.google.com/maps?q="+ latitude+","+longitude;
		// A geocoded address ends with "\n", so "Location URL:" starts on a new line. The "Unknown
		// Location" fallback has no newline, so the URL label follows it directly.
		messageToPostTwitter = "Current location: "+getAddresssByLatLong() +"Location URL: "+locationUrl;

		final Dialog twitterDialog = new Dialog(getActivity());
		twitterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		twitterDialog.setContentView(R.layout.tweet_exceed_layaout);
		twitterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

		Button tweetPost = (Button) twitterDialog.findViewById(R.id.TweetButton01);
		Button cancelPost = (Button) twitterDialog.findViewById(R.id.TweetButton02);
		final EditText editedTweet = (EditText) twitterDialog.findViewById(R.id.edited);
		// The box shows only the URL. Left as it is, messageToPostTwitter, built above, is posted;
		// once the user changes it, the box's text is posted instead.
		editedTweet.setText(locationUrl);

		tweetPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!editedTweet.getText().toString().equals(locationUrl))
					messageToPostTwitter = editedTweet.getText().toString();
				//Applying twitter integration
				try{
					// A new TwitterApp is built on each click using keys from resources. The
					// listener is attached before authorize(), so the login result reaches
					// mTwLoginDialogListener.
					mTwitter = new TwitterApp(getActivity(),getResources().getString(R.string.Twitter_Consumer_Key),getResources().getString(R.string.Twitter_Consumer_Secret_Key));
					mTwitter.setListener(mTwLoginDialogListener);
					// With a stored token the post is sent directly; otherwise it waits for
					// authorization to finish in onComplete.
					if(mTwitter.hasAccessToken()== true){
						postToTwitter = true;
						send();
					} else{
						mTwitter.authorize();
					}			
					// The dialog closes only when nothing above threw; after an exception the
					// stack trace is printed and the dialog stays open.
					twitterDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		cancelPost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				twitterDialog.cancel();
			}
		});

		twitterDialog.show();	
	}

	public void callNumberMethod() {

		// Follows the same pattern as callSMSMethod. A single saved number is dialled at once with
		// ACTION_CALL, which places the call without a dialer step and needs the CALL_PHONE
		// permission. With two saved numbers, a picker dialog is shown.
		if(!(strCallNo1.length()<=0) || !(strCallNo2.length()<=0)){
			final Dialog calldialog = new Dialog(getActivity());
			calldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			calldialog.setContentView(R.layout.show_numbers_dialog);
			calldialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			Button number_one = (Button) calldialog.findViewById(R.id.number_one);
			Button number_two = (Button) calldialog.findViewById(R.id.number_two);		

			if(strCallNo1 !=null && strCallNo1.length()>0 && (strCallNo2.length() <=0)){
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + strCallNo1));
				startActivity(intent);

			}else if(strCallNo2 !=null && strCallNo2.length()>0 && (strCallNo1.length() <=0)){
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + strCallNo2));
				startActivity(intent);	
			}
			else if(strCallNo1 !=null && strCallNo1.length()>0){

				number_one.setVisibility(View.VISIBLE);
				number_one.setText(strCallNo1);			

				if(strCallNo2!=null && strCallNo2.length()>0)
				{
					number_two.setVisibility(View.VISIBLE);
					number_two.setText(strCallNo2);
				}
				else{
					number_two.setVisibility(View.GONE);
				}			
			}else{
				number_one.setVisibility(View.GONE);
			}		

			number_one.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					calldialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + strCallNo1));
					startActivity(intent);	
				}
			});
			number_two.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					calldialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + strCallNo2));
					startActivity(intent);	
				}
			});
			// The dialog appears only when both numbers are saved; in the single-number cases the
			// call has already started.
			if(strCallNo1.length()>0 && strCallNo2.length()>0)
				calldialog.show();
		}
		else{
			mFragment = new AddHelpMeData();
			callFragmentMethod();	
		}	
	}
	
	// Swaps content_frame to mFragment and passes the "Title" and "ClassName" arguments. The swap
	// is added to the back stack as "HelpMe", so Back returns to this screen. Nothing happens when
	// mFragment is null; every caller in this class sets it to a new AddHelpMeData first.
	public void callFragmentMethod () {
		if(mFragment != null) {
			data = new Bundle();
			
			data.putString("Title", "Help Me Config");
			data.putString("ClassName", "HelpMeScreen");
			
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			fragmentTranjection.replace(R.id.content_frame, mFragment).addToBackStack("HelpMe").commit();
		}
	}
}
