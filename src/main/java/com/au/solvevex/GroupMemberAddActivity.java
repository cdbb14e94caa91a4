/*
 * A fragment that lists the members of the group held in Common.globelGroupObj and lets the user
 * add a member by hand, import members, or open one for editing. onCreateView inflates the layout,
 * creatViews takes over MainActivity's shared title-bar buttons and finds the list, and
 * setListners loads the members through Common and binds them to MyCustomAdapter. Adding a member
 * goes from the title-bar add button to ShowinputDialog, then Showcontactform, then
 * Common.AddGroupMember, and finally into the shared member list. Input errors go through
 * DisplayMessage, which reopens the form when OK is tapped. Navigation goes through
 * callFragmentMethod, which pushes onto the back stack that finishClass later pops.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.common.Common;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.TreeSet;

public class GroupMemberAddActivity extends Fragment {

	/**
	 * Root view inflated in onCreateView; onStart uses its window token to hide the keyboard.
	 */
	View convertView;

	ListView grop_list;

	/**
	 * Static, so other classes can reach the adapter without an instance; it is replaced each time
	 * setListners runs.
	 */
	public static MyCustomAdapter mAdapter;

	b_Contact bcontact;
	/**
	 * cname is overwritten by the adapter for each row it binds; addMembers and
	 * addMembercontactNumbers hold the last text submitted in the add form.
	 */
	String cname, grop_name, addMembers, addMembercontactNumbers;
	/**
	 * data and mFragment are set by click handlers just before callFragmentMethod reads them, so
	 * both must be assigned before that call.
	 */
	Bundle data;
	Context mContext;
	Dialog dialog;

	Fragment mFragment;
	/**
	 * Keeps DisplayMessage to one open message dialog at a time; the dialog's OK button clears it.
	 */
	boolean isDisplayMessage_Called = false;
	boolean isValidNumber=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(
				R.layout.activity_contact_add, container,
				false);

		// Set on both create and resume so Common's helpers work with the activity currently
		// hosting this fragment.
		Common.mContext = getActivity();
		mContext = getActivity();

		// creatViews must run first because setListners binds the adapter to grop_list, which
		// creatViews looks up.
		creatViews();
		setListners();
		return convertView;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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
		Common.mContext = getActivity();
		mContext = getActivity();

	}

	// Set up the title bar buttons and link the member list control
	private void creatViews() {
		// These title-bar widgets are static fields of MainActivity shared across fragments, so
		// this fragment overwrites their text, visibility and click listeners, and any later
		// fragment must set its own.
		MainActivity.txtTitle.setText("Contacts");
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.VISIBLE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
			
	
		MainActivity.menuAddButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide slide layout
				Common.closeSlideView();						
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 
				
				ShowinputDialog();
			}
		});
		
		MainActivity.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide slide layout
				Common.closeSlideView();						
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 
				
				finishClass();
				
				
			}
		});
		
		grop_list = (ListView) convertView
				.findViewById(R.id.gropmemberList);

	}

	// Load the group's members and attach them to the list
	private void setListners() {
		
		try {

		
			// Fills Common.groupMemberList for the current group; any exception here or in binding
			// is printed and leaves the list without a new adapter.
			Common.getAllGroupMemberBYID(mContext, Common.globelGroupObj.getGroupId());
			
			Log.d("AddMemeber", "Common.groupMemberList on Resume ="+Common.groupMemberList.size());
			// The adapter keeps this list reference, so contacts later added to
			// Common.groupMemberList appear in the list.
			mAdapter = new MyCustomAdapter(mContext, Common.groupMemberList);
			grop_list.setAdapter(mAdapter);
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void finishClass()
	{	
		   // A non-zero count means this fragment was reached through a back-stacked transaction,
		   // so popping returns there; otherwise HomeScreen replaces it with a backward slide and
		   // no back-stack entry.
		   int count = getFragmentManager().getBackStackEntryCount();
			if(count > 0)
			{
				getFragmentManager().popBackStack();
			}
			else
			{
			      Bundle data  = new Bundle();
			      data.putString("Title", "Home");
			      Fragment mFragment= new HomeScreen();
			      mFragment.setArguments(data);
			      FragmentManager fragmentManager = getFragmentManager();
			      
			      FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			      fragmentTranjection.setCustomAnimations(R.animator.frg_slide_back_in,R.animator.frg_slide_back_out);
			      fragmentTranjection.replace(R.id.content_frame, mFragment).commit();
							}
	}

	@SuppressWarnings("deprecation")
	public void ShowinputDialog() throws NullPointerException {
		
		// The new dialog is stored in the shared dialog field, and its button handlers dismiss
		// whatever that field holds when they run. Making it non-cancelable means only its buttons
		// close it.
		dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.addmember_opetion);
		dialog.setCancelable(false);

		Button addMember = (Button) dialog.findViewById(R.id.addMember);
		Button importMember = (Button) dialog.findViewById(R.id.importMember);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		
		if (!dialog.isShowing())
			dialog.show();

		addMember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 				
				
				dialog.dismiss();
				Showcontactform();
				
			}
		});

		importMember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 				
				
				dialog.dismiss();
				

				// The title is handed to ImportContactActivity through its arguments.
				data = new Bundle();
				data.putString("Title", "Contects");
				mFragment = new ImportContactActivity();
				
				callFragmentMethod();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 				
				
				dialog.dismiss();
			}
		});
	}

	public void callFragmentMethod() {
		// Does nothing when no target fragment has been chosen.
		if (mFragment != null) {

			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			
			FragmentTransaction fragmentTranjection = fragmentManager
					.beginTransaction();
			// The first two animations play when moving forward; the last two play when the
			// transaction is popped.
			fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in,R.animator.frg_slide_for_out,R.animator.frg_slide_back_in,R.animator.frg_slide_back_out);
			// The back-stack entry lets finishClass's popBackStack return to this screen.
			fragmentTranjection.replace(R.id.content_frame, mFragment)
					.addToBackStack("GroupMember").commit();

		}

	}

	public void Showcontactform() {
	
		dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.addmember_form);
		dialog.setCancelable(false);

		final EditText addMember = (EditText) dialog.findViewById(R.id.addMemberName_Edt);
		final EditText addMemberNumber = (EditText) dialog.findViewById(R.id.addMemberNumber_Edt);
		Button addcancel = (Button) dialog.findViewById(R.id.addMemberCancel_Btn);
		Button addContact = (Button) dialog.findViewById(R.id.addMember_Btn);
		

		if (!dialog.isShowing())
			
			dialog.show();

		addContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 				
				dialog.dismiss();
				
				// The text is read after dismiss; the EditText views still hold what was typed.
				addMembers = addMember.getText().toString();
				addMembercontactNumbers = addMemberNumber.getText().toString();
				
			
				
				// A blank or all-space name gets the generic message.
				if(addMembers.trim().length() > 0)
				{
					// a number counts as valid when it has at least 10 characters
					isValidNumber = addMembercontactNumbers.length()>=10;
					Log.d("Add Memeber", "isvaklid ="+isValidNumber);
				
					if(addMembercontactNumbers.trim().length() > 0 && isValidNumber)
					{
						// Resets the flag so the next submission is judged afresh.
						isValidNumber=false;
							System.out.println("addMembercontactNumbers ="+addMembercontactNumbers);
							
							bcontact = new b_Contact();
							bcontact.setContactName(addMembers);
							bcontact.setContactPhoneNumber(addMembercontactNumbers);
							bcontact.setGroupId(Common.globelGroupObj.getGroupId());
							bcontact.setSelected(true);
							
							
							// The value returned by Common.AddGroupMember becomes the contact's
							// id, as a string.
							bcontact.setConactID(Common.AddGroupMember(mContext, bcontact) + "");
							
							mAdapter.addItem(bcontact);
							// This is the list the adapter was built on in setListners, so the new
							// contact becomes a row there.
							Common.groupMemberList.add(bcontact);
							grop_list.setAdapter(mAdapter);
							
							bcontact.setContactName(addMembers);
					
						}
					else if(!isValidNumber)
					{
							// When OK is tapped, DisplayMessage reopens a fresh, empty form so the
							// user can retry.
							DisplayMessage("Please enter valid  mobile number.");
					}
				
				}else {
					DisplayMessage("Please enter valid input.");
				}
				
			}
		});

		addcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 				
				dialog.dismiss();
			}
		});
	}

	public void DisplayMessage(String msg) {
		
		// Calls made while a message is already open are ignored.
		if(!isDisplayMessage_Called)
		{	
			isDisplayMessage_Called = true;
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Panel);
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
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Cleared before the form reopens so the next validation error can show its
				// message.
				isDisplayMessage_Called = false;
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); 				
				dialog.dismiss();
				// Every message shown from this fragment leads back to the add form.
				Showcontactform();
			}
		});
	}
	}

	/**
	 * An inner, non-static class, so it uses the fragment's getActivity, data, mFragment and
	 * callFragmentMethod.
	 */
	class MyCustomAdapter extends BaseAdapter {
		private ArrayList<b_Contact> mData = new ArrayList<b_Contact>();
		/**
		 * getItemViewType reports TYPE_SEPARATOR only for the positions held in this set.
		 */
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
		private LayoutInflater mInflater;

		public void addItem(final b_Contact item) {
			notifyDataSetChanged();
		}

		public void addSeparatorItem(final b_Contact item) {
			notifyDataSetChanged();
		}

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		/**
		 * Reporting two view types lets ListView recycle each kind separately, so a recycled view
		 * always matches its position's layout.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

		@Override
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR
					: TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		public MyCustomAdapter(Context context,
				ArrayList<b_Contact> groupMemberList) {
			mData = groupMemberList;
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			Log.d("Add contact size =", "Contact ="+ mData.size());
			return mData.size();

		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int id) {
			// Every row reports the same id, 0.
			return 0L;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int type = getItemViewType(position);
			final ViewHolder holder;

			// Only new rows inflate a layout and build a holder; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(
							R.layout.groupmember_list_item, null);

					 holder.container = (RelativeLayout)convertView.findViewById(R.id.container1);
					holder.memberName = (TextView) convertView
							.findViewById(R.id.memberName);
					holder.memberContact = (TextView) convertView
							.findViewById(R.id.memberContact);
					break;

				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(
							R.layout.list_item_alert_seprator, null);

					break;

				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
				
			}

			if (mData.size() >= 0) {
				if (mData.get(position) != null) {
					 cname = mData.get(position).getContactName();

					// Long names are cut to their first 19 characters; a 25-character name shows
					// indices 0–18, while a 20-character name is shown whole.
					if (cname.length() > 20)
						holder.memberName.setText(cname.substring(0, 19));
					else {
						holder.memberName.setText(mData.get(position)
								.getContactName());

					}

					holder.memberContact.setText(mData.get(position)
							.getContactPhoneNumber());
				}

			}
			
			// The listener is set again on every bind so it captures this row's current position,
			// even on a recycled view.
			holder.container.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mData.size() > 0) {
						data = new Bundle();
						// EditContactActivity receives the row's name, number and list position.
						data.putString("name", mData.get(position).getContactName());
						data.putString("number", mData.get(position).getContactPhoneNumber());
						data.putInt("pos", position);
						
						mFragment = new EditContactActivity();
						callFragmentMethod();
					}

				}
			});

			return convertView;
		}
		
		/**
		 * Removes the contact from the shared list, refreshes the rows, and then deletes the
		 * member's record through Common.
		 */
		public  void removeItemAt(int pos) {

			b_Contact member = mData.get(pos);
			mData.remove(member);
			notifyDataSetChanged();
			Common.deleteassociatedmemberId(mContext, member);

		}
	}

	/**
	 * Caches a row's views in its tag so getView skips repeated findViewById lookups.
	 */
	public static class ViewHolder {

		public TextView memberName;
		public TextView memberContact;
		RelativeLayout container;

	}

}
