/*
 * Replaces an activity's pending transition with fade-in and fade-out animators, and defines a
 * zero constant for no resource.
 */
package com.solbetor.finder.screens;

import android.app.Activity;

import com.solbetor.finder.R;

public class OverrideTransition {
	public static void overrideTransitionToFade(Activity loadingActivity) {
		loadingActivity.overridePendingTransition(R.animator.fade_in,R.animator.fade_out);
	}

	public static final int NO_RESOURCE_ID = 0;
}
