/*
 * Static builders for the app's CustomDialog-based SafeDialogs. They cover a leave-screen
 * confirmation, a dialog driven by a server response entry, a plain OK message, a scanner warning,
 * and a manual barcode entry box for the capture screen. Each method returns the created dialog
 * without showing it, so the caller must call show. The manual entry dialog hands typed text to
 * the scanner as if it were a scan result, by sending a message to the capture activity's handler.
 */
package com.solbetor.finder.controllers;

import BradeVik.StyledEditTextView;
import BradeVik.StyledScrollView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.response.StandardResponseEntry;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.VerifyFields;

import jim.h.common.android.lib.zxing.CaptureActivity;
import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public abstract class SafeDialogFactory {

    /**
     * Yes runs the caller's listener, and No gets a new default SafeDialogListener. The message
     * text size is changed after create because the view exists only then.
     */
    public static SafeDialog createPromptFinishDialog(Activity activity, SafeDialogListener onPromptFinish){
        GBApplication app = GBApplication.getInstance ();

        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder (activity);
        customDialogBuilder.setPositiveButton (app.getAppSettings().getYesString(), onPromptFinish)
                .setNegativeButton (app.getAppSettings().getNoString(), new SafeDialogListener())
                .setMessage (app.getAppSettings().getStandardActivityLeaveScreen ())
                .noTitleBar ();

        SafeDialog dialog = customDialogBuilder.create ();

        TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
        message.setTextSize(20);

        return dialog;
    }

    /**
     * The title, text and both button labels all come from the entry's dialog, so the entry must
     * carry one or getDialog calls fail.
     */
    public static SafeDialog createStandardResponseEntryDialog(Activity activity, StandardResponseEntry detailResponseEntry, SafeDialogListener onPromptFinish){
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder (activity);
        customDialogBuilder.setTitle (detailResponseEntry.getDialog().getTitle())
                .setMessage (detailResponseEntry.getDialog().getText())
                .setPositiveButton (detailResponseEntry.getDialog().getYesText(), onPromptFinish)
                .setNegativeButton (detailResponseEntry.getDialog().getNoText(), new SafeDialogListener())
                .setID (-1, "standardscreenmanysummariesdialog");

        SafeDialog dialog = customDialogBuilder.create ();
        return dialog;
    }

    public static SafeDialog createOkDialog(Activity activity, String message){
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder (activity);
        customDialogBuilder.setMessage (message)
                .noTitleBar ()
                .setPositiveButton (GBApplication.getInstance ().getAppSettings ().getOkString (), new SafeDialogListener());

        SafeDialog dialog = customDialogBuilder.create ();
        return dialog;
    }

    /**
     * Only an OK button is offered, and it runs onInstallScanner.
     */
    public static SafeDialog createScannerDialog(Activity activity, SafeDialogListener onInstallScanner){
        GBApplication app = GBApplication.getInstance ();

        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder (activity);
        customDialogBuilder.setTitle (app.getAppSettings ().getScannerWarningTitle ())
                .setMessage (app.getAppSettings ().getScannerWarningText ())
                .setPositiveButton (GBApplication.getInstance ().getAppSettings ().getOkString (), onInstallScanner);

        SafeDialog dialog = customDialogBuilder.create ();

        return dialog;
    }

    public static SafeDialog createScannerManualInputDialog(final Activity activity, CaptureActivity capture){
        final GBApplication app = GBApplication.getInstance ();

        // The builder gets both the capture screen and the calling activity, and the content view
        // is inflated from the capture context.
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder (capture, activity);

        StyledScrollView v = (StyledScrollView)View.inflate (capture, R.layout.dialog_edittext, null);
        StyledTextView label = (StyledTextView) v.findViewById (R.id.dialog_label);
        final StyledEditTextView name = (StyledEditTextView) v.findViewById (R.id.dialog_edittext);

        // The edit field, the scroll container and the label are configured before the view is
        // handed to the builder.
        configureScannerManualName (name);
        configureScannerManualLayout (v);
        configureScannerManualTitle (label);

        final CaptureActivity ca = capture;

        customDialogBuilder
                .setTitle (app.getAppSettings ().getScannerManualInputTitle ())
                .setContentView (v)
                .setPositiveButton (app.getAppSettings ().getOkString (), new SafeDialogListener (){
                    @Override
                    public void afterDismiss(){
                        // Empty input only shows a toast, and the dialog stays dismissed.
                        if (VerifyFields.isNull (name.getText ().toString ())) {
                            ToastFactory.showMessage (activity, "barcode_scanner|manual_input|empty_input", app.getAppSettings ().getDefaultBrand ());
                        } else {
                            // The message carries the scan-result id, and its object is a QR
                            // intent built from the calling activity's intent action and the typed
                            // text.
                            Message msg = Message.obtain (ca.getHandler (), com.Ixletix.finder.R.id.zxinglib_return_scan_result);
                            msg.obj = Intents.getQRIntent (activity.getIntent ().getAction (), name.getText ().toString ());

                            // Wait briefly for the capture handler to become available
                            boolean pause = true;
                            // Polls up to 10 times, 50 ms apart, so it waits at most about 500 ms
                            // for the capture handler, blocking the thread that runs afterDismiss.
                            for (int x = 0; x < 10 && pause; x++) {
                                if (ca != null) {
                                    if (ca.getHandler() != null) {
                                        pause = false;
                                        break;
                                    }
                                }

                                try {
                                    Thread.sleep (50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace ();
                                }
                            }

                            // If the handler is still missing, the typed value is dropped and only
                            // logged.
                            if (ca.getHandler () == null) {
                                LogUtils.v ("TAG", "Capture handler null");
                            } else {
                                // The result reaches the capture handler 1500 ms later.
                                ca.getHandler ().sendMessageDelayed (msg, 1500);
                            }
                            // Cleared whether or not the message was sent, but only when the input
                            // was not empty.
                            IntentIntegrator.caller = null;
                        }
                    }
                });

        // Created with the name ManualInput, unlike the other builders here, which call create
        // with no argument.
        SafeDialog dialog = customDialogBuilder.create ("ManualInput");

        return dialog;
    }

    private static void configureScannerManualName(StyledEditTextView name){
        // Plain text input with keyboard suggestions turned off.
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        name.setID ("ManualScannerInput");
        ViewStyler.styleView (name);
    }

    private static void configureScannerManualLayout(StyledScrollView layout){
        layout.setBackgroundColor (Color.WHITE);
        layout.setID ("ManualInputScrolly");
        ViewStyler.styleView (layout);
    }

    private static void configureScannerManualTitle(StyledTextView title){
        title.setID ("title");
        ViewStyler.styleView (title);
    }
}
