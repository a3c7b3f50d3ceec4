/*
 * Builds a loading dialog that shows an optional styled message above a progress bar tinted with
 * the app's activity indicator colour. The back key cancels it, and cancelling finishes the owning
 * activity, while touches outside the dialog are ignored. The layout receives a static drawable
 * list and state array, which the dialog constructors create on first use and every later progress
 * dialog then shares.
 */
package com.solbetor.finder.ui.dialogs;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.utils.PArray;

import java.util.ArrayList;
import java.util.List;

public class CustomProgressDialog extends SafeDialog {
	public static class Builder {
		private final Activity context;
		private String message;
		private final GBApplication application;
		
		public Builder(final Activity context) {
			this.context = context;
			application = GBApplication.getInstance();
		}
		
		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(final String message) {
			this.message = message;
			return this;
		}
		
		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(final int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		
		/**
		 * Create the custom dialog
		 * 
		 */
		public CustomProgressDialog create() {
			// The dialog must be constructed before setArrays below, because its constructor
			// creates the shared stackedDrawables and states on the first call.
			final CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Dialog_Progress);
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final StyledLinearLayout layout = (StyledLinearLayout) inflater.inflate(R.layout.dialog_loading, null);
			layout.setArrays(stackedDrawables, states);
			layout.setID("progress_dialog");
			ViewStyler.styleView(layout);
			
			// Without a message, the loading text view keeps what the layout defines and is not
			// styled.
			if (message != null) {
				final StandardTextView loadingMessage = ((StandardTextView) layout.findViewById(R.id.dialog_loading_message));
				loadingMessage.setDefaultText(message);
				loadingMessage.setGravity(Gravity.CENTER_VERTICAL);
				loadingMessage.setID("LoadingMessage");
				ViewStyler.styleView(loadingMessage);
			}
			
			ColoredProgressBar progressVisible = (ColoredProgressBar) layout.findViewById(R.id.dialog_loading_progress);
			progressVisible.setColor(application.getAppSettings().getActivityIndicatorColor());
			
			dialog.setContentView(layout);
			
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			// Cancelling ends the whole activity, not just the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					context.finish();
				}
				
			});
			return dialog;
		}
	}
	/**
	 * These fields are static and created once with room for four entries, then reused by every
	 * later progress dialog layout.
	 */
	private static List<Drawable> stackedDrawables;
	private static PArray states;
	
	public CustomProgressDialog(Activity activity, int theme) {
		super(activity, theme);
		if(stackedDrawables == null) {
			stackedDrawables = new ArrayList<Drawable>(4);
			states = new PArray(4);
		}
	}
	
	public CustomProgressDialog(Activity activity) {
		super(activity);
		if(stackedDrawables == null) {
			stackedDrawables = new ArrayList<Drawable>(4);
			states = new PArray(4);
		}
	}
}
