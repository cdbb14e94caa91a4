/*
 * Shows a map centred on the coordinates held in Common, pins them with a marker whose info window
 * shows the reverse-geocoded address, and lets the user share that place by email, SMS or Twitter.
 * onCreateView inflates the layout and, only when Google Play services are available, binds views
 * and wires the map in setListners; the map then calls onMapLoaded to place the camera and marker.
 * The latitude and longitude fields are shared: the info window overwrites them, and every share
 * message reads them. A tweet is posted on a worker thread and reported through mHandler.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.au.solvevex.twitter.TwitterApp;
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
 * HandlerLeak is raised by the anonymous mHandler, and InflateParams by inflating the info window
 * layout with a null root.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" }) 
public class FindmeActivity extends Fragment implements OnInfoWindowClickListener, OnMapLoadedCallback
{ 
	// Rebuilt on every onMapLoaded call, so no marker settings carry over between loads.
	private MarkerOptions _MarkerOptions;
	private GoogleMap mMap;
	TextView contitle,calltitle,callnumber;
	ImageView btn_call;
	static int clikcount;
	RelativeLayout bottombar;
	private CameraPosition cameraPosition;
	private LatLng myLatLng;
	// Static so that a later instance of this screen can find and remove the map fragment
	// registered by an earlier one; setListners assigns it from the activity's fragment manager by
	// the R.id.map id.
	public static MapFragment mapFragment;
	String strTitle, strCall,strClassName;
	// Seeded from Common's stored location in setListners; getInfoWindow later replaces them with
	// the marker's position, and geocoding, the camera and all share messages read whatever values
	// they hold at that moment.
	double latitude, longitude;
	// Root view returned by onCreateView; onStart takes its window token, so onStart depends on
	// onCreateView having run first.
	View convertView = null;
	public Context mContext; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Common.mContext and mContext are set again in onResume, so both follow the activity the
		// fragment is currently attached to.
		Common.mContext=getActivity();
		mContext=getActivity();	
		
		// An earlier map fragment is removed first so the fragment this layout adds under R.id.map
		// is not registered twice.
		if (mapFragment != null) 
		{
			getFragmentManager().beginTransaction().remove(mapFragment).commit();
		}
		convertView = inflater.inflate(R.layout.activity_findme, container, false);
		
		//initializing the maps
		MapsInitializer.initialize(getActivity());
		int status= GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// On any result other than SUCCESS the views stay unbound and the map gets no callbacks,
		// so onMapLoaded and the info window never run; the inflated layout is still returned.
		if(status == ConnectionResult.SUCCESS)
		{
			createViews();
			setListners();
		}
		
		return convertView;
	}
	
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard left open by the previous screen when this one becomes visible.
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);

	}
	public void onStop()
	{
		super.onStop();	
		EasyTracker.getInstance().activityStop(getActivity());
		// The map is removed only when this screen is being left; sent to the background, the
		// screen keeps it for its return. A commit after the activity state has been saved throws
		// IllegalStateException. It is caught so stopping still completes.
		try 
		{
			if (mapFragment != null && isRemoving()) 
			{
				getFragmentManager().beginTransaction().remove(mapFragment).commit();
			}
		} 
		catch(IllegalStateException e) 
		{
			e.printStackTrace();
		}
	}
	public void onDestroyView() {
		super.onDestroyView();
		 // Unlike onStop, the map fragment is removed here whenever the view is torn down, not
		 // only when the screen is being left.
		 try {
			 if (mapFragment != null) 
				{
					getFragmentManager().beginTransaction().remove(mapFragment).commit();
				}
		    } catch(IllegalStateException e) {
		        e.printStackTrace();
		    }
	}
	public void onResume() {
		super.onResume();
		Common.mContext=getActivity();	
		mContext=getActivity();	
		// The caller must supply a ClassName argument; the delayed runnable below calls equals on
		// it.
		strClassName = getArguments().getString("ClassName");
		
		// Runs on the main thread 100 ms later and reads getArguments() again at that point,
		// updating MainActivity's static toolbar views with this screen's title.
		new Handler().postDelayed(new Runnable() 
		{	
			@Override
			public void run()
			{
				MainActivity.txtTitle.setText(getArguments().getString("Title"));
				MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
				MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
				MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
				// Reached from EmergencyDirectory, the toolbar button becomes a back button that
				// calls finishClass; from anywhere else it toggles the sliding menu.
				if(strClassName.equals("EmergencyDirectory"))
				{
					MainActivity.menuButton.setImageResource(R.drawable.back_button);
					MainActivity.menuButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Common.closeSlideView();	
							finishClass();
						}
					});
				}
				else
				{
					MainActivity.menuButton.setImageResource(R.drawable.menu);
					MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			
				@Override
						public void onClick(View v) 
						{
							((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
						}
					});
				}
			}
		}, 100);
		// A missing connection only raises an alert; the screen stays open and the map keeps
		// whatever tiles it can show.
		Validation networkValidation=new Validation(getActivity());
		if(!networkValidation.checkNetworkRechability())
		{
			MainActivity.DisplayMessageAlert(getActivity(), getActivity().getResources().getString(R.string.no_internet));
		}
	}
	// Pops the top back-stack entry when there is one; with an empty back stack it replaces
	// content_frame with a HomeScreen titled "Home", using the slide-back animations.
	public void finishClass()
	{
		if(getFragmentManager().getBackStackEntryCount() > 0)
		{
			getFragmentManager().popBackStack();	
		}
		else
		{
			Bundle data = new Bundle();
			data.putString("Title", "Home");								
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			Fragment fragment=new AddHelpMeData();
			fragmentTranjection.remove(fragment);
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in,R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
		}
	}
	private void createViews()
	{
				//initalize UI variables with corresponding ids of UI
				contitle = (TextView)convertView.findViewById(R.id.contitle);
				calltitle = (TextView)convertView.findViewById(R.id.calltitle);
				callnumber = (TextView)convertView.findViewById(R.id.callnumber);			
				btn_call =(ImageView)convertView.findViewById(R.id.btn_call);
				bottombar = (RelativeLayout)convertView.findViewById(R.id.bottombar);
	}
	// A Title argument of exactly "Location" hides the contact title and the call bar; any other
	// title shows the bar with that title and the PhoneNo argument as the number to dial.
	private void setListners()
	{
		strTitle = getArguments().getString("Title");
		strCall = getArguments().getString("PhoneNo");
				if (strTitle.equals("Location"))
				{ 
					contitle.setVisibility(View.GONE);
					bottombar.setVisibility(View.GONE); 
				}
				else
				{
					// The alert is skipped when the screen is reached by a back press, so it shows
					// only on a fresh visit.
					if(!Common._isBackPress)
						MainActivity.DisplayMessageAlert(getActivity(), "Note your location and tap to call.");
					bottombar.setVisibility(View.VISIBLE);
					calltitle.setText(strTitle );
					contitle.setText(strTitle );
					if(callnumber!=null)
						callnumber.setText(strCall);
				}
		
		
		
		// A NullPointerException here, for example when no R.id.map fragment is found, leaves the
		// map unwired; the call button is still bound because its listener is set after this
		// block.
		try 
		{
			latitude = Common.locationLatitude;
			longitude = Common.locationLongitude;		
			// The lookup goes through the activity's fragment manager, which is also the manager
			// onCreateView, onStop and onDestroyView use to remove it.
			mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
			mMap= mapFragment.getMap();
			
			mMap.setMyLocationEnabled(true);
			mMap.setOnMapLoadedCallback(this);
			// Because getInfoWindow returns a complete view, the map uses it for the whole window
			// and getInfoContents is not consulted.
			mMap.setInfoWindowAdapter(new InfoWindowAdapter() 
			{
				// Custom info window showing the address of the marker position
				@Override
				public View getInfoWindow(Marker marker) 
				{
					
					ContextThemeWrapper cw = new ContextThemeWrapper( getActivity().getApplicationContext(), R.style.Transparent );
				    LayoutInflater li = (LayoutInflater)cw.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
					View layout = li.inflate( R.layout.location_address_dialog, null);
					TextView txtAddress = (TextView)layout.findViewById(R.id.addresstxt);
					// The shared coordinates are overwritten with the tapped marker's position, so
					// the address shown and any later share message describe that marker.
					latitude = marker.getPosition().latitude;
					longitude = marker.getPosition().longitude;
					// The geocoder call is synchronous, so the window appears only after the
					// lookup returns or fails.
					txtAddress.setText(getAddresssByLatLong());
					return layout;
				}
				@Override
				public View getInfoContents(Marker marker) 
				{
					return null;
				}

			});
			mMap.setOnInfoWindowClickListener(this);
		} 
		catch (InflateException e) 
		{
			e.printStackTrace();
		}
		catch (NullPointerException e) 
		{
			e.printStackTrace();
		}			

		btn_call.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent dialintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strCall));
                mContext.startActivity(dialintent);
            }
        });
	}
	@Override
	public void onMapLoaded() 
	{	
		// Fires once the map has finished rendering, and uses the coordinates setListners copied
		// from Common.
		_MarkerOptions=new MarkerOptions();
		myLatLng = new LatLng(latitude,longitude);
		// Zoom 14 with tilt 0 and bearing 0 gives a flat, north-up street-level view centred on
		// the location.
		cameraPosition = new CameraPosition(myLatLng, 14, 0, 0 );
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);            
		mMap.moveCamera(cameraUpdate);			
		// The marker's title is the geocoded address, so a failed lookup titles it "Unknown
		// Location".
		mMap.addMarker(_MarkerOptions
			.position(myLatLng)
			.title(getAddresssByLatLong()).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));       
		_MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin));
	}
	// Reverse-geocodes the current latitude/longitude into address lines
	public String getAddresssByLatLong() 
	{
		try 
		{
			// Asks for up to five matches for the shared latitude and longitude.
			Geocoder geoCoder = new Geocoder(getActivity(),Locale.getDefault());
			StringBuilder strReturnedAddress = new StringBuilder("Unknown Location");
			List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 5);
			if (addresses != null) {			
				for (Address reAddress : addresses) 
				{
					strReturnedAddress = new StringBuilder("");					
					for (int i = 0; i <= reAddress.getMaxAddressLineIndex(); i++) 
					{
						strReturnedAddress.append(reAddress.getAddressLine(i)).append("\n");
					}
				}
				// Only the first match is used: its address lines are joined, each followed by a
				// newline, so lines "1 Main St" and "Springfield" give "1 Main St\nSpringfield\n".
				// An address with no lines has a maximum index of -1 and yields an empty string.
				Address returnedAddress = addresses.get(0);
				strReturnedAddress = new StringBuilder("");
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) 
				{
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
				}			
			} 			
			// A null list leaves the initial "Unknown Location"; an empty list makes get(0) throw
			// IndexOutOfBoundsException, which is caught, so the fallback below is returned, as it
			// is on an IOException from the geocoder.
			return strReturnedAddress.toString();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}	
		return "Unknown Location";
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{

		// Opens the share dialog for the marker whose info window was tapped; its email, SMS and
		// tweet buttons each build a message from the shared coordinates.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.contact_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
   
		Button email=(Button)dialog.findViewById(R.id.email_help);
		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEmail(v);
			}

			private void sendEmail(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// The link is written as an HTML anchor because the body is passed through
				// Html.fromHtml, which keeps it as a clickable span; the br tag gives the line
				// break.
				String locationUrl = "<a href=http://maps.google.com/maps?q="+latitude+"," + longitude+">http://maps.google.com/maps?q="+latitude+"," + longitude + "</a><br>";
				Common.getAllMember(mContext);
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getArguments().getString("Title"));
				emailIntent.putExtra(
						android.content.Intent.EXTRA_TEXT, Html.fromHtml("Current location: "
								+ getAddresssByLatLong()
								+ "Location URL: "
								+ locationUrl));
				// The chooser lets the user pick a mail app, and the share dialog is closed once
				// it has launched.
				startActivity(Intent.createChooser(emailIntent,	"Send mail..."));
				dialog.cancel();
			}
			
		});
		
		Button sms=(Button)dialog.findViewById(R.id.sms_help);
		sms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendSMS(v);
			}

			private void sendSMS(View v) {
				
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				
				String locationUrl = "I need help at this location " +"http://maps.google.com/maps?q="+ latitude + "," + longitude;
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.setData(Uri.parse("smsto:"));
				// The address is left empty, so the messaging app opens with the body prefilled
				// and the user picks the recipient.
				smsIntent.putExtra("address"  , "");
				smsIntent.putExtra("sms_body" ,"Current location: "+ getAddresssByLatLong()+"Location URL: "+locationUrl); 
				try
				{
					startActivity(smsIntent);
					Log.i("Finished sending SMS...", "");
				}
				catch (ActivityNotFoundException ex) 
				{
					// When no app can handle the intent, a toast is shown; the share dialog is
					// dismissed in both cases.
					Toast.makeText(getActivity(), "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
				}
				
				dialog.dismiss();
				
			}

			
		});		
	
		Button twitter_btn=(Button)dialog.findViewById(R.id.tweet_help);
		twitter_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				String locationUrl = "http://maps.google.com/maps?q="+ latitude + "," + longitude+"";
				// The editable field below is prefilled with the map URL only. Left as it is, this
				// message is posted; once the user changes it, the field's text is posted instead.
				messageToPostTwitter="Current location: "+ getAddresssByLatLong()+"Location URL: "+locationUrl;
				final Dialog tweet_exceed_dialog = new Dialog(getActivity());
				tweet_exceed_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				tweet_exceed_dialog.setContentView(R.layout.tweet_exceed_layaout);
				tweet_exceed_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);			  
				final Button tweetPost 		= (Button)tweet_exceed_dialog.findViewById(R.id.TweetButton01);
				final Button cancelPost	 	= (Button)tweet_exceed_dialog.findViewById(R.id.TweetButton02);
				final EditText editedTweet 	= (EditText)tweet_exceed_dialog.findViewById(R.id.edited);
				editedTweet.setText(locationUrl);
				tweetPost.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						// The comparison is exact, so any edit to the prefilled URL, even
						// whitespace, makes the field's text the tweet.
						if (!editedTweet.getText().toString().equals(locationUrl))
							messageToPostTwitter = editedTweet.getText().toString();
						try 
						{
							// A new TwitterApp is built on each tap with the consumer key pair
							// from resources; the listener is attached before authorize so that
							// onComplete can continue the post.
							mTwitter = new TwitterApp(getActivity(), getResources().getString(R.string.Twitter_Consumer_Key),getResources().getString(R.string.Twitter_Consumer_Secret_Key));
							mTwitter.setListener(mTwLoginDialogListener);
							
							// With a stored token the tweet is sent at once; otherwise authorize
							// starts the login, and mTwLoginDialogListener sends it when login
							// completes.
							if (mTwitter.hasAccessToken()) 	
							{
								postToTwitter=true;
								send();
							}
							else
							{
								mTwitter.authorize();
							}
							// The tweet dialog is dismissed whether posting or authorizing; if
							// building the client throws, the dismiss is skipped and the dialog
							// stays open.
							tweet_exceed_dialog.dismiss();
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
					}
				});
				
				cancelPost.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						tweet_exceed_dialog.dismiss();
					}
				});	
				tweet_exceed_dialog.show();	
				// The share dialog is cancelled as soon as the tweet dialog is shown.
				dialog.cancel();
			}
			
		});
		Button callHelp=(Button)dialog.findViewById(R.id.call);
		// The call option is hidden here; dialing is offered through the bottom bar instead.
		callHelp.setVisibility(View.GONE);
		Button cancel=(Button)dialog.findViewById(R.id.alert_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				dialog.dismiss();

			}
		});
		dialog.show();

	}
	

	private TwitterApp mTwitter;
	private boolean postToTwitter = false;
	// Set when the tweet button is tapped and read by send(), including a send that happens after
	// login completes.
	private String messageToPostTwitter;
	// Receives the result of mTwitter.authorize(): on success it sends the pending tweet, and on
	// failure it shows a toast and calls sendRequest.
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() 
	{
		@Override
		public void onComplete(String value) 
		{	
			String username = mTwitter.getUsername();	
			// An empty username is shown as "No Name" in the toast.
			username		= (username.equals("")) ? "No Name" : username;	
			postToTwitter=true;
			Toast.makeText(getActivity(), "Connected to Twitter as " + username, Toast.LENGTH_SHORT).show();	
			if(username.length()>0)
				send();
		}
		
		@Override
		public void onError(String value) 
		{
			Toast.makeText(getActivity(), "Twitter connection failed", Toast.LENGTH_LONG).show();	
			sendRequest();
		}
	};
	
	// An empty message sends nothing; otherwise the tweet is posted when a token is held, and
	// sendRequest then runs deleteSession on the token.
	public void send() 
	{	
		final String review = messageToPostTwitter;
		if(!review.equals(""))
		{
			if(mTwitter.hasAccessToken())
			{
				postToTwitter(review);
			}
			sendRequest();
		}
	}
	 
	public void sendRequest() 
	{
		deleteSession();
	}
	
	// Built at field initialisation, so it is bound to the looper of the thread that creates the
	// fragment, and the worker thread's results are shown there.
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// what 0 means updateStatus returned normally; any exception sets 1, which is shown as
			// the already-posted message whatever the cause.
			String s=(msg.what == 0) ? "Tweet has been posted successfully." : "This Tweet has already been posted! ";
			// mContext, not getActivity(): the post may end after the user has left this screen.
			Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
		}
	};
	
	// Runs updateStatus on a new thread so the network call stays off the main thread, then
	// reports the outcome to mHandler as message 0 or 1.
	private void postToTwitter(final String review) 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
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
	
	// Resets the access token only when one is held, so calling it without a token does nothing.
	public void deleteSession()
	{
		if(mTwitter.hasAccessToken())
		{
			mTwitter.resetAccessToken();
		}
	} 
}
