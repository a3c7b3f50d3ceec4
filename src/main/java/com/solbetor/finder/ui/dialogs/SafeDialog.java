/*
 * Wraps Dialog so that showing one dismisses the previously shown one, tracked in the static
 * latest, and swallows bad window-token and dismiss errors. A static one-shot flag, stopNext, lets
 * dismissLatest, when called while nothing is showing, cancel the next show() instead.
 */
package com.solbetor.finder.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.WindowManager;

public class SafeDialog extends Dialog {
	static SafeDialog latest;
	static boolean stopNext = false;
	
	public SafeDialog(Context context, int theme) {
		super(context, theme);
	}
	protected SafeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public SafeDialog(Context context) {
		super(context);
	}
	
	public void show() {
		// The flag is consumed here, so exactly one show is skipped.
		if(stopNext) {
			stopNext = false;
			return;
		}
		if(latest != null) {
			try {
				latest.dismiss();
			} catch (Exception e) {
				//If latest was already dismissed, who cares
			}
		}
		try {
			super.show();
			// This is recorded only after a successful show, so a failed show is not tracked.
			latest = this; 
		} catch (WindowManager.BadTokenException e) {
			//Who cares
		}
	}
	public void showDelayed(int delay) {
		// Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show();
			}
		}, delay);
	}
	
	public void dismiss() {
		try {
			super.dismiss();
			if(latest == this) latest = null;
		} catch (Exception e) {
			//If latest was already dismissed, who cares
		}
	}
	public void reallow() {
		stopNext = false;
	}
	
	public static void dismissLatest() {
		dismissLatest(true);
	}
	
	public static void dismissLatest(boolean stopNext) {
		if(latest == null) {
			if(stopNext) {
				SafeDialog.stopNext = true;
			}
			return;
		}
		latest.dismiss();
	}
	
	public static void clear() {
		stopNext = false;
	}
}
