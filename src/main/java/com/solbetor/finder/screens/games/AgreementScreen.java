/*
 * Shows a web view of terms and, when the caller asks for them, a row with agree and disagree
 * buttons, then reports the user's choice back as the activity result. Agree sends the stored
 * version number to the server in a query; only that query's success callback sets RESULT_OK and
 * finishes, while a failed query shows the server's message in a popup and keeps the screen open.
 * Disagree sets RESULT_CANCELED and finishes at once. Without buttons the result is set to OK as
 * soon as the screen is built. The backed flag records that finish has been requested, so cleanup
 * does not request it a second time.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.GamesAgreeToTermsAndConditionsRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.GamesAgreeToTermsAndConditionsQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.UIUtils;

public class AgreementScreen extends CancellingWebviewActivity implements Callback {
	private int versionNumber;
	private boolean showButtons;
	
	private StyledLinearLayout buttonHorizontalLayout;
	private StyledButtonView agreeButton;
	private StyledButtonView disagreeButton;
	
	private boolean backed = false;

	@Override
	protected void createScreenSpecific(Bundle extras) {
		title = "placeholder";
		super.createScreenSpecific(extras);
		// Bundle.getInt returns 0 when "version" is absent, and getBoolean returns false for a
		// missing "show_buttons", which means no buttons and an OK result.
		versionNumber = extras.getInt("version");
		showButtons = extras.getBoolean("show_buttons");
				
		// With no buttons the result is already OK, so any way of leaving the screen counts as
		// accepted.
		if (!showButtons){
			setResult(RESULT_OK);
		}
		
		// Must run after showButtons is read, since addButtons builds nothing when it is false.
		addButtons();
		
		disableDrawer();
	}
	
	private void addButtons() {
		if (showButtons) {
			buttonHorizontalLayout = UIUtils.addLinearToLayout(true, "agreement_buttons_layout", brand, topLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT), this);

			addAgreeButton();
			addDisagreeButton();
		}
	}
	
	private void addAgreeButton(){
		agreeButton = new StandardButton("agree", brand, this);
		agreeButton.setOnClickListener(this);
		Analytics.addAction(agreeButton, "", "Agree");
		// Both buttons get weight 1, so they split the row's width equally.
		buttonHorizontalLayout.addView(agreeButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
	
	private void addDisagreeButton(){
		disagreeButton = new StandardButton("disagree", brand, this);
		disagreeButton.setOnClickListener(this);
		Analytics.addAction(disagreeButton, "", "Disagree");
		buttonHorizontalLayout.addView(disagreeButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
	
	@Override
	protected boolean onSFClick(View view) {
		boolean handled = false;
		
		if (view == agreeButton){
			// With no connection only a toast is shown, and handled stays false.
			if (!checkConnection()){
				ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			}
			else {
				startSendingAgreementToServer();
				handled = true;
			}
		}
		else if (view == disagreeButton){
			setResult(RESULT_CANCELED);
			finish();
			handled = true;
		}
		else {	
			handled = super.onSFClick(view);
		}
		
		return handled;
	}
	
	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);
		
		// Other queries also report through this callback, so only the agreement query's code
		// leads to finishing.
		if (callbackCode == GamesAgreeToTermsAndConditionsQuery.CALLBACK_CODE){
			agreementSucceeded();
		}
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		
		if (callbackCode == GamesAgreeToTermsAndConditionsQuery.CALLBACK_CODE){
			showAgreementFailed(response);
		}
	}
	
	private void startSendingAgreementToServer(){
		loadDialog(GBApplication.getInstance().getAppSettings().getDefaultLoadingMessage());
		
		GamesAgreeToTermsAndConditionsRequest request = new GamesAgreeToTermsAndConditionsRequest(this);
		request.setVersionNumber(versionNumber);
		GamesAgreeToTermsAndConditionsQuery query = new GamesAgreeToTermsAndConditionsQuery(this, this, request);
		query.start();
	} 
	
	private void agreementSucceeded(){
		setResult(RESULT_OK);
		// Set before finish so that cleanup sees the screen is already closing and does not call
		// finish again.
		backed = true;
		
		finish();
	}
	
	private void showAgreementFailed(BaseResponse<? extends BasePayload> response){
		CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		SafeDialog dialog = builder.createMessagePopup(response.getMessageTitle(), response.getMessage(), GBApplication.getInstance().getAppSettings().getOkString(), 
				getGBApplication().getAppSettings().getDefaultBrand(), "bubblepopagreementscreenerrordialog").create();
		dialog.show();
	}
	
	protected void cleanup(){
		super.cleanup();
		
		// Closes the screen on cleanup unless an agreement success or an earlier cleanup already
		// did.
		if (!backed){
			backed = true;
			finish();
		}
	}

	public String getID() {
		return "BubblePopAgreementScreen";
	}
	
	protected void setVariables(Bundle extras){
		super.setVariables(extras);
		
		// Reset on each setup so that cleanup on a fresh screen closes it again.
		backed = false;
		
		request = new WebViewRequest(this);
	}
	
	protected void setTitle(){
		super.setTitle();
	}
	
	protected String getScreenName() {
		return "Game Agreement";
	}

}
