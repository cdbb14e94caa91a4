/*
 * Shows a map with a driving route from the user's position to a destination given in the fragment
 * arguments, along with a distance text that is also passed in. onCreateView inflates the layout.
 * After 300 ms, CreateViews reads the arguments, sets up the title bar, starts location updates,
 * and places the source marker and camera; then GetRouteTask fetches directions in the background
 * and draws the markers and polyline. CreateViews, the location listener, the info window adapter
 * and the route task all share srclatitude and srclongitude. The map fragment sits in a static
 * field and is removed on stop, on view destruction and on the next onCreateView.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.route.GMapV2GetRouteDirection;
import com.au.solvevex.route.Route;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/*
 * A class, Route Activity to view the driving route on a map from the
 * current location to a destination, with the distance shown.
 */
public class RouteActivity extends Fragment{
	private LatLng myLatLng;
	static Dialog dialog;
	public Context mContext;
	private GoogleMap mMap;
	private CameraPosition cameraPosition;
	private MarkerOptions _MarkerOptions;
	/**
	 * Static, so a map fragment found by one instance is still visible to the next one, which
	 * removes it in onCreateView.
	 */
	public static MapFragment mapFragment;
	public TextView distanceTxt;
	LocationManager locationManager ;
	MyLocationListener myLocationListener;
	private String provider;
	public double srclatitude ;
	public double srclongitude ;
	/**
	 * These strings go through Double.parseDouble, so they must be numeric text; the defaults give
	 * 0.0 for the coordinates below until CreateViews replaces them from the arguments.
	 */
	public String desLat = "0.0";
	public String desLong = "0.0";
	public String strDistance;
	public double desLatitude = Double.parseDouble(desLat);
	public double desLongitude = Double.parseDouble(desLong);
	public double dist;
	Button Back;
	public Handler mHandler;
	Geocoder geocoder;
	Route routeObj;
	GMapV2GetRouteDirection v2GetRouteDirection;
	/**
	 * Written by GetRouteTask on its background thread and read in onPostExecute on the main
	 * thread.
	 */
	Document rootDirectionDocument;
	MapView mapView = null;
	GetRouteTask getRoute = null;
	private View convertView;
	Polyline polyline;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Common.mContext = getActivity();
		mContext = getActivity();
		// A map fragment left by an earlier instance is removed before the new layout is inflated.
		if (mapFragment != null) {
			getFragmentManager().beginTransaction().remove(mapFragment).commit();
		}
		
		convertView = inflater.inflate(R.layout.route_layout, container,false);
		mHandler = new Handler();
		// Setup waits 300 ms, and the route task starts only after CreateViews has filled in the
		// destination and the map; onDestroyView drops this runnable if the view goes away first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CreateViews();
				getRoute = new GetRouteTask();
				getRoute.execute();
			}
		}, 300);
		return convertView;
	}

	private void CreateViews()
	{
			// The arguments must hold numeric desLat and desLong strings; a missing or non-numeric
			// value makes parseDouble throw here, before any view is set up.
			desLat = getArguments().getString("desLat");
			desLong = getArguments().getString("desLong");
			strDistance = getArguments().getString("distance");
			System.out.println("Latlong desLat ="+desLat+"long ="+desLong);
			desLatitude = Double.parseDouble(desLat);
			desLongitude = Double.parseDouble(desLong);
			
			distanceTxt = (TextView) convertView.findViewById(R.id.distance);
			distanceTxt.setText(strDistance);
			
			// The title bar changes on the shared MainActivity views are posted another 100 ms
			// later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.txtTitle.setText( getArguments().getString("Title"));
					MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
					MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
					MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
					MainActivity.menuButton.setImageResource(R.drawable.back_button);
				}
			}, 100);
			// The menu button now acts as back: it closes the slide view and leaves through
			// finishClass.
			MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						Common.closeSlideView();
						finishClass();
					}
			});
			
			// Getting LocationManager object from System Service LOCATION_SERVICE
			 locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	 
			// Creating the listener for location updates
			 myLocationListener = new MyLocationListener();

	        try{
	        Criteria criteria = new Criteria();
	        
	        // Getting the name of the best provider
	        provider = locationManager.getBestProvider(criteria, false);
	        
	        // Getting Current Location
	        Location location = locationManager.getLastKnownLocation(provider);
			// A zero minimum time and distance asks for every fix, and each fix rewrites
			// srclatitude and srclongitude through MyLocationListener until onDestroyView removes
			// the listener.
			locationManager.requestLocationUpdates(provider,
					0, 0, myLocationListener);
			location = locationManager.getLastKnownLocation(provider);
			if(location != null){
				srclatitude = location.getLatitude();
				srclongitude = location.getLongitude();
				
				System.out.println("Latlong srclatitude ="+srclatitude+"long ="+srclongitude);
				}
			
			}
	        catch(Exception ex){
	        	// A failure here is printed, and setup carries on with the coordinates taken from
	        	// Common below.
	        	ex.printStackTrace();
	        }
	        
        	// These assignments run whether or not a last known location was found, so the marker
        	// and camera start from Common's stored coordinates.
        	srclatitude = Common.locationLatitude;
			srclongitude = Common.locationLongitude;
	        /*code for Map view*/
			try
			{
				_MarkerOptions = new MarkerOptions();
				myLatLng = new LatLng(srclatitude,srclongitude);
				// Zoom level 7, with no bearing or tilt.
				cameraPosition = new CameraPosition(myLatLng, 7, 0, 0);
				// The map is looked up by R.id.map in the activity's fragment manager; if the
				// fragment or its map is null, the NullPointerException is caught below and no
				// camera move or marker happens.
				mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
				
				mMap = mapFragment.getMap();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
				mMap.moveCamera(cameraUpdate);
				
				 // The source marker's title is the address text from getAddresssByLatLong, or
				 // Unknown Location.
				 mMap.addMarker(_MarkerOptions.position(myLatLng).title(getAddresssByLatLong(srclatitude, srclongitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
				_MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin));
				System.out.println("Latlong srclatitude ="+srclatitude+"long ="+srclongitude);
				
				 mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
		                 @Override
		                 public View getInfoWindow(Marker marker) {
		              ContextThemeWrapper cw=new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.Transparent);
		                         /** Get the Layout Inflater Service */
		                         LayoutInflater inflater=(LayoutInflater)cw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                         /** Inflate the layout of the info window */
		                         
		                         View layout= inflater.inflate(R.layout.location_address_dialog, null);
		                         TextView txtAddress = (TextView) layout.findViewById(R.id.addresstxt);
		                         Button txtBtn = (Button) layout.findViewById(R.id.location_share);
								 // The share button in this layout is hidden for this screen.
								 txtBtn.setVisibility(View.GONE);
		                         // Showing the info window for any marker, the destination
		                         // included, also overwrites srclatitude and srclongitude with
		                         // that marker's position.
		                         srclatitude = marker.getPosition().latitude;
		                         srclongitude = marker.getPosition().longitude;
		                         txtAddress.setText(getAddresssByLatLong(srclatitude, srclongitude));
								return layout;
		                       
		                            }
								// Because getInfoWindow returns a view, the map does not ask for
								// these contents.
								@Override
								public View getInfoContents(Marker marker) {
									return null;
								}
								 });
				 
				// The camera move is posted back to the UI thread, since the map may only be
				// changed there.
				Thread th = new Thread(){
					public void run(){
						try {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									// Shifts the center 130 px right and 130 px up from the
									// source's screen point, so the source sits lower-left of
									// center; for example, a source drawn at (540, 960) makes the
									// camera center on the point under (670, 830).
									Point mappoint = mMap.getProjection().toScreenLocation(new LatLng(srclatitude, srclongitude));
									mappoint.set(mappoint.x + 130, mappoint.y-130);
									mMap.animateCamera(CameraUpdateFactory.newLatLng(mMap.getProjection().fromScreenLocation(mappoint)));
								}
							});
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						
					}
				};
				th.start();
				}		
			catch (InflateException e) {
				e.printStackTrace();
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * With back stack entries this returns to the previous screen; with none it puts HomeScreen,
	 * titled Home, in the content frame without adding a back stack entry.
	 */
	public void finishClass() { 
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack(); 
			} else {
				
			Bundle data = new Bundle();
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, mFragment)
			.commit();
		} 
	}
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop; the soft keyboard is hidden for this view's window.
		EasyTracker.getInstance().activityStart(getActivity()); 
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}
	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity()); 
		try {
			// Committing after the state is saved throws IllegalStateException, which is caught
			// and printed here.
			if (mapFragment != null) {
				getFragmentManager().beginTransaction().remove(mapFragment).commit();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// a setup still waiting is dropped, and the updates asked for in CreateViews end here
		mHandler.removeCallbacksAndMessages(null);
		if (locationManager != null) {
			locationManager.removeUpdates(myLocationListener);
		}
		try {
			if (mapFragment != null) {
				getFragmentManager().beginTransaction().remove(mapFragment).commit();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns the address lines of the first geocoder result, each followed by a newline, or
	 * Unknown Location when the lookup fails or finds nothing.
	 */
	public String getAddresssByLatLong(double latitude,double longitude){
		Geocoder geoCoder = new Geocoder(getActivity(),Locale.getDefault());
		StringBuilder strReturnedAddress = new StringBuilder("Unknown Location");
		try {
			// Asks for at most five results at the given point.
			List<Address> addresses = geoCoder.getFromLocation(latitude,longitude, 5); 
			if (addresses != null) 
			{ 
				// The text built in this loop is replaced by the first address in the block after
				// it.
				for(Address reAddress : addresses)
				{
					strReturnedAddress = new StringBuilder("");
					for (int i=0; i<=reAddress.getMaxAddressLineIndex(); i++)
					{ 
						strReturnedAddress.append(reAddress.getAddressLine(i)).append("\n"); 
					} 
				}
				// With an empty list this throws IndexOutOfBoundsException before the builder is
				// reset, so the default Unknown Location text is returned.
				Address returnedAddress = addresses.get(0);
				strReturnedAddress = new StringBuilder("");
				for (int i=0; i<=returnedAddress.getMaxAddressLineIndex(); i++)
				{
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
				} 
			} 
			} 
		catch (IOException e) {
			// An IOException from the geocoder also leaves the default text.
			e.printStackTrace();
			}
		catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			}
		return strReturnedAddress.toString();
	}
	/**
	 * Fetches the driving directions on a background thread, then draws them on the main thread in
	 * onPostExecute.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {
		 
		String response = "";
		public GetRouteTask() {
		}
	 
		@Override
		protected void onPreExecute() {
		}
	 
		@Override
		protected String doInBackground(String... urls) {
			//Get All Route values
			LatLng fromPosition = new LatLng(srclatitude, srclongitude);
			LatLng toPosition = new LatLng(desLatitude, desLongitude);
			
			v2GetRouteDirection = new GMapV2GetRouteDirection();
			// Only the directions document is fetched here; turning it into points happens in
			// onPostExecute.
			rootDirectionDocument = v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");
		    // The response is set to Success in every case, so onPostExecute always takes the
		    // drawing branch.
		    response = "Success";
		    return response;
		    
		}
	 
		@Override
		protected void onPostExecute(String result) {
			try{
		      if(response.equalsIgnoreCase("Success")){
		    	  
					ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(rootDirectionDocument);
					PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.BLUE);
					// Adds an untitled source marker at the current coordinates, in addition to
					// the titled one placed in CreateViews.
					mMap.addMarker(new MarkerOptions()
					.position(new LatLng(srclatitude, srclongitude))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
					
				// The destination gets a red pin titled with its geocoded address.
				mMap.addMarker(new MarkerOptions().title(getAddresssByLatLong(desLatitude, desLongitude)).position(new LatLng(desLatitude, desLongitude))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_pin)));
					
					// Points are added in list order to one blue line, 3 px wide.
					for(int i = 0 ; i < directionPoint.size() ; i++) {			
						rectLine.add(directionPoint.get(i));
						
					}
					polyline = mMap.addPolyline(rectLine);	       		
		    	  
		      }
			} catch(NullPointerException ex) {
				// A NullPointerException, for instance from a null map, is printed, and every step
				// after the failing one is skipped.
				ex.printStackTrace();
			}
	}
	
	}
	/**
	 * Keeps srclatitude and srclongitude at the latest fix and ignores null fixes.
	 */
	class MyLocationListener implements LocationListener{

	    @Override
	    public void onLocationChanged(Location loc) {
	    	if(loc != null){
	    	try{
	    		srclatitude = loc.getLatitude();
	    		srclongitude = loc.getLongitude();
	            Log.d("XX", "Source Latitute =>" + srclatitude +" Source Longitue =>"+srclongitude);
	    	}catch(Exception e){}
	    	}
	    }

	    @Override
	    public void onProviderDisabled(String provider) {}

	    @Override
	    public void onProviderEnabled(String provider) {}

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}

	}
	
	}
