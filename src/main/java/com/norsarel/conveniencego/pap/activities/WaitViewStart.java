/*
 * Drives the screen between starting a pump purchase and the end of fueling, switching one
 * layout's title, images, message, button and progress wheel as broadcasts arrive. onCreate
 * registers seven receivers: "Transaction has started" starts the PollServer service, yes/no and
 * numeric requests open AskYesNo or AskNumeric on top, and "Auth complete" shows the safety screen
 * and only then registers the fueling-complete receiver, which moves to WaitViewFinish. A "show
 * receipt" broadcast opens the receipt at once if the activity is visible, or defers it through
 * openReceipt until onResume. onPause and onResume send suspend and resume transaction requests
 * around backgrounding, gated by the suspend flag.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This Activity waits for the customer to be authorized and a new transaction to begin.
 * It also handles Yes/No requests and Numeric requests for the user in order to progress the transaction.
 * @see ReceiptView 
 * @see Menu
 */
public class WaitViewStart extends CongoBaseActivity {
	private final String TAG = WaitViewStart.class.getSimpleName();
	private TextView title;
	private ImageView pump;
	private ImageView swipe;
	private ImageView caution;
	private TextView message;
	private Button button;
	/**
	 * Set when a receipt broadcast arrives while the activity is not visible; onResume checks it
	 * and opens the receipt then.
	 */
	private boolean openReceipt;
	/**
	 * True from onResume until onStop, so showReceipt can tell whether it may start the next
	 * activity right away.
	 */
	private boolean isOpen;
	/**
	 * Shown on authorization; dismissed by the Menu button and by onDestroy.
	 */
	AlertDialog alertFueling;
	/**
	 * Set true on every onResume and false when AskYesNo or AskNumeric is opened, so the pause
	 * caused by that child activity sends no suspend request.
	 */
	private boolean suspend;
	/**
	 * Time of the last suspending pause; onResume turns it into a background interval for
	 * analytics.
	 */
	private Long onPauseTime;
	private Timer timer;
	private ProgressBar progressBar;
	
	/**
	 * The following layout have to be loaded
	 * (and vaiables depending on the layout):
	 * <ul>
	 * <li>title: text waiting for authorization/starting the transaction
	 * <li>image: image of the pump, swipe or caution to represent what is happening
	 * <li>(optional) message views: sugestions about what to do to get authorized
	 * </ul>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a registered SDK nothing here runs, and unregisterReceivers tolerates the
		// missing registrations.
		if (congoContext.isRegisteredSDK()) {
		
		setContentView(R.layout.wait_view_start);
		title = (TextView) findViewById(R.id.title);
		pump = (ImageView) findViewById(R.id.generic_pump);
		swipe = (ImageView) findViewById(R.id.generic_swipe);
		caution =  (ImageView) findViewById(R.id.generic_caution);
		message = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.button);
		progressBar = (ProgressBar) findViewById(R.id.progressWheel);
		
		
		// fuelCompleteReceiver is deliberately absent here; authCompleteReceiver registers it, so
		// fueling completion is only handled after authorization.
		registerReceiver(failReceiver, new IntentFilter("congo failure"));
		registerReceiver(showReceipt, new IntentFilter("show receipt"));
		registerReceiver(startReceiver, new IntentFilter("Transaction has started"));
		registerReceiver(authCompleteReceiver, new IntentFilter("Auth complete"));
		registerReceiver(askYesNoReceiver, new IntentFilter("asked YesNo"));
		registerReceiver(askNumericReceiver, new IntentFilter("asked numeric"));
		registerReceiver(pleaseWait, new IntentFilter("Please wait message"));

		
		// Starting state: connecting title with the pump image, and every other view hidden until
		// a broadcast changes it.
		title.setText(this.getString(R.string.congo_please_wait_connecting));
		pump.setVisibility(View.VISIBLE);
		swipe.setVisibility(View.GONE);
		caution.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		
		// clear sale items, since a new sale is going to be started now
		congoContext.removeAllSaleItems(); // clear the previous sale items
		
		openReceipt = false;
		// The button only becomes visible after authorization; it dismisses the fueling alert,
		// opens Menu and finishes this screen, whose receivers are then removed in onDestroy.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//close alert
				if(alertFueling != null) {
					alertFueling.dismiss();
				}
				Intent i = new Intent(WaitViewStart.this, Menu.class);
				startActivity(i);
				if (timer != null) {
					timer.cancel();
				}
				finish();
				}
		});
		 
		}
	}

	@Override
    protected void onStart() {
		super.onStart();
		if (congoContext.isRegisteredSDK()) {
			congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.START_TRANSACTION_WAIT);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer if one is set, closes the alert so it is not left attached to a
		// destroyed activity, then drops all receivers.
		if (timer != null) {
			timer.cancel();
		}
		if(alertFueling != null) {
			alertFueling.dismiss();
		}
		unregisterReceivers();
	}
	
	/**
	 * fuelCompleteReceiver is included even though it is registered only after authorization, and
	 * several receivers may already have been removed by authCompleteReceiver; the per-call catch
	 * covers both cases.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(askYesNoReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(askNumericReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(startReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(authCompleteReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(fuelCompleteReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(failReceiver);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(showReceipt);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
		try {
			unregisterReceiver(pleaseWait);
		} catch (IllegalArgumentException e) {
			// receiver not registered
		}
	}
	
	private BroadcastReceiver pleaseWait = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			
			// SSA01/SSA001 with swipe card are told once to swipe the card at the pump
			if ((!congoContext.getCompanyCode().equals("SSA01") && !congoContext.getCompanyCode().equals("SSA001")) || !congoContext.isSwipeCard() 
					|| congoContext.ssaHasShownSwipeCard()) {
				title.setText(WaitViewStart.this.getString(R.string.congo_please_wait));
				progressBar.setVisibility(View.VISIBLE);
				// AnswerDebit is read from the intent that started this activity, not from the
				// broadcast; only the message text changes, not its visibility.
				if (getIntent().getExtras() != null) {
					if(getIntent().getBooleanExtra("AnswerDebit",false))
					{
						message.setText(R.string.congo_please_wait_debit);
					}else{
						message.setText("");
					}
				}
			} else {
				congoContext.setSSAHasShownSwipeCard(true);
				title.setText(WaitViewStart.this.getString(R.string.congo_swipe_card_at_pump));
				message.setText("");
				pump.setVisibility(View.GONE);
				swipe.setVisibility(View.VISIBLE);
				caution.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		}
	};
	
	private BroadcastReceiver startReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			// Removes itself so the transaction start is handled at most once; a second unregister
			// would throw IllegalArgumentException, which the catch below absorbs.
			unregisterReceiver(startReceiver);
			// Because the flag is set just before the check, the condition depends only on whether
			// the polling service is running; the flag also makes later onResume calls send resume
			// requests.
			congoContext.setStartedPolling(true);
			
			// start the polling service if it is not running yet
			if (congoContext.isStartedPolling() && !congoContext.isPollingServiceRunning()) {
				startService(new Intent(WaitViewStart.this, PollServer.class));
				congoContext.setStartedPolling(true);
	        }
			
			// SSA01 and SSA001 take the else branch here even with a swipe card; their swipe
			// prompt comes from pleaseWait instead.
			if (congoContext.isSwipeCard() && !congoContext.getCompanyCode().equals("SSA01") && !congoContext.getCompanyCode().equals("SSA001")) {
				title.setText(WaitViewStart.this.getString(R.string.congo_swipe_card_at_pump));
				message.setText("");
				pump.setVisibility(View.GONE);
				swipe.setVisibility(View.VISIBLE);
				caution.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				title.setText(WaitViewStart.this.getString(R.string.congo_auth_card_at_pump));
				message.setText("");
			}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Received when a numeric answer is requested.
	 */
	private BroadcastReceiver askNumericReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing suspend before starting the child activity keeps the resulting onPause from
			// sending SuspendTransaction; the next onResume sets it again.
			suspend = false;
			Intent i = new Intent(WaitViewStart.this, AskNumeric.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			
			pump.setVisibility(View.VISIBLE);
			swipe.setVisibility(View.GONE);
			caution.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Received when a yes/no answer is requested.
	 */
	private BroadcastReceiver askYesNoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			suspend = false;
			Intent i = new Intent(WaitViewStart.this, AskYesNo.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			
			// Unlike the numeric prompt, the yes/no prompt also resets the title to the
			// authorizing text.
			title.setText(WaitViewStart.this.getString(R.string.congo_please_wait_authorizing));
			pump.setVisibility(View.VISIBLE);
			swipe.setVisibility(View.GONE);
			caution.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Received when authorization was completed.
	 */
	private BroadcastReceiver authCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			// Once authorized, further prompts and please-wait updates are no longer handled by
			// this screen.
			unregisterReceiver(authCompleteReceiver);
			unregisterReceiver(askYesNoReceiver);
			unregisterReceiver(askNumericReceiver);
			unregisterReceiver(pleaseWait);
			// Records the time from starting the purchase to fueling and starts the FUELING_TIME
			// tracker at the same moment.
			congoAnalytics.sendTimer(CongoAnalyticsConfig.CongoTimerName.BEGIN_PURCHASE_START_FUELING, System.currentTimeMillis());
	
			congoAnalytics.addTimeTracker(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME, Long.valueOf(System.currentTimeMillis()));
			congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION, CongoAnalyticsConfig.CongoEvent.TRANSACTION_STARTED, "Pump ready to fuel",0L);

			// Registered only now, so a fueling-complete broadcast before authorization is
			// ignored.
			registerReceiver(fuelCompleteReceiver, new IntentFilter("fueling complete"));
			congoContext.setStartFueling(true);
			title.setText(WaitViewStart.this.getString(R.string.congo_safety_first_title));
			progressBar.setVisibility(View.GONE);
			pump.setVisibility(View.GONE);
			swipe.setVisibility(View.GONE);
			caution.setVisibility(View.VISIBLE);
			message.setText(WaitViewStart.this.getString(R.string.congo_safety_first_paragraph));
			message.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(WaitViewStart.this.getString(R.string.congo_please_start_fueling));
			builder.setPositiveButton(WaitViewStart.this.getString(R.string.congo_ok_button),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			alertFueling = builder.create();
			alertFueling.show();
			((Vibrator) WaitViewStart.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
		}
	};
	
	/**
	 * Received when fueling was completed. 
	 * Goes on to WaitViewFinish.
	 * @see WaitViewFinish
	 */
	private BroadcastReceiver fuelCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			// The receipt-view tracker starts before all receivers are dropped, so no later
			// broadcast acts on this finishing screen.
			congoAnalytics.addTimeTracker(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, Long.valueOf(System.currentTimeMillis()));
			unregisterReceivers();

			Intent i = new Intent(WaitViewStart.this, WaitViewFinish.class);
			startActivity(i);
			finish();
		}
	};
	
	/**
	 * Received when the transaction has failed for some reason.
	 */
	private BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cancels the timer if set, then follows the same error hand-off as the scan screen:
			// extras forwarded only when "isError" is true, then the generic error keys are added.
			if (timer != null) {
				timer.cancel();
			}
			unregisterReceivers();
			Intent i = new Intent(WaitViewStart.this, CongoPAPActivity.class);

			Bundle extras = intent.getExtras();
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
	 * Received when the receipt should be shown; opens it now or once the activity is visible.
	 * @see ReceiptView
	 */
	private BroadcastReceiver showReceipt = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All receivers are removed first; the receipt opens now only if the activity is
			// between onResume and onStop, otherwise onResume opens it.
			unregisterReceivers();
			
			if (isOpen) {
				openReceiptNow();
			} else {
				openReceipt = true;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed: a dialog explains that the transaction is in progress, and false is
		// returned without calling super, so the screen stays; other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
        	builder.setMessage(getResources().getString(R.string.congo_cannot_come_back));
        	builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			dialog.cancel();
        		}
        	});
        	
        	AlertDialog ad = builder.create();
        	ad.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (congoContext.isRegisteredSDK()) {
			// isOpen is set before the deferred receipt is opened, and openReceiptNow finishes the
			// activity when it runs.
			isOpen = true;
			if (openReceipt) {
				openReceiptNow();
			}
			
			// Re-armed on every resume so the next ordinary backgrounding sends a suspend request.
			suspend = true;
			// A resume request is sent only when polling was started and the polling service is
			// not running; the ids come from the shared transaction data.
			if (congoContext.isStartedPolling() && !congoContext.isPollingServiceRunning()) {
	        	String command = WebServiceProtocol.Command.RESUME_TRANSACTION.tag();
	        	String storeKey = (String) congoContext.getLocationData().get("StoreKey");
	        	String customerID = (String) congoContext.getTransactionData().get("CustomerId");
	        	String transactionNumber = (String) congoContext.getTransactionData().get("TransactionNumber");
	        	
	        	List<NameValuePair> attribs = new ArrayList<NameValuePair>();
	        	attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
	        	attribs.add(new BasicNameValuePair("CustomerId", customerID));
	        	attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
	        	
	        	new WebServiceTask(this, congoContext).execute(command, Integer.valueOf(1),
	    				storeKey, attribs);
        	}
			 // Example: paused at 10,000 ms and resumed at 25,000 ms reports a background interval
			 // of 15,000 ms.
			 if(onPauseTime != null) {
				 congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW,
						 System.currentTimeMillis() -onPauseTime);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cleared here so a receipt broadcast arriving while stopped is deferred to onResume.
		isOpen = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses while finishing, such as after fuel completion, failure or receipt, send nothing;
		// only backgrounding with suspend armed does.
		if(!isFinishing()) {
			if (suspend) {
				// send the 'SuspendTransaction' so the transaction is not left waiting
				String command = WebServiceProtocol.Command.SUSPEND_TRANSACTION.tag();
				String storeKey = (String) congoContext.getLocationData().get("StoreKey");
				String customerID = (String) congoContext.getTransactionData().get("CustomerId");
				String transactionNumber = (String) congoContext.getTransactionData().get("TransactionNumber");
				
				// The request is skipped when either id is missing, but the timer is still
				// cancelled and the pause time still recorded.
				if (transactionNumber != null && customerID != null) {
					List<NameValuePair> attribs = new ArrayList<NameValuePair>();
					attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
					attribs.add(new BasicNameValuePair("CustomerId", customerID));
					attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
					
					new WebServiceTask(this, congoContext).execute(command, Integer.valueOf(1),
							storeKey, attribs);
				}
				
				if (timer != null) {
                    timer.cancel();
                }
				onPauseTime = System.currentTimeMillis();
			}
		}
	}
	
	private void openReceiptNow() {
		if (timer != null) {
           timer.cancel();
        }
		
       // A summary with a fuel discount leads to RollbackDiscountActivity; a missing summary or
       // one without a discount leads to ReceiptView, and both paths finish this screen.
       if(congoContext.getTranItemsSummary() != null && congoContext.getTranItemsSummary().hasFuelDiscount()) {
    	   Intent i = new Intent(this, RollbackDiscountActivity.class);
    	   startActivity(i);
    	   finish();
       }else {
        Intent i = new Intent(this, ReceiptView.class);
        startActivity(i);
        finish();
       }
	}
}
