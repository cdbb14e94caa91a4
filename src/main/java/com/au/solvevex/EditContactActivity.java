/*
 * Shows one group member's name and number, passed in through the fragment arguments, in fields
 * that start read-only, and lets the user edit or delete that member. The shared title bar in
 * MainActivity is reconfigured for this screen. Its back button leaves, and its right-hand button
 * first switches to edit mode and on every later press saves. A save removes the entry at the
 * given position from the inherited adapter, stores a new b_Contact through Common.AddGroupMember
 * and adds it back. All exits go through finishClass, which pops the back stack or falls back to
 * HomeScreen.
 */
package com.au.solvevex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.common.Common;
import com.au.solvevex.db.QueryHandler;
import com.google.analytics.tracking.android.EasyTracker;

public class EditContactActivity extends GroupMemberAddActivity{

		EditText edtName,edtNumber;
		Button btnDelete;
		String addMemberNumbers, addMembers;
		QueryHandler queryObject;
		String strName,strNumber;
		/**
		 * Index of the member in the inherited adapter, read from the "pos" argument; it is 0 when
		 * the argument is missing, so edits and deletes then act on the first entry.
		 */
		int position=0;
		Context mContext;
		Boolean bolDone=false;

	    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.edit_contact, container, false);
		Common.mContext=getActivity();
		mContext=getActivity();
		creatViews();
		setListners();
		return convertView;
		
	}
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity()); 
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(),0);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(getActivity());  
	}
	private void creatViews(){
		edtName=(EditText)convertView.findViewById(R.id.edit_name);
		// Both fields start unfocusable, so they show the values but cannot be typed into until
		// the first "Edit" press makes them focusable in touch mode.
		edtName.setFocusable(false);
		edtNumber=(EditText)convertView.findViewById(R.id.edit_number);
		edtNumber.setFocusable(false);
		btnDelete=(Button)convertView.findViewById(R.id.edit_delete);
		btnDelete.setVisibility(View.GONE);
		
			
			strName= getArguments().getString("name");
			strNumber=getArguments().getString("number");
			position=getArguments().getInt("pos", 0);

			System.out.println("Edit Conteact position ="+position);
			edtName.setText(strName);
			edtNumber.setText(strNumber);	
			
			
		
	}
	private void setListners(){
		// The title bar widgets are static in MainActivity and shared by every screen, so each
		// fragment must set their text, visibility and click listeners again when it is created.
		MainActivity.txtTitle.setText("Details");
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Edit");
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				finishClass();
			}
		});
		MainActivity.menuDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
				// bolDone is never reset: the first press only turns on edit mode and shows the
				// delete button, and every later press saves.
				if(!bolDone){
					bolDone=true;
					MainActivity.menuDoneButton.setText("Done");
					edtName.setFocusableInTouchMode(true);
					edtNumber.setFocusableInTouchMode(true);
                    btnDelete.setVisibility(View.VISIBLE);
				}else{
					try {
						
						// An edit is done as remove-then-add: the old row at position is dropped
						// and a new contact is built from the current field text. A
						// NullPointerException here is printed and ignored, so the save still goes
						// ahead.
						mAdapter.removeItemAt(position);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					addMembers = edtName.getText().toString();
					System.out.println("the add member is"+addMembers);
	                addMemberNumbers = edtNumber.getText().toString();
					b_Contact bc=new b_Contact();
					bc.setContactName(addMembers);
					System.out.println("the add membernoname is"+addMembers);
					bc.setContactPhoneNumber(addMemberNumbers);
					System.out.println("the add membernum is"+addMemberNumbers);
				
					bc.setGroupId(Common.globelGroupObj.getGroupId());
					// The contact ID is the value returned by Common.AddGroupMember, turned into a
					// string with +"". The group comes from Common.globelGroupObj.
					bc.setConactID(Common.AddGroupMember(mContext, bc)+"");
	                
				try {
						// The new contact goes both into the adapter and into
						// Common.groupMemberList. Setting the adapter on grop_list again refreshes
						// the list.
						mAdapter.addItem(bc);
						Common.groupMemberList.add(bc);
						grop_list.setAdapter(mAdapter);
						System.out.println("the add memberno is"+addMemberNumbers);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				// This dialog is not cancelable, so its OK button is the only way to dismiss it,
				// and that button also leaves the screen.
				AlertDialog ad = new AlertDialog.Builder(getActivity()).create();  
				ad.setCancelable(false); // This blocks the 'BACK' button  
				ad.setMessage(" Contact Updated Successfully!");  
				ad.setButton("OK", new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
				                dialog.dismiss();
				                finishClass();
				              } });  
				ad.show();
				}
					
			}
		
		});
		
				btnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
						try {
							
							// Delete only removes the row from the adapter and notifies it. The
							// dialog shown next leaves the screen when OK is pressed.
							mAdapter.removeItemAt(position);
							mAdapter.notifyDataSetChanged();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						DisplayMessage("Contact Deleted Successfully!");
				}
				
				});
	}
	
	
    @Override
    public void DisplayMessage(String msg) 
    {
		// The inherited isDisplayMessage_Called flag stops a second dialog from being built while
		// one is open. Only the OK handler clears it.
		if(!isDisplayMessage_Called)
		{
			isDisplayMessage_Called=true;
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);		
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		 
			 // this is layout of the dialog...we create this layout for our dialog
			 dialog.setContentView(R.layout.customdialog_single); 
			 dialog.setCancelable(false);
			 
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
		
			 dialog.dismiss();
			 
			 if(!dialog.isShowing())
			 {
				 dialog.show();		  
			 }
			 
			 
			// OK Button click event
			 Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			 btnOk.setOnClickListener(new View.OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 isDisplayMessage_Called=false;
					  
					 dialog.dismiss();
					 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(convertView.getApplicationWindowToken(),0);

					 finishClass();
				 }
			 });

		}
	}
	
	//finish class for fragment
	@Override
	public void finishClass(){
		// With a back stack entry the previous screen comes back. Otherwise a HomeScreen with
		// Title "Home" replaces content_frame, using the slide-back animations.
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

}
