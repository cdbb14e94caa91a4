/*
 * Lets the user pick a background update interval from ten labels in a CoverFlow carousel, stores
 * the chosen position in shared preferences, and restarts the BackGroundLocation service. onResume
 * rebuilds the carousel from the stored position and rewires the header buttons kept as static
 * fields on MainActivity. Scrolling the carousel updates selectedFrequencyIndex and the label;
 * Done opens a confirm dialog, and its OK button saves that index, restarts the service and leaves
 * the screen. selectedFrequencyIndex is the shared state read by the carousel listener, the
 * adapter's highlight and the OK handler.
 */
package com.au.solvevex;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.common.CoverFlow;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class BackgroundUpdates extends Fragment{

	/**
	 * Root view inflated in onCreateView; createViews looks up every widget through it, so it must
	 * be set before onResume runs.
	 */
	private View convertView;
	
	protected int minuteInterval = 5;

	protected Calendar minTime;
	protected Calendar maxTime;
	protected Calendar mInitialTime;
	CoverFlow coverFlow;
	TextView info,freqValue,txtValue;
	/**
	 * The stored preference is a position in this array, not a number of minutes, so reordering or
	 * inserting entries changes what a saved value means; position 7 is "1 Hour", the default.
	 */
	private String[] values = { "5 Min", "10 Min", "15 Min", "20 Min", "25 Min", "30 Min", "45 Min", "1 Hour",
			"2 Hours", "4 Hours" };
	ArrayList<String> valuesAL;
	/**
	 * Written by the carousel listener and read by getView for the highlight and by the OK handler
	 * when saving.
	 */
	int selectedFrequencyIndex;

	Dialog dialog;
	FrequencyAdapter frequencyAdapter;
	Context mContext;
	Display display;
	/**
	 * Overwritten on every getView call with the current display size.
	 */
	int height = 0,width = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.background_updates, container, false);
		// Publishes the hosting activity through Common's static field as well as this fragment's
		// own mContext.
		Common.mContext = getActivity();
		mContext = getActivity();
		return convertView;
	}

	@Override
	public void onResume() {
		// createViews must run before setListners, because setListners attaches a listener to the
		// coverFlow that createViews creates; both run on every resume.
		super.onResume();
		createViews();
		setListners();
	}

	private void createViews() {
		info = (TextView) convertView.findViewById(R.id.BGUpdates_detial_txt);
		info.setText(getResources().getString(R.string.setFreq));
		valuesAL = new ArrayList<String>(values.length);
		for(int i=0;i<values.length;i++)
		{
			valuesAL.add(i, values[i]);
		}
		SharedPreferences prefs = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME),
				Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		// Falls back to position 7 when nothing is stored; an out-of-range value such as 10 (valid
		// positions are 0 to 9) is also reset to 7 below.
		selectedFrequencyIndex = prefs.getInt(getResources().getString(R.string.SP_Freq_value),7);
		if (selectedFrequencyIndex < 0 || selectedFrequencyIndex >= valuesAL.size()) {
			selectedFrequencyIndex = 7;
		}
		
		freqValue = (TextView) convertView.findViewById(R.id.BGUpdates_value_txt);
		// The label is set directly here rather than waiting for a selection callback, since the
		// listener is only attached later in setListners.
		freqValue.setText(""+valuesAL.get(selectedFrequencyIndex));

		coverFlow= new CoverFlow(getActivity());
		frequencyAdapter = new FrequencyAdapter(getActivity());
		coverFlow.setAdapter(frequencyAdapter);

		// Negative spacing makes neighbouring labels overlap inside the carousel.
		coverFlow.setSpacing(-25);
		coverFlow.setSelection(selectedFrequencyIndex, true);
		coverFlow.setAnimationDuration(1000);
		
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.BGUpdates_FQholder_layout);
		layout.removeAllViews(); // the carousel of an earlier resume
		layout.addView(coverFlow);

	}

	private void setListners() {
		// These header widgets are shared by the whole activity, so this fragment reconfigures
		// them each time it resumes.
		MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
		MainActivity.menuDoneButton.setText("Done");
		MainActivity.txtTitle.setText("Background Updates");
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuButton.setImageResource(R.drawable.back_button);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);

		// Done saves nothing by itself; saving happens only through the dialog's OK button.
		MainActivity.menuDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				ShowDialogFrequency();
			}
		});
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				finishClass();
			}
		});

		// After the index changes, notifyDataSetChanged makes getView run again so the newly
		// centred label is drawn white and the rest black.
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectedFrequencyIndex = pos;
				freqValue.setText(""+valuesAL.get(selectedFrequencyIndex));
				frequencyAdapter.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	
	/**
	 * Goes back through the fragment back stack when it has entries; otherwise it replaces
	 * content_frame with a HomeScreen whose "Title" argument is "Home".
	 */
	public void finishClass() {
		if(getFragmentManager().getBackStackEntryCount()>0)
		{
			getFragmentManager().popBackStack();
		}
		else
		{
			Bundle data = new Bundle();//create bundle instance
			data.putString("Title", "Home");
			Fragment mFragment = new HomeScreen();
			mFragment.setArguments(data);

			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
		}
	}

	/**
	 * Each call builds a new full-screen translucent dialog and stores it in the dialog field;
	 * because it is not cancelable, only OK or Cancel close it.
	 */
	public void ShowDialogFrequency() {
		dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog_frequency);
		dialog.setCancelable(false);

		Button ok = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		TextView tv = (TextView) dialog.findViewById(R.id.txt_dialog_frequency);
		// The label mirrors selectedFrequencyIndex, so the dialog shows the value that OK will save.
		tv.setText(Html.fromHtml(" You have selected <b>"+" "+ freqValue.getText()+ "</b> of interval."));

		// Order matters: the index is committed before the service is restarted, and commit writes
		// synchronously, so the new value is already stored when the service starts again.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				SharedPreferences prefs = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(getResources().getString(R.string.SP_Freq_value), selectedFrequencyIndex);
				editor.commit();
				
				// restart the background service so it picks up the new interval
				Intent service = new Intent(getActivity(), BackGroundLocation.class);
				getActivity().stopService(service);
				service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startService(service);
				
				// Leaves this screen the same way the system back key does.
				getActivity().onBackPressed();
				
			}
		});
		// Cancel only closes the dialog; the in-memory selection and the label keep the new value
		// but nothing is written.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Items are simply positions 0 to 9; labels come from valuesAL. getView builds a fresh
	 * TextView on every call and ignores the convertView passed in.
	 */
	public class FrequencyAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private FileInputStream fis;
		private TextView[] mTextView;

		public FrequencyAdapter(Context c) {
			mContext = c;
			mTextView = new TextView[values.length];
		}

		public int getCount() {
			return values.length;
		}

		/**
		 * Returns the position itself, not the label.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, 1 gives 0.5 and 2
		 * gives 0.25; focused does not change the result.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			txtValue = new TextView(mContext);
		
			// The screen size is read on every call and picks the padding and text size below.
			display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();  // deprecated
			height = display.getHeight();  // deprecated
			
			if(selectedFrequencyIndex == position){
			txtValue.setTextColor(Color.WHITE);
			}else{
				txtValue.setTextColor(Color.BLACK);
			}
			System.out.println("Set Frequency width ="+width+ "height ="+height);
        // The first matching branch wins. Portrait 720x1280 fails the first two tests and takes
        // the third (padding 55,25, size 16); 1080x1920 fails the first six and takes the seventh
        // (padding 80,35, size 18).
        if(width <= 500 && height <= 800){
        	   System.out.println("Set Frequency width000000 ="+width+ "height ="+height);
			txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			txtValue.setPadding(50, 18, 30, 0);
			txtValue.setTextSize(15);
			txtValue.setGravity(Gravity.CENTER);
			txtValue.setText(valuesAL.get(position));
        }else if(width >= 800 && height <= 500){
            System.out.println("Set Frequency width11111 ="+width+ "height ="+height);
			txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			txtValue.setPadding(50, 18, 30, 0);
			txtValue.setTextSize(15);
			txtValue.setGravity(Gravity.CENTER);
			txtValue.setText(valuesAL.get(position));
        }else if( width <= 750 && height <= 1300){
            System.out.println("Set Frequency width22222 ="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(55, 25, 30, 0);
            txtValue.setTextSize(16);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
		}else if( width <= 1300 && height <= 750){
            System.out.println("Set Frequency width333333="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(65, 45, 40, 0);
            txtValue.setTextSize(16);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
		}else if( width <= 1000 && height <= 1300){
            System.out.println("Set Frequency width44444="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(60, 40, 40, 0);
            txtValue.setTextSize(22);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
		}else if( width <= 1300 && height <= 1000){
            System.out.println("Set Frequency width55555="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(60, 40, 40, 0);
            txtValue.setTextSize(22);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
		}else if( width >= 1000 && height >= 1900){
            System.out.println("Set Frequency width666666 ="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(80, 35, 50, 0);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
            txtValue.setTextSize(18);
		}else if( width >= 1900 && height >= 1000){
            System.out.println("Set Frequency width77777 ="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(80, 35, 50, 0);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
            txtValue.setTextSize(18);
		}else{
            System.out.println("Set Frequency width888888 ="+width+ "height ="+height);
            txtValue.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtValue.setPadding(30, 15, 30, 0);
			txtValue.setGravity(Gravity.CENTER);
            txtValue.setText(valuesAL.get(position));
            txtValue.setTextSize(18);
		}
			return txtValue;
		}
	}

}
