/*
 * Decides when to ask the user to rate the app, and builds that prompt. app_launched does nothing
 * unless ENABLE_RATING is set. It also stops if the stored refusal marker equals the current app
 * version string. Otherwise it records a first-launch time and shows the prompt once the stored
 * launch and push counts and the elapsed days all reach their thresholds. It reads those counts
 * but does not change them. showRateDialog builds the dialog in code with text and four buttons,
 * and "No, thanks" writes its marker through the same editor that app_launched commits.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
    /**
     * Empty here, so showRateDialog fills it from the app_name resource on first use.
     */
    private static String APP_TITLE = ""; //App Name

    /**
     * Empty here, so showRateDialog fills it from the context's package name on first use.
     */
    private static String APP_PNAME = ""; //Package Name

    public static int DAYS_UNTIL_PROMPT = 3;//Min number of days

    public static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches

    /**
     * A value of 0 lets any push count pass; -1 turns the push condition off.
     */
    public static int PUSHES_UNTIL_PROMPT = 0;//Min number of Push notifications

    public static int SKIP_LOCATION_VERIFY_FOR_COMMENT = 111;

    /**
     * Master switch for app_launched; "Remind me later" sets it back to false for this process
     * only.
     */
    public static boolean ENABLE_RATING = false;

    public static void app_launched(Context mContext) {
        if (ENABLE_RATING) {

            SharedPreferences prefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
            // The marker holds the app version at the time of refusal, so a new app_ver string
            // makes the prompt eligible again.
            if (prefs.getString("apprater_dontshowagain", "").equals(mContext.getResources().getString(R.string.app_ver))) {
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();

            //Get Launch count
            int launch_count = prefs.getInt(mContext.getResources().getString(R.string.SP_CountsLaunch), 0);

            //Get Open count
            int open_count = prefs.getInt(mContext.getResources().getString(R.string.SP_CountsOpen), 0);

            //Get Push Notification count
            int push_count = prefs.getInt(mContext.getResources().getString(R.string.SP_CountsPush), 0);

            //Get Application first launch date
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

         /*
         * Set first Launch date
         */
            if (date_firstLaunch == 0) {
                // The first launch time is taken from the first call that finds no stored date,
                // here 0.
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }


         /*
         * Wait at least specified number of launches and specified number of Push notification and specified number of days before prompting
         */
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                if (push_count >= PUSHES_UNTIL_PROMPT || PUSHES_UNTIL_PROMPT == -1) {
                    // The 24L forces long arithmetic; with 3 days the wait is 3 × 86,400,000 =
                    // 259,200,000 ms after the first launch.
                    if (System.currentTimeMillis() >= date_firstLaunch +
                            (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
                        showRateDialog(mContext, editor);
                    }
                }
            }

            // Commits even when no prompt is shown, so a new first-launch date is saved on the
            // first run.
            editor.commit();
        }
    }


    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        // Blank names are filled first; the checks below then stop the dialog if the resources or
        // package still yield nothing.
        if (APP_TITLE == null || APP_TITLE.length() < 1)
            APP_TITLE = mContext.getResources().getString(R.string.app_name);
        if (APP_PNAME == null || APP_PNAME.length() < 1)
            APP_PNAME = mContext.getPackageName();

        if (APP_TITLE == null) {
            return;
        }
        if (APP_TITLE.length() < 1) {
            return;
        }
        if (APP_PNAME == null) {
            return;
        }
        if (APP_PNAME.length() < 1) {
            return;
        }

        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        int width = 320;
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int displayHeight = display.getHeight();
            // Integer division runs before doubling: a height of 800 gives 800 / 3 = 266, then
            // 532, capped to 500; if the display lookup throws, the width stays 320.
            width = displayHeight / 3 * 2;
            if (width > 500) {
                width = 500;
            }
        } catch (Exception ex) {
        }

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to give us a 5 star rating. Thanks for your support!");
        tv.setWidth(width);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b0 = new Button(mContext);
        b0.setText("Report a problem");
        b0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The report screen is the message upload screen, a screen of MainActivity.
                Fragment message_upload = new CommentUpload();
                Activity activity = null;
                // From any other context the button only closes the dialog.
                if (v.getContext() instanceof Activity) {
                    activity = (Activity) v.getContext();
                }

                if (activity instanceof MainActivity) {
                    Bundle data = new Bundle();
                    data.putString("Title", "Upload Message");
                    message_upload.setArguments(data);
                    ((MainActivity) activity).switchContent(message_upload);
                }

                dialog.dismiss();
            }
        });
        ll.addView(b0);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a store app to open the link, the prompt just closes.
                try {
                    // The market scheme asks an installed store app to open this package's
                    // listing.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the static flag changes; nothing is written to preferences.
                ENABLE_RATING = false;
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The editor can be null when this method is called directly, and then the refusal
                // is not stored.
                if (editor != null) {
                    editor.putString("apprater_dontshowagain", mContext.getResources().getString(R.string.app_ver));
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
