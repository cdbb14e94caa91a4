/*
 * Shows the signed-in user's alert groups as a list and opens the alerts of a tapped group. When
 * the view is created, createViews reads the stored credentials and finds the list, then setData
 * wires row clicks and either shows a network or login message, reuses a response kept from an
 * earlier load, or starts GroupList_Async. That task fetches the groups through Common and stores
 * them in the shared response field. On the UI thread it fills the list through ListAdapter, which
 * reads that same field on every call. A row click fills mFragment and data, then
 * callFragmentMethod swaps in the alert list.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Groups_List;
import com.au.solvevex.common.Common;
import com.au.solvevex.common.Validation;
import com.google.analytics.tracking.android.EasyTracker;

public class AlertGroupScreen extends Fragment {
    /**
     * Credentials and installation id, read once in createViews and passed unchanged to the
     * group-list request; any key missing from preferences is null.
     */
    public String email_Id, Password, Mobile_Number, Reg_Key, InstId;
    private ProgressDialog progressBar;
    ListView AlertListView;
    SharedPreferences pref;
    private View convertView;
    /**
     * Shared by the background task, the adapter and the row click; it stays set on this instance
     * after the view is left.
     */
    b_Groups_List response;
    /**
     * Set by a row click and consumed by callFragmentMethod, together with the arguments in data.
     */
    Fragment mFragment = null;
    Bundle data;
    Validation networkValidation;
    /**
     * Holds the latest message dialog; its OK button dismisses through this field rather than a
     * local.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        convertView = inflater.inflate(R.layout.tab_alert_screen, container, false);
        // The shared context is set here and again in onResume, so it points at this screen's
        // activity while it is shown.
        Common.mContext = getActivity();
        createViews();
        setData();
        return convertView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(getActivity());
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

        // The caller must set arguments on this fragment; the bar title comes from their "Title"
        // entry.
        MainActivity.txtTitle.setText(getArguments().getString("Title"));
        MainActivity.Slide_Home_Logo.setVisibility(View.GONE);
        MainActivity.menuDoneButton.setVisibility(View.INVISIBLE);
        MainActivity.menuAddButton.setVisibility(View.INVISIBLE);

        MainActivity.menuButton.setImageResource(R.drawable.menu);
        // The host activity must be a BaseActivity, or the cast in the click fails.
        MainActivity.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
            }
        });
    }

    private void createViews() {

        // Each preference key is itself a string resource, so the stored names follow the resource
        // values.
        pref = getActivity().getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        email_Id = pref.getString(getResources().getString(R.string.SP_email), null);
        Password = pref.getString(getResources().getString(R.string.SP_password), null);
        Mobile_Number = pref.getString(getResources().getString(R.string.SP_mobile_no), null);
        Reg_Key = pref.getString(getResources().getString(R.string.SP_reg_key), null);
        InstId = pref.getString(getResources().getString(R.string.SP_Installation_ID), null);


        AlertListView = (ListView) convertView.findViewById(R.id.AlertListView);
        AlertListView.setFooterDividersEnabled(true);
    }

    private void setData() {

        AlertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped position goes to a separate "MyPref" file, not the PREFS_NAME file,
                // and commit writes it before the next screen opens.
                SharedPreferences pref = getActivity().getApplicationContext()
                        .getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("Position", position);
                editor.commit();


                // No header views are added here, so the click position is also the index into the
                // response's member list.
                mFragment = new AlertList();

                data = new Bundle();
                data.putString(getResources().getString(R.string.Intent_alertGroupKey),
                        response.getMember().get(position).getAlertGroupKey());

                data.putString(
                        getResources().getString(R.string.Intent_alertGroupName),
                        response.getMember().get(position).getGroupName());

                callFragmentMethod();
            }
        });

        networkValidation = new Validation(getActivity());
        // With no network, only the message is shown and no request is made.
        if (!networkValidation.checkNetworkRechability()) {
            ShowMessageDialog(getActivity().getResources()
                    .getString(R.string.no_internet));
        } else {

            // Until Common reports a login, the list is not loaded and the user is sent to the
            // login screen instead.
            if (Common._isCheckLogin) {

                // Coming back from the back stack builds a new view on this same instance, so a
                // kept response is shown again without a new request.
                if ((response != null) && response.getMember().size() >= 0) {
                    AlertListView.setAdapter(new ListAdapter(getActivity()));
                } else {
                    new GroupList_Async().execute();
                }
            } else {
                ShowLoginDialog("Login First to view alerts.");
            }
        }
    }

    public void callFragmentMethod() {
        // Does nothing until a row click has set mFragment.
        if (mFragment != null) {
            mFragment.setArguments(data);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTranjection = fragmentManager
                    .beginTransaction();
            // The four animators are for enter, exit, pop-enter and pop-exit, so Back slides the
            // alert list out the way it came in.
            fragmentTranjection.setCustomAnimations(R.animator.frg_slide_for_in,
                    R.animator.frg_slide_for_out, R.animator.frg_slide_back_in,
                    R.animator.frg_slide_back_out);
            // Adding to the back stack under "Alerts" lets Back return to this group list.
            fragmentTranjection.replace(R.id.content_frame, mFragment)
                    .addToBackStack("Alerts").commit();
        }
    }

    private class GroupList_Async extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The app_id string resource must parse as an int, or parseInt throws. It is read
            // through the view, which keeps its resources after the screen is left.
            response = Common.GetGroupsList(email_Id, Password,
                    Mobile_Number, Reg_Key, InstId, Integer.parseInt(convertView.getResources()
                            .getString(R.string.app_id)));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPause dismisses this dialog and clears the field, which is why onPostExecute
            // checks it for null.
            progressBar = ProgressDialog.show(getActivity(), getResources().getString(
                    R.string.EWN_name), getResources().getString(R.string.loading));
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // The screen was left while loading: nothing to show it on. A response is kept for
            // this screen's next view.
            if (!isAdded()) {
                return;
            }
            // A null response means the request itself gave no result, so a connection message is
            // shown instead of the list.
            if (response == null) {

                ShowMessageDialog(getResources().getString(R.string.unable_to_connect_server));
            } else {

                if (response.isIsSuccess()) {

                    // Network reachability is checked again after a successful response, and the
                    // list is filled only if it still holds.
                    if (networkValidation.checkNetworkRechability()) {

                        AlertListView.setAdapter(new ListAdapter(getActivity()));
                        if (response.getMember().size() > 0) {
                            System.out.println(response.getMember().get(0)
                                    .getGroupName());
                        }
                    } else {
                        ShowMessageDialog(getResources()
                                .getString(R.string.no_internet));
                    }

                } else {
                    // On failure, the server's own error text is shown to the user.
                    String ErrorMessage = response.getErrorMessage();
                    ShowMessageDialog(ErrorMessage);
                }
            }
        }
    }

    /**
     * Counts and rows come from the response field on each call, so the adapter must only be set
     * once response is non-null; the constructor ignores its argument.
     */
    class ListAdapter extends BaseAdapter {

        public ListAdapter(Activity activity) {
        }

        @Override
        public int getCount() {
            return response.getMember().size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself, boxed, rather than a member object.
            return pos;
        }

        @Override
        public long getItemId(int location) {
            return location;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row keeps its earlier padding; inflation and row padding happen only for
            // new rows.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_with_count, null);
                view.setPadding(0, 0, 0, 10);

            }
            TextView rowText = (TextView) view.findViewById(R.id.txtlistitem);
            TextView rowtxtNewMessageCount = (TextView) view
                    .findViewById(R.id.txtNewMessageCount);
            rowText.setPadding(20, 0, 0, 10);
            String strRowText = response.getMember().get(position)
                    .getGroupName();
            // The badge shows only counts above zero; INVISIBLE keeps its space so the group names
            // stay aligned.
            if (response.getMember().get(position).getNewMessageCount() > 0) {
                rowtxtNewMessageCount.setText("" + response.getMember()
                        .get(position).getNewMessageCount());
                rowtxtNewMessageCount.setVisibility(View.VISIBLE);
            } else {
                rowtxtNewMessageCount.setVisibility(View.INVISIBLE);
            }

            rowText.setText(strRowText);
            return view;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the loading dialog here keeps it from outliving the screen while the task is
        // still running.
        if ((null != progressBar) && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = null;
    }

    public void ShowMessageDialog(String msg) {
        // The dialog is not cancelable, so only its OK button closes it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_single);
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
        text.setText(msg);
        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void ShowLoginDialog(String msg) {
        // A local dialog, unlike ShowMessageDialog, so its button always closes this same one.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_single);
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.txt_dialog_common);
        text.setText(msg);
        dialog.show();

        Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle data = new Bundle();
                data.putString("Title", "Login");
                Fragment mFragment = new LoginScreen();
                mFragment.setArguments(data);
                FragmentManager fragmentManager = getFragmentManager();
                // The login screen replaces this one without being added to the back stack, so
                // Back from login does not return here.
                fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();

            }
        });
    }
}
