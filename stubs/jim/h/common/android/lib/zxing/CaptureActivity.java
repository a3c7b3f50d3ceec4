// Stand-in for the ZXing library project jim.h.common.android.lib.zxing (CaptureActivity), which no
// registry serves. A camera is a device, so nothing is scanned: the screen returns as its result
// the code a run hands it in the intent extra EXTRA_CODE (with EXTRA_FORMAT, if given), in the
// form a scan returns (extras SCAN_RESULT and SCAN_RESULT_FORMAT). As in the library, a result
// intent sent to getHandler() with the message com.Ixletix.finder.R.id.zxinglib_return_scan_result
// (the manual input of SafeDialogFactory, which its button opens) becomes the result too. Back cancels.
package jim.h.common.android.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.controllers.SafeDialogFactory;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

/**
 * The scanning screen.
 */
public class CaptureActivity extends Activity {

    /** The code this screen returns, handed to it by a run. */
    public static final String EXTRA_CODE = "SCAN_CODE";
    /** The barcode format returned with the code, handed to it by a run. */
    public static final String EXTRA_FORMAT = "SCAN_CODE_FORMAT";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText("Waiting for a code to scan");
        Button manualInput = new Button(this);
        manualInput.setText("Type the code");
        manualInput.setOnClickListener(v -> SafeDialogFactory.createScannerManualInputDialog(IntentIntegrator.caller, this).show());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(status);
        layout.addView(manualInput);
        setContentView(layout);
    }

    /**
     * The handler takes results while the screen is in front, as the camera's decode handler does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == com.Ixletix.finder.R.id.zxinglib_return_scan_result) {
                    setResult(Activity.RESULT_OK, (Intent) message.obj);
                    finish();
                }
            }
        };

        String code = getIntent().getStringExtra(EXTRA_CODE);
        if (code != null) {
            Intent result = new Intent(getIntent().getAction());
            result.putExtra("SCAN_RESULT", code);
            if (getIntent().hasExtra(EXTRA_FORMAT)) {
                result.putExtra("SCAN_RESULT_FORMAT", getIntent().getStringExtra(EXTRA_FORMAT));
            }
            // Handed on once: a screen brought back after the result does not return it again.
            getIntent().removeExtra(EXTRA_CODE);
            Message.obtain(handler, com.Ixletix.finder.R.id.zxinglib_return_scan_result, result).sendToTarget();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler = null;
    }

    public Handler getHandler() {
        return handler;
    }
}
