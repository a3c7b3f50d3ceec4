/*
 * Builds a window-sized screen with share buttons: email always, and SMS only when the device has
 * telephony and reports SMS support. Tapping either button closes the screen, opens a share path
 * filled with text from the app settings, and reports an action type through an
 * AccessTrackerQuery. When the settings hold no share object, fixed warning text is sent instead.
 * The layout must be created before the buttons, because both buttons are added to it.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.solbetor.finder.controllers.KitKat44Util;
import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.queries.AccessTrackerQuery;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.utils.FeatureUtils;

public class ShareAppScreen extends StandardActivity {

	private StyledButtonView smsButton;
	private StyledButtonView emailButton;
	private StyledLinearLayout screenWindowLayout;

	@Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        addScreenWindowLayout();
		addSMSButton();
		addEmailButton();
	}

    private void addScreenWindowLayout() {
        // Must run before the add-button methods, since both of them call addView on
        // screenWindowLayout.
        screenWindowLayout = new StandardLinearLayout("shareapp_top", brand, this);
        screenWindowLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(screenWindowLayout);
        // Full width, with height wrapping the buttons, so the screen shows as a short window
        // rather than filling the display.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setTitle() {
        setTitle("Share This App");
    }

    private void addSMSButton() {
		// When SMS is unavailable, smsButton stays null and no SMS option is added.
		if (isSMSAvailable()) {
			smsButton = new StyledButtonView("sharesms", this);
			smsButton.setOnClickListener(this);
			screenWindowLayout.addView(smsButton);
		}
	}

    private void addEmailButton() {
        emailButton = new StyledButtonView("shareemail", this);
        emailButton.setOnClickListener(this);
        screenWindowLayout.addView(emailButton);
    }

    @Override
    protected boolean onSFClick(View view) {
        boolean b = false;
        if (view == smsButton) {
            // finish() only schedules the activity to close, so the share path and tracker query
            // below still start from this callback.
            finish();
            showSMS();
            // Action type 24 is reported for SMS sharing and 23 for email sharing.
            startSendingActionToActionTracker(24);
            b = true;
        } else if (view == emailButton) {
            finish();
            showEmail();
            startSendingActionToActionTracker(23);
            b = true;
        }
        // Any other view falls through to the base click handling.
        if (!b) b = super.onSFClick(view);
        return b;
    }

	private boolean isSMSAvailable() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		// A missing telephony service rules out SMS; otherwise FeatureUtils decides.
		if (telephonyManager == null)
			return false;
		else
			return FeatureUtils.isSMSAvailable(this);
	}

	private void startSendingActionToActionTracker(int actionType) {
		AccessTrackerRequest accessTrackerRequest = new AccessTrackerRequest();
		accessTrackerRequest.setActionType(actionType);
		AccessTrackerQuery loader = new AccessTrackerQuery(this, this, accessTrackerRequest);
		loader.start();
	}

	private void showSMS() {

        String share = getShareMessage();
        // From KitKat (API 19) on, SMS sending goes to KitKat44Util. Older versions use a generic
        // ACTION_SEND text chooser, which can list any app that accepts plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKat44Util.showKitKatSMS(share, getGBApplication(), this);
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getGBApplication().getAppSettings().getShareAppDialogTitle()));
        }
        
    }
    
    private void showEmail() {

        String shareEmailTitle;
        String shareEmail;
        // With no share object in the settings, a placeholder subject and body are sent rather
        // than failing.
        if (getGBApplication().getAppSettings().getShare()==null){
            shareEmailTitle = "No share message!";
            shareEmail = "Warning! No share message available!";
        }
        else{
            shareEmailTitle = getGBApplication().getAppSettings().getShare().getShareAppEmailSubject();
            shareEmail = getGBApplication().getAppSettings().getShare().getShareAppEmailBody();
        }
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareEmailTitle);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareEmail);
        // The chooser title comes from the app settings, the same title the SMS chooser uses.
        startActivity(Intent.createChooser(emailIntent, getGBApplication().getAppSettings().getShareAppDialogTitle()));
    }
    
    private String getShareMessage(){
        String share;

        // Same fallback as the email path, so the SMS text is never taken from a missing share
        // object.
        if (getGBApplication().getAppSettings().getShare()==null){
            share = "Warning! No share message available!";
        }
        else{
            share = getGBApplication().getAppSettings().getShare().getShareAppSmsBody();
        }

        return share;
    }

    @Override
    public String getID() {
        return "ShareAppScreen";
    }

    @Override
    protected void setVariables(Bundle savedInstanceState) {
    }

    @Override
    protected String getScreenName() {
        return "Share App";
    }
}
