/*
 * Shows an instructions page in which two email address labels are underlined and, when tapped,
 * open an email chooser addressed to the matching string resource. onCreateView inflates the
 * layout and wires the labels once. onResume sets the shared MainActivity toolbar title from the
 * "Title" argument and makes the menu button toggle the sliding menu. The fragment therefore needs
 * that argument and a host activity that is a BaseActivity.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.au.solvevex.common.Common;

@SuppressLint("SetJavaScriptEnabled")
public class InstrcutionActivity extends Fragment 
{
	private View convertView;
	WebView webview;
	ProgressBar progressBar;
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {

		convertView = inflater.inflate(R.layout.instructions_activity, container,false);
		Common.mContext=getActivity();
		CreateViews();
		
		return convertView;
	};
	@Override
	public void onResume()
	{
		super.onResume();
		Common.mContext=getActivity();
		// getArguments() must be non-null and hold a "Title" entry, or this line fails each time
		// the fragment resumes.
		MainActivity.txtTitle.setText(getArguments().getString("Title"));
		MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
		MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
		MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				((BaseActivity)getActivity()).getSlidingMenu().toggle(true);
			}
		});
	}
	private void CreateViews() {
		
		 final TextView support_email=(TextView)convertView.findViewById(R.id.txt_support_email);
		 final TextView kerry_email=(TextView)convertView.findViewById(R.id.txt_kerry_email);
		
		// The underline span covers the label's existing text from index 0 to its length and
		// leaves the characters unchanged.
		final SpannableString contentUnderline = new SpannableString(support_email.getText());
		contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
		support_email.setText(contentUnderline);
		
		final SpannableString contentUnderline1 = new SpannableString(kerry_email.getText());
		contentUnderline1.setSpan(new UnderlineSpan(), 0, contentUnderline1.length(), 0);
		kerry_email.setText(contentUnderline1);
		
		// Both listeners share one intent. Each click overwrites EXTRA_EMAIL with its own address
		// before the chooser is shown, so the recipient is whichever label was tapped last.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		
		support_email.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
					// The recipient is read from a string resource when the label is tapped, not
					// from the label's displayed text.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().
								getString(R.string.email_support_address) });
					
					getActivity().startActivity(Intent.createChooser(emailIntent, 
							getResources().getString(R.string.sending_email)));
						
					
					}
				});
		
        kerry_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { getResources().
						getString(R.string.email_kerry_address) });
				getActivity().startActivity(Intent.createChooser(emailIntent,
						getResources().getString(R.string.sending_email)));
				
			}
		});
		
	}
	
	
}
