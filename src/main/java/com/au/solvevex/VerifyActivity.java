/*
 * Lets the user confirm or adjust a map position before it is passed back to another screen.
 * CreateViews takes the start position from the intent extras or from Common, and once the map has
 * loaded a draggable pin is placed there at zoom 14. Dragging the pin, or showing its info window,
 * copies the pin position into lat/lon, lastLat/lastLong and currlatitude/currlongitude; a drag
 * end also runs ReverseGeocodeLookupTask to toast the address. Done broadcasts lat/lon on an
 * action chosen by the "Receiver" extra and closes the screen, while onInfoWindowClick offers the
 * currlatitude/currlongitude map link by email, SMS or a tweet dialog.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.au.solvevex.beans.b_Ewn_Member;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class VerifyActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener,GoogleMap.OnMapLoadedCallback{
	
	Context mContext;
	Button btnBack;
	Button btnDone;
	/**
	 * Set by the first Done tap that broadcasts, so later taps neither broadcast again nor call
	 * finishClass a second time.
	 */
	boolean isDoneClicked = false;
	/**
	 * Value of the "Receiver" extra; Done matches it case-insensitively against six names to pick
	 * the broadcast action.
	 */
	String reciverToCall;
	/**
	 * Position sent on Done; it starts as lastLat/lastLong and then follows the pin.
	 */
	double lat;
	double lon;
	
	private GoogleMap mMap;
    private MapFragment mapFragment;
    private CameraPosition cameraPosition;
    private LatLng myLatLng;
    public int heightDialog;
    public int verticalDistance;
    public int widthDialog;
    /**
     * Where the camera and pin start in onMapLoaded; 0 until CreateViews fills them.
     */
    public double lastLat = 0;
    public double lastLong = 0;
    /**
     * Position used by getCompleteAddressString for reverse geocoding and by the shared map links.
     */
    double currlatitude;
    double currlongitude;
    /**
     * Filled by showToast with the toast text split on commas.
     */
    String[] address;
	MarkerOptions _MarkerOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		
		// Phones are locked to portrait; tablets keep their default orientation handling.
		if(!Common.isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Common.mContext is static state shared with other code, pointed at this activity before
		// any views are set up.
		Common.mContext =VerifyActivity.this;
		mContext =VerifyActivity.this;
		
		// CreateViews must run first, because onMapLoaded, registered in SetListners, reads the
		// lastLat/lastLong it sets.
		CreateViews();
		SetListners();
	}
	
	private void CreateViews() {
		reciverToCall = getIntent().getStringExtra("Receiver");
		String lastLatS = getIntent().getStringExtra("lastLat");
		String lastLongS = getIntent().getStringExtra("lastLong");
		// Start from the shared Common location; the "lastLat"/"lastLong" extras override it when
		// given, other than the "0.0" an offline save stores for no position. Extras must be
		// decimal strings such as "-33.8688", since Double.parseDouble throws on anything else.
		lastLat = Common.locationLatitude;
		lastLong = Common.locationLongitude;
		// On a new instance currlatitude is still 0, so the geocoding position is first seeded
		// from Common; the extras below may then replace it.
		if(currlatitude==0){
			currlatitude = Common.locationLatitude;
			currlongitude = Common.locationLongitude;
		}
		Log.e("Tester", "lastLatS"+lastLatS);
		Log.e("Tester", "lastLongS"+lastLongS);
		
		// Each half is chosen independently: with lastLat "12.5" and lastLong "0.0", the latitude
		// becomes 12.5 while the longitude keeps Common.locationLongitude.
		if(lastLatS != null && !lastLatS.trim().equals("0.0"))
		{
			lastLat = Double.parseDouble(lastLatS.trim());
			currlatitude = lastLat;
		}
		if(lastLongS != null && !lastLongS.trim().equals("0.0"))
		{
			lastLong = Double.parseDouble(lastLongS.trim());
			currlongitude = lastLong;
		}
		
		Log.e("Tester", "lastLat"+lastLat);
		Log.e("Tester", "lastLong"+lastLong);
		
		// lat/lon start at the camera position, so Done sends that position unchanged if the pin
		// is never moved.
		lat = lastLat;
		lon = lastLong;
		
	}

	private void SetListners() {
		btnBack = (Button) findViewById(R.id.Verify_Back_Btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides any open keyboard before leaving with the slide-down animation.
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				finishClass();
			}
		});
		
		btnDone = (Button) findViewById(R.id.Verify_Done_Btn);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This screen's Done button is disabled on every tap, including repeated taps
				// ignored below.
				btnDone.setEnabled(false);
				btnDone.setClickable(false);
				
	    		if(!isDoneClicked)
	    		{
	    			
	    			// The "Receiver" extra must be present, since equalsIgnoreCase is called on it
	    			// directly. A name that matches none of the six sends nothing, but the screen
	    			// still finishes.
	    			if(reciverToCall.equalsIgnoreCase("ImageReciever"))
		    		{
	    				// Only the PHOTO broadcast adds SENDLOCATION=true; the other five carry
	    				// Lat and Long alone. Both values are sent as strings, so a latitude of
	    				// -33.5 goes as "-33.5".
	    				Intent locationBroadcast =  new Intent("com.au.solvevex.PHOTO");
	    				locationBroadcast.putExtra("Lat", ""+lat);
	    				locationBroadcast.putExtra("Long", ""+lon);
	    				locationBroadcast.putExtra("SENDLOCATION", true);
	    				getApplicationContext().sendBroadcast(locationBroadcast);
		    		}
		    		if(reciverToCall.equalsIgnoreCase("VideoReciever"))
		    		{
		    			Intent locationBroadcast =  new Intent("com.au.solvevex.VIDEO");
	    				locationBroadcast.putExtra("Lat", ""+lat);
	    				locationBroadcast.putExtra("Long", ""+lon);
	    				getApplicationContext().sendBroadcast(locationBroadcast);
		    		}
		    		if(reciverToCall.equalsIgnoreCase("MessageReciever"))
		    		{
		    			Intent locationBroadcast =  new Intent("com.au.solvevex.MESSAGE");
	    				locationBroadcast.putExtra("Lat", ""+lat);
	    				locationBroadcast.putExtra("Long", ""+lon);
	    				getApplicationContext().sendBroadcast(locationBroadcast);
		    		}
		    		
		    		
		    		if(reciverToCall.equalsIgnoreCase("PendingImageReciever"))
		    		{
		    			Intent locationBroadcast =  new Intent("com.au.solvevex.PENDINGIMAGE");
	    				locationBroadcast.putExtra("Lat", ""+lat);
	    				locationBroadcast.putExtra("Long", ""+lon);
	    				getApplicationContext().sendBroadcast(locationBroadcast);
		    		}
		    		if(reciverToCall.equalsIgnoreCase("PendingVideoReciever"))
		    		{
		    			Intent locationBroadcast =  new Intent("com.au.solvevex.PENDINGVIDEO");
	    				locationBroadcast.putExtra("Lat", ""+lat);
	    				locationBroadcast.putExtra("Long", ""+lon);
	    				getApplicationContext().sendBroadcast(locationBroadcast);
		    		}
		    		if(reciverToCall.equalsIgnoreCase("PendingMessageReciever"))
		    		{
		    			Intent locationBroadcast =  new Intent("com.au.solvevex.PENDINGMESSAGE");
	    				locationBroadcast.putExtra("Lat", ""+lat);
	    				locationBroadcast.putExtra("Long", ""+lon);
	    				getApplicationContext().sendBroadcast(locationBroadcast);
		    		}
		    		// Set before finishClass so any tap already queued behind this one falls
		    		// through the guard above.
		    		isDoneClicked = true;
		    		finishClass();
	    		}
				
			}
		});
		
		// activity_verify must hold a MapFragment with id map; onMapLoaded is called back once the
		// map has rendered and places the pin.
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mMap = mapFragment.getMap();
        mMap.setMyLocationEnabled(true);
        mMap.setOnMapLoadedCallback(this);
        
        // Because getInfoWindow returns a complete view, the Maps API uses it as the whole window,
        // and getInfoContents (returning null) does not supply content.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				// The transparent theme wrapper makes the inflated dialog layout draw without an
				// opaque window background.
				final Context ctx = new ContextThemeWrapper(mContext, R.style.Transparent);
	           	final LayoutInflater mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View layout = mInflater.inflate(R.layout.location_address_dialog, null);
	            TextView txtAddress = (TextView) layout.findViewById(R.id.addresstxt);
	            Button locationShareBtn = (Button) layout.findViewById(R.id.location_share);
	            TextView heading = (TextView) layout.findViewById(R.id.headingtxt);
	            // The share button in this shared layout is hidden, and the heading is reused as a
	            // hint.
	            locationShareBtn.setVisibility(View.GONE);
	            heading.setText("Drag Pin to change Location.");
	            // Showing the window copies the pin position into all three coordinate pairs, so
	            // Done and the share links use where the pin sits.
	            lat = marker.getPosition().latitude;
	            lon = marker.getPosition().longitude;
	            
	            lastLat = marker.getPosition().latitude;
	    		lastLong = marker.getPosition().longitude;
	    		
	    		currlatitude = marker.getPosition().latitude;
	           	currlongitude = marker.getPosition().longitude;
	           	
	            // Geocodes the position just stored in currlatitude/currlongitude on the calling
	            // thread; on failure the text reads "Unknown Location".
	            txtAddress.setText(getCompleteAddressString());
	            return layout;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
        
       
        
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener(){

            @Override
            public void onMarkerDrag(Marker marker) {
            }
            

            @Override
            public void onMarkerDragEnd(Marker marker) {
            	
            	// A finished drag updates all three coordinate pairs, the same way showing the
            	// info window does.
            	lat = marker.getPosition().latitude;
	            lon = marker.getPosition().longitude;
            	
            	lastLat = marker.getPosition().latitude;
	    		lastLong = marker.getPosition().longitude;
	    		
	    		currlatitude = marker.getPosition().latitude;
	           	currlongitude = marker.getPosition().longitude;
	    		
            	// A new task is made for each drag end because an AsyncTask can execute only once.
            	// The activity serves as both contexts, and the coordinates travel as a two-item
            	// list with latitude first.
            	ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
            	task.applicationContext = VerifyActivity.this;
            	task.activityContext = VerifyActivity.this;
            	ArrayList<Double> coordinates = new ArrayList<Double>();
            	coordinates.add(marker.getPosition().latitude); 
            	coordinates.add(marker.getPosition().longitude);
            	task.execute(coordinates);
            }

            @Override
			public void onMarkerDragStart(Marker marker) {
            	
			}
        });
        
	}
	
	/**
	 * Shows a progress dialog, reverse-geocodes one coordinate pair in the background, then toasts
	 * the coordinates followed by any address found.
	 */
	public class ReverseGeocodeLookupTask extends AsyncTask<ArrayList<Double>, Void, String> {
	    private ProgressDialog dialog;
	    protected Context activityContext;
	    protected Context applicationContext;

	    @Override
	    protected void onPreExecute() {
	        // Indeterminate dialog shown on the UI thread before doInBackground starts.
	        dialog = ProgressDialog.show(activityContext, "Please wait", "Requesting location", true);
	    }

	    @Override
		protected String doInBackground(ArrayList<Double>... params) {
	        ArrayList<Double> coordinates = params[0];
	        // Writes the same values into the outer lat/lon that the drag handler has already
	        // stored.
	        lat = coordinates.get(0);
	        lon = coordinates.get(1);
	        
	        // The result always starts with the raw coordinates plus a space, for example
	        // "-33.5,151.2 ".
	        String foundAddress = lat+","+lon+" ";
	        
	        try {
	            Geocoder geo = new Geocoder(applicationContext, Locale.getDefault());
	            List<Address> addresses = geo.getFromLocation(lat, lon, 1);
	            
	            if(addresses.size() > 0)
	            {
	            	String addressLine = "";
	            	// Joins the first address's lines with ", ". Lines "1 Main St" and
	            	// "Springfield" give "-33.5,151.2 1 Main St, Springfield".
	            	for (Integer i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++){
	            		if(!addressLine.equals(""))
	            			addressLine = addressLine+", ";
	            		addressLine = addressLine + addresses.get(0).getAddressLine(i);
	            	}
			           
	            	if(addressLine != "")
	            		foundAddress = foundAddress + addressLine;
	            } 
	        }
	        catch (Exception e) { }

	        return foundAddress;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        // The progress dialog is dismissed before the toast appears.
	        dialog.cancel();
	        showToast(result);
	    }
	}
	
	
	@Override
	public void onMapLoaded() {
		// A NullPointerException anywhere in this block is caught and logged, which leaves the map
		// without a pin.
		try
        {
			   // The pin must be draggable for the drag listener set in SetListners to fire.
			   _MarkerOptions = new MarkerOptions();
			   _MarkerOptions.draggable(true);
	           myLatLng=new LatLng(lastLat, lastLong);
	           // Zoom 14, no tilt and bearing 0, centred on the start position.
	           cameraPosition=new CameraPosition(myLatLng, 14, 0, 0);
	           CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition(cameraPosition);
	           mMap.moveCamera(cameraUpdate);
	           mMap.addMarker(_MarkerOptions.position(myLatLng).title(getCompleteAddressString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.red_pin)));
	    }
	           catch (NullPointerException e)
	    {
	           e.printStackTrace();
	    }
	}	
	
	public void finishClass()
	{
		// overridePendingTransition has to follow finish() directly to replace the default exit
		// animation.
		finish();
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
	}
	
	
	@Override
    public void onStart() {
        super.onStart();
        // The analytics session for this screen is tied to onStart and onStop.
        EasyTracker.getInstance().activityStart(this); 
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this); 
    }
    
    private String getCompleteAddressString() {

        // "Unknown Location" is returned when the lookup throws IOException, comes back empty
        // (get(0) then throws IndexOutOfBoundsException) or hits a null.
        String strAdd = "Unknown Location";
        try {
            Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
            StringBuilder strReturnedAddress = new StringBuilder("Unknown Location");

            // Asks for up to five results near currlatitude/currlongitude.
            List<Address> addresses = geoCoder.getFromLocation(currlatitude,currlongitude,5);
            // When the geocoder returns null, the builder keeps its "Unknown Location" text.
            if (addresses != null) {
                // The text built in this loop is replaced below, so the returned string comes from
                // the first result only, with one address line per row and each followed by a
                // newline.
                for(Address reAddress: addresses)
                {
                	strReturnedAddress = new StringBuilder("");
                	for (int i=0; i<=reAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(reAddress.getAddressLine(i)).append("\n");
                    }
                }
                
                 Address returnedAddress = addresses.get(0);
                 strReturnedAddress = new StringBuilder("");
                 for (int i=0; i<=returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                 }
                
            }
          
            strAdd = strReturnedAddress.toString();
          
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (IndexOutOfBoundsException el) {
        	el.printStackTrace();
        }
        catch (NullPointerException ep) {
        	ep.printStackTrace();
        }
        
        return strAdd;
    }
    
    @Override
    public void onInfoWindowClick(Marker marker) {

    	// Bottom-level share menu with email, SMS, tweet and cancel buttons over a transparent
    	// background.
    	final Dialog shareDialog = new Dialog(mContext);
    	
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   	shareDialog.setContentView(R.layout.findme_share_dialog);
	    shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    Button email = (Button)shareDialog.findViewById(R.id.email_help);
		email.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				// HTML anchor; Html.fromHtml turns it into a link span for EXTRA_TEXT.
				String locationUrl = "<a href=http://maps.google.com/maps?q=" + currlatitude+ ","+ currlongitude +">http://maps.google.com/maps?q=" + currlatitude+ ","+ currlongitude +"</a><br>";
			    
				// Reloads Common.memberList; only the first member's two email and SMS fields are
				// used.
				Common.getAllMember(mContext);
				
				final String [] email_list = new String[2];
				
				if(Common.memberList.size()>0)
				{
					b_Ewn_Member member = Common.memberList.get(0);
					
					// Goes ahead when at least one address is set; both slots go into EXTRA_EMAIL
					// even if one is an empty string.
					if(!(member.getEmail1().equals("") && member.getEmail2().equals("")))
		    		{
					    email_list[0] = member.getEmail1();
					    email_list[1] = member.getEmail2();
					    
					    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
					    emailIntent.setType("text/html");
					    
					    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email_list);
					    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Help Me");				    
					   
					    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(locationUrl));
					  
					    // The chooser lets the user pick a mail app for the text/html message.
					    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    		}
				}  
				
				// The share menu closes whether or not a mail was started.
				shareDialog.cancel();
			}
		});
		
		Button sms = (Button)shareDialog.findViewById(R.id.sms_help);
		sms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			
				// Plain URL, since an SMS body cannot carry a link span.
				final String locationUrl = "http://maps.google.com/maps?q=" + currlatitude+ ","+ currlongitude;
				
				Common.getAllMember(VerifyActivity.this);
				
				final String [] sms_list = new String[2];
				if(Common.memberList.size()>0)
				{
					b_Ewn_Member member = Common.memberList.get(0);
					
					// Needs at least one of the two numbers to be set.
					if(!(member.getSms1().equals("") && member.getSms2().equals("")))
		    		{
					    sms_list[0] = member.getSms1();
					    sms_list[1] = member.getSms2();
					    
					    final Dialog calldialog = new Dialog(mContext);
						calldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					   	calldialog.setContentView(R.layout.show_numbers_dialog);
					    calldialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					    Button btnNumberOne = (Button)calldialog.findViewById(R.id.number_one);
					    Button btnNumberTwo = (Button)calldialog.findViewById(R.id.number_two);
					    
					    // Buttons show both numbers, even though the picker is displayed only in
					    // the case below.
					    btnNumberOne.setText(sms_list[0]);
					    btnNumberTwo.setText(sms_list[1]);
					    
					    // Let the user pick a number only when both are set
					    if(!sms_list[0].equals("") && !sms_list[1].equals(""))
					    {
					     calldialog.show();
					    }
					    else{
							// Exactly one number is set: that one is texted.
							String number = sms_list[0].equals("") ? sms_list[1] : sms_list[0];
							Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
							sendIntent.putExtra("address", number);
							sendIntent.putExtra("sms_body", locationUrl);
							sendIntent.setData(Uri.parse("smsto:"+ number));
							startActivity(sendIntent);
					    }
					    
					    // Each number button opens the messaging app through an smsto: URI with
					    // the link as the body; the else branch opens a message without a
					    // recipient.
					    btnNumberOne.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								if(!sms_list[0].equals(""))
								{
									Intent sendIntent1 = new Intent(android.content.Intent.ACTION_VIEW);
									sendIntent1.putExtra("address", sms_list[0]);
									sendIntent1.putExtra("sms_body", locationUrl); 
									sendIntent1.setData(Uri.parse("smsto:"+ sms_list[0]));
									startActivity(sendIntent1);
								}
								else
								{
									Intent sendIntent1 = new Intent(android.content.Intent.ACTION_VIEW);
									sendIntent1.putExtra("sms_body", locationUrl); 
									startActivity(sendIntent1);
								}
								
							}
						});
						
					    btnNumberTwo.setOnClickListener(new View.OnClickListener() {
								
							@Override
							public void onClick(View arg0) {
								
									if(!sms_list[1].equals("")){
										Intent sendIntent1 = new Intent(android.content.Intent.ACTION_VIEW);
										sendIntent1.putExtra("address", sms_list[1]);
										sendIntent1.putExtra("sms_body", locationUrl); 
										sendIntent1.setData(Uri.parse("smsto:"+ sms_list[1]));
										startActivity(sendIntent1);
									}
									else
									{
										Intent sendIntent1 = new Intent(android.content.Intent.ACTION_VIEW);
										sendIntent1.putExtra("sms_body", locationUrl); 
										startActivity(sendIntent1);
									}
							}
						});
		    		}
				}
				
			
			// The share menu closes after any SMS handling, while the picker dialog, if shown,
			// stays open.
			shareDialog.cancel();
			}
		});
		
		Button twitter_btn = (Button)shareDialog.findViewById(R.id.tweet_help);
		twitter_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {  
				// Prefills the map link in an editable field of the tweet dialog.
				String msg = "http://maps.google.com/maps?q=" + currlatitude+","+ currlongitude;
				final Dialog tweetDialog = new Dialog(mContext);
				tweetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				tweetDialog.setContentView(R.layout.tweet_exceed_layaout);
		        Button btnTweetOk = (Button) tweetDialog.findViewById(R.id.TweetButton01); // ok
		        Button btnTweetCancel = (Button) tweetDialog.findViewById(R.id.TweetButton02); //cancel
		        final EditText edit = (EditText) tweetDialog.findViewById(R.id.edited);
		        edit.setText(msg);
		         
		        btnTweetOk.setOnClickListener(new OnClickListener() {
		     		@Override
		     		public void onClick(View v) {
		     		}
		        });
		        
		        btnTweetCancel.setOnClickListener(new OnClickListener() {
		     		@Override
		     		public void onClick(View v) {
		     			// Cancel closes only the tweet dialog.
		     			tweetDialog.cancel();
		     		}
		        });
		        
		        tweetDialog.show();
		     
		        // The share menu closes as soon as the tweet dialog is showing.
		        shareDialog.cancel();
			}
		});
		

		
		Button cancel = (Button)shareDialog.findViewById(R.id.alert_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareDialog.cancel();
			}
		});
		
		shareDialog.show();
	
    }
    
    public void showToast(String text) {
	    int duration = Toast.LENGTH_SHORT;
	    // Splitting "-33.5,151.2 1 Main St, Springfield" on commas gives three parts: "-33.5",
	    // "151.2 1 Main St" and " Springfield".
	    address = text.split(",");
	    Toast toast = Toast.makeText(mContext, text, duration);
	    toast.show();
	}
    
    @Override
	public void onBackPressed() {
		// super.onBackPressed already finishes; finishClass then sets the slide-down transition.
		super.onBackPressed();
		finishClass();
	}
}
