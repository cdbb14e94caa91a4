/*
 * Loads the user's alert groups from a server, shows each one with a checkbox, and sends the
 * chosen subscriptions back. When the view is created it reads stored credentials and a location
 * fix, then starts a background fetch that fills the shared `response` field. The list adapter,
 * the select-all checkbox and the Done button all read and change the members of that one object.
 * Done turns every member into an XML string in `alertsGroups`, and a second background task posts
 * it; its result opens either an error dialog or a success dialog that leaves the screen.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.beans.b_Group_List_Member;
import com.au.solvevex.beans.b_Groups_List;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class GroupSubscribes extends Fragment {
	Context mContext;
	private View convertView;
	/**
	 * Filled from shared preferences in createViews and passed unchanged to both server calls;
	 * each is null when its key was never stored.
	 */
	public String email_Id, Password, Mobile_Number, Reg_Key, InstId,
			AlertGroupKey;
	/**
	 * Start at 0.0 and are updated from the last known fix and from MyLocationListener; the values
	 * sent are those at the moment the fetch runs.
	 */
	public double lat, lng;
	SharedPreferences pref;
	public CheckBox checkGroupAll;
	/**
	 * Rebuilt from scratch on each Done press and read by SubscribeGroups_Asnc on its background
	 * thread.
	 */
	StringBuffer alertsGroups;
	/**
	 * Null until GetMyGroupList_Async finishes, and it stays null if that call returns nothing;
	 * the Done and select-all handlers return early while it is null.
	 */
	b_Groups_List response;

	private ProgressDialog progressBar;

	ListView listGroupSubcribs;

	LocationManager myLocationManager;
	private LocationListener myLocationListener;
	private String provider;

	/**
	 * Set when the success dialog opens and cleared only by its OK button, so repeated calls
	 * cannot stack more dialogs.
	 */
	boolean isDisplayMessage_Called = false;
	String isSuccess;

	ArrayList<b_Alert_List_Member> removeableElemets;

	Dialog dialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		convertView = inflater.inflate(R.layout.subscribe_group_list,
				container, false);

		// Common.mContext is static, so onResume sets it again whenever this fragment comes back
		// to the front.
		Common.mContext = getActivity();
		this.mContext = getActivity();

		// createViews must run first, because setListners attaches a listener to checkGroupAll and
		// createViews is what looks that view up; in the reverse order that call would throw a
		// NullPointerException.
		createViews();  //creates views
		setListners();  //set listnres

		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.mContext = getActivity();
		Common.mContext = getActivity();
	}

	private void createViews() {
		myLocationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE); // location service

		myLocationListener = new MyLocationListener();
		try {
			Criteria criteria = new Criteria();
			// With enabledOnly false, the provider returned may be disabled. Any failure here is
			// swallowed and lat/lng keep their previous values.
			provider = myLocationManager.getBestProvider(criteria, false);

			// A min time and distance of 0 ask for every update the provider gives; a null
			// provider makes this call throw, and the catch below absorbs it.
			myLocationManager.requestLocationUpdates(provider, 0, 0,
					myLocationListener);
			Location lastLocation = myLocationManager
					.getLastKnownLocation(provider);
			// With no cached fix, lat and lng stay 0.0 until the listener reports a location, and
			// "0.0" is what gets sent.
			if (lastLocation != null) {
				lat = lastLocation.getLatitude();
				lng = lastLocation.getLongitude();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		pref = getActivity().getSharedPreferences(
				getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		email_Id = pref.getString(getResources().getString(R.string.SP_email),
				null);
		Password = pref.getString(
				getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(getResources().getString(
				R.string.SP_mobile_no), null);
		Reg_Key = pref.getString(
				getResources().getString(R.string.SP_reg_key), null);
		InstId = pref.getString(getResources().getString(
				R.string.SP_Installation_ID), null);

		listGroupSubcribs = (ListView) convertView
				.findViewById(R.id.list_subcribs_group);

		checkGroupAll = (CheckBox) convertView
				.findViewById(R.id.chk_subcribs_group);

		// Started last, because the background call reads the credentials and lat/lng assigned
		// above.
		new GetMyGroupList_Async().execute();    //get all groups list
	}

	// escapes a value for the groups XML; null stays null
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// Set list Listeners
	private void setListners() {
		// These header views are static fields of MainActivity shared by every screen, so this
		// fragment rewires them to show a back button and Done.
		MainActivity.txtTitle.setText("Groups");             //set title
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Done");
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);

		// To go Back
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				finishClass();
			}
		});

		MainActivity.menuDoneButton.setOnClickListener(new OnClickListener() {  //subscribe groups
			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				if (response == null) {
					return;
				}
				// Example: one subscribed group named "A & B" with key "k1" and description "d"
				// gives <alertGroups><Groups><AlertGroup><GroupName>A &amp;
				// B</GroupName><AlertGroupKey>k1</AlertGroupKey><Description>d</Description><IsMember>true</IsMember></AlertGroup></Groups></alertGroups>;
				// a null field is appended as the text null.
				alertsGroups = new StringBuffer("<alertGroups><Groups>");

				for (int j = 0; j < response.getMember().size(); j++) {
					alertsGroups.append("<AlertGroup>");
					alertsGroups.append("<GroupName>");
					alertsGroups.append(escapeXml(response.getMember().get(j)
							.getGroupName()));
					alertsGroups.append("</GroupName>");

					alertsGroups.append("<AlertGroupKey>");
					alertsGroups.append(escapeXml(response.getMember().get(j)
							.getAlertGroupKey()));
					alertsGroups.append("</AlertGroupKey>");

					alertsGroups.append("<Description>");
					alertsGroups.append(escapeXml(response.getMember().get(j)
							.getDescription()));
					alertsGroups.append("</Description>");

					alertsGroups.append("<IsMember>");// bool
					// This value is appended as text without escaping, unlike the three string
					// fields above.
					alertsGroups.append(response.getMember().get(j)
							.isSubscribed());
					alertsGroups.append("</IsMember>");
					alertsGroups.append("</AlertGroup>");
				}
				alertsGroups.append("</Groups></alertGroups>");
				// The task sends the alertsGroups string built just above, so it must start only
				// after the loop.
				new SubscribeGroups_Asnc().execute();
			}
		});

		// to check all checkbox in the list
		checkGroupAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (response == null) {
					return;
				}
				// Both the checked and the subscribed flags follow the select-all box, because
				// Done sends only isSubscribed and rows draw only from it.
				for (int i = 0; i < response.getMember().size(); i++) {
					if (checkGroupAll.isChecked()) {
						b_Group_List_Member b_group_list = response.getMember()
								.get(i);
						b_group_list.setChecked(true);
						b_group_list.setSubscribed(true);

					} else {
						b_Group_List_Member b_group_list = response.getMember()
								.get(i);
						b_group_list.setChecked(false);
						b_group_list.setSubscribed(false);
					}
					// A fresh adapter makes every visible row redraw from the flags just changed.
					listGroupSubcribs
							.setAdapter(new ListAdapter(getActivity()));
				}

			}
		});
	}

	public void finishClass() {
		// Returns to the previous back stack entry if there is one; otherwise it replaces the
		// content frame with HomeScreen titled "Home".
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			Bundle data = new Bundle();
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);

			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, mFragment).commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard left open by the previous screen; onStop does the same when
		// leaving.
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the updates asked for in createViews end with the view that asked for them
		myLocationManager.removeUpdates(myLocationListener);
	}

	// LOCATION LISTENTER
	private class MyLocationListener implements LocationListener {
		/**
		 * Only lat and lng change here; the list is fetched once per created view, so a later fix
		 * is never sent.
		 */
		public void onLocationChanged(Location location) {
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	// to display common message of server
	public void DisplayMessage(String msg) {
		final String messageToshow = msg;

		// The message is shown only when no success dialog is already open; otherwise the call
		// does nothing.
		if (isDisplayMessage_Called == false) {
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
					isDisplayMessage_Called = false;
					dialog.dismiss();
					if (messageToshow
							.equalsIgnoreCase("Please select alert(s) to delete")) {

					} else {

					}
					
					// Pressing OK closes the dialog and also leaves this screen through
					// finishClass.
					finishClass();
				}
			});
		}
	}

	// To show error dialog
	public void ShowMessageDialog(String msg) {
		// Unlike DisplayMessage, this has no guard: each call opens a new dialog and replaces the
		// dialog field, and OK only dismisses it and stays on this screen.
		dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_single);
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
		text.setText(msg);
		dialog.show();
		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// Async to get my groups list
	private class GetMyGroupList_Async extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Coordinates go as strings built by concatenation, for example -33.86 becomes
			// "-33.86" and no fix gives "0.0".
			response = Common.GetMyGroupsList(email_Id, Password, Mobile_Number, Reg_Key, InstId, Common.APPID, lat+"", lng+"");
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown on the UI thread before the request starts, and
			// onPostExecute dismisses it.
			progressBar = ProgressDialog.show(getActivity(),
					getResources().getString(R.string.EWN_name),
					getResources().getString(R.string.loading));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.dismiss();
			// Three outcomes: no response means the server was unreachable, a response marked
			// unsuccessful shows the server's own message, and success fills the list only if the
			// network check passes.
			if (response == null) {
				ShowMessageDialog(getResources().getString(
						R.string.unable_to_connect_server));
			} else {
				if (!response.isIsSuccess()) {
					String ErrorMessage = response.getErrorMessage();
					ShowMessageDialog(ErrorMessage);
				} else {
					
					Validation validation = new Validation(getActivity());
					if (validation.checkNetworkRechability())
					{
						listGroupSubcribs.setAdapter(new ListAdapter(
								getActivity()));
					}
					else
					{
						ShowMessageDialog(getResources().getString(
								R.string.no_internet));
					}
					
				}
			}
		}
	}

	// to display all groups
	private class ListAdapter extends BaseAdapter {
		private Activity activity = null;
		private LayoutInflater mInflater;

		public ListAdapter(Activity activity) {
			this.activity = activity;
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() { // List Array Count
			// Safe only because this adapter is created after response has been set to a non-null
			// value.
			return response.getMember().size();
		}

		@Override
		public Object getItem(int pos) { // for Particula index item get
			return 0;
		}

		@Override
		public long getItemId(int location) { // retuns long type from specific
												// location
			return location;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("Devon", "position = " + position);
			ViewHolder holder;
			// A holder and a click listener are made once per inflated row; when a row is recycled
			// it keeps them, and only the data bound below changes.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.group_list_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.txtlistitem);

				holder.checkBox = (CheckBox) convertView  //displays list of groups
						.findViewById(R.id.chklistitem);
				holder.checkBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						// The tag is set in getView to the member the row currently shows, so a
						// recycled row's listener updates the right group.
						b_Group_List_Member b_group_list_member = (b_Group_List_Member) cb
								.getTag();
						b_group_list_member.setChecked(cb.isChecked());
						b_group_list_member.setSubscribed(cb.isChecked());
						// Unchecking any row clears select-all, but checking every row by hand
						// does not set it again.
						if (!cb.isChecked()) {
							if (checkGroupAll.isChecked()) {
								checkGroupAll.setChecked(false);
							}
						}

					}
				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(response.getMember().get(position)
					.getGroupName());

			// setChecked does not fire the OnClickListener, so binding a recycled row never writes
			// back into a member.
			holder.checkBox.setTag(response.getMember().get(position));
			holder.checkBox.setChecked(response.getMember().get(position)
					.isSubscribed());

			return convertView;
		}
	}

	/**
	 * Caches the two row views so a recycled row needs no further findViewById calls.
	 */
	public static class ViewHolder {
		public TextView textView;
		public CheckBox checkBox;
	}

	// Async to Subscribe groups
	private class SubscribeGroups_Asnc extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// update the group subscriptions
			isSuccess = Common.setMyGroups(email_Id, Password, Mobile_Number,
					Reg_Key, InstId, Common.APPID, alertsGroups);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = ProgressDialog.show(getActivity(),
					getResources().getString(R.string.EWN_name),
					getResources().getString(R.string.loading));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.dismiss();
			// A null result means the call failed, the string "false" asks the user to retry, and
			// any other string counts as success, whose dialog leaves the screen on OK.
			if (isSuccess == null) {
				ShowMessageDialog(getResources().getString(
						R.string.unable_to_connect_server));
			} else {
				if (isSuccess.equals("false")) {
					String ErrorMessage = "Please try again";
					ShowMessageDialog(ErrorMessage);
				} else {
					DisplayMessage("Subscription Updated Successfully.");
				}
			}
		}
	}
}
