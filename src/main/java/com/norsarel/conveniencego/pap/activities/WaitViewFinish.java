/*
 * Acts as the waiting screen after a pump purchase: it waits for fueling to end if needed, sends
 * the finalize-transaction web request, and then moves to a receipt or error screen. Flow is
 * driven by broadcasts registered in onCreate: "fueling complete" starts finalizing, "Finalize
 * Transaction" resends the request, "show receipt" opens the rollback or plain receipt, "congo
 * failure" goes back to the pump activity, and "Sell Item response" handles car wash item results.
 * A receipt broadcast that arrives while the activity is stopped is deferred through isOpen and
 * openReceipt until onStart. Back is blocked with a dialog, and onDestroy unregisters every
 * receiver and clears drawables from the layout tree.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaitViewFinish extends CongoBaseActivity {
    private final String TAG = WaitViewFinish.class.getSimpleName();
    /**
     * True between onStart and onStop; tells showReceipt whether it can start the next activity
     * right away.
     */
    private boolean isOpen;
    /**
     * Set when the receipt broadcast arrives while stopped; onStart then opens the receipt.
     */
    private boolean openReceipt;
    /**
     * Location data from congoContext; only its "StoreKey" entry is used, for the finalize
     * request.
     */
    private HashMap<String, String> map;
    private Button button;
    private TextView message;
    private ImageView caution;
    private ImageView pump;
    private ImageView swipe;
    private TextView title;
    /**
     * Stays null until the first pause that is not a finish, so onResume records no background
     * interval before then.
     */
    private Long onPauseTime;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(congoContext.isRegisteredSDK()) {
            setContentView(R.layout.wait_view_start);
            map = congoContext.getLocationData();
            // These four receivers stay registered for the activity's whole life; fuelReceiver and
            // finishReceiver are added only on the branches that need them.
            registerReceiver(failReceiver, new IntentFilter("congo failure"));
            registerReceiver(showReceipt, new IntentFilter("show receipt"));
            registerReceiver(sendFinalize, new IntentFilter("Finalize Transaction"));
            registerReceiver(sellItemRespond, new IntentFilter("Sell Item response"));
            openReceipt = false;

            title = (TextView)findViewById(R.id.title);
            pump = (ImageView)findViewById(R.id.generic_pump);
            swipe = (ImageView)findViewById(R.id.generic_swipe);
            caution = (ImageView)findViewById(R.id.generic_caution);
            message = (TextView)findViewById(R.id.message);
            button = (Button)findViewById(R.id.button);
            // While the pump is still fueling, finalizing waits for the "fueling complete"
            // broadcast; otherwise the request is sent right away.
            if (congoContext.checkFuelingStatus()) {

                title.setText(getString(R.string.congo_please_wait_you_are_still_fueling));
                registerReceiver(fuelReceiver, new IntentFilter("fueling complete"));
                pump.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.INVISIBLE);
                caution.setVisibility(View.INVISIBLE);
                message.setVisibility(View.INVISIBLE);
                button.setVisibility(View.INVISIBLE);

            } else {
                startFinalizing();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed before the views are unbound, so no broadcast reaches this
        // activity while it is being torn down.
        unregisterReceivers();
        unbindDrawables(findViewById(R.id.wait_view_start_relativelayout));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the time since the last pause to the analytics interval for time spent in the
        // background.
        if(congoContext.isRegisteredSDK() && onPauseTime != null) {
            congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - onPauseTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // No pause time is recorded when the activity is finishing, since it will not be resumed.
        if(!isFinishing()) {
            onPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Walks the view tree, detaching background drawables from their views and removing children,
     * so the drawables no longer hold references to the views.
     */
    private void unbindDrawables(View view) {
        if(view == null) return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            view.setBackgroundDrawable(null);
        }
        // AdapterView children are left alone because AdapterView does not support removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so each is
     * wrapped on its own; this covers fuelReceiver and finishReceiver, which may never have been
     * registered, and receivers already removed by an earlier call.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(fuelReceiver);
        }
        catch(IllegalArgumentException e){}
        try {
            unregisterReceiver(sellItemRespond);
        }
        catch(IllegalArgumentException e){}
        try {
            unregisterReceiver(finishReceiver);
        }
        catch(IllegalArgumentException e){}
        try {
            unregisterReceiver(failReceiver);
        }
        catch(IllegalArgumentException e){}
        try {
            unregisterReceiver(showReceipt);
        }
        catch(IllegalArgumentException e){}
        try {
            unregisterReceiver(sendFinalize);
        }
        catch(IllegalArgumentException e){}

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check = true;
        // The back key is consumed here without calling super, so it only shows the "transaction
        // in progress" dialog and does not leave the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
            builder.setMessage(getResources().getString(R.string.congo_cannot_come_back));
            builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();
            check = false;
        } else {
            check = super.onKeyDown(keyCode, event);
        }
        return check;
    }


    /**
     * Switches the screen to its finalizing state and sends the finalize request; a "Finish menu"
     * broadcast then closes the activity.
     */
    private void startFinalizing() {
        title.setText(getString(R.string.congo_finalizing_please_wait));
        String command  = WebServiceProtocol.Command.FINALIZE_TRANSACTION.tag();
        pump.setVisibility(View.VISIBLE);
        swipe.setVisibility(View.INVISIBLE);
        caution.setVisibility(View.INVISIBLE);
        message.setVisibility(View.INVISIBLE);
        button.setVisibility(View.INVISIBLE);
        // Registered only here, so finishReceiver exists only once finalizing has started.
        registerReceiver(finishReceiver, new IntentFilter("Finish menu"));
        List<NameValuePair> attribs	= new ArrayList<NameValuePair>();
        HashMap<String, String> transactionMap = congoContext.getTransactionData();
        attribs.add(new BasicNameValuePair("CustomerId", transactionMap.get("CustomerId")));
        attribs.add(new BasicNameValuePair("TransactionId", transactionMap.get("TransactionNumber")));
        // The request carries the customer id, the transaction number sent as TransactionId, and a
        // sequence number, and goes to the store named by StoreKey.
        attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
        (new WebServiceTask(this, congoContext)).execute(command, 1, map.get("StoreKey"), attribs );
    }

    /**
     * Handles the result of selling a car wash item: on success it stores the item's serial number
     * as its car wash code; on failure it removes the item by its mobile line number and shows the
     * error; a missing bundle shows the unknown item error.
     */
    private BroadcastReceiver sellItemRespond = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(null != bundle)
            {
                if(bundle.getBoolean("success"))
                {
                    try{
                        // The value read here is discarded, and any exception from the read is
                        // ignored.
                        congoContext.getLastItem().getString("carwash");
                    }
                    catch(Exception e)
                    {
                    }
                    int itemMobileLineNumber = bundle.getInt("mobileLineNumber");
                    String serialNumber = bundle.getString("serialNumber");
                    // A success without a serial number stores no car wash code.
                    if(serialNumber != null)
                    {
                        congoContext.addCarWashCode(itemMobileLineNumber, bundle.getString("serialNumber"));
                    }
                }
                else
                {
                    ResultCode errorCode = (ResultCode) bundle.get("errorCode");
                    // The failed item is removed from the transaction before the error dialog is
                    // shown.
                    int itemMobileLineNumber = bundle.getInt("mobileLineNumber");
                    // remove the item
                    congoContext.removeByMobileLineNumber(itemMobileLineNumber);
                    // A generic error is shown with the item-specific unknown-error message
                    // instead.
                    if (errorCode.equals(ResultCode.GenericError)) {
                        errorCode = ResultCode.ITEM_ERROR_UNKNOWN;
                    }
                    AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(errorCode, WaitViewFinish.this);
                    builder.setPositiveButton( getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
            else
            {
                // A response with no extras cannot be matched to an item, so nothing is removed
                // and only the unknown item error is shown.
                AlertDialog.Builder builder = congoContext.getErrorManager().getAlert(ResultCode.ITEM_ERROR_UNKNOWN, WaitViewFinish.this);
                builder.setPositiveButton( getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    /**
     * Records the fueling time and the background interval between authorization and fueling
     * complete, then unregisters itself so a second broadcast cannot start finalizing twice.
     */
    private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            congoAnalytics.addTimeTracker(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());

            // Log timer for Analytics
            congoAnalytics.sendTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME, System.currentTimeMillis());
            // Log interval for Analytics
            congoAnalytics.sendInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

            // we dont need this receiver any more...
            unregisterReceiver(fuelReceiver);
            // The screen switches from "still fueling" to the finalizing state here.
            startFinalizing();

        }

    };

    /**
     * Sends the same finalize request as startFinalizing, but without changing the screen or
     * registering finishReceiver.
     */
    private BroadcastReceiver sendFinalize = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String command  = WebServiceProtocol.Command.FINALIZE_TRANSACTION.tag();
            List<NameValuePair> attribs	= new ArrayList<NameValuePair>();
            HashMap<String, String> transactionMap = congoContext.getTransactionData();
            attribs.add(new BasicNameValuePair("CustomerId", transactionMap.get("CustomerId")));
            attribs.add(new BasicNameValuePair("TransactionId", transactionMap.get("TransactionNumber")));
            attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
            (new WebServiceTask(WaitViewFinish.this, congoContext)).execute(command, 1, map.get("StoreKey"), attribs );
        }

    };

    /**
     * Removes itself before finishing, so the later unregisterReceivers call in onDestroy throws
     * for it and that exception is caught there.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(finishReceiver);
            finish();
        }

    };

    /**
     * Drops all receivers first so no other broadcast acts on this finishing activity, then opens
     * the pump activity with an error dialog request.
     */
    private BroadcastReceiver failReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            unregisterReceivers();
            Intent i	= new Intent(WaitViewFinish.this, CongoPAPActivity.class);
            Bundle extras = intent.getExtras();
            // The incoming extras are forwarded only when they contain isError set to true; the
            // three flags below are added either way.
            if( extras != null &&  extras.get("isError") != null && extras.getBoolean("isError") ){
                i.putExtras(extras);
            }
            i.putExtra("finished", true);
            i.putExtra("dialogType", "error");
            i.putExtra("messageType", "invalid result");
            startActivity(i);
            finish();
        }

    };

    /**
     * All receivers are dropped once the receipt is due, so a late failure or finish broadcast
     * cannot replace the receipt.
     */
    private BroadcastReceiver showReceipt = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            unregisterReceivers();
            if (isOpen) {
                openReceiptNow();
            } else {
                openReceipt = true;
            }
        }

    };

    /**
     * Opens the receipt that was deferred while the activity was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.FINALIZING_WAIT);
        isOpen = true;
        if (openReceipt) {
            openReceiptNow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isOpen = false;
    }


    /**
     * The rollback screen is shown only when the transaction summary exists and reports a fuel
     * discount; otherwise the plain receipt opens. Either way this screen finishes.
     */
    private void openReceiptNow() {

        if(congoContext.getTranItemsSummary() != null && congoContext.getTranItemsSummary().hasFuelDiscount() ) {
            startActivity( new Intent(this, RollbackDiscountActivity.class));
        } else { 
            startActivity(new Intent(this, ReceiptView.class));
        }
        finish();
    }
}
