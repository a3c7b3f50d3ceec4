/*
 * Shows brief toast messages whose text is looked up by a message key in brand-specific
 * StyledLabel data from UIUtils.getData, with optional argument formatting through
 * SFMessageFormatter. Every public overload logs the key and replaces a negative brand with the
 * app's default brand. Each then resolves the text with its own fallback rule and hands it to the
 * private showMessage, which always uses Toast.LENGTH_LONG. That private method posts to the UI
 * thread, and only when the context is an Activity. showMessageDelayed postpones the
 * argument-formatting overload through a Handler.
 */
package com.solbetor.finder.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.utils.SFMessageFormatter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public abstract class ToastFactory {
    /**
     * Passing this as the varargs argument hands the overloads a null array, since a String[] is
     * already an Object[], so they skip formatting.
     */
    public static final String[] NO_ARGS = null;

    public static void showMessage(final Context context, final String msgId) {
        // -1 makes the next overload use the app's default brand, and true makes it look up the
        // label text.
        showMessage(context, msgId, -1, true);
    }

    public static void showMessage(final Context context, final String msgId, final int defaultBrand,
            final boolean checkLocalized) {

        final GBApplication application = GBApplication.getInstance();
        String message = msgId;

        UIUtils.logID(msgId);

        int defaultBrandUsed = defaultBrand;

        // Any negative brand, not only -1, is replaced by the brand from the app settings.
        if (defaultBrandUsed < 0) {
            defaultBrandUsed = application.getAppSettings().getDefaultBrand();
        }
        // With checkLocalized false, the key itself is shown as the message text.
        if (checkLocalized) {
            StyledLabel styledContentItem = (StyledLabel) UIUtils.getData(defaultBrandUsed, msgId);

            if (styledContentItem != null) {
                message = styledContentItem.getText();

                // A label whose text VerifyFields.isNull rejects falls back to the key, so this
                // overload still shows something.
                if (VerifyFields.isNull(message)) {
                    message = msgId;
                }
            }
        }

        showMessage(context, message, Toast.LENGTH_LONG);
    }

    private static void showMessage(final Context context, final String message, final int duration) {
        // Any context that is not an Activity, such as an application context, produces no toast
        // at all, because there is no UI thread to post to.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int tempDur = duration;
                    // A negative duration is replaced by LENGTH_LONG; the callers here always pass
                    // LENGTH_LONG.
                    if (tempDur < 0) {
                        tempDur = Toast.LENGTH_LONG;
                    }
                    // Text rejected by VerifyFields.isNull produces no toast.
                    if (!VerifyFields.isNull(message)) {
                        Toast toast = Toast.makeText(context, message, tempDur);
                        toast.show();
                    }
                }
            });
        }
    }

    public static void showMessage(final Context context, final String msgId,
            final int defaultBrand, final Object... args) {
        final GBApplication application = GBApplication.getInstance();
        String message = msgId;

        UIUtils.logID(msgId);
        int defaultBrandUsed = defaultBrand;
        if (defaultBrandUsed < 0) {
            defaultBrandUsed = application.getAppSettings().getDefaultBrand();
        }
        StyledLabel styledContentItem = (StyledLabel) UIUtils.getData(defaultBrandUsed, msgId);

        if (styledContentItem != null) {
            message = styledContentItem.getText();
            // Unlike the boolean overload, a label whose text VerifyFields.isNull rejects keeps
            // that text, so no toast appears instead of falling back to the key.
            if (!VerifyFields.isNull(message)) {
                // A null args array, such as NO_ARGS, shows the label text unformatted.
                if (args != null) {
                    message = SFMessageFormatter.format(message, args);
                }
            }
        }

        showMessage(context, message, Toast.LENGTH_LONG);
    }

    public static void showMessage(final Context context, final String msgId, final String defaultMsg,
            final int defaultBrand, final Object... args) {

        final GBApplication application = GBApplication.getInstance();
        // defaultMsg is used only when no label exists for the key, whatever its brand.
        String message = defaultMsg;

        UIUtils.logID(msgId);

        int defaultBrandUsed = defaultBrand;

        if (defaultBrandUsed < 0) {
            defaultBrandUsed = application.getAppSettings().getDefaultBrand();
        }
        StyledLabel styledContentItem = (StyledLabel) UIUtils.getData(defaultBrandUsed, msgId);

        if (styledContentItem != null) {
            message = styledContentItem.getText();
        }
        // Formatting applies to the label text or to defaultMsg, whichever was chosen.
        if (!VerifyFields.isNull(message)) {
            if (args != null) {
                message = SFMessageFormatter.format(message, args);
            }
        }

        showMessage(context, message, Toast.LENGTH_LONG);
    }

    public static void showMessageDelayed(final Context context, final String msgId,
            final int brandId, int delay, final Object... args) {
        // A Handler created this way uses the calling thread's Looper, so this must be called from
        // a thread that has one, such as the main thread. The toast call then runs on that thread
        // once delay milliseconds have passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ToastFactory.showMessage(context, msgId, brandId, args);
            }
        }, delay);
    }
}
