/*
 * Shows the device's phone contacts as a checkable list and adds the ticked ones to the shared
 * group member list when Done is pressed. onCreateView inflates the layout, gives
 * Common.groupMemberList a new empty list and starts GetContactTask. That task reads every phone
 * row on a background thread into list and sorts it by name. onPostExecute then hides the progress
 * bar and attaches contactAdapter. Row checkboxes write into each b_Contact's selected flag, which
 * the Done handler reads. Both toolbar buttons close the slide view and leave through finishClass.
 */
package com.au.solvevex;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImportContactActivity extends Fragment
{

	ListView importmemberList;
	private contactAdapter mAdapter;
	private View convertView;
	public static class ViewHolder
	{
		public TextView imemberName;
		public TextView imemberContact;
		CheckBox cb;
	}

	/**
	 * Filled by getContactList on the background thread, and read by the adapter only after
	 * onPostExecute attaches it on the UI thread.
	 */
	private List<b_Contact> list = new ArrayList<b_Contact>();
	/**
	 * Shared by all getView calls; each call overwrites it with the holder of the row it is
	 * binding.
	 */
	ViewHolder mViewHolder = null;
	Context mContext;
	boolean isChecked[];

	ProgressBar progressBar1;
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.activity_import_contact, container,false);
		Common.mContext=getActivity();
		mContext=getActivity();
		CreateViews();
		setListners();
		return convertView;
	}

	private void CreateViews()
	{
		importmemberList = (ListView) convertView.findViewById(R.id.importmemberList);
		progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		// Starts as a new empty list each time this view is created, before any contact can be
		// passed to Common.AddGroupMember.
		Common.groupMemberList = new ArrayList<>();

		GetContactTask taskContact = new GetContactTask();
		// The empty string argument has no effect, because doInBackground never reads params.
		taskContact.execute(new String[] { "" });
	}

	private void setListners()
	{
		// The toolbar lives in MainActivity as static views, so this screen relabels it: a back
		// icon on the menu button, Done shown and Add hidden.
		MainActivity.txtTitle.setText("Contacts");
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Done");
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Common.closeSlideView();
				finishClass();
			}
		});

		MainActivity.menuDoneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Common.closeSlideView();
				// Only contacts whose selected flag was set by the row checkbox listener are
				// added. Until the adapter is set the background thread is still filling the
				// list, and no row can have been ticked.
				if (mAdapter != null)
					for (b_Contact selectbc : list)
					{
						if (selectbc.isSelected())
						{
							Common.AddGroupMember(mContext, selectbc);
							selectbc.setSelected(true);
						}
					}
				finishClass();

			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	@SuppressWarnings("deprecation")
	void getContactList()
	{
		// Queries phone data rows rather than contacts, so a person with two numbers yields two
		// entries. Null projection, selection and sort order mean all columns, no filter and the
		// provider's default order.
		Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext())
		{
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			b_Contact objContact = new b_Contact();
			objContact.setContactName(name);
			objContact.setContactPhoneNumber(phoneNumber);
			list.add(objContact);
		}

		cursor.close();
		// Sorts only when rows were read. String.compareTo is case-sensitive, so "alice" sorts
		// after "Zoe" because lowercase letters have higher code points.
		if(list!=null && list.size()!=0)
		{Collections.sort(list, new Comparator<b_Contact>() {
				public int compare(b_Contact a, b_Contact b) {
					return a.getContactName().compareTo(b.getContactName());
					
				}
			});
		}
	}

	public class contactAdapter extends BaseAdapter
	{
		/**
		 * Created when onPostExecute constructs the adapter, using the activity context stored in
		 * onCreateView.
		 */
		private LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled row reuses the ViewHolder kept in its tag; a new row inflates
			// importrow_item and caches its three child views.
			if (convertView == null)
			{
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.importrow_item, null);

				mViewHolder.imemberName = (TextView) convertView.findViewById(R.id.imemberName);

				mViewHolder.imemberContact = (TextView) convertView.findViewById(R.id.imemberContact);

				mViewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(mViewHolder);
			}
			else
			{
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The checkbox carries the contact for its current position as its tag, so the click
			// listener updates whichever contact a recycled row shows now.
			mViewHolder.cb.setTag(list.get(position));
			mViewHolder.cb.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					Log.d("dd", "isChe" + cb.isChecked());
					b_Contact element = (b_Contact) cb.getTag();
					element.setSelected(cb.isChecked());
				}
			});

			b_Contact contacts = list.get(position);
			if (contacts != null && mViewHolder.cb != null)
			{
				mViewHolder.imemberName.setText(contacts.getContactName());
				mViewHolder.imemberContact.setText(contacts.getContactPhoneNumber());
				// Only contacts that have been bound to a row get the group id from
				// Common.globelGroupObj here.
				contacts.setGroupId(Common.globelGroupObj.getGroupId());
				Log.d("dd", "isChe" + list.get(position).isSelected());
				// Restores the tick from the model, so a recycled row does not keep the previous
				// contact's state; setChecked does not fire the click listener.
				mViewHolder.cb.setChecked(list.get(position).isSelected());
			}

			return convertView;

		}
		@Override
		public int getCount()
		{
			return list.size();
		}
		@Override
		public Object getItem(int pos)
		{
			return list.get(pos);
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
	}

	class GetContactTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(String... params)
		{
			getContactList();
			return "sucess";
		}

		@Override
		protected void onPostExecute(String result)
		{
			progressBar1.setVisibility(View.INVISIBLE);
			// With no contacts the adapter is never set, so the list stays empty and the Done
			// handler adds nothing.
			if (list.size() > 0)
			{
				Log.d("dd", "get contact list" + list.size());
				mAdapter = new contactAdapter();
				importmemberList.setAdapter(mAdapter);
			}
			
		}
	}

	public void finishClass()
	{
		// Pops back to the previous fragment when one exists. Otherwise it replaces content_frame
		// with a HomeScreen titled "Home", animated as a backward slide.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {

			// nothing on the back stack: go to the home screen
			Bundle data = new Bundle();
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);
			FragmentManager fragmentManager =  getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in,R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
		}
	}

}
