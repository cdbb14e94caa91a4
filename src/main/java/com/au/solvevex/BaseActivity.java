/*
 * Builds the slide-out menu shared by every screen. onCreate only creates the SlidingMenu.
 * onPostCreate attaches its frame, fills MainActivity's label and icon lists through setMenuList,
 * and binds a MenuAdapter kept in Common.myAdapter. A tapped row reaches openMenuItem, which picks
 * a screen by that row's icon and hands it to MainActivity.switchContent. logout rewrites the
 * stored login and the same shared lists, then asks the existing adapter to redraw. The code casts
 * this to MainActivity, so a subclass other than MainActivity fails with a ClassCastException on
 * the first screen switch.
 */
package com.au.solvevex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.au.solvevex.common.Common;
import com.au.solvevex.common.SharedClass;
import com.slidingmenu.lib.SlidingMenu;

/**
 * MainActivity's base: the sliding menu and its list of screens (MainActivity.arrListCategory and
 * arrListIcon, shown through Common.myAdapter), and the first screen. onCreate sets no content
 * view, since MainActivity requests its window feature after it; the menu is joined to the window
 * in onPostCreate, once MainActivity.onCreate has set its content and made the lists.
 */
public class BaseActivity extends Activity {

	/**
	 * Title resource from the subclass constructor, applied in onCreate before any content view
	 * exists.
	 */
	private int mTitleRes;
	/**
	 * Created in onCreate but given its menu view and attached only in onPostCreate.
	 */
	private SlidingMenu mSlidingMenu;

	/**
	 * Icons of the menu labels, by index: R.array.slide_array_login and R.array.slide_array_home,
	 * as in HomeScreen.
	 */
	private int[] iconLogin = { R.drawable.menu_login, R.drawable.menu_alerts, R.drawable.menu_radar,
			R.drawable.menu_upload, R.drawable.menu_settings, R.drawable.menu_aboutus,
			R.drawable.menu_instruction, R.drawable.menu_terms };
	/**
	 * Fifteen icons against iconLogin's eight. setMenuList reads icons[i] for every label, so each
	 * label array must be no longer than its icon array.
	 */
	private int[] iconHome = { R.drawable.menu_home, R.drawable.menu_alerts, R.drawable.menu_radar,
			R.drawable.menu_emergency, R.drawable.menu_ses, R.drawable.menu_police, R.drawable.menu_helpme,
			R.drawable.menu_location, R.drawable.menu_24hour, R.drawable.menu_upload,
			R.drawable.menu_settings, R.drawable.menu_aboutus, R.drawable.menu_instruction,
			R.drawable.menu_terms, R.drawable.menu_logout };

	/**
	 * Android instantiates activities through a no-argument constructor, so a subclass must supply
	 * one that passes its title resource here.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Inflated without a parent, because setMenu makes the SlidingMenu its parent.
		View menuView = getLayoutInflater().inflate(R.layout.menu_frame, null);
		mSlidingMenu.setMenu(menuView);
		// attachToActivity takes over the activity's current content, which is why this runs after
		// the subclass has set its content view.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// The logged-in labels wait for the subscription check of this run (HomeScreen lists them).
		setMenuList(savedInstanceState != null && Common._isCheckLogin);
		ListView menuList = (ListView) menuView.findViewById(R.id.menu_list);
		// Kept in Common so other code can call notifyDataSetChanged after the shared lists
		// change. Each run of onPostCreate, such as after rotation, replaces it with a new
		// adapter.
		Common.myAdapter = new MenuAdapter();
		menuList.setAdapter(Common.myAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is also the index into both shared lists, because MenuAdapter
				// draws row n from index n.
				openMenuItem(position);
			}
		});

		// LoginScreen logs in by itself when the account is remembered, then opens HomeScreen.
		if (savedInstanceState == null) {
			// Only on a fresh start; after recreation the fragment manager restores the screen
			// that was shown.
			Bundle data = new Bundle();
			data.putString("Title", "Login");
			Fragment mFragment = new LoginScreen();
			mFragment.setArguments(data);
			((MainActivity) this).switchContent(mFragment);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * The logged-in (home) or logged-out (login) labels with their icons, then the registration
	 * key as a last label with no icon, as HomeScreen lists them.
	 */
	private void setMenuList(boolean isLogin) {
		// Reads the stored registration key on every call, so the last row always reflects what is
		// saved; it is null when no key is stored.
		SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
		Common.regkey = pref.getString(getResources().getString(R.string.SP_reg_key), null);
		String[] arr = getResources().getStringArray(isLogin ? R.array.slide_array_home : R.array.slide_array_login);
		int[] icons = isLogin ? iconHome : iconLogin;
		// Cleared in place rather than replaced, because MenuAdapter reads these same list objects
		// on every call.
		MainActivity.arrListCategory.clear();
		MainActivity.arrListIcon.clear();
		// For n labels the category list ends with n + 1 entries and the icon list with n, so the
		// key row sits at index n.
		for (int i = 0; i < arr.length; i++) {
			MainActivity.arrListCategory.add(arr[i]);
			MainActivity.arrListIcon.add(icons[i]);
		}
		MainActivity.arrListCategory.add(Common.regkey);
	}

	/**
	 * Opens the screen of a label, with the arguments HomeScreen's grid gives the same item. The
	 * label is told by its icon; the registration key line opens nothing.
	 */
	private void openMenuItem(int position) {
		// Example: with eight icons, position 8 is the key row and returns here without opening
		// anything.
		if (position >= MainActivity.arrListIcon.size())
			return;
		int icon = MainActivity.arrListIcon.get(position);
		String label = MainActivity.arrListCategory.get(position);
		Fragment mFragment = null;
		Bundle data = new Bundle();

		// Dispatch is by icon rather than position, so the same screen opens whether the home or
		// the login labels are listed.
		if (icon == R.drawable.menu_login) {
			data.putString("Title", "Login");
			mFragment = new LoginScreen();
		} else if (icon == R.drawable.menu_home) {
			data.putString("Title", "Home");
			mFragment = new HomeScreen();
		} else if (icon == R.drawable.menu_alerts) {
			data.putString("Title", "Alerts");
			mFragment = new AlertGroupScreen();
		} else if (icon == R.drawable.menu_radar) {
			data.putString("Title", "Radar");
			mFragment = new RadarGroup();
		} else if (icon == R.drawable.menu_emergency) {
			// Here the title comes from the label text, so it follows the string resource; other
			// rows use a fixed title.
			data.putString("Title", label);
			mFragment = new EmergencyDirectory();
		} else if (icon == R.drawable.menu_ses) {
			data.putString("Title", "SES");
			// ClassName and PhoneNo are passed to FindmeActivity as its arguments. The Location
			// row passes no PhoneNo.
			data.putString("ClassName", "FindmeActivity");
			data.putString("PhoneNo", "132500");
			mFragment = new FindmeActivity();
		} else if (icon == R.drawable.menu_police) {
			data.putString("Title", "Police");
			data.putString("ClassName", "FindmeActivity");
			data.putString("PhoneNo", "131444");
			mFragment = new FindmeActivity();
		} else if (icon == R.drawable.menu_helpme) {
			// SharedClass's stored flag chooses between the Help Me screen and its setup screen,
			// which is given HomeScreen as its ClassName.
			SharedClass _sharedClass = new SharedClass();
			if (_sharedClass.getHelpInfoFlag(this)) {
				data.putString("Title", "Help Me");
				mFragment = new HelpMeScreen();
			} else {
				data.putString("Title", "Help Me Config");
				data.putString("ClassName", "HomeScreen");
				mFragment = new AddHelpMeData();
			}
		} else if (icon == R.drawable.menu_location) {
			data.putString("Title", "Location");
			data.putString("ClassName", "FindmeActivity");
			mFragment = new FindmeActivity();
		} else if (icon == R.drawable.menu_24hour) {
			data.putString("Title", "24 hour GP");
			data.putString("ClassName", "FindmeActivity");
			data.putString("PhoneNo", "1800022222");
			mFragment = new FindmeActivity();
		} else if (icon == R.drawable.menu_upload) {
			data.putString("Title", "Upload");
			mFragment = new UploadGroup();
		} else if (icon == R.drawable.menu_settings) {
			data.putString("Title", label);
			mFragment = new SettingScreen();
		} else if (icon == R.drawable.menu_aboutus) {
			data.putString("Title", label);
			mFragment = new AboutUs();
		} else if (icon == R.drawable.menu_instruction) {
			data.putString("Title", label);
			mFragment = new InstrcutionActivity();
		} else if (icon == R.drawable.menu_terms) {
			// Terms opens an activity, not a fragment: the menu is closed first and mFragment
			// stays null, so no screen switch follows.
			mSlidingMenu.showContent();
			startActivity(new Intent(this, UserPermissionActivity.class));
		} else if (icon == R.drawable.menu_logout) {
			logout();
		}

		// mFragment is null for the terms row, the logout row and any unmatched icon; none of
		// these switches the screen here.
		if (mFragment != null) {
			mFragment.setArguments(data);
			((MainActivity) this).switchContent(mFragment);
		}
	}

	/**
	 * HomeScreen's logout: only online; forgets the password and the login, lists the login
	 * labels and shows LoginScreen with an empty back stack.
	 */
	private void logout() {
		// Refreshes the shared network flag first. When offline, nothing is changed and only the
		// no-internet alert appears.
		Common.isInternetON = Common.haveNetworkConnection(this);
		if (Common.isInternetON) {
			SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// Only these keys are overwritten. Other stored values, such as the registration key
			// that setMenuList reads, are kept.
			editor.putBoolean(getResources().getString(R.string.SP_IsLogin), false);
			editor.putString(getResources().getString(R.string.SP_password), "");
			editor.putBoolean("TalkOn", false);
			// commit writes synchronously, so the cleared login is stored before the screens
			// change.
			editor.commit();
			MainActivity.txtTitle.setText("");
			Common._isLoginSuccess = false;
			// Clearing _isCheckLogin as well makes a later recreation of this activity list the
			// login labels in onPostCreate.
			Common._isCheckLogin = false;
			setMenuList(false);
			// setMenuList changed the shared lists in place, so the adapter only needs notifying
			// to redraw.
			Common.myAdapter.notifyDataSetChanged();
			MainActivity.Slide_Home_Logo.setVisibility(View.VISIBLE);

			Bundle data = new Bundle();
			data.putString("Title", "Login");
			Fragment mFragment = new LoginScreen();
			mFragment.setArguments(data);
			// The stack is cleared only when it holds entries, before switchContentLogout shows
			// LoginScreen.
			if (getFragmentManager().getBackStackEntryCount() > 0)
				MainActivity.clearBackStack(getFragmentManager());
			((MainActivity) this).switchContentLogout(mFragment);
		} else {
			MainActivity.DisplayMessageAlert(this, getString(R.string.no_internet));
		}
	}

	/**
	 * The menu rows: MainActivity.arrListCategory with the icon of the same index; the last label
	 * (the registration key) has none and may be null.
	 */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per label including the key row, so after setMenuList this is the icon count
			// plus one.
			return MainActivity.arrListCategory.size();
		}

		@Override
		public Object getItem(int position) {
			return MainActivity.arrListCategory.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id; ids shift whenever setMenuList refills the lists.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view is set below, including clearing the icon;
			// otherwise a reused row would keep an old image.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
			ImageView icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			TextView text = (TextView) convertView.findViewById(R.id.menu_item_text);
			// Rows at or past the icon list's size, which is only the key row, show no image.
			if (position < MainActivity.arrListIcon.size())
				icon.setImageResource(MainActivity.arrListIcon.get(position));
			else
				icon.setImageDrawable(null);
			text.setText(MainActivity.arrListCategory.get(position));
			return convertView;
		}
	}
}
