/*
 * Shows a pay-at-pump transaction while it is in progress: an animated fueling image, the items
 * added to the sale with a subtotal or total, and buttons to remove items, keep shopping or
 * finish. Broadcast receivers registered in onCreate react to outside events: sell and remove
 * responses refresh the list through populateList, and the fueling complete event either finalizes
 * or starts the item expiry countdown. Failure and receipt events move the user to another
 * activity. Removing an item takes two steps: removeItem marks the line and sends a web service
 * request, and the matching response later updates the shared sale state in congoContext. The
 * transaction is suspended on the server when the screen is paused without finishing and resumed
 * when polling has stopped, and a touch-reset inactivity timer opens advertisements during
 * fueling.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.TransactionAdapter;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 Class that show the user that the transaction is in progress.
 The class start an animation that lasts until the fueling is done and shows the
 list of fueled and purchased items.
 Application is locked in this activity until the user presses the finish button or an error occurs.
 */
public class TransactionDetails extends CongoBaseActivity implements View.OnTouchListener
{
   private final String TAG = TransactionDetails.class.getSimpleName();
   private ImageView image1;
   private AnimationDrawable animation;
   private ListView listView;
   /**
    * Countdown to item expiry, created by runExpireTimer and cancelled in unregisterReceivers so
    * that its onFinish cannot clear the sale after the screen is gone.
    */
   private CountDownTimer cdt;
   private Button finishButton;
   private Context context; // the activity context
   private TextView fuelStatus;
   /**
    * Idle countdown that opens advertisements during fueling; null whenever no timer is running,
    * which is why every stop both cancels it and sets it to null.
    */
   private CountDownTimer inactivityTimer;
   private TextView notes;

   private Button removeLast;
   private Button removeAll;
   /**
    * Time of the last pause that did not finish the activity; it stays null until then, so
    * onResume adds background intervals only after a real suspend.
    */
   private Long onPauseTime;
   /**
    * Set when the receipt event arrives while the activity is not started; onStart then opens the
    * receipt.
    */
   private boolean openReceipt;
   /**
    * True between onStart and onStop; it decides whether the receipt can open immediately.
    */
   private boolean isOpen;

   /**
    * Non-null only while the reconnecting dialog is shown; cancelResumeDialog clears it.
    */
   private ProgressDialog resumeTransactiondialog;

   /**
    * Receiver for sell item responses. Stores the serial number of a sold item as car wash code,
    * or removes the item from the sale and shows an error when the sale failed.
    */
   private BroadcastReceiver sellItemRespond = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         Bundle extras = intent.getExtras();
         if (extras != null)
         {
            // A missing "success" key reads as false, so such a response takes the failure branch.
            if (extras.getBoolean("success"))
            {
               int itemMobileLineNumber = extras.getInt("mobileLineNumber");
               String serialNumber = extras.getString("serialNumber");
               // Only responses that carry a serial number are recorded as car wash codes; the
               // list is refreshed in either case.
               if (serialNumber != null)
               {
                  congoContext.addCarWashCode(itemMobileLineNumber, extras.getString("serialNumber"));
               }
               populateList();
            }
            else
            {
               // On failure the line is dropped from the local sale before the alert appears, so
               // the list never keeps an item the server refused.
               ResultCode errorCode = (ResultCode) extras.get("errorCode");
               int itemMobileLineNumber = extras.getInt("mobileLineNumber");
               congoContext.removeByMobileLineNumber(itemMobileLineNumber);

               populateList();
               // A generic error is reported with the item-specific unknown error message instead.
               if (errorCode.equals(ResultCode.GenericError))
                  errorCode = ResultCode.ITEM_ERROR_UNKNOWN;
               //show error instead
               AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(errorCode, TransactionDetails.this);
               builder.setPositiveButton(TransactionDetails.this.getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id)
                  {
                     dialog.cancel();
                  }
               });
               AlertDialog alert = builder.create();
               alert.show();
            }

         }
         else
         {
            //show error instead
            AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(ResultCode.ITEM_ERROR_UNKNOWN, TransactionDetails.this);
            builder.setPositiveButton(TransactionDetails.this.getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id)
               {
                  dialog.cancel();
               }
            });
            AlertDialog alert = builder.create();
            alert.show();
         }
      }
   };

   /**
    * Receiver to treat return message when trying to remove item from the sale.
    * Remove All and Remove Last buttons are enabled or disabled according to the sale items size.
    */
   public BroadcastReceiver removeItemReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         Bundle extras = intent.getExtras();

         if (extras != null)
         {
            if (extras.getBoolean("success"))
            {
               // On success the sale's last item is removed from the shared state before the list
               // and the two remove buttons are updated.
               congoContext.removeLastSaleItem();
               populateList();
               // populateList sets clickability and dimming; this step also sets the enabled state
               // so that both buttons match the remaining item count.
               if (congoContext.getNumSaleItems() > 0)
               {
                  removeLast.setClickable(true);
                  removeLast.setEnabled(true);
                  removeAll.setClickable(true);
                  removeAll.setEnabled(true);
               }
               else
               {
                  removeLast.setClickable(false);
                  removeLast.setEnabled(false);
                  removeAll.setClickable(false);
                  removeAll.setEnabled(false);
               }
            }
            else
            {
               // failed try to remove it again
               congoContext.setBeingRemoved(extras.getInt("mobileLineNumber"), false);
               // Clearing the being-removed flag above lets the remove last button send a new
               // request for this line, because its click handler skips lines still flagged.
               ResultCode errorCode = (ResultCode) extras.get("errorCode");

               AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(errorCode, TransactionDetails.this);
               builder.setCancelable(false);
               // The dialog cannot be cancelled, so OK is the only way out; the list is redrawn
               // only then, which removes the pending state of the row.
               builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id)
                  {
                     dialog.cancel();
                     populateList();
                  }
               });
               final AlertDialog alert = builder.create();
               alert.show();
            }

         }
      }
   };

   /**
    * Receiver for the fueling complete event.
    * Order with fuel only or order with fuel and other items.
    * In the first case the user is taken to the wait screen while waiting for the finalize message.
    * In the second one the items expire timer is started and the finish button is enabled.
    */
   private BroadcastReceiver fuelReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // Marks the start of the receipt view timer and closes the fueling and background timers
         // at the moment fueling completes.
         congoAnalytics.addTimeTracker(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());
         congoAnalytics.sendTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME, System.currentTimeMillis());
         congoAnalytics.sendInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

         // Fuel-only order: no sale items and no menu, so there is nothing to wait for and the
         // wait screen takes over until finalization.
         if (congoContext.getNumSaleItems() <= 0 && !congoContext.hasMenuData())
         {
            Intent i = new Intent(TransactionDetails.this, WaitViewFinish.class);
            TransactionDetails.this.startActivity(i);
            unregisterReceivers();
            TransactionDetails.this.finish();
         }
         else
         {
            // Get instance of Vibrator from the main activity
            Vibrator v = (Vibrator) TransactionDetails.this.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 1000 milliseconds
            v.vibrate(1000);

            // This receiver unregisters itself so that a repeated fueling complete event cannot
            // restart the countdown or show the dialog again.
            unregisterReceiver(fuelReceiver);
            notes.setText(getString(R.string.congo_exclude_tax));
            populateList();
            // AutoFinalizeTimeout is in seconds; Long.parseLong throws NumberFormatException if
            // the value is missing or not numeric.
            long expireBeforeFinal = Long.parseLong(congoContext.getSaleData().get("AutoFinalizeTimeout"));
            //In order to give a safe margin for the event to arrive set the expire before finalize to 10 less If is greater than 10
            if (expireBeforeFinal > 10l)
            {
               expireBeforeFinal -= 10l;
            }
            // Example: a timeout of 120 becomes 110, so the expiry is the end of fueling plus
            // 110000 ms; a timeout of 8 stays 8 and gives plus 8000 ms. runExpireTimer compares
            // this value with Date.getTime, so it is handled as milliseconds.
            congoContext.setExpireItemTime(congoContext.getEndFueling() + expireBeforeFinal * 1000l);
            runExpireTimer();
            // The dialog is built from the context passed to onReceive, not from the context
            // field.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.congo_thank_you));
            builder.setMessage(getString(R.string.congo_done_fueling));
            builder.setPositiveButton(getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                  dialog.dismiss();
               }
            });
            builder.create().show();

            // With menu data the user finishes through the now active button; without it the sale
            // is finalized at once.
            if (congoContext.hasMenuData())
            {
               Drawable d = finishButton.getBackground();
               d.mutate().setAlpha(255);
               finishButton.setBackgroundDrawable(d);
               finishButton.setClickable(true);
            }
            else
            {
               finalizeTransaction();
            }

            // The ads timer is only for the fueling phase, and dispatchTouchEvent restarts it only
            // while fueling is still reported.
            if (inactivityTimer != null)
            {
               inactivityTimer.cancel();
               inactivityTimer = null;
            }
         }
      }
   };

   /**
    * Receiver to close the TransctionDetails screen, when the user is expected to switch to view the trans refused or declined
    */
   private BroadcastReceiver failReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // Stop listening for further events
         unregisterReceivers();

         // Take the user back to the main screen
         Intent i = new Intent(TransactionDetails.this, CongoPAPActivity.class);
         Bundle extras = intent.getExtras();
         // The incoming extras are forwarded only when isError is present and true; the finished
         // flag is set in every case.
         if (extras != null && extras.get("isError") != null && extras.getBoolean("isError") == true)
         {
            i.putExtras(extras);
         }
         i.putExtra("finished", true);
         TransactionDetails.this.startActivity(i);
         TransactionDetails.this.finish();
      }
   };

   /**
    * Opens the receipt at once if the activity is started; otherwise it sets openReceipt so that
    * onStart opens it later. Receivers are removed first in both cases.
    */
   private BroadcastReceiver showReceipt = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         unregisterReceivers();

         if (isOpen)
         {
            openReceiptNow();
         }
         else
         {
            openReceipt = true;
         }

      }
   };

   /**
    * Shows the reconnecting dialog when the server reports that the transaction is being resumed.
    */
   private BroadcastReceiver resumingTransaction = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         showResumeDialog();

      }
   };

   /**
    * Hides the reconnecting dialog once the transaction has been resumed.
    */
   private BroadcastReceiver transactionResumed = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         cancelResumeDialog();

      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // All setup is skipped when the SDK is not registered, which leaves the layout unset and the
      // view fields null.
      if (congoContext.isRegisteredSDK())
      {
         setContentView(R.layout.transaction_details);

         context = this;

         // Six receivers are registered here and removed in unregisterReceivers; fuelReceiver is
         // added below only while fueling is in progress.
         registerReceiver(failReceiver, new IntentFilter("congo failure"));
         registerReceiver(showReceipt, new IntentFilter("show receipt"));
         registerReceiver(resumingTransaction, new IntentFilter("resuming transaction"));
         registerReceiver(transactionResumed, new IntentFilter("transaction resumed"));
         registerReceiver(removeItemReceiver, new IntentFilter("Remove Item response"));
         registerReceiver(sellItemRespond, new IntentFilter("Sell Item response"));

         image1 = (ImageView) findViewById(R.id.imageView1); // make the
         // ImageView var
         // refer to the
         // ImageView
         // in the layout
         image1.setBackgroundResource(R.drawable.fueling_animation); // set the
         // animation
         // list to the
         // ImageView
         animation = (AnimationDrawable) image1.getBackground();
         // The animation is started or stopped in onWindowFocusChanged, not here.
         listView = (ListView) findViewById(R.id.list_view);
         fuelStatus = (TextView) findViewById(R.id.title1);
         notes = (TextView) findViewById(R.id.notes);

         finishButton = (Button) findViewById(R.id.finishButton);

         // The button reacts only when clickable: it is dimmed to alpha 100 and not clickable
         // while fueling, and set fully opaque and clickable otherwise.
         finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
               finalizeTransaction();
               congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION, CongoAnalyticsConfig.CongoEvent.TRANSACTION_FINALIZED, "Finalize button pressed", 0l);
            }
         });

         // While fueling, the screen waits for the fueling complete event; otherwise fueling is
         // already over and the expiry countdown runs from the stored expire time.
         if (congoContext.checkFuelingStatus())
         {
            fuelStatus.setText(getString(R.string.congo_fueling));
            notes.setText(getString(R.string.congo_exclude_fuel_and_tax));
            registerReceiver(fuelReceiver, new IntentFilter("fueling complete"));
            Drawable d = finishButton.getBackground();
            d.mutate().setAlpha(100);
            finishButton.setBackgroundDrawable(d);
            finishButton.setClickable(false);
         }
         else
         {
            runExpireTimer();
            Drawable d = finishButton.getBackground();
            d.mutate().setAlpha(255);
            finishButton.setBackgroundDrawable(d);
            finishButton.setClickable(true);

            if (inactivityTimer != null)
            {
               inactivityTimer.cancel();
               inactivityTimer = null;
            }
            notes.setText(getString(R.string.congo_exclude_fuel_and_tax));
         }

         removeLast = (Button) findViewById(R.id.removeLast);
         removeAll = (Button) findViewById(R.id.removeAll);
         populateList();

         // Taps are ignored while the last line's removal is still pending, so the same line is
         // not requested twice.
         removeLast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
               int mobileLineNumber = congoContext.getLastMobileLineNumber();
               if (!congoContext.isBeingRemoved(mobileLineNumber))
                  removeLastItem();
            }
         });
         removeAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
               // The button is made not clickable here, but removeItem calls populateList, which
               // can make it clickable again while items remain.
               removeAll.setClickable(false);
               congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.ITEM, CongoAnalyticsConfig.CongoEvent.REMOVE_ALL_ITEMS, "Remove all", 0l);
               // The loop runs over a copy, so changes to the shared sale list during the loop do
               // not affect iteration; an item whose line number cannot be read is skipped
               // silently and the rest are still removed.
               List<JSONObject> sales = new ArrayList<JSONObject>();
               sales.addAll(congoContext.getSaleItems());
               for (JSONObject item : sales)
               {
                  try
                  {
                     removeItem(item.getInt("mobileLineNumber"));
                  }
                  catch (Exception e)
                  {

                  }
               }
            }
         });
         Button shopButton = (Button) findViewById(R.id.continueButton);
         // Without menu data there is nothing to shop for, so the continue button is disabled,
         // dimmed and not clickable.
         if (!congoContext.hasMenuData())
         {
            shopButton.setEnabled(false);
            Drawable d = shopButton.getBackground();
            d.mutate().setAlpha(100);
            shopButton.setBackgroundDrawable(d);
            shopButton.setClickable(false);
         }
         else
         {
            shopButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v)
               {
                  // limiting items bought to 15
                  if (congoContext.getSaleItems().size() >= 15)
                  {
                     // The limit triggers at 15, so with 15 items in the sale this alert appears
                     // and the menu is not opened.
                     AlertDialog.Builder builder = new AlertDialog.Builder(TransactionDetails.this);
                     builder.setTitle(TransactionDetails.this.getString(R.string.congo_sorry));
                     builder.setMessage(TransactionDetails.this.getString(R.string.congo_cannot_add_15_items)).setCancelable(false).setPositiveButton(TransactionDetails.this.getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                           dialog.cancel();
                        }
                     });
                     AlertDialog alert = builder.create();
                     alert.show();
                  }
                  else
                  {
                     // return to the menu
                     Intent i = new Intent(TransactionDetails.this, Menu.class);
                     TransactionDetails.this.startActivity(i);
                     TransactionDetails.this.finish();
                  }
               }
            });
         }

         // Without menu data all sale controls are hidden, leaving only the status, the notes and
         // the list; openReceipt starts false in both branches.
         if (!congoContext.hasMenuData())
         {
            openReceipt = false;
            finishButton.setVisibility(View.GONE);
            removeLast.setVisibility(View.GONE);
            removeAll.setVisibility(View.GONE);
            shopButton.setVisibility(View.GONE);
         }
         else
         {
            openReceipt = false;
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            shopButton.setEnabled(true);
            shopButton.setVisibility(View.VISIBLE);
            removeLast.setEnabled(true);
            removeLast.setVisibility(View.VISIBLE);
            removeAll.setEnabled(true);
            removeAll.setVisibility(View.VISIBLE);
            fuelStatus.setVisibility(View.VISIBLE);
            notes.setVisibility(View.VISIBLE);
            animation.setVisible(true, false);
            listView.setVisibility(View.VISIBLE);
            listView.setEnabled(true);
         }
      }
   }

   @Override
   public void onPause()
   {
      super.onPause();

      if (inactivityTimer != null)
      {
         inactivityTimer.cancel();
         inactivityTimer = null;
      }

      // Only a temporary leave suspends the transaction on the server; a finishing activity skips
      // this because the screen it leaves for takes over.
      if (!isFinishing())
      {
         String command = WebServiceProtocol.Command.SUSPEND_TRANSACTION.tag();
         String storeKey = (String) congoContext.getLocationData().get("StoreKey");
         String customerID = (String) congoContext.getTransactionData().get("CustomerId");
         String transactionNumber = (String) congoContext.getTransactionData().get("TransactionNumber");
         List<NameValuePair> attribs = new ArrayList<NameValuePair>();
         attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
         attribs.add(new BasicNameValuePair("CustomerId", customerID));
         attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
         new WebServiceTask(this, this.congoContext).execute(command, 1, storeKey, attribs);
         // The time is stored so that onResume can add the time spent in the background to the
         // analytics intervals.
         onPauseTime = System.currentTimeMillis(); // set time to start the delta
         // The reconnecting dialog is closed so it is not left attached to a window that is going
         // away.
         cancelResumeDialog();
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();

      if (congoContext.isRegisteredSDK())
      {
         // The ads timer runs only while fueling is in progress.
         if (congoContext.checkFuelingStatus())
         {
            runInactivityTimer();
         }

         // The resume request is sent only when polling was started but its service is no longer
         // running; in any other state it is skipped.
         if (congoContext.isStartedPolling() && !congoContext.isPollingServiceRunning())
         {
            String command = WebServiceProtocol.Command.RESUME_TRANSACTION.tag();
            String storeKey = (String) congoContext.getLocationData().get("StoreKey");
            String customerID = (String) congoContext.getTransactionData().get("CustomerId");
            String transactionNumber = (String) congoContext.getTransactionData().get("TransactionNumber");
            List<NameValuePair> attribs = new ArrayList<NameValuePair>();
            attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
            attribs.add(new BasicNameValuePair("CustomerId", customerID));
            attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
            new WebServiceTask(this, this.congoContext).execute(command, 1, storeKey, attribs);
         }

         if(onPauseTime != null) {
             // The same background duration is added to both intervals. Example: a resume 4000 ms
             // after the pause adds 4000 to each.
             congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis()
                     - onPauseTime);
             congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE, System.currentTimeMillis()
                     - onPauseTime);
         }
         // The shared context can ask for the dialog again after resume, for a resume that began
         // while the screen was not in front.
         if (congoContext.isShowResumeDialog())
         {
            showResumeDialog();
         }
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus)
      {
         // The background is reset each time focus is gained, so the running or stopped state of
         // the animation is decided again from the current fueling status.
         image1 = (ImageView) findViewById(R.id.imageView1); // make the
         // ImageView var
         // refer to the
         // ImageView
         // in the layout
         image1.setBackgroundResource(R.drawable.fueling_animation); // set the
         // animation
         // list to the
         // ImageView
         animation = (AnimationDrawable) image1.getBackground();
         if (congoContext.checkFuelingStatus())
         {
            if (!animation.isRunning())
            {
               animation.start();
            }
         }
         else
         {
            if (animation.isRunning())
               animation.stop();
            image1.setBackgroundResource(R.drawable.fueling_complete_animation);
            // Once fueling is over and there is no menu data, gaining focus finalizes the sale at
            // once.
            if (!congoContext.hasMenuData())
            {
               finalizeTransaction();
            }
         }
      }
   }

   private void showResumeDialog()
   {
      // GONE rather than INVISIBLE, so the dialog area can take the status text's place on screen.
      fuelStatus.setVisibility(View.GONE); //GONE so it can occupy the same place in the screen

      // The dialog is created inside runOnUiThread, using the context field set in onCreate.
      TransactionDetails.this.runOnUiThread(new Runnable() {

         @Override
         public void run()
         {
            resumeTransactiondialog = new ProgressDialog(TransactionDetails.this.context);
            resumeTransactiondialog.setCancelable(false);
            resumeTransactiondialog.setMessage(TransactionDetails.this.context.getResources().getString(R.string.congo_reconnecting_transaction));
            resumeTransactiondialog.show();

         }
      });
   }

   private void cancelResumeDialog()
   {
      // The status text is shown again even when no dialog exists.
      fuelStatus.setVisibility(View.VISIBLE);
      if (resumeTransactiondialog != null)
      {
         resumeTransactiondialog.cancel();
         resumeTransactiondialog = null;
      }
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      unregisterReceivers();
      if (inactivityTimer != null)
      {
         inactivityTimer.cancel();
         inactivityTimer = null;
      }

      // Drawable callbacks are removed from the whole layout tree so the views can be released;
      // System.gc only asks for a collection.
      unbindDrawables(findViewById(R.id.transaction_details_relativelayout));
      System.gc();
   }

   private void unbindDrawables(View view)
   {
      // Walks the view tree depth-first, removing each background drawable and its callback before
      // the children are detached.
      if (view != null)
      {
         if (view.getBackground() != null)
         {
            view.getBackground().setCallback(null);
            view.setBackgroundDrawable(null);
         }
         // need to check for adapterview since instanceof ViewGroup returns true for it
         if (view instanceof ViewGroup && !(view instanceof AdapterView<?>))
         {
            // AdapterView subclasses are only walked through on their own background;
            // removeAllViews is not supported on them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
               unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
         }
      }
   }

   private void unregisterReceivers()
   {
      // Each receiver has its own try block because unregistering one that is not registered
      // throws IllegalArgumentException; a failure on one must not stop the others. The method can
      // therefore be called again safely, for example from a receiver and later from onDestroy.
      try
      {
         unregisterReceiver(sellItemRespond);
      }
      catch (IllegalArgumentException e)
      {
      }

      try
      {
         unregisterReceiver(failReceiver);
      }
      catch (IllegalArgumentException e)
      {
      }
      try
      {
         unregisterReceiver(removeItemReceiver);
      }
      catch (IllegalArgumentException e)
      {
      }
      try
      {
         unregisterReceiver(fuelReceiver);
      }
      catch (IllegalArgumentException e)
      {
      }

      try
      {
         unregisterReceiver(showReceipt);
      }
      catch (IllegalArgumentException e)
      {
      }

      try
      {
         unregisterReceiver(transactionResumed);
      }
      catch (IllegalArgumentException e)
      {
      }

      try
      {
         unregisterReceiver(resumingTransaction);
      }
      catch (IllegalArgumentException e)
      {
      }
      // The expiry countdown is cancelled together with the receivers, so leaving through any of
      // these paths also stops it.
      if (cdt != null)
      {
         cdt.cancel();
      }
   }


   /**
    * Finalize the transaction from this screen.
    */
   private void finalizeTransaction()
   {
      // show the wait screen while the transaction is finalized
      Intent i = new Intent(TransactionDetails.this, WaitViewFinish.class);
      // The order matters: the wait screen starts first, open menus are told to close through the
      // "Finish menu" broadcast, and only then are the receivers removed and this activity
      // finished.
      TransactionDetails.this.startActivity(i);
      // send a finalize message to close menus
      Intent finishMenus = new Intent("Finish menu");
      TransactionDetails.this.sendBroadcast(finishMenus);
      unregisterReceivers();
      TransactionDetails.this.finish();
   }

   /**
    * Remove a selected item from the sale.
    *
    * @param mobileLineNumber line number of the item to remove
    */
   public void removeItem(int mobileLineNumber)
   {
      // The request uses the transaction number and customer id of the current transaction and the
      // store key of the current location.
      String command = WebServiceProtocol.Command.REMOVE_ITEM.tag();
      HashMap<String, String> transactionMap = congoContext.getTransactionData();
      List<NameValuePair> attribs = new ArrayList<NameValuePair>();
      String storeKey = (String) congoContext.getLocationData().get("StoreKey");
      // The line is marked before the request is sent, so the list shows it as pending and the
      // remove last button ignores it until removeItemReceiver clears or removes it.
      congoContext.setBeingRemoved(mobileLineNumber, true);

      populateList();

      attribs.add(new BasicNameValuePair("TransactionId", transactionMap.get("TransactionNumber")));
      attribs.add(new BasicNameValuePair("CustomerId", (String) congoContext.getTransactionData().get("CustomerId")));
      // The line number is sent as a decimal string, for example 3 becomes "3".
      attribs.add(new BasicNameValuePair("MobileLineNumber", "" + mobileLineNumber));
      attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
      new WebServiceTask(this, this.congoContext).execute(command, 1, storeKey, attribs);
   }

   /**
    * Extract the last item from the ones added by the user.
    */
   private void removeLastItem()
   {
      // The name stays empty if there is no last item or it has no "name" key; the analytics event
      // is sent in either case.
      String name = "";
      try
      {
        name = congoContext.getLastItem().getString("name");
      }
      catch (Exception e)
      {

      }
      congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.ITEM, CongoAnalyticsConfig.CongoEvent.REMOVE_ITEM, name, 0l);
      removeItem(congoContext.getLastMobileLineNumber());
   }

   /**
    * Set the list of added items to the list view in the transaction detail activity.
    */
   private void populateList()
   {
      List<JSONObject> saleItems = congoContext.getSaleItems();
      List<JSONObject> allItems = new ArrayList<JSONObject>();

      boolean isFueling = congoContext.checkFuelingStatus();

      // With no items both remove buttons are dimmed to alpha 100 and made not clickable;
      // otherwise they are fully opaque and clickable.
      if (saleItems.size() > 0)
      {
         removeLast.setClickable(true);
         Drawable d1 = removeLast.getBackground();
         d1.mutate().setAlpha(255);
         removeLast.setBackgroundDrawable(d1);

         removeAll.setClickable(true);
         Drawable d2 = removeAll.getBackground();
         d2.mutate().setAlpha(255);
         removeAll.setBackgroundDrawable(d2);
         for (JSONObject item : saleItems)
         {
            allItems.add(item);
         }
      }
      else
      {
         removeLast.setClickable(false);
         Drawable d1 = removeLast.getBackground();
         d1.mutate().setAlpha(100);
         removeLast.setBackgroundDrawable(d1);

         removeAll.setClickable(false);
         Drawable d2 = removeAll.getBackground();
         d2.mutate().setAlpha(100);
         removeAll.setBackgroundDrawable(d2);
      }


      // A blank row with isPrice false separates the items from the price rows that follow.
      JSONObject newline = new JSONObject();
      try
      {
         newline.put("name", "");
         newline.put("price", 0);
         newline.put("isPrice", false);
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }

      allItems.add(newline);

      JSONObject total = new JSONObject();
      // While fueling, the last row shows the subtotal of items only. After fueling it is labelled
      // total and, when TotalFuelInCents is present, a Fuel row is added and fuel is included.
      // Example: items 450 and fuel 3000 give a Fuel row of 3000 and a total of 3450.
      int totalPrice = congoContext.getSaleTotal();
      String totalName = getString(R.string.congo_subtotal);

      if (!isFueling)
      {
         totalName = getString(R.string.congo_total);
         String fuelTotal = congoContext.getSaleData().get("TotalFuelInCents");
         if (fuelTotal != null)
         {
            // parseInt throws NumberFormatException if the fuel total is not a whole number.
            int fuelPrice = Integer.parseInt(fuelTotal);

            totalPrice += fuelPrice;

            JSONObject fuelline = new JSONObject();
            try
            {
               fuelline.put("name", "Fuel");
               fuelline.put("price", fuelPrice);
               fuelline.put("isPrice", true);
            }
            catch (JSONException e)
            {
               e.printStackTrace();
            }
            allItems.add(fuelline);
         }
      }

      try
      {
         total.put("name", totalName);
         total.put("price", totalPrice);
         total.put("isPrice", true);
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
      allItems.add(total);

      // A new adapter is built on every call, so the list always shows the current shared sale
      // state.
      listView.setAdapter(new TransactionAdapter(this, allItems));
   }

   /**
    * Set a listener to update the information displayed based on timer.
    */
   private void runExpireTimer()// run the timer for the list view
   {
      //stop the fueling animation
      if (animation.isRunning())
         animation.stop();
      //set the image to the fueling complete background image
      image1.setBackgroundResource(R.drawable.fueling_complete_animation);
      //calculate the time remaining
      long timeRemaining = 0;
      // If the expire time has already passed, the value is zero or negative and the
      // CountDownTimer calls onFinish immediately.
      timeRemaining = congoContext.getExpireItemTime() - new Date().getTime();
      //set up the timer
      cdt = new CountDownTimer(timeRemaining, 1000) {
         public void onTick(long millisUntilFinished)
         {
            //get the seconds remaining
            int mins = (int) millisUntilFinished / 60000;
            int secs = (int) (millisUntilFinished - mins * 60000) / 1000;
            if (secs >= 10) //if the seconds are more that 10 they don't get a 0 in front
            {
               fuelStatus.setText(getString(R.string.congo_items_will_expire_in) + " " + mins + ":" + secs);
            }
            else //if the seconds are less than 10 they get a 0 in front
            {
               fuelStatus.setText(getString(R.string.congo_items_will_expire_in) + " " + mins + ":0" + secs);
            }
         }

         public void onFinish()
         {
            // When the countdown ends, car wash codes and sale items are cleared only in the local
            // state, and the timeout is reported as an automatic finalize.
            fuelStatus.setText(getString(R.string.congo_items_have_expired));
            congoContext.removeAllCarwash();
            congoContext.removeAllSaleItems();
            congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION, CongoAnalyticsConfig.CongoEvent.TRANSACTION_AUTO_FINALIZED, "Timeout autofinalize", 0l);
         }
      }.start();
   }

   /**
    * Set a listener to update the screen in the timer used to show the Ads.
    */
   private void runInactivityTimer()
   {
      // Once the ads have been closed no new timer is created, and a timer that is running is only
      // cancelled.
      if (!congoContext.isAdsClosed())
      {
         // The idle timeout is in seconds; for example 30 gives a 30000 ms countdown whose ticks
         // do nothing.
         int timerOut = congoContext.getMenuData().getIdleTimeout();

         // A new timer is created only when none exists, so repeated calls do not stack timers.
         if (inactivityTimer == null)
         {
            inactivityTimer = new CountDownTimer(timerOut * 1000, 1000) {
               public void onTick(long millisUntilFinished)
               {
                  return;
               }

               public void onFinish()
               {
                  // Advertisements open only when the menu has a non-empty ads list; otherwise the
                  // timer ends and stays set until the next touch replaces it.
                  if ((CongoContext.getInstance().getMenuData().getAds() != null) && CongoContext.getInstance().getMenuData().getAds().length() != 0)
                  {
                     Intent i = new Intent(TransactionDetails.this, Advertisements.class);
                     i.putExtra("callerActivity", TransactionDetails.class.getName());
                     TransactionDetails.this.startActivity(i);
                     inactivityTimer.cancel();
                     inactivityTimer = null;
                     TransactionDetails.this.finish();
                  }

               }
            }.start();

         }
      }
      else
      {
         if (inactivityTimer != null)
         {
            // The reference is not set to null here, so a later call with ads still closed cancels
            // the same timer again.
            inactivityTimer.cancel();
         }
      }
   }

   @Override
   public void onStart()
   {
      super.onStart();
      if(congoContext.isRegisteredSDK())
      {
         // isOpen is set only for a registered SDK, so without one a deferred receipt is never
         // opened.
         congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.TRANSACTION_SUMMARY);
         isOpen = true;
         if(openReceipt)
         {
            openReceiptNow();
         }
      }
   }

   @Override
   public void onStop()
   {
      super.onStop();
      isOpen = false;
   }

   private void openReceiptNow()
   {
      // A summary with a fuel discount goes to the discount rollback screen; any other case goes
      // to the receipt with printing turned off. Both paths finish this activity.
      if (congoContext.getTranItemsSummary() != null && congoContext.getTranItemsSummary().hasFuelDiscount())
      {
         Intent i = new Intent(TransactionDetails.this, RollbackDiscountActivity.class);
         TransactionDetails.this.startActivity(i);
         TransactionDetails.this.finish();
      }
      else
      {
         congoContext.setCanPrint(false); //turn off printing receipts
         Intent i = new Intent(TransactionDetails.this, ReceiptView.class);
         TransactionDetails.this.startActivity(i);
         TransactionDetails.this.finish();
      }
   }

   @Override
   public boolean onTouch(View v, MotionEvent event)
   {
      // Returning false leaves the touch unconsumed, so normal view handling continues.
      return false;
   }

   // restart the ads timer if it has been closed or cancelled
   @Override
   public boolean dispatchTouchEvent(MotionEvent event)
   {
      // Every touch cancels the current idle countdown, and while fueling starts a new one, so the
      // ads open only after the full idle timeout with no touch.
      if (inactivityTimer != null)
      {
         inactivityTimer.cancel();
         inactivityTimer = null;
      }
      if (congoContext.checkFuelingStatus())
      {
         runInactivityTimer();
      }
      return super.dispatchTouchEvent(event);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // For the back key, super.onKeyDown is not called; the user stays on this screen and sees an
      // alert instead.
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         // if back button is cancelled, tell them to use cancel buttons
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
         builder.setMessage(getResources().getString(R.string.congo_cannot_come_back));
         builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.cancel();
            }
         });
         AlertDialog alert = builder.create();
         alert.show();
         return false;
      }
      else
      {
         return super.onKeyDown(keyCode, event);
      }
   }
}
