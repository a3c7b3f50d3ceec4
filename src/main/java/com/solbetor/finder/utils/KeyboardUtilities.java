/*
 * Hides or shows the soft keyboard through InputMethodManager, either for an activity's focused
 * view or for a given window token. The Activity overloads do nothing when no view has focus.
 */
package com.solbetor.finder.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtilities {

	public KeyboardUtilities() {

	}

	public static void hideKeyboard(Activity la) {
		View viewFocus = la.getCurrentFocus();
		if (viewFocus != null) {
			hideKeyboard(la, la.getCurrentFocus().getWindowToken());
		}

	}

	public static void showKeyboard(Activity la) {

		View viewFocus = la.getCurrentFocus();
		if (viewFocus != null) {
			showKeyboard(la, la.getCurrentFocus().getWindowToken());
		}
	

	}

	@SuppressWarnings("static-access")
	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0); // 0 - Hide Normally
	}

	@SuppressWarnings("static-access")
	public static void showKeyboard(Context context, IBinder windowToken) {
		// toggleSoftInputFromWindow flips the current state, so calling this while the keyboard is
		// already visible hides it.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// This targets the token of the focused window.
		imm.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0);
	}
}
