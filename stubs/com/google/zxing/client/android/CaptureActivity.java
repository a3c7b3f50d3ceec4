// Stand-in for the ZXing Android client's scanner screen (com.google.zxing.client.android.CaptureActivity,
// from the zxing library project the SDK's pay-at-pump screens open), which no registry serves.
// A camera is a device, so nothing is scanned: the screen returns as its result the code a run
// hands it in the intent extra EXTRA_CODE (with EXTRA_FORMAT, if given), in the form a scan
// returns (RESULT_OK with extras SCAN_RESULT and SCAN_RESULT_FORMAT). Otherwise it waits, showing
// the caller's PROMPT_MESSAGE as the "can't scan" button, which returns the result code 98; Back
// returns 99. These are the codes the SDK's callers read.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scanning screen, opened with the action com.google.zxing.client.android.SCAN.
 */
public class CaptureActivity extends Activity {

    /** The code this screen returns, handed to it by a run. */
    public static final String EXTRA_CODE = "SCAN_CODE";
    /** The barcode format returned with the code, handed to it by a run. */
    public static final String EXTRA_FORMAT = "SCAN_CODE_FORMAT";

    /** The result code of the "can't scan" button. */
    public static final int RESULT_CANT_SCAN = 98;
    /** The result code of the Back key. */
    public static final int RESULT_BACK = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String code = intent.getStringExtra(EXTRA_CODE);
        if (code != null) {
            Intent result = new Intent(intent.getAction());
            result.putExtra("SCAN_RESULT", code);
            if (intent.hasExtra(EXTRA_FORMAT)) {
                result.putExtra("SCAN_RESULT_FORMAT", intent.getStringExtra(EXTRA_FORMAT));
            }
            setResult(Activity.RESULT_OK, result);
            finish();
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText("Waiting for a code to scan");
        layout.addView(status);

        String prompt = intent.getStringExtra("PROMPT_MESSAGE");
        if (prompt != null) {
            Button cantScan = new Button(this);
            cantScan.setText(prompt);
            cantScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANT_SCAN);
                    finish();
                }
            });
            layout.addView(cantScan);
        }
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_BACK);
        finish();
    }
}
