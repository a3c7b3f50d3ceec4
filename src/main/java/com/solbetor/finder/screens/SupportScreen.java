/*
 * Collects an email address and a comment in a form inside the scroll view and sends them, along
 * with status sections, through SupportQuery. On submit, the fields are checked in order (comment
 * present, email present, email well-formed), and a dialog is shown for the first failure.
 * Connectivity is checked next, then a loading dialog appears and the query starts. Success shows
 * a toast and closes the screen; an error shows the response message, or "Connection error." if it
 * is empty. The drawer, options menu and home button are turned off, and the reinit and
 * init-payload checks report false.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.SupportRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.StatusSections;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.SupportQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public class SupportScreen extends StandardActivity implements Callback {

    protected static final int SIDE_PADDING = 5;
    private StyledEditTextView emailEditTextView;
    private StyledEditTextView commentTextView;
    private StyledButtonView submitButton;
    private StyledLinearLayout superLayout;

    @Override
    protected void setVariables(Bundle savedInstanceState) {
    }

    @Override
    protected void setTitle() {
        topLayout.setWillNotDraw(false);
        topLayout.setBackgroundColor(Color.WHITE);
        topLayout.setTitle("SupportScreen", brand, this);
    }

    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        // Clears the scroll view so the form is its only content.
        scrolly.removeAllViews();

        // superLayout must exist first, because both sections and the submit button are added to
        // it.
        addSuperLayout();
        addEmailSection();
        addCommentsSection();
        addSubmitButton();
        disableDrawer();
    }

    private void addSuperLayout() {
        superLayout = UIUtils.addLinearToLayout(false, "support_super", brand, scrolly,  this);
        superLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 10 dp of padding on the left, top and right, converted to pixels; for example, a density
        // of 2.0 gives 20 px.
        superLayout.setPadding((int) (10 * metrics.density), (int) (10 * metrics.density), (int) (10 * metrics.density), 0);
    }

    private void addEmailSection() {
        StyledLinearLayout emailLayout = UIUtils.addLinearToLayout(false, "email", brand, superLayout, getFormItemLayoutParams(), this);
        emailLayout.setGravity(Gravity.CENTER_VERTICAL);
        addEmailLabel(emailLayout);
        addEmailInput(emailLayout);
    }

    private void addCommentsSection() {
        StyledLinearLayout commentsLayout = UIUtils.addLinearToLayout(false, "comments", brand, superLayout, getFormItemLayoutParams(),this);
        commentsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addCommentLabel(commentsLayout);
        addCommentInput(commentsLayout);
    }

    private void addEmailLabel(LinearLayout emailLayout) {
        StandardTextView emailLabelTextView = new StandardTextView("email", brand, this);
        emailLabelTextView.setPadding(5, 0, 0, 0);
        emailLayout.addView(emailLabelTextView);
    }


    private void addEmailInput(LinearLayout emailLayout) {
        // Inflated with no parent, so the field takes whatever layout params addView assigns.
        emailEditTextView = (StyledEditTextView) View.inflate(this, R.layout.custom_edit_text, null);
        emailEditTextView.setSingleLine(true);
        // Combines the text class with the email-address variation to get a single-line email
        // keyboard.
        emailEditTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
        emailLayout.addView(emailEditTextView);
    }

    private void addCommentLabel(LinearLayout commentsLayout) {
        StandardTextView commentTextViewLabel = new StandardTextView("comments", brand, this);
        commentTextViewLabel.setPadding(5, 10, 0, 0);
        commentsLayout.addView(commentTextViewLabel);
    }

    private void addCommentInput(LinearLayout commentsLayout) {
        commentTextView = (StyledEditTextView) View.inflate(this, R.layout.custom_edit_text, null);
        // Params are set before getLayoutParams, so the cast returns this same
        // LinearLayout.LayoutParams object and the bottom margin set on it is kept when the view
        // is added.
        commentTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Four lines tall, with text starting at the top-left rather than centred vertically.
        commentTextView.setLines(4);
        commentTextView.setGravity(Gravity.TOP|Gravity.LEFT);
        LayoutParams params = (LayoutParams)commentTextView.getLayoutParams();
        params.setMargins(0,0,0,(int) (5 * metrics.density));
        commentsLayout.addView(commentTextView);
    }

    private void addSubmitButton() {
        LayoutParams submitLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        submitLayoutParams.setMargins(getSidePadding(), (int) (10 * metrics.density), getSidePadding(), (int) (5 * metrics.density));
        submitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        submitButton = new StandardButton("Submit", android.graphics.Color.WHITE, this);
        submitButton.setOnClickListener(this);
        superLayout.addView(submitButton, submitLayoutParams);
    }

    @Override
    protected boolean onSFClick(View view) {
        boolean b = false;
        if (view == submitButton) {
            // An invalid form has already shown its dialog here, and b stays false.
            if (isFormValid()) {
                // With no connection, only the error dialog is shown and no query starts.
                if (!checkConnection())
                    showInternetConnectionErrorDialog();
                else {
                    loadDialog();
                    startSupportQuery();
                    b = true;
                }
            }
        } else b = super.onSFClick(view);
        return b;
    }

    @Override
    public void querySuccess(int callbackId, BaseResponse<? extends BasePayload> response) {
        // The base class handles every success first; only the SupportQuery callback adds the
        // toast-and-close step.
        super.querySuccess(callbackId, response);
        if (callbackId == SupportQuery.CALLBACK_CODE) {
            // Support responses are expected to be EmptyResponse; the body is unused and only
            // completion matters.
            EmptyResponse supportResponse = (EmptyResponse) response;
            supportRequestFinished(supportResponse);
        }
    }

    @Override
    public void queryError(int callbackId, BaseResponse<? extends BasePayload> response) {
        super.queryError(callbackId, response);
        if (callbackId == SupportQuery.CALLBACK_CODE) {
            showSupportFailedToast(response);
        }
    }

    private void startSupportQuery() {
        SupportQuery supportQuery = new SupportQuery(this, this, getSupportRequest());
        supportQuery.start();
    }

    private SupportRequest getSupportRequest() {
        SupportRequest supportRequest = new SupportRequest(this);
        // Both values are trimmed before sending; the email format was also checked on the trimmed
        // text.
        supportRequest.setComment(commentTextView.getText().toString().trim());
        supportRequest.setEmailAddress(emailEditTextView.getText().toString().trim());
        supportRequest.setSections(new StatusSections(this));
        return supportRequest;
    }

    private void supportRequestFinished(EmptyResponse response) {
        showSupportSuccessToast();
    }

    private void showSupportSuccessToast() {
        ToastFactory.showMessage(SupportScreen.this, "supportscreen|feedback_succesful", getGBApplication().getAppSettings().getDefaultBrand());
        // The screen closes only after a successful send; a failure leaves the form open so it can
        // be resent.
        finish();
    }

    private void showSupportFailedToast(BaseResponse<? extends BasePayload> response) {
        // A missing or empty message is replaced on the response object itself before the long
        // toast is shown.
        if(VerifyFields.isNull(response.getMessage()))
            response.setMessage("Connection error.");
        ToastFactory.showMessage(SupportScreen.this, response.getMessage(), Toast.LENGTH_LONG);
    }

    private boolean isFormValid() {
        boolean good = false;
        AppSettings appSettings = getGBApplication().getAppSettings();
        // Only the first failing rule shows a dialog; the email format is checked only once both
        // fields are present.
        if(VerifyFields.isNull(commentTextView.getText().toString()))
            showErrorValidatingFormDialog(appSettings.getFeedbackNoCommentError(),
                    "supportscreennocommentdialog");
        else if (VerifyFields.isNull(emailEditTextView.getText().toString()))
            showErrorValidatingFormDialog(appSettings.getFeedbackNoEmailError(),
                    "supportscreennocontactinfodialog");
        else if (!VerifyFields.checkEmail(emailEditTextView.getText().toString().trim()))
            showErrorValidatingFormDialog(appSettings.getFeedbackBadEmailError(),
                    "feedbackscreenbademaildialog");
        else
            good = true;
        return good;
    }

    private void showErrorValidatingFormDialog(String message, String ID) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside touch, only by the OK button; its
        // ID combines the default brand with the caller's key.
        SafeDialog dialog = builder.setMessage(message).setCancelable(false).noTitleBar()
                .setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener())
                .setID(getGBApplication().getAppSettings().getDefaultBrand(), ID).create();
        dialog.show();
    }

    private int getSidePadding() {
        // 5 dp in pixels, truncated; for example, a density of 1.5 gives 7 px.
        return (int) (5 * metrics.density);
    }

    private LayoutParams getFormItemLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A new params object is built on each call, so the two form sections never share margins.
        params.setMargins(getSidePadding(), (int) (5 * metrics.density), getSidePadding(), 0);
        params.gravity = Gravity.LEFT;
        return params;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Override
    protected boolean doesAppNeedReinit(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean isInitPayloadInvalid() {
        return false;
    }

    @Override
    public String getID() {
        return "SupportScreen";

    }


    @Override
    public boolean hasHomeButton() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Technical Support";
    }
}
