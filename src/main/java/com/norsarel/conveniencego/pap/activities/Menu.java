/*
 * Runs the in-store shopping menu shown while a fueling transaction is in progress: the user
 * browses a tree of filtered menu cells, adds items that fit the remaining authorization, and is
 * then handed on to TransactionDetails, a receipt screen or CongoPAPActivity. Broadcast receivers
 * registered in onCreate and onResume react to fueling completion, sell-item replies, failure,
 * finish, receipt and reconnect events, and every exit path calls unregisterReceivers so none of
 * them outlive the screen. onPause suspends the server transaction and onResume resumes polling,
 * with pause time fed to analytics. Once fueling ends, a countdown to a stored expire time updates
 * the status line and, on expiry, clears all items and moves on.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.MenuAdapter;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only to return false from onTouch; inactivity handling happens in
 * dispatchTouchEvent instead.
 */
public class Menu extends CongoBaseActivity implements View.OnTouchListener {
	private final String TAG = Menu.class.getSimpleName();
	/**
	 * Both maps are fetched once in onCreate; tData supplies MerchRestrictions, MaxTaxReserve,
	 * MerchAuthLimit and TotalAuthLimit for the menu and auth checks.
	 */
	private HashMap<String, String> locationMap, tData;
	private MenuData md;
	private ImageView image1;
	private TextView message, fuelStatus;
	/**
	 * The expire countdown; runExpireTimer cancels any previous one before starting a new one, so
	 * at most one runs at a time.
	 */
	private CountDownTimer cdt;
	/**
	 * openReceipt defers a receipt request that arrives while the activity is stopped; isOpen is
	 * true only between onStart and onStop.
	 */
	private boolean openReceipt, isOpen;
	private RelativeLayout myRelativeLayout;
	private ListView listView;
	/**
	 * Filters visited before the current one, popped by the back key; replaced with an empty stack
	 * whenever the root menu is drawn.
	 */
	private Stack<String> previousFilter;
	private String currentFilter;
	private Context context;
	private ProgressDialog resumeTransactiondialog;
	/**
	 * Cancelled on any touch, on pause, when fueling completes and on every exit path.
	 */
	private CountDownTimer inactivityTimer;
	/**
	 * Directory holding menu images, built in onCreate as the app cache directory plus the file
	 * prefix.
	 */
	private String cacheDir;
	private Button noButton, scanButton;
	private AnimationDrawable animation;
	/**
	 * Boxed so that null means the activity has not yet been paused; onResume uses it to measure
	 * time spent in the background.
	 */
	private Long onPauseTime;

	/**
	 * Registered in onResume only while fueling is still running; it unregisters itself first so a
	 * completion broadcast is handled once.
	 */
	private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			unregisterReceiver(fuelReceiver);

			// Records the receipt-view start, then closes the fueling timer and the
			// background-auth interval, all at the moment fueling completes.
			congoAnalytics.addTimeTracker(
					CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW,
					System.currentTimeMillis());
			
			// Track End Fueling
			congoAnalytics.sendTimer(
					CongoAnalyticsConfig.CongoTimerName.FUELING_TIME,
					System.currentTimeMillis());
			
			// Track End Background auth Time to fuel complete
			congoAnalytics
					.sendInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

			// With no items in the cart and no menu data, go back to the
			// pump and finish
			if (congoContext.getNumSaleItems() <= 0
					&& !congoContext.hasMenuData()) {
				// Receivers are dropped before leaving so no further broadcasts reach this
				// finishing screen.
				unregisterReceivers();
				startActivity(new Intent(Menu.this,
						WaitViewFinish.class));
				finish();
			} else {
				// A one-second vibration draws attention to the thank-you dialog that follows.
				Vibrator v = (Vibrator) Menu.this
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(1000);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle(getString(R.string.congo_thank_you));
				builder.setMessage(getString(R.string.congo_done_fueling));
				builder.setPositiveButton(
						getString(R.string.congo_ok_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

				// start count-down
				long timeoutExpiration = Long
						.parseLong((String) congoContext.getSaleData().get(
								"AutoFinalizeTimeout"));
				// AutoFinalizeTimeout is parsed as seconds; values above 10 lose 10 seconds, e.g.
				// 120 becomes 110, giving an expire time of end-fueling plus 110000 ms, while
				// values of 10 or less are used unchanged.
				if (timeoutExpiration > 10) {
					timeoutExpiration -= 10;
				}
				// The expire time is anchored to when fueling ended, not to now, so time already
				// elapsed is subtracted when runExpireTimer computes the remaining span.
				congoContext.setExpireItemTime(congoContext
						.getEndFueling()
						+ (timeoutExpiration * 1000));

				// The expire countdown replaces the inactivity timer from here on.
				if (inactivityTimer != null) {
					inactivityTimer.cancel();
					inactivityTimer = null;
				}
				runExpireTimer();

				// Set button text to checkout
				noButton.setText(getResources().getString(
						R.string.congo_menu_checkout));
			}
		}
	};

	/**
	 * Handles the reply to a SellItem request, keyed by the item's mobile line number.
	 */
	private BroadcastReceiver sellItemRespond = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// On success any car wash serial is stored against the line, then the user moves
				// to TransactionDetails.
				if (extras.getBoolean("success")) {
					int itemMobileLineNumber = extras.getInt("mobileLineNumber");
					String serialNumber = extras.getString("serialNumber");
					if(serialNumber != null) {
						congoContext.addCarWashCode(itemMobileLineNumber, extras.getString("serialNumber"));
					}
					unregisterReceivers();
					startActivity(new Intent(Menu.this, TransactionDetails.class));
					finish();

				} else {
					// On failure the line is removed from the cart by its mobile line number, and
					// a generic error is reported as ITEM_ERROR_UNKNOWN.
					ResultCode errorCode = (ResultCode) extras.get("errorCode");
					int itemMobileLineNumber = extras.getInt("mobileLineNumber");
					congoContext.removeByMobileLineNumber(itemMobileLineNumber);
					if (errorCode.equals(ResultCode.GenericError)) {
						errorCode = ResultCode.ITEM_ERROR_UNKNOWN;
					}
					AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(errorCode, Menu.this);

					builder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				}
			} else {
				// A reply with no extras gets the unknown-item alert and leaves the cart as it is.
				AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(ResultCode.ITEM_ERROR_UNKNOWN,
						Menu.this);
				builder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	/**
	 * Abandons the menu and returns to CongoPAPActivity with finished set to true.
	 */
	private BroadcastReceiver failReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			unregisterReceivers();
			Intent i = new Intent(Menu.this, CongoPAPActivity.class);
			Bundle extras = intent.getExtras();
			// The incoming extras are copied only when isError is present and true, so error
			// details reach CongoPAPActivity and other payloads do not.
			if (extras != null && extras.get("isError") != null && extras.getBoolean("isError"))
				i.putExtras(extras);
			i.putExtra("finished", true);
			startActivity(i);
			finish();
		}
	};

	/**
	 * Closes the menu on request, dropping receivers and timers first.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceivers();
			finish();
		}
	};

	/**
	 * Shows the non-cancelable reconnect dialog while a transaction is being resumed.
	 */
	private BroadcastReceiver resumingTransaction = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showResumeDialog();
		}
	};

	/**
	 * Removes the reconnect dialog once the transaction has been resumed.
	 */
	private BroadcastReceiver transactionResumed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			cancelResumeDialog();
		}
	};

	/**
	 * If the activity is visible the receipt opens now; otherwise onStart opens it when the
	 * activity is shown again.
	 */
	private BroadcastReceiver showReceipt = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			unregisterReceivers();
			if(isOpen) {
				openReceiptNow();
			}
			else {
				openReceipt = true;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything below runs only for a registered SDK; onResume and onStart check the same
		// flag, so an unregistered run never touches the views or receivers set up here.
		if(congoContext.isRegisteredSDK()){
			setContentView(R.layout.menu);
			context = this;

			myRelativeLayout = (RelativeLayout) findViewById(R.id.menu_relativelayout);
			myRelativeLayout.setOnTouchListener(this);

			previousFilter = new Stack<String>();

			image1 = (ImageView) findViewById(R.id.imageView1);
			// The AnimationDrawable is taken from the background after the resource is applied,
			// since that is where the framework inflates it.
			image1.setBackgroundResource(R.drawable.fueling_animation);
			animation = (AnimationDrawable) image1.getBackground();

			listView = (ListView) findViewById(R.id.ListView_Menu);
			locationMap = congoContext.getLocationData();

			String filePrefix = null;

			Company company = congoContext.getCompany();

			// The location's FilePrefix takes precedence over the company code; if neither exists
			// the prefix stays null and string concatenation yields a path ending in "/null".
			if (locationMap != null && locationMap.get("FilePrefix") != null) {
				filePrefix = locationMap.get("FilePrefix");
			} else if (company != null && company.getCode() != null) {
				filePrefix = company.getCode();
			}

			cacheDir = getCacheDir().toString() + "/" + filePrefix;

			tData = congoContext.getTransactionData();
			message = (TextView) findViewById(R.id.title2);
			noButton = (Button) findViewById(R.id.noButton);
			scanButton = (Button) findViewById(R.id.scanButton);

			scanButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The class is set explicitly so the bundled CaptureActivity handles the scan;
					// request code 0 is matched in onActivityResult.
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.setClass(Menu.this, CaptureActivity.class);
					intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
					startActivityForResult(intent, 0);
				}
			});

			// These six receivers live for the whole activity and are removed only through
			// unregisterReceivers; fuelReceiver is registered separately in onResume.
			registerReceiver(failReceiver, new IntentFilter("congo failure"));
			registerReceiver(finishReceiver, new IntentFilter("Finish menu"));
			registerReceiver(showReceipt, new IntentFilter(
					"show receipt"));
			registerReceiver(sellItemRespond, new IntentFilter(
					"Sell Item response"));

			registerReceiver(resumingTransaction, new IntentFilter(
					"resuming transaction"));
			registerReceiver(transactionResumed, new IntentFilter(
					"transaction resumed"));

			// No receipt is pending at creation; showReceipt sets this when the receipt must wait
			// for onStart.
			openReceipt = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			image1 = (ImageView) findViewById(R.id.imageView1);
			image1.setBackgroundResource(R.drawable.fueling_animation);
			animation = (AnimationDrawable) image1.getBackground();

			if (congoContext.checkFuelingStatus()) {
				if (!animation.isRunning()) {
					animation.start();
				}
			} else {
				if (animation.isRunning()) {
					animation.stop();
				}
				// When fueling is no longer running the static completion drawable replaces the
				// running animation.
				image1.setBackgroundResource(R.drawable.fueling_complete_animation);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The inactivity timer never survives a pause.
		if (inactivityTimer != null) {
			inactivityTimer.cancel();
			inactivityTimer = null;
		}

		// Only a pause that is not part of finishing suspends the server transaction, so moving
		// between screens on exit does not send a suspend.
		if (!isFinishing()) {

			String command = WebServiceProtocol.Command.SUSPEND_TRANSACTION
					.tag();
			String storeKey = (String) congoContext.getLocationData().get(
					"StoreKey");

			String customerID = (String) congoContext.getTransactionData().get(
					"CustomerId");
			String transactionNumber = (String) congoContext
					.getTransactionData().get("TransactionNumber");

			List<NameValuePair> attribs = new ArrayList<NameValuePair>();
			attribs.add(new BasicNameValuePair("TransactionId",
					transactionNumber));
			attribs.add(new BasicNameValuePair("CustomerId", customerID));
			attribs.add(new BasicNameValuePair("SequenceNumber",
					VersionString.getSequenceNumber()));

			// Sends SUSPEND_TRANSACTION with the transaction number, customer id and a sequence
			// number for the store key.
			new WebServiceTask(this, congoContext).execute(command, 1,
					storeKey, attribs);

			// Remembered so onResume can report how long the app stayed in the background.
			onPauseTime = System.currentTimeMillis();
			cancelResumeDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(congoContext.isRegisteredSDK()){
			noButton.setVisibility(View.VISIBLE);

			md = congoContext.getMenuData();

			// A positive MerchRestrictions count disables the menu: menu data is marked absent and
			// the user goes straight to TransactionDetails.
			if (Integer.parseInt(tData.get("MerchRestrictions")) > 0) {
				congoContext.sethasMenuData(false);
				Intent i = new Intent(this, TransactionDetails.class);
				i.putExtra("callerActivity", Menu.class.getName());
				startActivity(i);
				unregisterReceivers();
				if (inactivityTimer != null) {
					inactivityTimer.cancel();
				}
				finish();
			} else {
				try {
					// Always starts from the root filter, so the navigation stack does not survive
					// a pause.
					makeMenu("root");

					fuelStatus = (TextView) findViewById(R.id.title1);

					// If fueling already finished the countdown starts at once and the button
					// reads checkout; otherwise fuelReceiver waits for the fueling complete
					// broadcast.
					if (congoContext.checkFinishedFueling()) {
						runExpireTimer();

						if (inactivityTimer != null) {
							inactivityTimer.cancel();
							inactivityTimer = null;
						}

						// Set button text to checkout
						noButton.setText(getResources().getString(
								R.string.congo_menu_checkout));
					} else {
						fuelStatus.setText("Fueling...");
						registerReceiver(fuelReceiver, new IntentFilter(
								"fueling complete"));
					}
				} catch (Exception e) {
					// Any failure while building the menu takes the same path as a merchandise
					// restriction.
					congoContext.sethasMenuData(false);
					Intent i = new Intent(this, TransactionDetails.class);
					i.putExtra("callerActivity", Menu.class.getName());
					startActivity(i);
					if (inactivityTimer != null) {
						inactivityTimer.cancel();
					}
					unregisterReceivers();
					finish();
				}
			}

			// Polling is resumed only when it was started but its service is no longer running,
			// sending RESUME_TRANSACTION with the same attributes as the suspend.
			if (congoContext.isStartedPolling()
					&& !congoContext.isPollingServiceRunning()) {
				String command = WebServiceProtocol.Command.RESUME_TRANSACTION
						.tag();
				String storeKey = (String) congoContext.getLocationData().get(
						"StoreKey");

				String customerID = (String) congoContext.getTransactionData()
						.get("CustomerId");
				String transactionNumber = (String) congoContext
						.getTransactionData().get("TransactionNumber");

				List<NameValuePair> attribs = new ArrayList<NameValuePair>();
				attribs.add(new BasicNameValuePair("TransactionId",
						transactionNumber));
				attribs.add(new BasicNameValuePair("CustomerId", customerID));
				attribs.add(new BasicNameValuePair("SequenceNumber",
						VersionString.getSequenceNumber()));

				// Resume polling
				new WebServiceTask(this, congoContext).execute(command, 1,
						storeKey, attribs);

				// Both background intervals receive the time since the last pause, measured in
				// milliseconds.
				if(onPauseTime != null) {
					congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - onPauseTime);
					congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE, System.currentTimeMillis() - onPauseTime);
				}
			}

			// Restores the reconnect dialog if a resume is still pending.
			if (congoContext.isShowResumeDialog()) {
				showResumeDialog();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers are cancelled and receivers dropped before the view tree is unbound to release
		// drawables.
		if (inactivityTimer != null) {
			inactivityTimer.cancel();
			inactivityTimer = null;
		}
		unregisterReceivers();
		unbindDrawables(findViewById(R.id.menu_relativelayout));
	}

	/**
	 * Shows the resume dialog when the app is polling
	 */
	private void showResumeDialog() {
		// The status line is hidden while reconnecting; the dialog is built on the UI thread
		// because broadcasts may trigger this method.
		fuelStatus.setVisibility(View.GONE);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				resumeTransactiondialog = new ProgressDialog(context);
				resumeTransactiondialog.setCancelable(false);
				resumeTransactiondialog.setMessage(context.getResources()
						.getString(R.string.congo_reconnecting_transaction));
				resumeTransactiondialog.show();
			}
		});
	}

	/**
	 * Removes the resume dialog when the polling service has finished
	 */
	private void cancelResumeDialog() {
		// The status line comes back even when no dialog exists.
		fuelStatus.setVisibility(View.VISIBLE);
		if (resumeTransactiondialog != null) {
			resumeTransactiondialog.cancel();
			resumeTransactiondialog = null;
		}
	}

	/**
	 * Recursively detaches background drawables and removes child views
	 * 
	 * @param view
	 *            The parent view that will trigger all child unbinding
	 */

	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				view.setBackgroundDrawable(null);
			}
			// AdapterView is skipped because it does not support removeAllViews; its children are
			// left in place.
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Each unregister has its own try because unregistering a receiver that is not registered
	 * throws IllegalArgumentException, which lets this method run any number of times.
	 */
	private void unregisterReceivers() {

		try {
			unregisterReceiver(sellItemRespond);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(fuelReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(failReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(finishReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(showReceipt);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(transactionResumed);
		} catch (IllegalArgumentException e) {
		}
		try {
			unregisterReceiver(resumingTransaction);
		} catch (IllegalArgumentException e) {
		}

		// Timers are cancelled here but not cleared, so later null checks still see them.
		if (cdt != null) {
			cdt.cancel();
		}
		if (inactivityTimer != null) {
			inactivityTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Back steps up one filter level; at the root a dialog explains that the transaction
		// cannot be left, and the key is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!previousFilter.isEmpty()) {
				makeMenu(previousFilter.pop(), true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(
						R.string.congo_transaction_in_progress));
				builder.setMessage(getResources().getString(
						R.string.congo_cannot_come_back));
				builder.setPositiveButton(
						getResources().getString(R.string.congo_ok_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			back = super.onKeyDown(keyCode, event);
		}

		return back;
	}

	private void makeMenu(String filter) {
		makeMenu(filter, false);
	}

	/**
	 * Draws the cells for a filter and tracks navigation: opening root then A then B leaves the
	 * stack as root, A with current B, and back pops A and draws it with backButton true so
	 * nothing is pushed.
	 */
	private void makeMenu(String filter, boolean backButton) {

		String msg = congoContext.getMenuData().getMessage(filter);
		// An empty filter message falls back to the default shop-while-you-pump text.
		if (msg.equals("")) {
			msg = getResources().getString(R.string.congo_shop_while_you_pump);
		}
		message.setText(msg);

		if (filter.equals("root")) {
			String nothanks = getResources().getString(
					R.string.congo_menu_no_thanks);
			String checkout = getResources().getString(
					R.string.congo_menu_checkout);

			// An empty cart offers no-thanks, otherwise checkout; fuelReceiver and onResume may
			// switch the text to checkout later.
			if (congoContext.getSaleItems().isEmpty()) {
				noButton.setText(nothanks);
			} else {
				noButton.setText(checkout);
			}

			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The action is chosen by comparing the button's current text: no-thanks
					// passes the caller name and drops receivers, checkout just finishes and
					// leaves cleanup to onDestroy.
					if (noButton.getText().equals(
							getResources().getString(
									R.string.congo_menu_no_thanks))) {
						Intent i = new Intent(Menu.this,
								TransactionDetails.class);
						i.putExtra("callerActivity", Menu.class.getName());
						startActivity(i);

						if (inactivityTimer != null) {
							inactivityTimer.cancel();
						}
						unregisterReceivers();

						finish();
					} else {
						startActivity(new Intent(Menu.this,
								TransactionDetails.class));

						if (inactivityTimer != null) {
							inactivityTimer.cancel();
						}
						finish();
					}
				}
			});
			// The scan button keeps its layout space when hidden because INVISIBLE is used rather
			// than GONE.
			if (congoContext.getMenuData().getShowScanButton()) {
				scanButton.setVisibility(View.VISIBLE);
			} else {
				scanButton.setVisibility(View.INVISIBLE);
			}

			previousFilter = new Stack<String>();
			currentFilter = "root";

		} else {
			if (!backButton) {
				previousFilter.push(currentFilter);
				currentFilter = filter;
			}
		}

		// Uses md, which onResume loads before the first call.
		List<JSONObject> cells = md.getMenuList(filter).getAllMenuCells();

		List<JSONObject> menucells = new ArrayList<JSONObject>();

		for (JSONObject cell : cells) {
			JSONObject menucell = new JSONObject();
			try {
				// A cell with no gotofilter sells an item: its headline and price come from the
				// item looked up by sellid; other cells are navigation entries with an empty
				// price.
				String imgpath = cacheDir + "/" + cell.getString("img");

				if (cell.isNull("gotofilter")) {
					String sellid = cell.getString("sellid");
					JSONObject item = md.getItem(sellid);

					menucell.put("headline", item.get("name"));
					menucell.put("body", cell.getString("body"));
					menucell.put("imgpath", imgpath);
					// The price is shown with a dollar sign in front of the item's price string,
					// exactly as stored.
					menucell.put("price", "$" + item.getString("price"));
					menucell.put("layout", cell.getString("layout"));
				} else {
					menucell.put("headline", cell.getString("headline"));
					menucell.put("body", cell.getString("body"));
					menucell.put("imgpath", imgpath);
					menucell.put("price", "");
					menucell.put("layout", cell.getString("layout"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A cell that throws JSONException is still added, partly filled, so adapter positions
			// stay aligned with the raw cells.
			menucells.add(menucell);
		}

		listView.setAdapter(new MenuAdapter(this, menucells));

		// Click positions index the raw cells, which keep the gotofilter and sellid fields that
		// the display cells drop.
		final List<JSONObject> mcells = cells;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject cell = mcells.get(position);
				try {
					if (cell.isNull("gotofilter")) {
						String sellid = cell.getString("sellid");
						trySellItem(sellid);
					} else {
						makeMenu(cell.getString("gotofilter"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A successful scan's content is treated as a sellid; a JSONException while selling is
		// swallowed.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				try {
					trySellItem(contents);
				} catch (JSONException e) {

				}
			}
		}
	}

	private void trySellItem(String sellId) throws JSONException {

		// A missing item, a merchandise restriction or too little authorization each show an alert
		// instead of selling.
		JSONObject item = md.getItem(sellId);
		if (item == null) {
			handleError(ResultCode.ITEM_ERROR_UNAVAILABLE);

		} else {
			if (Integer.parseInt(tData.get("MerchRestrictions")) > 0) {
				handleError(ResultCode.ITEM_ERROR_RESTRICTED);
			} else {
				// check item is still has auth left
				Double priceCents = Double.parseDouble(item
						.getString("price")) * 100;
				// Price is scaled to cents and tax is reserved on top: price 2.50 with
				// MaxTaxReserve 0.1 gives 250 plus 25, so 275 must fit.
				Double maxTax = Double.parseDouble(tData.get("MaxTaxReserve"));
				Double priceCentsAndTax = priceCents + priceCents * maxTax;
				Double availableAuth = 0.0;

				// During fueling the merch limit in cents less the sale total is available; after
				// fueling, the total limit in cents less fuel cents and the sale total, e.g. 5000
				// minus 3000 minus 1000 leaves 2000.
				if (congoContext.checkFuelingStatus()) {
					Double currentAuthLimitCents = Double.parseDouble(tData
							.get("MerchAuthLimit")) * 100;
					availableAuth = currentAuthLimitCents
							- congoContext.getSaleTotal();
				} else {
					Double totalAuthLimit = Double.parseDouble(tData
							.get("TotalAuthLimit")) * 100;
					Double fuelTotal = Double.parseDouble((String) congoContext
							.getSaleData().get("TotalFuelInCents"));
					Double totalItems = Double.valueOf(congoContext
							.getSaleTotal());

					availableAuth = totalAuthLimit - fuelTotal - totalItems;
				}

				if (priceCentsAndTax <= availableAuth) {
					// The cart item stores the price in cents together with the mobile line number
					// that the request below also uses.
					JSONObject saleitem = new JSONObject();
					saleitem.put("name", item.get("name"));
					saleitem.put("price", priceCents);
					saleitem.put("isPrice", true);
					// A missing carwash field makes getString throw, so the item is stored with a
					// null carwash entry instead.
					try {
						saleitem.put("carwash", item.getString("carwash"));
					} catch (Exception e) {
						saleitem.put("carwash", null);
					}
					saleitem.put("mobileLineNumber",
							congoContext.getMobileLineNumber());
					congoContext.addSaleItem(saleitem);

					String storeKey = (String) congoContext.getLocationData()
							.get("StoreKey");
					HashMap<String, String> transactionMap = congoContext
							.getTransactionData();

					List<NameValuePair> attribs = new ArrayList<NameValuePair>();
					attribs.add(new BasicNameValuePair("TransactionId",
							transactionMap.get("TransactionNumber")));
					attribs.add(new BasicNameValuePair("CustomerId",
							(String) congoContext.getTransactionData().get(
									"CustomerId")));
					attribs.add(new BasicNameValuePair("UnitPrice", item
							.getString("price")));
					// UnitPrice is sent as the item's original price string, not the cents value.
					attribs.add(new BasicNameValuePair("ItemExternalId", item
							.getString("ItemExternalID")));
					attribs.add(new BasicNameValuePair("MobileLineNumber",
							Integer.toString(congoContext.getMobileLineNumber())));
					attribs.add(new BasicNameValuePair("SequenceNumber",
							VersionString.getSequenceNumber()));

					// Incremented only after the cart item and the request have read the current
					// line number, so both carry the same number and the next item gets a new one.
					congoContext.incrementMobileLineNumber();

					new WebServiceTask(this, congoContext).execute(
							"SellItem", 1, storeKey, attribs);

					// Sending the request, leaving for TransactionDetails and logging the sale
					// happen together, so the user never sees the menu after a successful sale
					// attempt.
					finish();
					unregisterReceivers();
					startActivity(new Intent(this,
							TransactionDetails.class));
					congoAnalytics.sendEvent(
							CongoAnalyticsConfig.CongoEventCategory.ITEM,
							CongoAnalyticsConfig.CongoEvent.SELL_ITEM, item.get("name").toString(), 0);
				} else {
					// Failing the auth check logs the available amount so the shortfall can be
					// seen in analytics.
					handleError(ResultCode.ITEM_ERROR_AUTH_FUELED);
					congoAnalytics
							.sendEvent(
									CongoAnalyticsConfig.CongoEventCategory.ITEM,
									CongoAnalyticsConfig.CongoEvent.AUTH_AMOUNT_REACHED,
									"Aval Auth - " + availableAuth, 0);
				}
			}
		}
	}

	/**
	 * The alert cannot be dismissed without OK; only ITEM_ERROR_AUTH_FUELED then leaves for
	 * TransactionDetails, while other errors keep the user on the menu.
	 */
	private void handleError(final ResultCode errorCode) {

		AlertDialog.Builder builder = congoContext.getErrorManager()
				.getAlert(errorCode, this);

		builder.setCancelable(false);
		builder.setPositiveButton(
				getResources().getString(R.string.congo_ok_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (errorCode
								.equals(ResultCode.ITEM_ERROR_AUTH_FUELED)) {
							finish();
							unregisterReceivers();
							startActivity(new Intent(Menu.this,
									TransactionDetails.class));
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void runExpireTimer() {

		// Fueling is over: show the completed animation
		if (animation.isRunning()) {
			animation.stop();
		}
		image1.setBackgroundResource(R.drawable.fueling_complete_animation);

		// The remaining span can be zero or negative if the expire time has passed, in which case
		// CountDownTimer calls onFinish right away.
		long time = congoContext.getExpireItemTime() - new Date().getTime();

		if (cdt != null) {
			cdt.cancel();
		}

		cdt = new CountDownTimer(time, 1000) {

			@Override
			public void onTick(long millis) {
				// Splits the remaining time for display, e.g. 125000 ms gives minutes 2 and
				// seconds 5, shown as 2:05 through the zero-padding branch.
				int minutes = (int) millis / (1000 * 60);
				int seconds = (int) (millis - (minutes * 60 * 1000)) / 1000;

				if (seconds >= 10) {
					fuelStatus.setText(getResources().getString(
							R.string.congo_items_will_expire_in)
							+ " " + minutes + ":" + seconds);
				} else {
					fuelStatus.setText(getResources().getString(
							R.string.congo_items_will_expire_in)
							+ " "
							+ minutes
							+ ":0"
							+ seconds);
				}
			}

			@Override
			public void onFinish() {
				// Send analytic data

				congoAnalytics.sendEvent(
						CongoAnalyticsConfig.CongoEventCategory.TRANSACTION,
						CongoAnalyticsConfig.CongoEvent.TRANSACTION_AUTO_FINALIZED,
						"Timeout autofinalize", 0);

				// Timeout Autofinalize transaction
				fuelStatus.setText(getResources().getString(
						R.string.congo_items_have_expired));

				// On expiry all car washes and sale items are removed before moving on, so the
				// transaction continues with no merchandise.
				congoContext.removeAllCarwash();

				congoContext.removeAllSaleItems();

				startActivity(new Intent(Menu.this, TransactionDetails.class));
				finish();
			}
		}.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// isOpen is set before the deferred receipt check so a receipt pending from showReceipt
		// opens as soon as the screen is visible.
		if(congoContext.isRegisteredSDK()){
			congoAnalytics
					.sendView(CongoAnalyticsConfig.CongoView.MENU_ITEM);
			isOpen = true;
			if (openReceipt) {
				openReceiptNow();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// From here until onStart, showReceipt only records that the receipt is pending.
		isOpen = false;
	}

	private void openReceiptNow() {

		// A fuel discount on the transaction sends the user to RollbackDiscountActivity; otherwise
		// printing is turned off and ReceiptView opens.
		if (congoContext.getTranItemsSummary() != null
				&& congoContext.getTranItemsSummary().hasFuelDiscount()) {
			startActivity(new Intent(this,
					RollbackDiscountActivity.class));
			finish();
		} else {
			congoContext.setCanPrint(false);
			startActivity(new Intent(this, ReceiptView.class));
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Returning false lets touches reach child views.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Any touch anywhere on the screen stops the inactivity timer before normal dispatch.
		if (inactivityTimer != null) {
			inactivityTimer.cancel();
			inactivityTimer = null;
		}
		return super.dispatchTouchEvent(e);
	}
}
