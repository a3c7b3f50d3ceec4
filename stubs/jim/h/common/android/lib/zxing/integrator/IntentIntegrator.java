// Stand-in for the ZXing library project jim.h.common.android.lib.zxing (integrator.IntentIntegrator),
// which no registry serves: starts the capture screen and reads its result.
package jim.h.common.android.lib.zxing.integrator;

import android.app.Activity;
import android.content.Intent;

import jim.h.common.android.lib.zxing.CaptureActivity;
import jim.h.common.android.lib.zxing.config.ZXingLibConfig;

/**
 * Starts a scan for an activity's result and turns that result into an {@link IntentResult}.
 */
public final class IntentIntegrator {

    /** The request code of a scan, 0x0BA7C0DE. */
    public static final int REQUEST_CODE = 0x0ba7c0de;

    /** The action of a scan intent, also the action of the result intent. */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    /** The activity of the scan in progress, whose result the scan becomes. */
    public static Activity caller;

    private IntentIntegrator() {
    }

    /**
     * Opens the capture screen; its result comes to the activity's onActivityResult with
     * {@link #REQUEST_CODE}.
     */
    public static void initiateScan(Activity activity, ZXingLibConfig config) {
        caller = activity;
        Intent intent = new Intent(SCAN_ACTION);
        intent.setClass(activity, CaptureActivity.class);
        intent.putExtra(ZXingLibConfig.INTENT_KEY, config);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The scan's outcome (empty if it was cancelled), or null if the result is not a scan's.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
