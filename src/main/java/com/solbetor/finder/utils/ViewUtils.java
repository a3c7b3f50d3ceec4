package com.solbetor.finder.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Short helpers for view visibility and measuring.
 */
public class ViewUtils {

	/**
	 * The visibility setters take views a screen may not have built yet (e.g. a list's "no
	 * stations" label before the first empty result): a null view is left alone.
	 */
	public static void setViewGone(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	public static void setViewVisible(View view) {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	public static void setViewInvisible(View view) {
		if (view != null)
			view.setVisibility(View.INVISIBLE);
	}

	public static boolean isViewVisible(View view) {
		// Unlike the setters, this throws on a null view.
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * The platform's selectable item background (the ripple or highlight shown on press), read from
	 * the context's theme.
	 */
	public static Drawable getSelectableBackgroundFromSystem(Context context) {
		// Resolved against the context's theme, so the drawable matches the theme of whatever
		// context is passed.
		TypedArray attributes = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		Drawable background = attributes.getDrawable(0);
		// Recycled only after the drawable has been read out of it.
		attributes.recycle();
		return background;
	}

	/**
	 * Measures the view with no size limits, so the result is the height it takes when it wraps
	 * its content.
	 */
	public static int getMeasuredWrappedViewHeight(View view) {
		// The size is ignored for UNSPECIFIED. measure also sets the view's measured width as a
		// side effect.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		return view.getMeasuredHeight();
	}
}
