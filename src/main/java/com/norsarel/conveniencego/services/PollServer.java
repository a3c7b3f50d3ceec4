/*
 * Runs a background poll loop for one transaction. On creation, and only when the SDK is
 * registered, it reads the store key, customer ID and transaction number from the shared context,
 * registers its receivers and schedules the first poll one second later. Each poll lowers a
 * counter and starts a web service request. Each "Next Poll" broadcast schedules another poll
 * while the counter is positive, and otherwise reports a poll timeout. Receipt, failure and stop
 * broadcasts cancel polling and stop the service. onDestroy clears the running flag on the shared
 * context.
 */
package com.norsarel.conveniencego.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PollServer extends Service {
	private final String TAG = PollServer.class.getSimpleName();

	private int pollCount;
	private Handler timeoutHandler = new Handler();
	private CongoContext congoContext;

	private HashMap<String, String> transactionMap;
	private String transactionNumber;
	private HashMap<String, String> locationMap;
	private String storeKey;
	private String customerID;

	private BroadcastReceiver pollReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pollCount starts at 1200 and drops by one per poll sent, so with one-second gaps
			// polling gives up after at least twenty minutes.
			if (pollCount > 0) {
				timeoutHandler.postDelayed(sendPoll, 1000);
			} else {
				// Out of polls: report a poll timeout
				unregisterReceivers();
				// Receivers are already unregistered here, so this service's own failReceiver does
				// not handle this failure broadcast.
				Intent bIntent = new Intent("congo failure");
				bIntent.putExtra("type", "poll timeout");
				sendBroadcast(bIntent);
				stopSelf();
			}
		}
	};

	private Runnable sendPoll = new Runnable() {
		public void run() {
			// The count is lowered before the request goes out, so a count of zero in pollReceiver
			// means the 1200th poll has been sent.
			pollCount--;

			String command = WebServiceProtocol.Command.POLL.tag();
			List<NameValuePair> attribs = new ArrayList<NameValuePair>();
			attribs.add(new BasicNameValuePair("TransactionId",
					transactionNumber));
			attribs.add(new BasicNameValuePair("CustomerId", customerID));
			attribs.add(new BasicNameValuePair("SequenceNumber", VersionString
					.getSequenceNumber()));
			new WebServiceTask(PollServer.this, congoContext).execute(command,
					1, storeKey, attribs);
		}
	};

	private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceiver(fuelReceiver);
			pollCount = 1200; // 1200 polls, one per second
			// Removing any pending poll before posting keeps at most one poll queued, so a restart
			// does not double the polling rate.
			timeoutHandler.removeCallbacks(sendPoll);
			timeoutHandler.postDelayed(sendPoll, 1000);
		}
	};

	private BroadcastReceiver receiptReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stop polling when the receipt is displayed
			unregisterReceiver(receiptReceiver);
			timeoutHandler.removeCallbacks(sendPoll);
			stopSelf();
		}
	};

	private BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceivers();
			stopSelf();
		}
	};

	private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceivers();
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		congoContext = CongoContext.getInstance();
		// When the SDK is not registered, nothing is registered or scheduled, and onDestroy still
		// works because unregisterReceivers ignores missing receivers.
		if (congoContext.isRegisteredSDK()) {
			// I am a polling service
			congoContext.setPollingServiceRunning(true);

			// Get poll data
			locationMap = congoContext.getLocationData();
			transactionMap = congoContext.getTransactionData();
			storeKey = locationMap.get("StoreKey");
			customerID = transactionMap.get("CustomerId");
			transactionNumber = transactionMap.get("TransactionNumber");

			// Register broadcast receivers
			registerReceiver(receiptReceiver, new IntentFilter("show receipt"));
			registerReceiver(pollReceiver, new IntentFilter("Next Poll"));
			registerReceiver(failReceiver, new IntentFilter("congo failure"));
			registerReceiver(stopReceiver, new IntentFilter("Stop poll"));

			// Start polling
			pollCount = 1200; // 1200 polls, one per second
			// Clears any earlier queued poll so only this schedule runs.
			timeoutHandler.removeCallbacks(sendPoll);
			timeoutHandler.postDelayed(sendPoll, 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		congoContext.setPollingServiceRunning(false);
	}

	/**
	 * Each unregister call is guarded because Android throws IllegalArgumentException for a
	 * receiver that is not registered, for example one that already unregistered itself.
	 */
	private void unregisterReceivers() {
		timeoutHandler.removeCallbacks(sendPoll);
		try {
			unregisterReceiver(pollReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(fuelReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(receiptReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(failReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(stopReceiver);
		} catch (IllegalArgumentException e) {
		}

		// Every path through this method ends the service.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can start this service but cannot bind to it.
		return null;
	}

}
