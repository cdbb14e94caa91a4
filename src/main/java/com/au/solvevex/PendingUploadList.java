/*
 * Lists the pending uploads held in Common.pendingUploads_List and opens a detail fragment for the
 * tapped entry. onCreateView inflates the layout, attaches an adapter that reads the shared list
 * directly, then sets MainActivity's static title and header buttons and turns the menu button
 * into a back button. A tap passes the row position, not the item, to PendingImageUpload,
 * PendingVideoUpload or PendingCommentUpload according to the entry's type, adding the swap to the
 * back stack. The menu button then pops the stack or, when it is empty, goes to HomeScreen.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;

public class PendingUploadList extends Fragment {
	/**
	 * The root view is kept because onStart and onStop take its window token to hide the keyboard.
	 */
	private View convertView;
	Context mContext;
	ListView listPending;
	Fragment mFragment;
	Bundle mData;
	private ProgressDialog progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.pending_upload_list, container, false);
		Common.mContext = getActivity();
		mContext = getActivity();
		createViews();
		setData();

		return convertView;
	}

	// =======================================================================================
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on resume so Common.mContext points to the current activity after returning
		// from a detail screen.
		Common.mContext = getActivity();
		mContext = getActivity();
	}

	// =========================================================================================
	private void createViews() {
		listPending = (ListView) convertView.findViewById(R.id.pending_upload_Listview);
		// The adapter holds no copy, so each getCount and getView call reads the shared list as it
		// is at that moment.
		listPending.setAdapter(new ListAdapter(getActivity()));
	}

	// =========================================================================================
	private void setData() {
		// Set Title for Page
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		// This overwrites the sliding-menu toggle set in MainActivity.onCreate until another
		// screen sets its own listener.
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				Common.closeSlideView();
				finishClass();
			}
		});
	}

	/**
	 * Pops one entry when the stack has any. Otherwise it replaces the content with HomeScreen
	 * titled "Home", using the back animations.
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
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in, R.animator.frg_slide_back_out);
			fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
		}
	}

	// =========================================================================================
	public void list_clicked(int position) {
		System.out.println("alert_clicked : position : " + position);

		// The position indexes the shared list, so the list must be unchanged since the row was
		// bound.
		b_Uploading_Content b = Common.pendingUploads_List.get(position);

		mData = new Bundle();
		// Only "Image", "Video" and "Message" open a screen. Any other type does nothing, leaving
		// mFragment as it was.
		if (b.getType().equals("Image")) {
			mFragment = new PendingImageUpload();
			mData.putString("Title", "Pending Image");
			// The index is passed instead of the item, so the detail screen looks the entry up in
			// the same shared list.
			mData.putInt(getResources().getString(R.string.pending_Object), position);
			callFragmentMethod();
		} else if (b.getType().equals("Video")) {
			mFragment = new PendingVideoUpload();
			mData.putString("Title", "Pending Video");
			mData.putInt(getResources().getString(R.string.pending_Object), position);
			callFragmentMethod();
		} else if (b.getType().equals("Message")) {
			mFragment = new PendingCommentUpload();
			mData.putString("Title", "Pending Comment");
			mData.putInt(getResources().getString(R.string.pending_Object), position);
			callFragmentMethod();
		}
	}

	// =========================================================================================
	public void callFragmentMethod() {
		if (mFragment != null) {
			mFragment.setArguments(mData);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			// The four animations cover entering and leaving, plus the reverse pair played when
			// Back pops the entry.
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in, R.animator.frg_slide_for_out, R.animator.frg_slide_back_in,
					R.animator.frg_slide_back_out);
			// The entry is named "Pending Upload", and popping it returns to this list.
			fragmentTranjection.replace(R.id.content_frame, mFragment).addToBackStack("Pending Upload").commit();
		}
	}

	// =========================================================================================
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		// The keyboard is hidden both on start and on stop, using the root view's window token.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
	}

	// =======================================================================================

	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(), 0);
		EasyTracker.getInstance().activityStop(getActivity());
	}

	// =======================================================================================

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Activity context) {

			// The inflater comes from getActivity(), and the constructor argument is not used.
			mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			/** It returns all the list item. */
			return Common.pendingUploads_List.size();
		}

		public Object getItem(int pos) {
			// getView reads rows straight from the list, so getItem is not used to fill them.
			return 0;
		}

		public long getItemId(int location) {
			return location;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			/** Creating the view holder. */
			ViewHolder holder;

			// A new row is inflated once and its child views are cached in its tag; recycled rows
			// reuse the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pending_list_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txtmessage);
				holder.type = (ImageView) convertView.findViewById(R.id.typeimage);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rebound on every call so recycled rows open their current item
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list_clicked(position);
				}
			});

			holder.textView.setText(Common.pendingUploads_List.get(position).getTittle());
			// The icon is chosen by type. An unknown type leaves a recycled row's previous icon in
			// place.
			if (Common.pendingUploads_List.get(position).getType().equals("Image")) {
				holder.type.setImageResource(R.drawable.photo_upload);
			} else if (Common.pendingUploads_List.get(position).getType().equals("Video")) {
				holder.type.setImageResource(R.drawable.video_upload);
			} else if (Common.pendingUploads_List.get(position).getType().equals("Message")) {
				holder.type.setImageResource(R.drawable.sms_upload);
			}

			return convertView;
		}

	}

	// =========================================================================================
	public static class ViewHolder {
		public TextView textView;
		public ImageView type;
	}
}
