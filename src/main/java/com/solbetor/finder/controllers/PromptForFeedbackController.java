/*
 * Decides when to ask the user whether they like the app, and routes the answer to either a rate
 * prompt or a feedback prompt. checkRateUs counts checks that come at least a configured interval
 * after the previous counted one, and stores the time and count in the activity's preferences.
 * When the count reaches the configured threshold, it shows the like dialog and stores -1, which
 * stops further counting. Each dialog is built and shown inside a runnable posted to the
 * activity's handler, and the dismiss listeners chain the like dialog to the next one. Yes opens
 * an app section, and every answer in the follow-up dialogs records an analytics event. Any
 * exception while building or showing a dialog is logged to Crashlytics instead of being thrown.
 */
package com.solbetor.finder.controllers;

import android.app.Dialog;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;

import java.util.Calendar;

/**
 * Controls when the Rate Us, Send Feedback, Like This App prompt appears and
 * what it does when interacted with
 */
public class PromptForFeedbackController {

    private StandardActivity standardActivity;

    public PromptForFeedbackController(StandardActivity standardActivity) {
        this.standardActivity = standardActivity;
    }

    public void checkRateUs() {
        // lastTime is the time in milliseconds of the last counted check, and times is the count
        // so far, or -1 once the prompt has been shown.
        long lastTime = standardActivity.getPrefs().getLikeAppDate();
        int times = standardActivity.getPrefs().getLikeAppTimes();

        long currentTime = Calendar.getInstance().getTimeInMillis();

        // getLikeThisAppDate is used as an interval in milliseconds. Example: with 86400000, a
        // check counts only if the last counted one was more than a day ago. Checks inside the
        // interval change nothing.
        if (lastTime < (currentTime - GBApplication.getInstance().getAppSettings().getLikeThisAppDate())) {
            // A stored -1 is never incremented, so once the prompt has been shown the count stays
            // put.
            if (times >= 0) {
                times++;
            }
            // Example: with a threshold of 3, the third counted check shows the dialog. The -1
            // stored here then stays below any threshold of 0 or more.
            if (times >= GBApplication.getInstance().getAppSettings().getLikeThisAppTimes()) {
                showLikeAppDialog();
                times = -1;
            }
            // The time is saved on every counted check, including the one that shows the dialog,
            // so the interval always runs from the latest counted check.
            standardActivity.getPrefs().setLikeAppDate(Calendar.getInstance().getTimeInMillis());
            standardActivity.getPrefs().setLikeAppTimes(times);
        }
    }

    private void showLikeAppDialog() {
        // Posting to the activity's handler means the dialog is built and shown on that handler's
        // thread, even when checkRateUs was called elsewhere.
        standardActivity.getHandler().post(new Runnable(){
            @Override
            public void run(){
                try {
                    CustomDialog.Builder likeBuilder = new CustomDialog.Builder (standardActivity);
                    // Yes to liking the app leads to the rate prompt once this dialog is
                    // dismissed, and No leads to the feedback prompt.
                    likeBuilder.setPositiveButton (standardActivity.getGBApplication().getAppSettings().getYesString(), new SafeDialogListener(){
                        @Override
                        public void afterDismiss(){
                            showRateUsDialog();
                        }
                    });
                    likeBuilder.setNegativeButton (standardActivity.getGBApplication().getAppSettings().getNoString(), new SafeDialogListener(){
                        @Override
                        public void afterDismiss(){
                            showGiveFeedbackDialog();
                        }
                    });
                    likeBuilder.setTitle (standardActivity.getGBApplication().getAppSettings().getLikeThisAppTitle());
                    likeBuilder.setMessage (standardActivity.getGBApplication().getAppSettings().getLikeThisAppMessage());

                    SafeDialog dialog = likeBuilder.create();

                    // The message view can only be looked up after create. If it is missing, the
                    // resulting exception is caught below and no dialog is shown.
                    TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
                    message.setTextSize(20);

                    dialog.show();
                } catch (Exception e) {
                    // A failure here ends the chain quietly, with no dialog and no change to the
                    // stored count.
                    Crashlytics.logException (e);
                }
            }
        });
    }

    private void showRateUsDialog() {
        standardActivity.getHandler().post(new Runnable(){
            @Override
            public void run(){
                try {
                    CustomDialog.Builder rateUsBuilder = new CustomDialog.Builder (standardActivity);
                    rateUsBuilder.setPositiveButton (standardActivity.getGBApplication().getAppSettings().getYesString(), new SafeDialogListener(){
                        @Override
                        public void afterDismiss(){
                            // The analytics event is recorded only after openSection returns.
                            standardActivity.getAppSectionController().openSection(20, null);
                            standardActivity.getGBApplication().getAnalytics().trackEvent("Interaction", "Like App: Rate");
                        }
                    });
                    rateUsBuilder.setNegativeButton (standardActivity.getGBApplication().getAppSettings().getNoString(), new SafeDialogListener(){
                        @Override
                        public void afterDismiss(){
                            // Declining to rate is recorded but opens nothing.
                            standardActivity.getGBApplication().getAnalytics().trackEvent("Interaction", "Like App: Don't Rate");
                        }
                    });
                    rateUsBuilder.setTitle (standardActivity.getGBApplication().getAppSettings().getRateThisAppTitle());
                    rateUsBuilder.setMessage (standardActivity.getGBApplication().getAppSettings().getRateThisAppMessage());

                    Dialog dialog = rateUsBuilder.create();

                    TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
                    message.setTextSize(20);

                    dialog.show();
                } catch (Exception e) {
                    Crashlytics.logException (e);
                }
            }
        });
    }

    /**
     * Reached only from No on the like dialog, and mirrors the rate prompt with its own section,
     * texts and event names.
     */
    private void showGiveFeedbackDialog() {
        standardActivity.getHandler().post(new Runnable(){
            @Override
            public void run(){
                try {
                    CustomDialog.Builder sendFeedbackBuilder = new CustomDialog.Builder (standardActivity);
                    sendFeedbackBuilder.setPositiveButton (standardActivity.getGBApplication().getAppSettings().getYesString(), new SafeDialogListener(){
                        @Override
                        public void afterDismiss(){
                            standardActivity.getAppSectionController().openSection(23, null);
                            standardActivity.getGBApplication().getAnalytics().trackEvent("Interaction", "Dislike App: Send Feedback");
                        }
                    });
                    sendFeedbackBuilder.setNegativeButton (standardActivity.getGBApplication().getAppSettings().getNoString(), new SafeDialogListener(){
                        @Override
                        public void afterDismiss(){
                            standardActivity.getGBApplication().getAnalytics().trackEvent("Interaction", "Dislike App: Don't Send Feedback");
                        }
                    });
                    sendFeedbackBuilder.setTitle (standardActivity.getGBApplication().getAppSettings().getFeedbackPromptTitle());
                    sendFeedbackBuilder.setMessage (standardActivity.getGBApplication().getAppSettings().getFeedbackPromptMessage());

                    Dialog dialog = sendFeedbackBuilder.create();

                    TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
                    message.setTextSize(20);

                    dialog.show();
                } catch (Exception e) {
                    Crashlytics.logException (e);
                }
            }
        });
    }
}
