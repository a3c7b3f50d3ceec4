/*
 * Builds a progress dialog whose message falls back to the app's general loading text when the
 * given message is missing. The message is styled with the brand value, and plain text is used
 * when styling throws NullPointerException.
 */
package com.solbetor.finder.controllers;

import android.app.Activity;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.ui.dialogs.CustomProgressDialog;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.VerifyFields;

public abstract class CustomProgressDialogFactory {

	public static CustomProgressDialog createCustomProgressDialog(Activity context, String error, int brand){
		if (VerifyFields.isNull(error)) error = GBApplication.getInstance().getAppSettings().getLoadingGeneral();
		CustomProgressDialog.Builder buidlerCustomProgressDialog = new CustomProgressDialog.Builder(context);
		
		// A NullPointerException here leaves the unstyled message in place.
		try{
			buidlerCustomProgressDialog.setMessage(StyledViewUtils.getText(error, brand));
		}catch(NullPointerException e){
			buidlerCustomProgressDialog.setMessage(error);
		}
		
		CustomProgressDialog customProgress = buidlerCustomProgressDialog.create();
		return customProgress;
	
	}
	
}
