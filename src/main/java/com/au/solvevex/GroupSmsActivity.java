/*
 * Shows the user's SMS groups in a list and lets the user add, open, delete or text a group. At
 * view creation the list is filled from Common.groupList, and the shared MainActivity toolbar is
 * wired so its add button opens a name form. The backing list mData is shared by the fragment and
 * its adapter, so every add or remove goes through it. Tapping a row opens the member screen, and
 * a long press asks before deleting the group. The SMS button runs GetContactTask, which joins the
 * members' numbers and opens the SMS app. The isDisplayMessage_Called flag decides whether a
 * message's OK reopens the add form.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class GroupSmsActivity extends Fragment
	{
		/**
		 * Root view inflated in onCreateView. The lifecycle methods use its window token to hide
		 * the soft keyboard, and creatViews uses it to look up the list.
		 */
		private View convertView;
		/**
		 * Backing list for MyCustomAdapter. Adapter positions index straight into it, and
		 * separator positions in mSeparatorsSet refer to its indices.
		 */
		private ArrayList<b_Contact> mData;
		Context mContext;
		ListView grop_list;
		private MyCustomAdapter mAdapter;
		/**
		 * Set by a row click and then read by callFragmentMethod, together with bData.
		 */
		Fragment mFragment;
		b_Contact newGroup;
		String grop_name;
		Bundle bData;
		/**
		 * Set true before a form validation message so that its OK reopens the add form.
		 * GetContactTask sets it false so that SIM and contact messages just close.
		 */
		boolean isDisplayMessage_Called = false;
		
		@Override
		public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
				convertView = inflater.inflate (R.layout.activity_group_sms, container,
				        false);
				// Both contexts are set before creatViews, which passes mContext to
				// Common.getAllGroup.
				Common.mContext = getActivity ();
				mContext = getActivity ();
				// creatViews must run first so that mAdapter exists before the add button's
				// listener can add to it.
				creatViews ();
				setListners ();
				return convertView;
			}
		
		@Override
		public void onResume ()
			{
				super.onResume ();
				Common.mContext = getActivity ();
				mContext = getActivity ();
				InputMethodManager imm = (InputMethodManager) getActivity ()
				        .getSystemService (Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow (
				        convertView.getApplicationWindowToken (),
				        0);
				// A missing network only shows an alert; the screen stays usable.
				Validation networkValidation = new Validation (getActivity ());
				if (!networkValidation.checkNetworkRechability ())
					{
						MainActivity.DisplayMessageAlert (mContext,
						        getActivity ().getResources ().getString (
						                R.string.no_internet));
					}
			}
		
		@Override
		public void onStart ()
			{
				super.onStart ();
				// Analytics start here is paired with activityStop in onStop.
				EasyTracker.getInstance ().activityStart (getActivity ());
				InputMethodManager imm = (InputMethodManager) getActivity ()
				        .getSystemService (Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow (
				        convertView.getApplicationWindowToken (),
				        0);
			}
		
		@Override
		public void onStop ()
			{
				super.onStop ();
				InputMethodManager imm = (InputMethodManager) getActivity ()
				        .getSystemService (Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow (
				        convertView.getApplicationWindowToken (),
				        0);
				EasyTracker.getInstance ().activityStop (getActivity ());
			}
		
		private void creatViews ()
			{
				mData = new ArrayList<b_Contact> ();
				mData.clear ();
				grop_list = (ListView) convertView.findViewById (R.id.grop_list);
				mAdapter = new MyCustomAdapter ();
				// getAllGroup fills the static Common.groupList, and each group is appended
				// through addItem. When there are no groups the list gets no adapter here; the add
				// form attaches one after the first group is saved.
				Common.getAllGroup (mContext);
				if (Common.groupList.size () > 0)
					{
						for (b_Contact gname : Common.groupList)
							{
								mAdapter.addItem (gname);
							}
						grop_list.setAdapter (mAdapter);
					}
			}
		
		private void setListners ()
			{
				// Requires the caller to have set an arguments bundle with "Title"; with no
				// arguments, getArguments returns null and this call throws.
				MainActivity.txtTitle.setText (getArguments ().getString (
				        "Title"));
				// These toolbar views are static members of MainActivity shared by all screens, so
				// this fragment overwrites their visibility, icons and listeners for as long as it
				// is shown.
				MainActivity.Slide_Home_Logo.setVisibility (View.GONE);
				MainActivity.menuDoneButton.setVisibility (View.INVISIBLE);
				MainActivity.menuAddButton.setVisibility (View.VISIBLE);
				MainActivity.menuAddButton.setImageResource (R.drawable.add_icon);
				MainActivity.menuAddButton
				        .setOnClickListener (new View.OnClickListener ()
					        {
						        
						        @Override
						        public void onClick (View v)
							        {
								        Common.closeSlideView ();
								        InputMethodManager imm = (InputMethodManager) getActivity ()
								                .getSystemService (Context.INPUT_METHOD_SERVICE);
								        imm.hideSoftInputFromWindow (
								                v.getApplicationWindowToken (),
								                0);
								        // Closes the slide view and hides the keyboard before
								        // opening the add group form.
								        showinput ();
								        
							        }
					        });
				MainActivity.menuButton.setImageResource (R.drawable.menu);
				MainActivity.menuButton
				        .setOnClickListener (new View.OnClickListener ()
					        {
						        
						        @Override
						        public void onClick (View v)
							        {
								        ((BaseActivity) getActivity ())
								                .getSlidingMenu ().toggle (true);
							        }
					        });
				
			}
		
		private void showinput ()
			{
				// A new form dialog is built on each call, so reopening after a rejected name
				// starts with an empty field.
				final Dialog dialog = new Dialog (getActivity (),
				        android.R.style.Theme_Panel);
				dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
				dialog.setContentView (R.layout.addgroup_form);
				final EditText groupNameEdit = (EditText) dialog
				        .findViewById (R.id.addGroupName_Edt);
				groupNameEdit.setHint ("Enter Group name");
				
				if (!dialog.isShowing ()){
					dialog.show ();
				}
				Button addGroupButton = (Button) dialog
				        .findViewById (R.id.addGroupAdd_Btn);
				addGroupButton.setOnClickListener (new View.OnClickListener ()
					{
						
						@Override
						public void onClick (View v)
							{
								grop_name = groupNameEdit.getText ().toString ();
								
								InputMethodManager imm = (InputMethodManager) getActivity ()
								        .getSystemService (Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow (
								        v.getApplicationWindowToken (),
								        0);
								// A name is accepted only if it has non-blank text and contains no
								// "@". The untrimmed text is what gets stored. A blank name gets
								// the "enter group name" message. A rejected name closes this form,
								// since the message's OK opens a fresh one.
								if (grop_name.trim ().length () > 0 && !grop_name.contains ("@"))
									{
										// Common.AddGroup returns the new group's numeric id,
										// which is stored as a string on the bean before it is
										// shown.
										newGroup = new b_Contact ();
										newGroup.setGroupName (grop_name);
										
										int groupid = Common.AddGroup (
										        mContext, newGroup);
										
										newGroup.setGroupId (String.valueOf (groupid));
										
										// setAdapter is needed as well as addItem, because the
										// list may still have no adapter when the screen started
										// with no groups.
										mAdapter.addItem (newGroup);
										grop_list.setAdapter (mAdapter);
										dialog.dismiss ();
									}
								else if (grop_name.contains ("@"))
									{
										dialog.dismiss ();
										isDisplayMessage_Called = true;
										DisplayMessage ("Email not allowed.");
									}
								else
									{
										dialog.dismiss ();
										isDisplayMessage_Called = true;
										DisplayMessage ("Please enter group name.");
									}
								
							}
					});
				
				Button addcancel = (Button) dialog
				        .findViewById (R.id.addGroupCancel_Btn);
				addcancel.setOnClickListener (new View.OnClickListener ()
					{
						
						@Override
						public void onClick (View v)
							{
								InputMethodManager imm = (InputMethodManager) getActivity ()
								        .getSystemService (Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow (
								        v.getApplicationWindowToken (),
								        0);
								dialog.dismiss ();
								
							}
					});
			}
		
	
		/**
		 * Non-cancelable single-button message. Because setCancelable(false) blocks dismissal by
		 * the back key or an outside tap, the OK button is the only way out, and it is where the
		 * add form may be reopened.
		 */
		public void DisplayMessage (String msg)
			{
				final Dialog dialog = new Dialog (getActivity (),
				        android.R.style.Theme_Panel);
				dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
				dialog.setContentView (R.layout.customdialog_single);
				dialog.setCancelable (false);
				TextView text = (TextView) dialog
				        .findViewById (R.id.txt_dialog_common);
				text.setText (msg);
				
				dialog.dismiss ();
				
				if (!dialog.isShowing ())
					dialog.show ();
				Button btnOk = (Button) dialog
				        .findViewById (R.id.btn_dialog_ok);
				
				btnOk.setOnClickListener (new View.OnClickListener ()
					{
						
						@Override
						public void onClick (View v)
							{
								dialog.dismiss ();
								if (isDisplayMessage_Called)
									showinput ();
								
							}
					});
				
			}
		
		/**
		 * Cached row views, kept as the row's tag so recycled rows skip the findViewById lookups.
		 * container, sms_btn and nextAction are filled only for item rows.
		 */
		public static class ViewHolder
			{
				public TextView textView;
				public TextView message;
				public ImageView nextAction;
				public ImageButton sms_btn;
				RelativeLayout container;
			}
		
		/**
		 * Adapter over mData with two row types, where the indices stored in mSeparatorsSet mark
		 * separator rows. For example, adding a separator when mData holds 3 items records index
		 * 3.
		 */
		private class MyCustomAdapter extends BaseAdapter
			{
				
				private static final int TYPE_ITEM = 0;
				private static final int TYPE_SEPARATOR = 1;
				/**
				 * Equals 2 and is returned by getViewTypeCount, so the ListView recycles rows only
				 * within a type and a reused holder matches its layout.
				 */
				private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
				
				private LayoutInflater mInflater;
				
				private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer> ();
				
				public MyCustomAdapter ()
					{
						mInflater = (LayoutInflater) getActivity ()
						        .getSystemService (
						                Context.LAYOUT_INFLATER_SERVICE);
					}
				
				public void addItem (final b_Contact item)
					{
						mData.add (item);
						notifyDataSetChanged ();
					}
				
				public void addSeparatorItem (final b_Contact item)
					{
						mData.add (item);
						// save separator position
						mSeparatorsSet.add (mData.size () - 1);
						notifyDataSetChanged ();
					}
				
				/**
				 * The row is removed from mData and the list refreshed before the database calls.
				 * The group is deleted first, then its members after a 200 ms pause on the calling
				 * thread. remove(Object) drops the first element equal to the fetched bean.
				 */
				public void removeItemAt (final int pos)
					{
						b_Contact rmGroup = mData.get (pos);
						mData.remove (rmGroup);
						notifyDataSetChanged ();
						Common.deletegroup (mContext, rmGroup);
						try {
							Thread.sleep (200);
						} catch (InterruptedException e) {
							e.printStackTrace ();
						}
						Common.deleteassociatedmember (mContext,rmGroup);
					}
				
				@Override
				public int getItemViewType (int position)
					{
						// A position is a separator only if it was recorded by addSeparatorItem;
						// all other positions use the item layout.
						return mSeparatorsSet.contains (position) ? TYPE_SEPARATOR
						        : TYPE_ITEM;
					}
				
				@Override
				public int getViewTypeCount ()
					{
						return TYPE_MAX_COUNT;
					}
				
				@Override
				public int getCount ()
					{
						Log.d ("dd", "ddd" + mData.size ());
						return mData.size ();
					}
				
				@Override
				public b_Contact getItem (int position)
					{
						return mData.get (position);
					}
				
				@Override
				public long getItemId (int position)
					{
						// The row position doubles as the id, so ids are not stable once a row is
						// removed.
						return position;
					}
				
				@Override
				public View getView (final int position, View convertView,
				        ViewGroup parent)
					{
						// A recycled row reuses its tagged holder; otherwise a layout is inflated
						// for the row type and tagged with a new holder.
						ViewHolder holder = null;
						int type = getItemViewType (position);
						
						if (convertView == null)
							{
								holder = new ViewHolder ();
								switch (type)
									{
										case TYPE_ITEM:
											convertView = mInflater.inflate (
											        R.layout.group_sms_list_item,
											        null);
											holder.container = (RelativeLayout) convertView
											        .findViewById (R.id.container);
											holder.sms_btn = (ImageButton) convertView
											        .findViewById (R.id.sms_btn);
											holder.message = (TextView) convertView
											        .findViewById (R.id.txtlistitem);
											holder.nextAction = (ImageView) convertView
											        .findViewById (R.id.ListItemImage);
										break;
										case TYPE_SEPARATOR:
											convertView = mInflater.inflate (
											        R.layout.list_item_alert_seprator,
											        null);
											holder.message = (TextView) convertView
											        .findViewById (R.id.txtsepraterheder);
										break;
										default:
										break;
									}
								convertView.setTag (holder);
							}
						else
							{
								holder = (ViewHolder) convertView.getTag ();
							}
						
						// The contact is stored on the buttons themselves, so the SMS click reads
						// the contact bound to that row from the view's tag.
						holder.nextAction.setTag (mData.get (position));
						holder.sms_btn.setTag (mData.get (position));
						if (mData.size () > 0)
							{
								b_Contact contactObj = mData.get (position);
								if (contactObj != null)
									{
										String gpName = contactObj
										        .getGroupName ();
										// Names over 20 characters are cut to their first 20 plus
										// "...". For example, a 25-character name shows 20
										// characters and the ellipsis, while a 20-character name
										// shows in full.
										if (gpName.length () > 20)
											holder.message.setText (gpName
											        .substring (0, 20) + "...");
										else
											holder.message.setText (gpName);
										
										// The listener is set on every bind because a recycled row
										// may now show a different group.
										holder.sms_btn
										        .setOnClickListener (new View.OnClickListener ()
											        {
												        
												        @Override
												        public void onClick (View v)
													        {
														        b_Contact sendObj = (b_Contact) v
														                .getTag ();
														        // The "" argument is ignored by doInBackground,
														        // which reads only sendObj.
														        GetContactTask gsContactTask = new GetContactTask (
														                sendObj);
														        gsContactTask
														                .execute ("");
														        
													        }
												        
											        });
									}
							}
						// Stores the tapped group in the static Common.globelGroupObj, where the
						// member screen can read it, then swaps in that screen with a "Groups"
						// title.
						holder.container
						        .setOnClickListener (new View.OnClickListener ()
							        {
								        
								        @Override
								        public void onClick (View v)
									        {
										        try
											        {
												        Common.globelGroupObj = mData
												                .get (position);
												        bData = new Bundle ();
												        bData.putString (
												                "Title",
												                "Groups");
												        mFragment = new GroupMemberAddActivity ();
												        callFragmentMethod ();
											        }
										        catch (Exception e)
											        {
												        e.printStackTrace();
											        }
										        
									        }
							        });
						// Returning true consumes the long press so that the row's click does not
						// also fire.
						holder.container
						        .setOnLongClickListener (new View.OnLongClickListener ()
							        {
								        
								        @Override
								        public boolean onLongClick (View v)
									        {
										        Log.d ("dd",
										                "setOnItemLongClickListener call");
										        DisplayMessage (
										                position,
										                "Are you sure to delete this group?");
										        return true;
									        }
							        });
						return convertView;
					}
				
				/**
				 * Replaces the content frame with mFragment using slide animations. The "GroupSMS"
				 * back stack entry makes Back return to this list.
				 */
				public void callFragmentMethod ()
					{
						if (mFragment != null)
							{
								mFragment.setArguments (bData);
								FragmentManager fragmentManager = getFragmentManager ();
								FragmentTransaction fragmentTranjection = fragmentManager
								        .beginTransaction ();
								fragmentTranjection
								        .setCustomAnimations (
								                R.animator.frg_slide_for_in,
								                R.animator.frg_slide_for_out,
								                R.animator.frg_slide_back_in,
								                R.animator.frg_slide_back_out);
								fragmentTranjection
								        .replace (R.id.content_frame, mFragment)
								        .addToBackStack ("GroupSMS")
								        .commit ();
							}
					}
				
				/**
				 * Confirmation dialog for deleting the group at pos, the position captured when
				 * the row was bound. OK removes the group and then closes the dialog; Cancel only
				 * closes it.
				 */
				public void DisplayMessage (final int pos, String msg)
				        throws java.lang.NullPointerException
					{
						final Dialog dialog = new Dialog (getActivity (),
						        android.R.style.Theme_Panel);
						dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
						dialog.setContentView (R.layout.calldialog);
						dialog.setCancelable (false);
						dialog.dismiss ();
						if (!dialog.isShowing ())
							dialog.show ();
						TextView msgTitle = (TextView) dialog
						        .findViewById (R.id.msgTitle);
						msgTitle.setText (msg);
						
						Button btnOk = (Button) dialog
						        .findViewById (R.id.del_btn_dialog_ok);
						Button del_btn_dialog_cancel = (Button) dialog
						        .findViewById (R.id.del_btn_dialog_cancel);
						btnOk.setOnClickListener (new View.OnClickListener ()
							{
								
								@Override
								public void onClick (View v)
									{
										removeItemAt (pos);
										InputMethodManager imm = (InputMethodManager) getActivity ()
										        .getSystemService (
										                Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow (
										        v.getApplicationWindowToken (),
										        0);
										dialog.dismiss ();
									}
							});
						
						del_btn_dialog_cancel
						        .setOnClickListener (new View.OnClickListener ()
							        {
								        
								        @Override
								        public void onClick (View v)
									        {
										        dialog.dismiss ();
										        InputMethodManager imm = (InputMethodManager) getActivity ()
										                .getSystemService (
										                        Context.INPUT_METHOD_SERVICE);
										        imm.hideSoftInputFromWindow (
										                v.getApplicationWindowToken (),
										                0);
										        
									        }
							        });
						
					}
				
			}
		
		/**
		 * Loads the group's members off the UI thread and then, on the UI thread, opens the SMS
		 * app addressed to them. Member numbers are joined into toNumbers, which onPostExecute
		 * reads.
		 */
		class GetContactTask extends AsyncTask<String, String, String>
			{
				
				b_Contact sendObj;
				StringBuffer toNumbers = new StringBuffer ();
				
				public GetContactTask (b_Contact sendObj)
					{
						this.sendObj = sendObj;
					}
				
				@Override
				protected void onPreExecute ()
					{
						super.onPreExecute ();
					}
				
				@Override
				protected String doInBackground (String... params)
					{
						// Fills the static Common.groupMemberList with the members of the chosen
						// group id.
						Common.getAllGroupMemberBYID (mContext,
						        sendObj.getGroupId ());
						int i = 0;
						for (b_Contact b : Common.groupMemberList)
							{
								i++;
								// The counter leaves the comma off after the last member. For
								// example, with 3 members numbers a, b and c give "a,b,c".
								if (i == Common.groupMemberList.size ())
									toNumbers.append (b.getContactPhoneNumber ());
								else
									toNumbers
									        .append (b.getContactPhoneNumber ())
									        .append (",");
							}
						// The result string is not used; onPostExecute decides from toNumbers
						// instead.
						return "sucess";
					}
				
				@Override
				protected void onPostExecute (String result)
					{
						// With at least one number the SIM state decides the path: unknown shows a
						// SIM message, ready opens the composer, and any other state shows
						// nothing.
						if (toNumbers.length () > 0)
							{
								TelephonyManager telMgr = (TelephonyManager) getActivity ()
								        .getSystemService (
								                Context.TELEPHONY_SERVICE);
								int simState = telMgr.getSimState ();
								switch (simState)
									{
										case TelephonyManager.SIM_STATE_UNKNOWN:
											// False so that this message's OK does not reopen the
											// add group form.
											isDisplayMessage_Called = false;
											DisplayMessage ("Please check your Sim.");
											break;
										
										case TelephonyManager.SIM_STATE_READY:
											if (toNumbers.length () > 0)
												{
													String recipients = toNumbers
													        .toString ();
													// A SENDTO intent with an smsto: URI and an
													// "address" extra that both carry the
													// comma-separated recipients; the body is prefilled
													// with the group name.
													Intent sendIntent = new Intent (
													        Intent.ACTION_SENDTO);
													sendIntent
													        .addCategory (Intent.CATEGORY_DEFAULT);
													sendIntent
													        .setType ("vnd.android-dir/mms-sms");
													sendIntent.putExtra (
													        "address",
													        recipients);
													sendIntent.putExtra (
													        "sms_body",
													        sendObj.getGroupName ());
													sendIntent
													        .setData (Uri
													                .parse ("smsto:"
													                        + recipients));
													startActivity (sendIntent);
												}
											else
												{
													isDisplayMessage_Called = false;
													DisplayMessage ("Please add/import contacts.");
												}
											break;
									}
							}
						else
							{
								// No member had a number (or the group has no members), so the
								// user is asked to add or import contacts.
								isDisplayMessage_Called = false;
								DisplayMessage ("Please add/import contacts.");
							}
					}
				
			}
		
	}
