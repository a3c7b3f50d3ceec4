/*
 * Builds a bare progress dialog from the empty_loading layout in the progress theme, with no
 * message, colour or listeners; it shows and dismisses through SafeDialog's tracking.
 */
package com.solbetor.finder.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solbetor.finder.R;

public class EmptyProgressDialog extends SafeDialog {
	public static class Builder {
		private Activity context;
		
		public Builder(final Activity context) {
			this.context = context;
		}
		
		/**
		 * Create the custom dialog
		 * 
		 */
		public EmptyProgressDialog create() {
			final EmptyProgressDialog dialog = new EmptyProgressDialog(context, R.style.Dialog_Progress);
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.empty_loading, null);
			dialog.setContentView(layout);
			// No cancel listener is set, so cancelling closes only the dialog, unlike
			// CustomProgressDialog, which finishes the activity.
			dialog.setCancelable(true);
			return dialog;
		}
	}
	
	public EmptyProgressDialog(Activity activity, int theme) {
		super(activity, theme);
	}
	
	public EmptyProgressDialog(Activity activity) {
		super(activity);
	}
}
