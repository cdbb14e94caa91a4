/*
 * Shows the alerts of one alert group, fetched from the server in the background, and lets the
 * user open, share, route to or delete them. The list reply is kept in response, and sortResponse
 * flattens it into the static Common.alert_List_Sorted, adding a date separator row wherever the
 * local day changes and recording those rows' indexes in mSeparatorsSet. ListAdapter reads only
 * that shared list and set, so every rebuild must run sortResponse before setting a new adapter.
 * The header buttons in MainActivity switch between normal and delete mode through isDeleteOn, and
 * every share action first fetches the alert's content in AlertContent_Async, then hands it to
 * email, SMS, Facebook or Twitter.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.au.solvevex.beans.b_Alert_Content;
import com.au.solvevex.beans.b_Alert_List;
import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.beans.b_updateGPSLocation;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.au.solvevex.facebook.GetFacebookAll;
import com.au.solvevex.twitter.TwitterApp;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeSet;

@SuppressLint({"SimpleDateFormat", "HandlerLeak", "NewApi", "InflateParams"})
public class AlertList extends Fragment
{
	ListView alertDetialList;
	// Last list reply; it survives between resumes, so createViews rebuilds the rows from it
	// instead of asking the server again.
	b_Alert_List response;
	b_updateGPSLocation responseDelete;
	Validation networkValidation;
	// Shared by all three background tasks: each onPreExecute replaces it and the matching
	// onPostExecute dismisses it.
	private ProgressDialog progressDialog;
	SharedPreferences pref;
	public String email_Id, Password, Mobile_Number, Reg_Key, InstId,
			AlertGroupKey;
	private String messageToPostTwitter;
	// Shared by DisplayMessage, DisplayMessageDismiss and DisplayDeleteAlertMessage;
	// isDisplayMessage_Called keeps it to one dialog at a time.
	Dialog dialog;
	Context mContext;
	RelativeLayout header;
	public CheckBox selectAll;
	// Filled by the Delete tap and read by DeleteAlerts_Async: the members to drop from the shared
	// list and the matching key query sent to the server.
	ArrayList<b_Alert_List_Member> removeableElemets;
	StringBuffer sb;
	private View convertView;
	b_Alert_Content alert_Content;
	public int heightDialog, widthDialog, verticalDistance;
	/* Private param declaration */
	private static final int E_Mail_Code = 1001;
	private static final int SMS_Code = 1002;
	private static final int Facebook_Code = 1003;
	private static final int Twitter_Code = 1004;
	/* end */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.activity_alerts_list,
				container, false);
		// Common keeps its own static reference to the hosting activity for its helpers.
		Common.mContext = getActivity();
		mContext = getActivity();
		return convertView;
	}

	public void onStart()
	{
		super.onStart();
		// Analytics tracking follows the host activity's start and stop.
		EasyTracker.getInstance().activityStart(getActivity());
	}

	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(getActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// createViews must run before setData, because setData attaches listeners to selectAll and
		// toggles header, which are only looked up in createViews.
		mContext = getActivity();

		createViews();
		setData();
	}

	private void createViews()
	{
		// Location listening starts here; the list request below sends Common.locationLatitude and
		// Common.locationLongitude so the server can return distances.
		Common.setLocationManager((LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE));
		Common.startListeningToLocation();

		// The fragment must be created with arguments holding the group key, or getArguments() is
		// null here.
		AlertGroupKey = getArguments().getString(
				getResources().getString(R.string.Intent_alertGroupKey));

		alertDetialList = (ListView) convertView
				.findViewById(R.id.alertDetialList);

		header = (RelativeLayout) convertView.findViewById(R.id.header);
		header.setVisibility(View.GONE);

		selectAll = (CheckBox) convertView.findViewById(R.id.select_all_btn);

		// These stored credentials are sent with every server call in this class: list, delete and
		// content.
		pref = getActivity().getSharedPreferences(
				getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		email_Id = pref.getString(
				getResources().getString(R.string.SP_email), null);
		Password = pref.getString(
				getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(
				getResources().getString(R.string.SP_mobile_no), null);
		Reg_Key = pref.getString(
				getResources().getString(R.string.SP_reg_key), null);
		InstId = pref.getString(
				getResources().getString(R.string.SP_Installation_ID), null);

		// Every resume starts in normal mode, matching the "Edit" label setData puts on the header
		// button.
		isDeleteOn = false;
		networkValidation = new Validation(getActivity());
		if (!networkValidation.checkNetworkRechability())
		{
			DisplayMessage(getResources().getString(R.string.no_internet));
		}
		else
		{
			// With no reply held yet, the list is fetched; otherwise the rows are rebuilt from the
			// held reply without a request.
			if (response == null || response.getMember().size() < 0)
				new AlertList_Async().execute();
			else
			{
				sortResponse();
				alertDetialList.setAdapter(new ListAdapter(getActivity()));
			}
		}
	}

	private void setData()
	{
		// Missing group name gives an empty title, which then falls into the
		// IndexOutOfBoundsException path below and is shown as is.
		final String strTitle = getArguments().getString(
				getResources().getString(R.string.Intent_alertGroupName), "");

		// get device sreen size..
		Display display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		final int width = display.getWidth(); // deprecated
		final int height = display.getHeight(); // deprecated

		Handler handler = new Handler();
		// The title and header buttons are changed 100 ms later, through a Handler on the main
		// thread.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// The title is cut by screen size: a 480x800 screen shows the first 20
					// characters plus "..", 720x1280 also 20, 800x1280 cuts only titles of 50 or
					// more characters, 1080x1920 shows 22 and anything larger 25.
					if (width <= 500 && height <= 800)
					{
						MainActivity.txtTitle
								.setText(strTitle.substring(0, 20) + "..");
					}
					else if (width <= 750 && height <= 1300)
					{
						MainActivity.txtTitle
								.setText(strTitle.substring(0, 20) + "..");
					}
					else if (width <= 800 && height <= 1300)
					{
						if (strTitle.length() >= 50)
							MainActivity.txtTitle.setText(strTitle.substring(0,
									50) + "..");
						else
							MainActivity.txtTitle.setText(strTitle);
					}
					else if (width <= 1100 && height <= 2000)
					{
						MainActivity.txtTitle
								.setText(strTitle.substring(0, 22) + "..");
					}
					else
					// All Devices
					{
						MainActivity.txtTitle
								.setText(strTitle.substring(0, 25) + "..");
					}
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
					MainActivity.txtTitle.setText(strTitle);
				}
				// The header becomes back button plus "Edit", with the logo and add button hidden.
				MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
				MainActivity.menuButton.setImageResource(R.drawable.back_button);
				MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
				MainActivity.menuDoneButton.setText("Edit");
				MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
			}
		}, 100);

		// The left header button is Cancel in delete mode, leaving delete mode and redrawing the
		// rows without checkboxes; otherwise it is Back.
		MainActivity.menuButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/* Close Left Panel */
				Common.closeSlideView();
				if (isDeleteOn)
				{
					isDeleteOn = false;
					header.setVisibility(View.GONE);
					MainActivity.menuButton
							.setImageResource(R.drawable.back_button);
					MainActivity.menuDoneButton.setText("Edit");
					sortResponse();
					alertDetialList.setAdapter(new ListAdapter(getActivity()));
				}
				else
				{
					finishClass();
				}
			}
		});
		// The right header button first enters delete mode (label "Delete"); a second tap gathers
		// the checked alerts and asks for confirmation.
		MainActivity.menuDoneButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/* Close Left Panel */
				Common.closeSlideView();
				if (!isDeleteOn)
				{
					isDeleteOn = true;
					header.setVisibility(View.VISIBLE);

					MainActivity.menuButton
							.setImageResource(R.drawable.cancel_text);
					MainActivity.menuDoneButton.setText("Delete");
					sortResponse();
					alertDetialList.setAdapter(new ListAdapter(getActivity()));
				}
				else
				{
					// Both buffers are recreated on every Delete tap, so a cancelled confirmation
					// leaves nothing behind for the next attempt.
					removeableElemets = new ArrayList<b_Alert_List_Member>();
					sb = new StringBuffer();
					try
					{
						// Every row counts, on screen or not: the row checkboxes and select all
						// keep the checked state on the rows' members.
						for (int i = 0; i < Common.alert_List_Sorted.size(); i++)
						{
							if (Common.alert_List_Sorted.get(i).isChecked())
							{
								b_Alert_List_Member member = Common.alert_List_Sorted.get(i);
								// Only members tagged "alert" by addItem are collected; the
								// separator rows built in addSeparatorItem are never given that
								// type.
								if (member.getType() != null
										&& member.getType().equals(
												"alert"))
								{
									removeableElemets.add(member);
									// Each key adds its own parameter, so checked alerts with keys
									// 11 and 42 give "&alertKeys=11&alertKeys=42".
									sb.append("&alertKeys="
											+ member.getAlertKey());
								}
							}
						}
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
					if (removeableElemets.size() > 0)
					{
						DisplayDeleteAlertMessage("Do you want to delete the selected alerts?");
					}
					else
					{
						DisplayMessage("Please select alert to delete.");
					}
				}
			}
		});
		selectAll.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The checked state is stored on each member, so the adapter built here shows it
				// and the Delete tap reads it back.
				for (int i = 0; i < Common.alert_List_Sorted.size(); i++)
				{
					if (selectAll.isChecked())
					{
						Common.alert_List_Sorted.get(i).setChecked(true);
					}
					else
					{
						Common.alert_List_Sorted.get(i).setChecked(false);
					}
					alertDetialList
							.setAdapter(new ListAdapter(getActivity()));
				}
			}
		});
	}

	// Back navigation: pops the previous screen if one is on the back stack, otherwise replaces
	// the content frame with HomeScreen titled "Home".
	public void finishClass()
	{
		if (getFragmentManager().getBackStackEntryCount() > 0)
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
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, mFragment).commit();
		}
	}

	// Loads the group's alerts with distances from the device's last known position; Start_Row and
	// End_Row bound the requested rows.
	private class AlertList_Async extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			response = Common.GetAlertsListWithDistances(email_Id, Password,
					Mobile_Number, Reg_Key, InstId, Integer.parseInt(getResources().getString(R.string.app_id)),
					AlertGroupKey, Start_Row + "", End_Row + "", Common.locationLatitude + "",
					Common.locationLongitude + "");
			return null;
		}

		protected void onPreExecute()
		{
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.EWN_name), getResources().getString(
					R.string.loading));
		}

		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			// No reply, a failed reply and an empty list each end in a dialog; only the empty list
			// leaves the screen once the dialog is confirmed.
			if (response == null)
			{
				DisplayMessage(getResources().getString(
						R.string.unable_to_connect_server));
			}
			else if (!response.isIsSuccess())
			{
				String ErrorMessage = response.getErrorMessage();
				DisplayMessage(ErrorMessage);
			}
			else if (response.getMember().size() == 0)
			{
				DisplayMessageDismiss("No Alerts Found.");
			}
			else
			{
				sortResponse();
				alertDetialList.setAdapter(new ListAdapter(getActivity()));
			}
		}
	}

	// Row window sent with the list request, as strings: rows 0 to 1000.
	int Start_Row = 0, End_Row = 1000;
	// Indexes in Common.alert_List_Sorted that hold date separator rows; getItemViewType reads it
	// to pick the row layout.
	TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	// Binds Common.alert_List_Sorted to the list, with two row layouts: alert items and date
	// separators.
	private class ListAdapter extends BaseAdapter
	{
		private Activity activity = null;

		public ListAdapter(Activity activity)
		{
			this.activity = activity;
			this.mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		public class ViewHolder
		{
			public TextView message;
			public TextView distance;
			public TextView textView;
			public View messageView;
			public View viewDivider;
			public CheckBox checkBox;
			public ImageButton share;
		}

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
		private LayoutInflater mInflater;

		@Override
		public int getItemViewType(int position)
		{
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
					: TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount()
		{
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount()
		{
			return Common.alert_List_Sorted.size();
		}

		/**
		 * Returns no item; all row data is read straight from Common.alert_List_Sorted by
		 * position.
		 */
		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int location)
		{
			return location;
		}

		/**
		 * Uses the ViewHolder pattern: views and listeners are set up once per inflated row, then
		 * each call only updates visibility, text and checked state for the given position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder holder = null;
			Boolean isNewItemView = false;
			final int type = getItemViewType(position);
			if (convertView == null)
			{
				holder = new ViewHolder();
				switch (type)
				{
					case TYPE_ITEM:
						convertView = mInflater.inflate(
								R.layout.list_item_alert, null);
						// isNewItemView is set only when an item view is inflated here. For a recycled
						// view it stays false, so the distance visibility keeps whatever was last
						// set on that view.
						isNewItemView = true;
						final View tempView = convertView;
						holder.message = (TextView) convertView
								.findViewById(R.id.txtmessage);
						holder.viewDivider = convertView
								.findViewById(R.id.viewLineTop);
						// The click looks up the row's current position from the view when
						// pressed, because a recycled view shows a different position than when it
						// was inflated.
						convertView.setClickable(true);
						convertView
								.setOnClickListener(new OnClickListener()
								{
									public void onClick(View v)
									{
										int posClicked = alertDetialList
												.getPositionForView(tempView);
										alert_clicked(posClicked);
									}
								});

						break;
					case TYPE_SEPARATOR:
						isNewItemView = false;
						convertView = mInflater.inflate(
								R.layout.list_item_alert_seprator, null);
						holder.message = (TextView) convertView
								.findViewById(R.id.txtsepraterheder);
						holder.viewDivider = convertView
								.findViewById(R.id.viewLineTop);
						break;
				}

				// Both row layouts must contain the is_delete, alert_row_share and txtdistance
				// views, since listeners are attached to them below without null checks.
				holder.messageView = convertView
						.findViewById(R.id.txtmessage);
				holder.textView = (TextView) convertView
						.findViewById(R.id.txtmessage);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.is_delete);
				holder.share = (ImageButton) convertView
						.findViewById(R.id.alert_row_share);
				holder.distance = (TextView) convertView
						.findViewById(R.id.txtdistance);

				// The divider starts hidden; the position rules below decide when it shows.
				holder.viewDivider.setVisibility(View.GONE);

				// The checkbox writes straight to the member stored in its tag; unchecking any row
				// clears select all, while checking one never sets it.
				holder.checkBox.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						CheckBox cb = (CheckBox) v;
						b_Alert_List_Member member = (b_Alert_List_Member) cb
								.getTag();
						member.setChecked(cb.isChecked());
						if (!cb.isChecked() && selectAll.isChecked())
						{
							selectAll.setChecked(false);
						}
					}
				});

				holder.share.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// The row view is recycled for other positions, so the row is looked up
						// when the button is pressed, as for the row click.
						final int position = alertDetialList.getPositionForView(v);
						// Each press builds a new dialog; every option cancels it before acting on
						// the row's position.
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.share_dialog);
						dialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						final Button open_alert = (Button) dialog
								.findViewById(R.id.alert_open);
						open_alert.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.cancel();
								alert_clicked(position);
							}
						});
						final Button email = (Button) dialog
								.findViewById(R.id.alert_e_mail);
						email.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.cancel();
								email_clicked(position);
							}
						});
						final Button sms = (Button) dialog
								.findViewById(R.id.alert_sms);
						sms.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.cancel();
								sms_cliced(position);
							}
						});
						final Button facebook_btn = (Button) dialog
								.findViewById(R.id.alert_fb);
						facebook_btn.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.cancel();
								facebook_cliced(position);
							}
						});
						final Button twitter_btn = (Button) dialog
								.findViewById(R.id.alert_twtter);
						twitter_btn.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.cancel();
								twitter_cliced(position);
							}
						});
						final Button cancel = (Button) dialog
								.findViewById(R.id.alert_cancel);
						cancel.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.cancel();
							}
						});
						dialog.show();
					}
				});
				// Tapping an alert's distance shows the route to the alert.
				holder.distance.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						route_clicked(alertDetialList.getPositionForView(v));
					}
				});
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Dividers show only on separators after the first row and on the last row; item rows
			// always hide theirs.
			if (position == 0)
			{
				holder.viewDivider.setVisibility(View.GONE);
			}
			// Delete mode shows checkboxes on item rows and hides share and distance on every row.
			if (isDeleteOn)
			{
				if (type != TYPE_SEPARATOR)
				{
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.viewDivider.setVisibility(View.GONE);
				}
				else
				{
					if (position > 0)
						holder.viewDivider.setVisibility(View.VISIBLE);
				}
				holder.share.setVisibility(View.GONE);
				holder.distance.setVisibility(View.GONE);
			}
			else
			{
				holder.checkBox.setVisibility(View.GONE);
				if (isNewItemView)
					holder.distance.setVisibility(View.VISIBLE);
				if (type != TYPE_SEPARATOR)
				{
					holder.share.setVisibility(View.VISIBLE);
					holder.viewDivider.setVisibility(View.GONE);
				}
				else
				{
					if (position > 0)
						holder.viewDivider.setVisibility(View.VISIBLE);
				}
			}
			// The last row always shows its divider, in either mode, closing the list.
			if (position == Common.alert_List_Sorted.size() - 1)
				holder.viewDivider.setVisibility(View.VISIBLE);

			// The checkbox listener reads the row's member from this tag.
			holder.checkBox.setTag(Common.alert_List_Sorted.get(position));
			holder.message.setText(Common.alert_List_Sorted.get(position)
					.getSubject());

			// A null distance leaves the text view's current contents unchanged.
			String dist = Common.alert_List_Sorted.get(position).getDistance();
			if (dist != null)
			{
				holder.distance.setText(dist);
			}

			// The checkbox state is restored from the member on every bind, so recycled views
			// never keep another row's tick.
			holder.checkBox.setChecked(Common.alert_List_Sorted.get(position)
					.isChecked());
			return convertView;
		}
	}

	// Tags the member as an alert and appends the version query to its URL once: when the URL
	// already contains the version marker it is left alone, so a repeated call adds nothing.
	public void addItem(b_Alert_List_Member data)
	{
		data.setType("alert");
		String url = data.getUrl();
		String urlVer = getResources().getString(R.string.ALERT_URL_Version);
		if (url != null && !url.contains(urlVer))
		{
			url += urlVer + getResources().getString(R.string.app_ver_numb);
			data.setUrl(url);
		}
		Common.alert_List_Sorted.add(data);
	}

	// Adds a row holding only the date text, records its index as a separator, then adds the
	// member after it; on an empty list the separator lands at 0 and the alert at 1.
	public void addSeparatorItem(b_Alert_List_Member data, String date)
	{
		b_Alert_List_Member b = new b_Alert_List_Member();
		b.setSubject(date);
		Common.alert_List_Sorted.add(b);
		mSeparatorsSet.add(Common.alert_List_Sorted.size() - 1);
		data.setType("date");
		addItem(data);
	}

	// Rebuilds the shared list from the held reply, relying on the reply being ordered by date
	// because a separator is added only when a member's local day differs from the one before it.
	public void sortResponse()
	{
		// A new list replaces the shared one; mSeparatorsSet is not reset here, so it keeps
		// indexes from earlier builds.
		Common.alert_List_Sorted = new ArrayList<b_Alert_List_Member>();
		String previousDateShort = "";
		String Date_Local, Date_Short;
		for (int i = 0; i < response.getMember().size(); i++)
		{
			Date_Local = convertUTCDateToLocal(response
					.getMember().get(i).getDateSentUTC());
			// The first ten characters are the yyyy-MM-dd part, so each member's date must parse;
			// a parse failure gives null here.
			Date_Short = Date_Local.substring(0, 10);
			System.out.println(Date_Local);
			// Members on days A, A, B produce separator, alert, alert, separator, alert at
			// positions 0 to 4.
			if (i == 0)
			{
				previousDateShort = Date_Short;
				addSeparatorItem(response.getMember().get(i),
						displayDateInDeviceFormat(Date_Short));
			}
			else
			{
				if (previousDateShort.equalsIgnoreCase(Date_Short))
				{
					addItem(response.getMember().get(i));
				}
				else
				{
					previousDateShort = Date_Short;
					addSeparatorItem(response.getMember().get(i),
							displayDateInDeviceFormat(Date_Short));
				}
			}
		}
	}

	// Deletes the collected alert keys on the server, then removes those members locally and
	// leaves the screen.
	private class DeleteAlerts_Async extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			responseDelete = Common.deleteAlerts(email_Id, Password,
					Mobile_Number, Reg_Key, InstId, Integer.parseInt(getResources().getString(R.string.app_id)), sb);
			return null;
		}

		protected void onPreExecute()
		{
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.EWN_name), getResources().getString(
					R.string.loading));
		}

		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (responseDelete == null)
			{
				DisplayMessage(getResources().getString(
						R.string.unable_to_connect_server));
			}
			else if (!responseDelete.isIsSuccess())
			{
				String ErrorMessage = responseDelete.getErrorMessage();
				DisplayMessage(ErrorMessage);
			}
			else
			{
				Validation v = new Validation(mContext);
				if (v.checkNetworkRechability())
				{
					// A count of -1 or less leaves the stored unread count as it was.
					if (responseDelete.getNewMessageCount() > -1)
					{
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt(
								getResources().getString(
										R.string.SP_alert_message_count),
								responseDelete.getNewMessageCount());
						editor.commit();
					}
					// The same member objects gathered from the shared list are removed, so their
					// separators stay.
					Common.alert_List_Sorted.removeAll(removeableElemets);
					alertDetialList.setAdapter(new ListAdapter(getActivity()));
					selectAll.setChecked(false);
					// After a successful delete the user is sent back rather than left on the
					// edited list.
					finishClass();
				}
				else
				{
					DisplayMessage(getResources().getString(
							R.string.no_internet));
				}
			}
		}
	}

	// Set while one of the three dialogs is open and cleared only by its buttons, so a second
	// message during that time is dropped.
	boolean isDisplayMessage_Called = false;

	public void DisplayDeleteAlertMessage(String msg)
	{
		if (isDisplayMessage_Called == false)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_frequency);
			// The dialog is not cancelable, so YES or NO is the only way out and the only way the
			// flag is cleared.
			dialog.setCancelable(false);
			TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_frequency);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setText("YES");
			Button btnNo = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
			btnNo.setText("NO");
			btnOk.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					isDisplayMessage_Called = false;
					dialog.dismiss();
					// Deletion starts only after confirmation, using the removeableElemets and sb
					// prepared by the Delete tap.
					new DeleteAlerts_Async().execute();
				}
			});
			btnNo.setOnClickListener(new OnClickListener()
			{

				public void onClick(View v)
				{
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	// Same as DisplayMessage, but confirming also leaves the screen through finishClass.
	public void DisplayMessageDismiss(String msg)
	{
		if (isDisplayMessage_Called == false)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					isDisplayMessage_Called = false;
					dialog.dismiss();
					finishClass();
				}
			});
		}
	}

	// One-button notice; it only closes itself and clears the guard flag.
	public void DisplayMessage(String msg)
	{
		if (isDisplayMessage_Called == false)
		{
			isDisplayMessage_Called = true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog
					.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing())
				dialog.show();
			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	Calendar cal = null;
	String[] day_Of_Week = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	String[] mon_Of_Year = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };
	String day_Week, month_year, date_concat, str_date = "2012-08-07T06:37:00";
	String dete;
	Date start;
	SimpleDateFormat dateformatter;

	// Reads the server's yyyy-MM-dd'T'HH:mm:ss string as UTC and writes the same pattern in the
	// device's time zone; 22:30:00 UTC in a UTC+10 zone becomes 08:30:00 of the following day,
	// which can put an alert under a different separator. Any parse error returns null.
	private String convertUTCDateToLocal(String date)
	{
		String convertedDate = null;
		try
		{
			cal = Calendar.getInstance();

			dateformatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			dateformatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date parsedDate = dateformatter.parse(date);

			dateformatter.setTimeZone(TimeZone.getDefault());
			convertedDate = dateformatter.format(parsedDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertedDate;
	}

	// Turns a yyyy-MM-dd string into "<weekday> <dd> <Mon> <yyyy>", using fixed English
	// abbreviations whatever the locale and keeping the day as given, leading zero included.
	// Returns null if parsing fails.
	private String displayDateInDeviceFormat(String date)
	{
		String[] split_date = date.split("-");
		String convertedDate = null;
		try
		{
			cal = Calendar.getInstance();
			cal.getTime();
			// Calendar months start at 0, hence the -1; the month text "08" becomes index 7,
			// "Aug".
			cal.set(Integer.parseInt(split_date[0]),
					Integer.parseInt(split_date[1]) - 1,
					Integer.parseInt(split_date[2]));
			// -1, since day of week starts from 1.
			day_Week = day_Of_Week[cal.get(Calendar.DAY_OF_WEEK) - 1];
			month_year = mon_Of_Year[Integer.parseInt(split_date[1]) - 1];
			date_concat = day_Week + " " + split_date[2] + " " + month_year
					+ " " + split_date[0];
			System.out.println("Date in full format  ==>" + date_concat);
			convertedDate = date_concat;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertedDate;
	}

	// Opens AlertDescription with the row's position, group name and group key; a member without a
	// URL opens nothing, which includes every separator row.
	public void alert_clicked(int position)
	{
		System.out.println("alert_clicked : position : " + position);
		if (Common.alert_List_Sorted.get(position).getUrl() == null)
			System.out.println("alert url is null. ");
		else
		{
			mFragment = new AlertDescription();
			data = new Bundle();
			data.putInt(getResources().getString(R.string.Intent_alertObject),
					position);
			data.putString(
					getResources().getString(R.string.Intent_alertGroupName),
					getArguments().getString(
							getResources().getString(
									R.string.Intent_alertGroupName)));
			data.putString(
					getResources().getString(R.string.Intent_alertGroupKey),
					AlertGroupKey);
			callFragmentMethod();
		}
	}

	// Opens RouteActivity with the alert's position as the destination, and its distance.
	public void route_clicked(int position)
	{
		b_Alert_List_Member alert = Common.alert_List_Sorted.get(position);
		mFragment = new RouteActivity();
		data = new Bundle();
		data.putString("Title", "Route");
		data.putString("desLat", alert.getDistinationLat());
		data.putString("desLong", alert.getDistinationLong());
		data.putString("distance", alert.getDistance());
		callFragmentMethod();
	}

	// Set by alert_clicked and route_clicked just before each callFragmentMethod call.
	Bundle data;
	Fragment mFragment = null;

	// Replaces the content frame with mFragment and adds the change to the back stack under
	// "AlertList", so Back, or finishClass popping it, returns to this list.
	public void callFragmentMethod()
	{
		if (mFragment != null)
		{
			mFragment.setArguments(data);

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager
					.beginTransaction();
			fragmentTranjection.replace(R.id.content_frame, mFragment)
					.addToBackStack("AlertList").commit();
		}
	}

	// Each share action only starts the content fetch; the code picks the channel once the content
	// arrives.
	public void email_clicked(int position)
	{
		System.out.println("email_clicked : position : " + position);
		new AlertContent_Async().execute(position, E_Mail_Code);
	}

	public void sms_cliced(int position)
	{
		System.out.println("sms_cliced : position : " + position);
		new AlertContent_Async().execute(position, SMS_Code);
	}

	public void twitter_cliced(int position)
	{
		System.out.println("twitter_cliced : position : " + position);
		new AlertContent_Async().execute(position, Twitter_Code);
	}

	public void facebook_cliced(int position)
	{
		System.out.println("facebook_cliced : position : " + position);
		new AlertContent_Async().execute(position, Facebook_Code);
	}

	// Fetches the full content of the alert at the given position (params[0]) and returns the
	// share code (params[1]) so onPostExecute can route it.
	private class AlertContent_Async extends AsyncTask<Integer, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params)
		{
			alert_Content = Common.getAlertContent(email_Id, Password,
					Mobile_Number, Reg_Key, InstId,
					Integer.parseInt(getResources().getString(R.string.app_id)),
					Common.alert_List_Sorted.get(params[0]).getAlertKey());
			return params[1];
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), getResources()
					.getString(R.string.EWN_name), getResources().getString(
					R.string.loading));
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (alert_Content == null)
			{
				DisplayMessage(getResources().getString(
						R.string.unable_to_connect_server));
			}
			else
			{
				if (!alert_Content.isIsSuccess())
				{
					DisplayMessage(alert_Content.getErrorMessage());
				}
				else
				{
					/* Email Intent */
					if (result == E_Mail_Code)
					{
						// The email body is the HTML text converted to styled text for the mail
						// app.
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/html");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								alert_Content.getSubject());
						emailIntent.putExtra(Intent.EXTRA_TEXT,
								Html.fromHtml(alert_Content.getTextForEmail()));
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
					}
					/* SMS Intent */
					else if (result == SMS_Code)
					{
						// SMS is opened with a view intent carrying sms_body; with no app able to
						// handle it, the exception is swallowed and nothing is shown.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("sms_body",
								alert_Content.getTextForSms());
						sendIntent.setType("vnd.android-dir/mms-sms");
						try
						{
							startActivity(sendIntent);
						}
						catch (ActivityNotFoundException ex)
						{
						}
					}
					/* Facebook Intent */
					else if (result == Facebook_Code)
					{
						// The Facebook text is percent-escaped by removeSpecialChar before HTML
						// conversion, then passed to the login-and-post helper.
						new GetFacebookAll(getActivity(), Html.fromHtml(
								removeSpecialChar(alert_Content.getTextForFacebook()))
								.toString())
								.authorizeFaceBookLogin("http://www.alerts-network.example/images/opengraph_default.jpg",
										"Alerts HD", null);
					}
					/* Twitter Intent */
					else if (result == Twitter_Code)
					{
						// The tweet text is kept in a field because posting may wait for
						// authorization, which ends in mTwLoginDialogListener calling send().
						messageToPostTwitter = alert_Content.getTextForTweet();
						mTwitter = new TwitterApp(getActivity(),
								getResources().getString(
										R.string.Twitter_Consumer_Key),
								getResources().getString(
										R.string.Twitter_Consumer_Secret_Key));
						mTwitter.setListener(mTwLoginDialogListener);
						// With a stored token the tweet is sent now; otherwise authorize() runs
						// and the listener posts on success.
						if (mTwitter.hasAccessToken() == true)
						{
							postToTwitter = true;
							send();
						}
						else
						{
							mTwitter.authorize();
						}

					}
				}
			}
		}
	}

	// Percent-encodes % before #, because doing # first would turn its own %23 into %2523; "50%
	// #fire" becomes "50%25 %23fire".
	public String removeSpecialChar(String rawText)
	{
		return rawText.replaceAll("%", "%25").replaceAll("#", "%23");
	}

	// Created with the fragment, so it delivers on that thread; postToTwitter uses it to show its
	// result toast from a background thread.
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String s;
			// What 0 means the post succeeded; any failure arrives as 1 and is reported as a
			// duplicate tweet.
			if (msg.what == 0)
			{
				s = "Tweet has been posted successfully.";
			}
			else
			{
				s = "This Tweet has already been posted! ";
			}
			Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		}
	};

	// The post runs off the main thread and reports back through mHandler with 0 on success or 1
	// on any exception.
	private void postToTwitter(final String review)
	{
		new Thread()
		{
			@Override
			@SuppressLint("HandlerLeak")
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

	/* start twitter */
	private TwitterApp mTwitter;

	// Receives the outcome of TwitterApp.authorize().
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener()
	{
		@Override
		public void onComplete(String value)
		{
			String username = mTwitter.getUsername();
			// After this substitution username is never empty, so send() below always runs.
			username = (username.equals("")) ? "No Name" : username;
			postToTwitter = true;
			Toast.makeText(getActivity(),
					"Connected to Twitter as " + username, Toast.LENGTH_SHORT)
					.show();
			if (!username.equals(""))
				send();
		}

		// On failure, sendRequest resets any token already held.
		@Override
		public void onError(String value)
		{
			Toast.makeText(getActivity(), "Twitter connection failed",
					Toast.LENGTH_LONG).show();
			sendRequest();
		}
	};

	// Resets the stored Twitter token when one is held; with none it does nothing.
	public void sendRequest()
	{
		if (mTwitter.hasAccessToken() == true)
		{
			mTwitter.resetAccessToken();
		}
	}

	// isDeleteOn selects delete mode for the header buttons and the adapter.
	private boolean postToTwitter = false, isDeleteOn = false;

	// Posts the saved tweet text when a token is held, then resets the token; an empty text posts
	// nothing and leaves the token in place.
	public void send()
	{
		final String review = messageToPostTwitter;
		if (!review.equals(""))
		{
			if (mTwitter.hasAccessToken() == true)
			{
				postToTwitter(review);
			}
			// The reset follows straight after starting the post thread, which has already
			// captured the message text in review.
			sendRequest();
		}
	}

	/* End twitter */

}
