/*
 * Shows up to four emergency contacts from the shared Common.homePhoneDirList in a list. When the
 * fragment resumes, it sets up the host activity's static title bar and menu button, then attaches
 * the row click listener. Tapping a row puts the contact's name and phone number, with this
 * class's name, into a Bundle. It then swaps content_frame to a FindmeActivity fragment and adds
 * that to the back stack. Analytics tracking starts in onStart and stops in onStop.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class EmergencyDirectory extends Fragment{

	private Context mContext;
	ListView listViewDirectory;
	ListAdapter _ListAdapter;
	Dialog dialog;
	boolean islogin;
	boolean isDisplayMessage_Called = false;
	Bundle mData;
	Fragment mFragment = null;
	private View convertView;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated root is kept in a field because createView and onStart both read it, so it
		// must be set before either runs.
		convertView = inflater.inflate(R.layout.emergency_directory_activity, container, false);
		// Common.mContext is static shared state, and it is pointed at this activity every time
		// the view is created.
		Common.mContext = getActivity();
		mContext = getActivity();
		createView();
        return convertView;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the root view's window token, so it depends on
		// onCreateView having run first.
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The fragment's arguments must carry a "Title" string.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setImageResource(R.drawable.menu);
		// The shared menu button gets a new listener on every resume so that, while this fragment
		// shows, it toggles the sliding menu. The host activity must be a BaseActivity.
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
			}
		});
		setListners();
	}

	private void createView(){
		listViewDirectory =(ListView) convertView.findViewById(R.id.listView_Emergency_Directory);

		// An adapter is set only when the list is non-null and non-empty; otherwise the list view
		// has no adapter and shows nothing.
		if(Common.homePhoneDirList != null && Common.homePhoneDirList.size()>0){
			_ListAdapter=new ListAdapter(getActivity(),Common.homePhoneDirList);
			listViewDirectory.setAdapter(_ListAdapter);
		}
	}

	private void setListners(){
		// A new Bundle is made on each resume, but every click writes into that same instance,
		// overwriting its three keys.
		mData = new Bundle();
		listViewDirectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> perent, View v, int pos, long id) {	
				mFragment = new FindmeActivity();
				mData.putString("ClassName",  "EmergencyDirectory");
				// pos indexes Common.homePhoneDirList directly; because getCount caps rows at
				// four, pos stays in the range 0 to 3.
				mData.putString("Title", Common.homePhoneDirList.get(pos).getContactName());
				mData.putString("PhoneNo", Common.homePhoneDirList.get(pos).getContactPhoneNumber());
				callFragmentMethod();
			}
		});
	}

	public void callFragmentMethod(){
		// mFragment stays null until a row is clicked, so a call made before then does nothing.
		if(mFragment != null){
			mFragment.setArguments(mData);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in, R.animator.frg_slide_for_out, R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
			// Back pops this transaction and returns here, playing the back-slide animations.
			fragmentTranjection.replace(R.id.content_frame, mFragment).addToBackStack("Emergency Directory").commit();			
		}
	}
	
	/**
	 * Keeps the list reference it is given, so it reads the same list object that setListners
	 * indexes.
	 */
	class ListAdapter extends BaseAdapter{

		private Activity activity=null;
		private List<b_Contact> list=null;

		public ListAdapter(Activity a,ArrayList<b_Contact> PhoneDirList){
			activity=a;
			list = PhoneDirList;
		}
		
		@Override
		public int getCount() {
			// For example, a list of 6 contacts yields 4 rows, and a list of 2 yields 2.
			Log.d("EWNHD","PhoneDirList"+list.size());
			// At most the first four directory entries are shown
			return Math.min(list.size(), 4);
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int location) {
			return location;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			final ViewHolder holder;
			
			// A recycled row reuses the ViewHolder stored in its tag; only a new row is inflated
			// and tagged.
			if(convertView==null){
				holder=new ViewHolder();
				convertView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			// Both views are looked up again on every call, so a holder's fields are always
			// refreshed before use.
			holder.ListItemImage = (ImageView)convertView.findViewById(R.id.ListItemImage);
			holder.ListItemImage.setVisibility(View.VISIBLE);
			holder.textView = (TextView) convertView.findViewById(R.id.txtlistitem);
			holder.textView.setTextColor(getActivity().getResources().getColor(R.color.graytxt));

			holder.textView.setText(list.get(position).getContactName());

			return convertView;	
		}
	}
	 /**
	  * Held as each row view's tag so a recycled row keeps its holder object.
	  */
	 public static class ViewHolder {
		 public  ImageView ListItemImage;
		 public TextView textView;
	 }
}
