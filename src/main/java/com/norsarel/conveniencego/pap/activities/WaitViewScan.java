/*
 * Shows a waiting screen while the store is looked up for the scanned QR code or the entered pump,
 * then downloads the store's graphics and files before moving on. onCreate sends one web service
 * request and registers four broadcast receivers, and the rest of the flow is driven by
 * broadcasts. "download graphics and files" starts a FileManagerTask, "Done downloading files"
 * loads drawables and opens VerifyPump, "congo failure" returns to CongoPAPActivity with error
 * extras, and "Demo Site" shows an alert that closes the screen. The download task is shared
 * between the receiver that creates it and the pause and back-key handlers that cancel it.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.FileManagerTask;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaitViewScan extends CongoBaseActivity {
	private final String TAG = WaitViewScan.class.getSimpleName();
	/**
	 * Captured in onCreate so locationReceiver can hand the cache directory path to the download
	 * task.
	 */
	private String cacheDir;
	/**
	 * Stays null until locationReceiver runs, which is why onPause and onKeyDown check it before
	 * cancelling.
	 */
	private FileManagerTask fileDownloadtask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the SDK is not registered, no layout is set, no receiver is registered and no
		// request is sent; unregisterReceivers still works then because each unregister catches
		// IllegalArgumentException.
		if (congoContext.isRegisteredSDK()) {

		setContentView(R.layout.wait_view_scan);
		cacheDir = getCacheDir().toString();

		String command;
		List<NameValuePair> attribs = new ArrayList<NameValuePair>();
		// look up the store either by the scanned QR code or by the entered pump
		if (congoContext.getWasQRCodeScanned()) {
			// The QR path identifies the store by tag id and scanned URL, while the pump path
			// below uses the store external ID and pump number; both send the company code and
			// sequence number.
			command = WebServiceProtocol.Command.STORE_BY_QRCODE.tag();
			attribs.add(new BasicNameValuePair("QRCode", congoContext.getTagId()));
			attribs.add(new BasicNameValuePair("Company", congoContext.getCompanyCode()));
			attribs.add(new BasicNameValuePair("ScannedUrl", congoContext.getUrlScanned()));
			attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
		} else {
			command = WebServiceProtocol.Command.STORE_BY_PUMP.tag();
			attribs.add(new BasicNameValuePair("Company", congoContext.getCompanyCode()));
			attribs.add(new BasicNameValuePair("StoreExternalID", congoContext.getStoreExternalID()));
			attribs.add(new BasicNameValuePair("PumpNumber", congoContext.getPumpNumber()));
			attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
		}
		// Registering here, before the request is started, means any of these broadcasts sent once
		// the request runs will be received.
		registerReceiver(locationReceiver, new IntentFilter("download graphics and files"));
		registerReceiver(failReceiver, new IntentFilter("congo failure"));
        registerReceiver(doneFiles, new IntentFilter("Done downloading files"));
        registerReceiver(demoSiteReceiver, new IntentFilter("Demo Site"));
		new WebServiceTask(this, congoContext).execute(command, Integer.valueOf(3), 
				"NA", attribs);
		}
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		if (congoContext.isRegisteredSDK()) {
		// Sent on every onStart, so returning from the background reports the view again.
		congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.LOADING_CONFIGURATION);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancels only when the activity is really finishing; a pause caused by going to the
		// background lets the download continue.
		if (isFinishing() && fileDownloadtask != null && !fileDownloadtask.isCancelled()) {
			fileDownloadtask.cancel(true);
		}
	}

    private BroadcastReceiver demoSiteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {	//Demo site.
            AlertDialog.Builder builder = ErrorManager.getInstance().getAlert(ResultCode.DEMO_QR_CODE,
                    WaitViewScan.this);
            // Not cancelable, so the OK button, which also finishes this screen, is the only way
            // out; the receivers are then removed in onDestroy.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener() {					
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();
                            WaitViewScan.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// set up general look and feel
			setupLookAndFeel();
			fileDownloadtask = new FileManagerTask(WaitViewScan.this);
			fileDownloadtask.execute(congoContext, cacheDir, R.id.title);
		}
	}; 
	
	private BroadcastReceiver doneFiles = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first stops a later failure or repeated broadcast from starting a
			// second navigation from this finishing screen.
			unregisterReceivers();
			
			// Drawables are loaded before the next activity is started.
			congoContext.loadDrawables(); // load drawables
			Intent i = new Intent(WaitViewScan.this, VerifyPump.class);	//Now will go to the VerifyPump activity
			startActivity(i);
			finish();
		}
	};
	
	private BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceivers();
			
			Bundle extras = intent.getExtras();

			Intent i = new Intent(WaitViewScan.this, CongoPAPActivity.class);
			// Broadcast extras are forwarded only when "isError" is present and true; the three
			// putExtra calls below run afterwards, so they override any forwarded keys with the
			// same names.
			if(extras != null && extras.get("isError") != null && extras .getBoolean("isError")) {
				i.putExtras(extras);
			}
			
			i.putExtra("finished", true);
			i.putExtra("dialogType", "error");
			// send the generic invalid result message
			i .putExtra("messageType", "invalid result");
			
			startActivity(i);
			finish();
		}
	};
	
	/**
	 * Each receiver is removed in its own try block, so one that was never registered or is
	 * already gone does not stop the others; this runs from doneFiles, failReceiver and onDestroy,
	 * so repeated calls are expected.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(locationReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(failReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}	
		try {
			unregisterReceiver(doneFiles);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
        try {
            unregisterReceiver(demoSiteReceiver);
        } catch (IllegalArgumentException e) {
            // receiver not registered
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any running download and returns to CongoPAPActivity with only "finished",
		// without the error dialog extras used by failReceiver; the default back handling then
		// still runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (fileDownloadtask != null && !fileDownloadtask.isCancelled())
				fileDownloadtask.cancel(true);
			Intent i = new Intent(WaitViewScan.this, CongoPAPActivity.class);
			i.putExtra("finished", true);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}
}
