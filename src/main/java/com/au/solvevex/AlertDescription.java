/*
 * Shows one alert's web page in a fragment and lets the user share that alert's content by email,
 * SMS, Facebook or Twitter. CreateViews finds the alert in one of two places: a serializable extra
 * on the host activity's intent (the push path), or an index into Common.alert_List_Sorted passed
 * in the fragment arguments. It then loads the alert's URL into a WebView, and setListners rewires
 * MainActivity's static header buttons. Each choice in the Share dialog starts AlertContent_Async
 * with an action code. The task fetches the content off the main thread, using the credentials
 * CreateViews read from shared preferences, and onPostExecute runs the matching share.
 */
package com.au.solvevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.au.solvevex.beans.b_Alert_Content;
import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.common.Common;
import com.au.solvevex.facebook.GetFacebookAll;
import com.au.solvevex.twitter.TwitterApp;
import com.google.analytics.tracking.android.EasyTracker;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class AlertDescription extends Fragment {

	// Root of the inflated layout; CreateViews looks up the progress bar and WebView in it, so it
	// must be assigned before CreateViews runs.
	private View convertView;
	WebView webViewAlert;
	ProgressBar progressBar;

	// Action codes passed as the second AlertContent_Async parameter and returned unchanged from
	// doInBackground to select the share branch in onPostExecute.
	private static final int E_Mail_Code = 1001;
	private static final int SMS_Code = 1002;
	private static final int Facebook_Code = 1003;
	private static final int Twitter_Code = 1004;

	SharedPreferences pref;
	// Read from shared preferences in CreateViews and sent with every content request; each is
	// null when its key is absent.
	public String email_Id, Password, Mobile_Number, Reg_Key, InstId;

	// Written by doInBackground on a worker thread and read in onPostExecute; each share request
	// overwrites it.
	b_Alert_Content alert_Content;

	// Twitter
	private boolean postToTwitter = false;

	Bundle data;
	Fragment mFragment = null;
	// Set only when the host intent carried the alert extra; on that path doInBackground takes the
	// alert key from this object instead of the sorted list.
	b_Alert_List_Member b_Alert_List_Member_Obj = null;
	boolean isFromPushNotification = false;
	// Index into Common.alert_List_Sorted from the fragment arguments; on the push path it stays 0
	// and is passed to the share methods, but doInBackground ignores it there.
	int position;
	String headerText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		convertView = inflater.inflate(R.layout.radar_screen, container, false);
		// The static context is refreshed here and in onResume so that it points at the current
		// host activity.
		Common.mContext = getActivity();
		// Find Views
		CreateViews();
		// Set Listners
		setListners();

		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Common.mContext = getActivity();
	}

	private void CreateViews() {
		String url = null;
		Activity parentActivity = getActivity();
		if (parentActivity != null) {
			Intent parentIntent = parentActivity.getIntent();
			Bundle extras = parentIntent.getExtras();
			if (extras != null) {
				// The extra is removed right after it is read, so a later CreateViews in the same
				// activity finds no extra and falls back to the argument index.
				b_Alert_List_Member_Obj = (b_Alert_List_Member) extras.getSerializable(getResources().getString(
						R.string.Intent_b_Alert_List_Member_Obj));
				parentIntent.removeExtra(getResources().getString(R.string.Intent_b_Alert_List_Member_Obj));
				if (null != b_Alert_List_Member_Obj && b_Alert_List_Member_Obj.getIsFromPushNotification()) {
					isFromPushNotification = true;
					headerText = b_Alert_List_Member_Obj.getSubject();
					url = b_Alert_List_Member_Obj.getUrl();
					b_Alert_List_Member_Obj.setIsFromPushNotification(false);
				}
			}
		}
		// The list path needs non-null arguments holding the index key and an index within
		// Common.alert_List_Sorted; otherwise get throws.
		if (!isFromPushNotification) {
			headerText = Common.alert_List_Sorted.get(getArguments().getInt(getResources().getString(R.string.Intent_alertObject)))
					.getSubject();
			position = getArguments().getInt(getResources().getString(R.string.Intent_alertObject));

			url = Common.alert_List_Sorted.get(position).getUrl();
		}
		// Example: a 25-character subject becomes its first 17 characters plus "...", 20
		// characters in total; a subject of 20 characters or fewer is kept whole.
		if (null != headerText && headerText.length() > 20) {
			headerText = headerText.substring(0, 17) + "...";
		}

		pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		email_Id = pref.getString(getResources().getString(R.string.SP_email), null);
		Password = pref.getString(getResources().getString(R.string.SP_password), null);
		Mobile_Number = pref.getString(getResources().getString(R.string.SP_mobile_no), null);
		Reg_Key = pref.getString(getResources().getString(R.string.SP_reg_key), null);
		InstId = pref.getString(getResources().getString(R.string.SP_Installation_ID), null);

		progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		webViewAlert = (WebView) convertView.findViewById(R.id.alertview);

		// Zoom controls plus a wide viewport let a page laid out for a larger screen be pinched to
		// fit.
		webViewAlert.getSettings().setBuiltInZoomControls(true);
		webViewAlert.getSettings().setSupportZoom(true);
		webViewAlert.getSettings().setUseWideViewPort(true);
		
		webViewAlert.setWebViewClient(new WebViewClient() 
	    {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)  
	        {
	           return super.shouldOverrideUrlLoading(view, url);
	        }
	    });
		
		webViewAlert.getSettings().setJavaScriptEnabled(true);

		try {
			// With a null url nothing loads, so no client callback fires and the progress bar
			// stays visible.
			if (null != url) {
				webViewAlert.loadUrl(url);
			}

			// Replaces the client set above; links inside the alert page are not followed
			webViewAlert.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.i("Kiran", "onPageStarted");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {    
					 return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}

				// On a load error the spinner is hidden and the page is replaced with a short
				// offline notice.
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					progressBar.setVisibility(View.GONE);
					view.loadData("<font size=3>internet access required</font>", "text/html", "");
				};

			});
		} catch (Exception e) {
			progressBar.setVisibility(View.GONE);
			Log.i("Kiran", "Radar location exception : " + e.getMessage());
			webViewAlert.loadData("<font size=3>internet access required</font>", "text/html", "");

		}

	}

	private void setListners() {
		// Copied into a final local so the delayed Runnable can read it.
		final String strTitle = headerText;

		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Screen size in pixels selects how many title characters fit in the header.
		final int width = display.getWidth(); // deprecated
		final int height = display.getHeight(); // deprecated
		// Runs 100 ms later on the main thread and swaps MainActivity's static header into alert
		// mode: title, a Share button and a back icon.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				int titleWidth = 50;
				try {
					// Example: 480x800 gives 20, 720x1280 gives 22, 800x1280 gives 50, 1080x1920
					// gives 22, and 1440x2560 matches no branch and keeps 50.
					if (width <= 500 && height <= 800) {
						titleWidth = 20;
					} else if (width <= 750 && height <= 1300) {
						titleWidth = 22;
					} else if (width <= 800 && height <= 1300) {
						titleWidth = 50;
					} else if (width <= 1100 && height <= 2000) {
						titleWidth = 22;
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				String shortTitle = strTitle;
				if (strTitle.length() > titleWidth) {
					shortTitle = strTitle.substring(0, titleWidth) + "..";
				}

				MainActivity.txtTitle.setText(shortTitle);
				MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
				MainActivity.menuDoneButton.setVisibility(View.VISIBLE);
				MainActivity.menuDoneButton.setText("Share");
				MainActivity.menuAddButton.setVisibility(View.INVISIBLE);
				MainActivity.menuButton.setImageResource(R.drawable.back_button);
			}
		}, 100);

		// A new share dialog is built on each click; every choice cancels it first and then starts
		// the share for the current position.
		MainActivity.menuDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.share_dialog);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				Button open_btn = (Button) dialog.findViewById(R.id.alert_open);
				// The open action does not apply on this screen, so its button is hidden.
				open_btn.setVisibility(View.GONE);
				Button email = (Button) dialog.findViewById(R.id.alert_e_mail);
				email.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						email_clicked(position);
					}
				});

				Button sms = (Button) dialog.findViewById(R.id.alert_sms);
				sms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						sms_cliced(position);
					}
				});

				Button facebook_btn = (Button) dialog.findViewById(R.id.alert_fb);
				facebook_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						facebook_cliced(position);
					}
				});

				Button twitter_btn = (Button) dialog.findViewById(R.id.alert_twtter);
				twitter_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						twitter_cliced(position);
					}
				});

				Button cancel = (Button) dialog.findViewById(R.id.alert_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				dialog.show();
			}
		});

		// The header's menu button now acts as back: it closes the slide view, then leaves this
		// screen through finishClass.
		MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.closeSlideView();
				finishClass();
			}
		});

	}

	// Does nothing while mFragment is null; otherwise shows it with data in the content frame and
	// adds the change to the back stack under "AlertList".
	public void callFragmentMethod() {
		if (null != mFragment) {
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTranjection = fragmentManager.beginTransaction();
			fragmentTranjection.replace(R.id.content_frame, mFragment).addToBackStack("AlertList").commit();
		}
	}

	// Goes back when the back stack has entries. With an empty stack it replaces the content frame
	// without adding to the back stack: the list path gets HomeScreen with a "Home" title; the
	// push path gets HomeScreen if logged in, else LoginScreen.
	public void finishClass() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			Bundle data = new Bundle();
			Fragment mFragment;
			if (!isFromPushNotification) {
				data.putString("Title", "Home");
				mFragment = new HomeScreen();
			} else {
				if (Common._isCheckLogin) {
					mFragment = new HomeScreen();
				} else {
					mFragment = new LoginScreen();
				}
			}
			mFragment.setArguments(data);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
		}
	}

	// Guard so only one message dialog is open at a time; it is cleared only by the dialog's OK
	// button.
	boolean isDisplayMessage_Called = false;

	public void DisplayMessage(String msg) {
		if (!isDisplayMessage_Called) {
			isDisplayMessage_Called = true;
			// The dialog is not cancelable, so back presses do not close it and OK is the only way
			// to clear the guard.
			dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog_single);
			dialog.setCancelable(false);
			TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
			text.setText(msg);
			dialog.dismiss();
			if (!dialog.isShowing()) {
				dialog.show();
			}

			Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDisplayMessage_Called = false;
					dialog.dismiss();
				}
			});
		}
	}

	Dialog dialog;

	public void email_clicked(int position) {
		System.out.println("email_clicked : position : " + position);
		// An AsyncTask instance can execute only once, so every share click creates a new one.
		new AlertContent_Async().execute(position, E_Mail_Code);
	}

	public void sms_cliced(int position) {
		System.out.println("sms_cliced : position : " + position);
		new AlertContent_Async().execute(position, SMS_Code);
	}

	public void twitter_cliced(int position) {
		System.out.println("twitter_cliced : position : " + position);
		new AlertContent_Async().execute(position, Twitter_Code);
	}

	public void facebook_cliced(int position) {
		System.out.println("facebook_cliced : position : " + position);
		new AlertContent_Async().execute(position, Facebook_Code);
	}

	// -----------------Share--Dialog------------

	private class AlertContent_Async extends AsyncTask<Integer, Void, Integer> {
		private ProgressDialog mProgressBarDialog;

		/**
		 * Runs off the main thread. It fetches the content for the alert at index params[0] and
		 * stores it in alert_Content; a pushed alert is not in that list and gives its own key. The
		 * action code in params[1] comes back unchanged, so onPostExecute knows which share to
		 * perform. The app_id resource must parse as an int.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			alert_Content = Common.getAlertContent(email_Id, Password, Mobile_Number, Reg_Key, InstId,
					Integer.parseInt(getResources().getString(R.string.app_id)),
					isFromPushNotification ? b_Alert_List_Member_Obj.getAlertKey() : Common.alert_List_Sorted.get(params[0]).getAlertKey());
			return params[1];

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// A progress dialog covers the screen while the request runs and is dismissed first
			// thing in onPostExecute.
			mProgressBarDialog = ProgressDialog.show(getActivity(), "" + getResources().getString(R.string.EWN_name), ""
					+ getResources().getString(R.string.loading));
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBarDialog.dismiss();

			// A null result means no usable reply and gets a generic message; a reply flagged
			// unsuccessful shows its own error text. Both stop before any share.
			if (alert_Content == null) {
				DisplayMessage(getResources().getString(R.string.unable_to_connect_server));
				return;
			}

			if (!alert_Content.isIsSuccess()) {
				DisplayMessage(alert_Content.getErrorMessage());
				return;
			}

			// result is an Integer, unboxed here for comparison with the int codes.
			if (result == E_Mail_Code) {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");

				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, alert_Content.getSubject());
				// The email text is HTML, turned into styled text for the mail app; the chooser
				// lets the user pick the app.
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(alert_Content.getTextForEmail()));
				getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));

			} else if (result == SMS_Code) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", alert_Content.getTextForSms());
				sendIntent.setType("vnd.android-dir/mms-sms");
				// If no app handles the SMS intent, the exception is caught and nothing is shown.
				try {
					startActivity(sendIntent);
				} catch (ActivityNotFoundException ex) {
				}
			} else if (result == Facebook_Code) {
				// The Facebook text is escaped by removeSpecialChar, parsed as HTML, and then
				// flattened to plain text.
				GetFacebookAll m_facebook = new GetFacebookAll(getActivity(), Html.fromHtml(
						removeSpecialChar(alert_Content.getTextForFacebook())).toString());
				m_facebook.authorizeFaceBookLogin("http://www.alerts.example/images/opengraph_default.jpg", "Alert App HD", null);

			} else if (result == Twitter_Code) {
				// Twitter Working
				messageToPostTwitter = alert_Content.getTextForTweet();

				// The listener is attached before authorize so that onComplete can post once the
				// login finishes.
				mTwitter = new TwitterApp(getActivity(), getResources().getString(R.string.Twitter_Consumer_Key), getResources()
						.getString(R.string.Twitter_Consumer_Secret_Key));
				mTwitter.setListener(mTwLoginDialogListener);

				// With a stored token the tweet is posted at once; otherwise authorize runs, and
				// mTwLoginDialogListener posts after it completes.
				if (mTwitter.hasAccessToken()) {
					postToTwitter = true;
					send();

				} else {
					mTwitter.authorize();
				}
			}
		}
	}

	// Example: "50% off #deal" becomes "50%25 off %23deal". Neither character is special in a
	// regex, so replaceAll matches them literally.
	public String removeSpecialChar(String rawText) {
		// '%' is escaped first so the "%23" produced for '#' is not escaped again
		String result = rawText.replaceAll("%", "%25");
		result = result.replaceAll("#", "%23");
		return result;
	}

	// -----------------Twitter--------------
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String s = "";

			switch (msg.what) {
				case 0:

					s = "Tweet has been posted successfully.";
					break;
				// postToTwitter sends 1 for any exception from updateStatus, so every failure
				// shows this text whatever its cause.
				default:
					s = "This Tweet has already been posted! ";
					break;

			}
			Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		}
	};

	private String messageToPostTwitter;
	private TwitterApp mTwitter;

	// onComplete fires after a successful authorization and posts the pending tweet; onError shows
	// a Toast and resets any stored token through sendRequest.
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onComplete(String value) {
			String username = mTwitter.getUsername();
			// An empty username is shown as "No Name", so the check before send always passes.
			username = (username.equals("")) ? "No Name" : username;
			postToTwitter = true;
			Toast.makeText(getActivity(), "Connected to Twitter as " + username, Toast.LENGTH_SHORT).show();
			if (!username.equals("")) {
				send();
			}
		}

		@Override
		public void onError(String value) {
			Toast.makeText(getActivity(), "Twitter connection failed", Toast.LENGTH_LONG).show();
			sendRequest();
		}
	};

	// updateStatus is a network call, so it runs on a new thread; the outcome reaches mHandler as
	// what 0 or 1.
	private void postToTwitter(final String review) {
		new Thread() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				int what = 0;

				try {
					mTwitter.updateStatus(review);
				} catch (Exception e) {
					e.printStackTrace();
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();
	}

	// Resets the stored access token when one exists, so the next share has to authorize again.
	public void sendRequest() {
		if (mTwitter.hasAccessToken()) {
			mTwitter.resetAccessToken();
		}
	}

	// Posts messageToPostTwitter only when it is non-empty and a token exists. After starting the
	// post it calls sendRequest, which resets the token.
	public void send() {

		String review = messageToPostTwitter;
		if (!review.equals("")) {
			if (mTwitter.hasAccessToken()) {
				postToTwitter(review);
			}
			sendRequest();
		}
	}

	// -----------------END---Twitter--------------

	// -----------Google Analytical ---------------------
	
	@Override
	public void onStart() {
		// Analytics tracking is started and stopped against the host activity to follow this
		// fragment's visible lifetime.
		super.onStart();
		EasyTracker.getInstance().activityStart(getActivity());
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(getActivity());
	}
}
