/*
 * Shows the receipt for a just-finished fuel purchase, or for a stored past purchase, and lets the
 * user email it or have it printed at the pump. onCreate takes the receipt data either from a
 * past-purchase JSON extra or from the congoContext transaction and location maps. For a new
 * purchase it adds a record to a small cache file of recent purchases and then wires the buttons.
 * Email and print requests go through WebServiceTask, with failReceiver registered just before
 * each request so that a failure broadcast can replace the confirmation dialog with an error
 * alert. onDestroy unregisters both receivers and releases the view drawables.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * ReceiptView class sets actions for the receipt screen, offers various options
 * for the receipt like printing, emailing, and carwash information.
 */
public class ReceiptView extends CongoBaseActivity {

    private final String TAG = ReceiptView.class.getSimpleName();

    private Button printButton;
    private Button emailButton;
    /**
     * Kept as a field, not a local, so failReceiver can dismiss this confirmation when a failure
     * broadcast arrives after the email request was sent.
     */
    AlertDialog emailConfirmAlert;
    private HashMap<String, String> locationMap;
    private String email;
    private String receipt;
    private String transactionNumber;
    private String customerId;
    private HashMap<String, String> transactionMap;
    /**
     * True only until the first onResume; any later resume disables the print button.
     */
    private boolean firstOpen;
    private String storeKey;
    private String carwashText;
    private SharedPreferences sp;

    /**
     * Set true only when a pastPurchaseJson extra is parsed; it controls caching, auto email, the
     * done and back navigation, button visibility and the failure message.
     */
    private boolean isPastPurchase = false;

    /**
     * Set print and email buttons handlers, setup receipt text. Checks for
     * various cases: auto email, past_purchase printing and emailing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup depends on this check; when the SDK is not registered the activity never gets
        // a content view, and onStart and onResume are guarded the same way.
        if (congoContext.isRegisteredSDK()) {
            setContentView(R.layout.receipt_view);

            // ANALYTICS
            congoAnalytics.sendInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW);

            // Stays registered for the whole life of the activity and is removed in
            // unregisterReceivers from onDestroy.
            registerReceiver(sellItemRespond, new IntentFilter("Sell Item response"));
            // Lets the first onResume keep the print button usable.
            firstOpen = true;

            // get needed values from context
            locationMap = congoContext.getLocationData();
            transactionMap = congoContext.getTransactionData();

            Context context = ReceiptView.this;
            sp = context.getSharedPreferences(congoContext.getSharedPreferencesName(), Context.MODE_PRIVATE);

            try {
                // With no extras, getExtras returns null and containsKey throws, so the catch
                // below loads the current transaction values, as the else branch does; a JSON
                // parse failure ends up there too.
                Bundle extras = getIntent().getExtras();
                if (extras.containsKey("isPastPurchase")) { //check if from past purchases screen
                    congoContext.init(this);
                    // If isPastPurchase is present without pastPurchaseJson, none of these fields
                    // are set and isPastPurchase stays false.
                    if (extras.containsKey("pastPurchaseJson")) {
                        String json = extras.getString("pastPurchaseJson");
                        JSONObject jsonObject = new JSONObject(json);
                        PastPurchaseItem pp = new PastPurchaseItem(jsonObject);
                        receipt = pp.getReceiptText();
                        transactionNumber = pp.getTransactionId();
                        customerId = pp.getCustomerId();
                        storeKey = pp.getStoreKey();
                        isPastPurchase = true;
                        carwashText = pp.getCarwashText();
                    }
                } else {
                    //get needed values from context
                    receipt = congoContext.getReceipt();
                    transactionNumber = transactionMap.get("TransactionNumber");
                    customerId = transactionMap.get("CustomerId");

                    storeKey = locationMap.get("StoreKey");

                    carwashText = congoContext.getCarwashText();
                }
            } catch (Exception e) {
                //get needed values from context
                receipt = congoContext.getReceipt();
                transactionNumber = transactionMap.get("TransactionNumber");
                customerId = transactionMap.get("CustomerId");

                storeKey = locationMap.get("StoreKey");

                carwashText = congoContext.getCarwashText();
            }


            // put the receipt text into the view
            TextView receiptText = (TextView) findViewById(R.id.receiptText);
            receiptText.setText(receipt);

            // The car wash line is removed from the layout when there is no car wash text.
            if (carwashText != null) {
                TextView carwashTextView = (TextView) findViewById(R.id.carwashText);
                carwashTextView.setText(carwashText);
            }else{
                TextView carwashTextView = (TextView) findViewById(R.id.carwashText);
                carwashTextView.setVisibility(View.GONE);
            }
            //check if this is auto email
            boolean mail = false;
            // Any failure reading the profile leaves auto email off; email is taken from the
            // profile only when it is non-null, otherwise it stays null and the email button opens
            // the dialog.
            try {
                UserInformation congoProfile = UserInformationManager.getInstance(this).getProfile();

                if (congoProfile.getEmail() != null) {
                    email = congoProfile.getEmail();
                }
                mail = congoProfile.isAutoEmail();
            } catch (Exception e) {
                mail = false;
            }

            //if we have a new receipt we will need to cache this to past purchases cache.
            if (!isPastPurchase) {

                //ANALYTICS
                congoAnalytics.sendTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW,
                        System.currentTimeMillis());
                try {
                    JSONObject jsonObject = new JSONObject();

                    SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy");
                    Date date = new Date();
                    String d = format.format(date);
                    jsonObject.put("date", d);

                    String brand = locationMap.get("StoreName");
                    jsonObject.put("brand", brand);
                    String address1 = locationMap.get("AddressLine1");
                    jsonObject.put("address1", address1);

                    String a2 = locationMap.get("AddressLine2");
                    // A missing second address line is stored as an empty string rather than
                    // omitted.
                    if (a2 == null) {
                        a2 = "";
                    }
                    jsonObject.put("address2", a2);
                    String address3 = locationMap.get("City") + "," + locationMap.get("State") + " " + locationMap.get("Postal");
                    jsonObject.put("address3", address3);

                    jsonObject.put("receiptText", receipt);
                    jsonObject.put("transactionId", transactionNumber);
                    // For a new purchase this is the same value as the customerId field read
                    // above.
                    jsonObject.put("customerId", transactionMap.get("CustomerId"));
                    jsonObject.put("storeKey", storeKey);
                    if (congoContext.getCarwashText() != null) {
                        jsonObject.put("carwashText", congoContext.getCarwashText());
                    }

                    // The total comes in cents, e.g. "1234" becomes 12.34 and is stored as
                    // "$12.34" followed by the newline that the format adds; a null or non-numeric
                    // total makes parsing throw, and the amount is stored as "".
                    String totalStr = congoContext.getTotalInCents();
                    try {

                        double total = Double.parseDouble(totalStr) / 100;
                        totalStr = "$" + String.format("%.2f\n", total);
                        jsonObject.put("amount", totalStr);
                    } catch (Exception e) {
                        jsonObject.put("amount", "");
                    }

                    String jsonString = jsonObject.toString();


                    // The cache is a single file in the app cache directory that holds JSON
                    // records joined by ';', newest first.
                    String filepath = this.getCacheDir() + "/past_purchases";

                    File file = new File(filepath);
                    // The lines are appended without separators, so any line breaks in the stored
                    // text are dropped before the record list is rebuilt.
                    if (new File(filepath).exists()) {
                        FileInputStream fis;
                        fis = new FileInputStream(file);

                        InputStream in = new BufferedInputStream(fis);
                        BufferedReader r = new BufferedReader(new InputStreamReader(in));
                        StringBuilder total = new StringBuilder();
                        for (String line; (line = r.readLine()) != null; ) {
                            total.append(line);
                        }
                        if (in != null)
                            in.close();
                        // The new record goes in front, which keeps the file ordered newest first.
                        jsonString = jsonString + ";" + total.toString();

                        // keep only the 10 most recent purchases
                        String s[] = jsonString.split(";");
                        // Example: 10 stored records plus the new one split into 11 pieces; s[0]
                        // to s[9] are kept and the oldest, s[10], is dropped.
                        if (s.length > 10) {
                            jsonString = "";
                            for (int k = 0; k < 10; k++) {
                                if (k > 0)
                                    jsonString = jsonString + ";";
                                jsonString = jsonString + s[k];
                            }
                        }
                    }

                    // The whole file is rewritten each time; when no file existed it holds just
                    // the new record.
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(jsonString.getBytes());
                    fos.close();

                } catch (Exception ex) {
                    // A failure while caching is only printed, and the receipt screen carries on
                    // without the record.
                    ex.printStackTrace();
                }
            }


            //add listener for email receipt button
            emailButton = (Button) findViewById(R.id.emailReceipt);
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //ANALYTICS event
                    congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION,
                            CongoAnalyticsConfig.CongoEvent.EMAIL_RECEIPT,
                            "Button pressed", 0L);

                    // The address comes from the profile or from an earlier dialog entry; null or
                    // empty asks the user instead.
                    if (email != null && !email.equals("")) {
                        emailReceipt(email);
                    } else {
                        showEmailDialog();
                    }
                }
            });

            //add listener for print button
            printButton = (Button) findViewById(R.id.printReceipt);
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Analytics event
                    congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION,
                            CongoAnalyticsConfig.CongoEvent.PRINT_RECEIPT,
                            "Button pressed", 0L);
                    printReceipt();
                }
            });

            // performClick runs the email listener above, so the button-press analytics event
            // fires as well as this auto-email event.
            if (mail && !isPastPurchase) {//send the receipt if automatic - should not be in pastPurchases and have the feature for this
                emailButton.performClick();
                //Analytics event
                congoAnalytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION,
                                         CongoAnalyticsConfig.CongoEvent.EMAIL_RECEIPT,
                                         "Auto Email", 0L);
            }

            Button done = (Button) findViewById(R.id.doneButton);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same navigation as the back key: a new purchase returns to CongoPAPActivity
                    // with the finished flag, a past purchase returns to the list, and this screen
                    // is finished in both cases.
                    if (!isPastPurchase) {
                        Intent i = new Intent(ReceiptView.this, CongoPAPActivity.class);
                        i.putExtra("finished", true);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(ReceiptView.this, PastPurchases.class);
                        startActivity(i);
                        finish();
                    }
                }
            });

            // INVISIBLE hides print but keeps its layout space, while the done controls are
            // removed entirely.
            if (isPastPurchase) {
                printButton.setVisibility(View.INVISIBLE);
                done.setVisibility(View.GONE);
                findViewById(R.id.linearLayout_done2).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (congoContext.isRegisteredSDK()) {
            congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.RECEIPT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (congoContext.isRegisteredSDK()) {
            scrollToText();

            // Print stays disabled for the screen's life when the context reports that printing is
            // not available.
            if (!congoContext.canPrint()) {
                disableButton(printButton);
            }

            // Every resume after the first, such as returning from the background, disables print;
            // none of the code here enables it again.
            if (firstOpen) {
                firstOpen = false;
            } else {
                disableButton(printButton);
            }
        }
    }

    /**
     * Method used to disable the button and also change the color of the button
     * when disabled.
     *
     * @param b a button object (Button)
     */
    private void disableButton(Button b) {
        // The button is made both non-clickable and disabled, then dimmed with an alpha of 128 out
        // of 255, about half opacity.
        b.setClickable(false);
        b.setEnabled(false);
        b.setBackgroundDrawable(getResources().getDrawable(R.drawable.dim_button));
        b.getBackground().setAlpha(128);
    }

    @Override
    public void onPause() {
        super.onPause();

        // failReceiver is registered only after an email or print request, so this call may throw
        // IllegalArgumentException, which is ignored; failures broadcast while paused are not
        // received.
        try {
            unregisterReceiver(failReceiver);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Creates a dialog for entering your email address
     */
    private void showEmailDialog() {

        // create the builder and inflate the view
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog content comes from its own layout, inflated with no parent.
        final View view = this.getLayoutInflater().inflate(R.layout.email_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // add action for this button
        ((Button) view.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is stored in the email field before validation, so a later press
                // of the email button reuses whatever was entered.
                email = ((EditText) view.findViewById(R.id.emailEntry)).getText().toString();

                // A valid address sends the receipt and closes the dialog; otherwise the dialog
                // stays open and its message view shows the valid-email prompt.
                if (validateEmailAddress(email)) {
                    emailReceipt(email);
                    dialog.dismiss();
                } else {
                    ((TextView) view.findViewById(R.id.message)).setText(
                            ReceiptView.this.getString(R.string.congo_please_use_valid_email));
                }
            }
        });

        // and add action to dismiss button
        ((Button) view.findViewById(R.id.dismissButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Null is rejected up front; otherwise the whole string must match Android's EMAIL_ADDRESS
     * pattern, so an empty string fails.
     */
    private boolean validateEmailAddress(String email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Gets the back button behaviour for mainmenu if PAP or from past purchases
     * to the main past purchases view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; other keys go to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPastPurchase) {
                Intent i = new Intent(this, CongoPAPActivity.class);
                i.putExtra("finished", true);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(this, PastPurchases.class);
                startActivity(i);
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void emailReceipt(String email) {
        // The email button is disabled before sending, so it cannot be pressed again on this
        // screen.
        disableButton(emailButton);

        // construct the command
        String command = WebServiceProtocol.Command.EMAIL_RECEIPT.tag();

        List<NameValuePair> attribs = new ArrayList<NameValuePair>();
        attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
        attribs.add(new BasicNameValuePair("EmailAddress", email));
        attribs.add(new BasicNameValuePair("CustomerId", customerId));
        attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));

        // Registered before the task starts so that a failure broadcast from the request is
        // caught.
        registerReceiver(failReceiver, new IntentFilter("congo failure"));

        // The task gets the command tag, the integer 2, the store key and the attribute list, in
        // that order.
        new WebServiceTask(this, congoContext).execute(command, Integer.valueOf(2),
                storeKey, attribs);

        // The confirmation is shown at once without waiting for a reply; failReceiver dismisses it
        // if a failure arrives.
        AlertDialog.Builder emailConfirmAlertBuilder = new AlertDialog.Builder(this);
        emailConfirmAlertBuilder.setTitle(getResources().getString(R.string.congo_receipt_emailed));
        emailConfirmAlertBuilder.setMessage(getResources().getString(R.string.congo_receipt_sent_to) + email);
        emailConfirmAlertBuilder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        emailConfirmAlert = emailConfirmAlertBuilder.create();
        emailConfirmAlert.show();
    }

    /**
     * Sends a request to print the receipt at the pump.
     */
    private void printReceipt() {
        // Print works like email: disable the button, register failReceiver, start the task, then
        // confirm at once.
        disableButton(printButton);

        // construct the command
        String command = WebServiceProtocol.Command.PRINT_RECEIPT_AT_PUMP.tag();

        List<NameValuePair> attribs = new ArrayList<NameValuePair>();
        // The print request carries no email address, only the customer, transaction and sequence
        // values.
        attribs.add(new BasicNameValuePair("CustomerId", customerId));

        attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
        attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));

        registerReceiver(failReceiver, new IntentFilter("congo failure"));
        new WebServiceTask(this, congoContext).execute(command, Integer.valueOf(2),
                storeKey, attribs);

        AlertDialog.Builder printConfirmAlert = new AlertDialog.Builder(this);
        printConfirmAlert.setTitle(getResources().getString(R.string.congo_printing_receipt));
        printConfirmAlert.setMessage(getResources().getString(R.string.congo_check_pump_for_receipt));
        printConfirmAlert.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // This dialog is not kept in a field, so failReceiver does not dismiss it.
        printConfirmAlert.show();
    }

    /**
     * A handler to scroll to the correct location on the receipt.
     */
    private void scrollToText() {
        if (receipt != null) {
            // The receipt lines are split on CRLF, and the scroll target is found by line index.
            final String[] lines = receipt.split("\r\n");
            if (lines != null && lines.length > 0) {
                final ScrollView scroll = (ScrollView) this.findViewById(R.id.scroll_view);
                // Posted to the scroll view so it runs after layout, when the measured height is
                // known.
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //scroll to the correct spot
                            int pos = 0;
                            boolean found = false;

                            // pos counts lines up to and including the first line that contains
                            // the primary marker, starting from 1.
                            for (String str : lines) {
                                pos++;
                                if (str.toLowerCase().contains(getString(R.string.congo_scrollto_text))) {
                                    found = true;
                                    break;
                                }
                            }

                            // With no primary marker, the search runs again with the second marker
                            // text.
                            if (!found) {
                                pos = 0;
                                for (String str : lines) {
                                    pos++;
                                    if (str.toLowerCase().contains(getString(R.string.congo_scrollto_text2))) {
                                        break;
                                    }
                                }
                            }

                            // When neither marker is found, pos ends equal to the line count and
                            // no scroll happens; a match on the last line also leaves the view
                            // where it is.
                            if (!(pos == lines.length)) {
                                int s = scroll.getMeasuredHeight() * pos / lines.length;
                                scroll.scrollTo(0, s);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Both calls share one try, so if the first throws because sellItemRespond is not registered,
     * failReceiver is not unregistered either.
     */
    private void unregisterReceivers() {
        try {
            this.unregisterReceiver(sellItemRespond);
            this.unregisterReceiver(failReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // The view tree is released after the receivers are unregistered, starting from the root
        // layout.
        unbindDrawables(findViewById(R.id.receipt_relativelayout));
    }

    /**
     * Walks the tree depth first, clearing each background's callback and drawable, then empties
     * each group.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            // AdapterView is skipped because it does not support removeAllViews.
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    unbindDrawables(((ViewGroup) view).getChildAt(i));

                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Handles the "Sell Item response" broadcast: a success with a serial number records a car
     * wash code, and a failure removes the item and shows an error.
     */
    private BroadcastReceiver sellItemRespond = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing success flag reads as false and takes the failure branch.
                boolean flag = extras.getBoolean("success");
                if (flag) {
                    int itemMobileLineNumber = extras.getInt("mobileLineNumber");
                    String serialNumber = extras.getString("serialNumber");
                    // The car wash code is stored against the item's mobile line number only when
                    // a serial number came back.
                    if (serialNumber != null) {
                        // update the barcode
                        congoContext.addCarWashCode(itemMobileLineNumber, extras.getString("serialNumber"));
                    }
                } else {
                    // On failure the item is removed from the context by its mobile line number
                    // before the alert is shown.
                    ResultCode errorCode = (ResultCode) extras.get("errorCode");
                    int itemMobileLineNumber = extras.getInt("mobileLineNumber");
                    //REMOVE IT FROM LIST
                    congoContext.removeByMobileLineNumber(itemMobileLineNumber);

                    AlertDialog.Builder builder;
                    // A generic error is shown as the unknown item error instead.
                    if (errorCode.equals(ResultCode.GenericError)) {
                        errorCode = ResultCode.ITEM_ERROR_UNKNOWN;
                    }

                    builder = congoContext.getErrorManager().getAlert(errorCode, ReceiptView.this);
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
                // no extras, so the result is unknown
                AlertDialog.Builder builder;
                // A broadcast with no extras is treated as an unknown item error.
                builder = congoContext.getErrorManager().getAlert(ResultCode.ITEM_ERROR_UNKNOWN, ReceiptView.this);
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
     * Registered by emailReceipt and printReceipt for the "congo failure" broadcast, and removed
     * in onPause or onDestroy.
     */
    private BroadcastReceiver failReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            ResultCode resultCode;

            // With no error code in the broadcast, the alert falls back to APPLICATION_ERROR.
            if (extras.get("errorCode") != null) {
                resultCode = (ResultCode) extras.get("errorCode");
            } else {
                resultCode = ResultCode.APPLICATION_ERROR;
            }

            // get rid of the previous alert if exist
            if (emailConfirmAlert != null && emailConfirmAlert.isShowing()) {
                emailConfirmAlert.dismiss();
            }

            AlertDialog.Builder builder = CongoContext.getInstance().getErrorManager().getAlert(resultCode,
                    ReceiptView.this);

            // For a past purchase the error message is replaced with the send-failure text
            // followed by the address that was used.
            if (isPastPurchase) {
                builder.setMessage(getString(R.string.congo_error_sending_email_show_receipt) + " " + email);
            }

            // The alert cannot be cancelled with back, so the user must press OK.
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    };
}
