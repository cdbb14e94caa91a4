// Stand-in for the SlidingMenu library: a panel that holds the activity's content and, over it, the
// menu view; showMenu shows the menu, showContent hides it again (no sliding animation).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	private final FrameLayout content;
	private final FrameLayout menu;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu = new FrameLayout(context);
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A strip of the content stays in sight beside the menu.
		params.rightMargin = (int) (60 * getResources().getDisplayMetrics().density);
		addView(menu, params);
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Moves what the window (SLIDING_WINDOW) or its content area (SLIDING_CONTENT) holds into this
	// panel and puts the panel in its place. With SLIDING_CONTENT a later setContentView replaces it.
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW ? activity.getWindow().getDecorView()
				: activity.findViewById(android.R.id.content));
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		toggle(true);
	}

	/**
	 * animate is ignored and the switch is instant; SlidingMenu slides when it is true.
	 */
	public void toggle(boolean animate) {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		// Shows the menu at once over the content, which stays put; SlidingMenu slides the content
		// aside.
		menu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}
}
