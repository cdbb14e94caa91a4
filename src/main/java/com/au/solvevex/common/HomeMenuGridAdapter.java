/*
 * Adapts a list of HomeMenuItem objects to a grid, building each cell in code as a vertical
 * LinearLayout and reusing the cells the grid hands back. The list is held by reference and read
 * afresh on every call.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * HomeScreen's grid: each cell shows the item's image above its name.
 */
public class HomeMenuGridAdapter extends BaseAdapter {

	private Context context;
	private List<HomeMenuItem> items;

	public HomeMenuGridAdapter(Context context, List<HomeMenuItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an id stays tied to an item only while the list order does
		// not change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes any recycled view is one of its own cells, with child 0 the image and child 1
		// the name.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.addView(new ImageView(context));
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			cell.addView(name);
		}
		((ImageView) cell.getChildAt(0)).setImageResource(items.get(position).getmImageResourceId());
		((TextView) cell.getChildAt(1)).setText(items.get(position).getmMenuName());
		return cell;
	}
}
