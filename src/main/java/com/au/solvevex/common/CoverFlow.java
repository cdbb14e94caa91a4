/*
 * A Gallery subclass that adds only the constructors needed to create it in code or inflate it
 * from layout XML.
 */
package com.au.solvevex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The carousel BackgroundUpdates picks its update interval with.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
