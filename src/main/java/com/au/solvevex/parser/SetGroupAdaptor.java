/*
 * Backs a list of group members with check boxes, one row per SetGroupUser showing its email. The
 * selection is kept in two places that must stay in step: each item's CHECKED flag, which rows
 * read when drawn, and the shared Common.arrADD_GROUP_USER_ID id list, which toggling a row adds
 * to or removes from. When Common._isGroupAddorUpdate is set at construction, checkedArray
 * pre-ticks members already in the chosen group before any row is drawn. Any toggle enables
 * MainActivity.menuDoneButton.
 */
package com.au.solvevex.parser;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.au.solvevex.MainActivity;
import com.au.solvevex.R;
import com.au.solvevex.beans.SetGroupUser;
import com.au.solvevex.beans.b_Contact_Group_User;
import com.au.solvevex.common.Common;

import java.util.ArrayList;

public class SetGroupAdaptor extends BaseAdapter {

	  private Context mContext;
	  private ArrayList<SetGroupUser> array = null;
	  /**
	   * Index into Common.globelTalkGroupObjList for the group whose members checkedArray
	   * pre-ticks.
	   */
	  private int groupIndex;
	private ArrayList<b_Contact_Group_User>groupUser;
	
	
	public class ViewHolderItem 
	{
		 public TextView txtGroupName;
		 public CheckBox checkButton;
	}

	public SetGroupAdaptor(Context conContext,int pos, ArrayList<SetGroupUser> array) 
	{
		this.array=array;
		groupIndex =pos;
		mContext = conContext;
		if (Common._isGroupAddorUpdate)checkedArray();
	
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView for a row.
		return array != null ? array.size():0;
		
	}

	@Override
	public Object getItem(int pos) {
		
		return array.get(pos);
	}

	@Override
	public long getItemId(int location) {
		
		return location;
	}

	@Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
		  View view = inflater.inflate(R.layout.alert_list_header_view, null);
		  view.setBackgroundColor(Color.TRANSPARENT);
		  final ViewHolderItem _viewHolder = new ViewHolderItem(); 
		  _viewHolder.txtGroupName = (TextView) view.findViewById(R.id.txtmessage);
		  _viewHolder.checkButton = (CheckBox) view.findViewById(R.id.select_all_btn);
		  view.setTag(_viewHolder);
		  _viewHolder.txtGroupName.setText(array.get(position).getEMAIL());
		  _viewHolder.txtGroupName.setPadding((int)mContext.getResources().getDimension(R.dimen.text_margin_5), (int)mContext.getResources().getDimension(R.dimen.text_margin_10), 5, (int)mContext.getResources().getDimension(R.dimen.text_margin_10));
		  _viewHolder.txtGroupName.setTextColor(mContext.getResources().getColor(R.color.black));
		  // The box starts from the item's CHECKED flag, and the listener is attached only after
		  // this, so setting the box here does not add or remove ids.
		  _viewHolder.checkButton.setChecked(false);
		  if (array.get(position).getCHECKED()) _viewHolder.checkButton.setChecked(true);
		 
		  System.out.println("array.get(position).getCHECKED() ="+array.get(position).getCHECKED());
		  if (array.get(position).getCHECKED()) _viewHolder.checkButton.setChecked(true);
		  _viewHolder.checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					System.out.println("Checked is data ="+isChecked);
					try{
						if(isChecked){
							
							_viewHolder.checkButton.setChecked(true);
							MainActivity.menuDoneButton.setEnabled(true);
							// The id list and the CHECKED flag are updated together, so a redrawn
							// row matches the stored selection.
							Common.arrADD_GROUP_USER_ID.add(array.get(position).getUSER_ID());
							array.get(position).setCHECKED(true);
							
						}else{
							_viewHolder.checkButton.setChecked(false);
							MainActivity.menuDoneButton.setEnabled(true);
							Common.arrADD_GROUP_USER_ID.remove(array.get(position).getUSER_ID());
							array.get(position).setCHECKED(false);
						}
						
						// This reads the id list by row position, which need not be within its
						// size. An IndexOutOfBoundsException there is swallowed after the updates
						// above have already been made.
						System.out.println("Checked is data Common.arrADD_GROUP_USER="+Common.arrADD_GROUP_USER_ID.get(position));
						
					}catch (IndexOutOfBoundsException o){
						
					}
					
					
				}
			});
		 
		return view;
	  }
	
	public void checkedArray(){
		 // Requires groupIndex to be a valid index into Common.globelTalkGroupObjList.
		 groupUser=Common.globelTalkGroupObjList.get(groupIndex).getGroupUserList();
		  
		  System.out.println("group user size ="+groupUser.size());
		  for (int i=0;i<groupUser.size();i++){
			  System.out.println("group user getUSER_NAME ="+groupUser.get(i).getUSER_NAME());
			  for (int j=0;j<array.size();j++){
				  System.out.println("group user arrGetAllGroupUser ="+array.get(j).getUSER_NAME());
				  // Members are matched by user name, not by id. Every name match adds that
				  // member's id to the shared list and marks the item checked, so the nested loops
				  // make group size times list size comparisons.
				  if (array.get(j).getUSER_NAME().equals(groupUser.get(i).getUSER_NAME())){
					  System.out.println("group user arrGetAllGroupUser ="+array.get(j).getUSER_NAME());
					  Common.arrADD_GROUP_USER_ID.add(array.get(j).getUSER_ID());
					  array.get(j).setCHECKED(true);
				  } 
			  }
		  }
	}

	
}
