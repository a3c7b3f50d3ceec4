/*
 * Shows a numeric question taken from the shared congoContext maps, collects a digit answer of
 * bounded length, and posts it or a cancellation to the web service before closing. onCreate
 * builds the screen only for a registered SDK. It reads the question text, digit limits and
 * masking flag from the ask-numeric map. A text watcher drives checkSubmit, which gates the submit
 * button on the minimum length. Broadcast receivers close the screen on failure or cancel, onPause
 * and onResume send suspend and resume transaction commands, and onDestroy unregisters the
 * receivers and detaches drawables.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AskNumeric  extends CongoBaseActivity {
    private final String TAG = AskNumeric.class.getSimpleName();
    HashMap<String, String> askNumericMap;
    HashMap<String, String> locationMap;
    /**
     * maxLength caps typing through a LengthFilter, while minLength is the threshold checkSubmit
     * compares against. Both are parsed in onCreate and stay 0 when the SDK is not registered.
     */
    int maxLength, minLength;
    private EditText textBox;
    private TextView questionText;
	
	/**
	 * Closes the screen on a "congo failure" broadcast without posting any answer to the server.
	 */
	private BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			finish();
		}
	};
	
	/**
	 * Closes the screen without posting an answer. It then broadcasts the wait message through the
	 * application context and requests the next poll.
	 */
	private BroadcastReceiver cancelQuestion = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			finish();
			getApplication().sendBroadcast(new Intent("Please wait message"));
			Intent bIntent = new Intent("Next Poll");
			sendBroadcast(bIntent);
		}
	};
	
	/**
	 * Null until the first onPause. onResume uses it to measure how long the screen spent in the
	 * background.
	 */
	private Long onPauseTime;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (congoContext.isRegisteredSDK()) {
            setContentView(R.layout.ask_numeric);
            textBox = (EditText) findViewById(R.id.an_edittext);
            questionText = (TextView) findViewById(R.id.an_question);

            // Receivers are registered only inside this branch. unregisterReceivers swallows the
            // resulting IllegalArgumentException, so onDestroy also works for an unregistered SDK.
            registerReceiver(failReceiver, new IntentFilter("congo failure"));
            locationMap = congoContext.getLocationData();
            askNumericMap = congoContext.getAskNumericMap();
            registerReceiver(cancelQuestion, new IntentFilter("Cancel question"));

            Button submit = (Button) findViewById(R.id.an_submit);
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    numericResponse(textBox.getText().toString(), false);
                    AskNumeric.this.finish();
                }

            });
            // Submit starts disabled because the box is empty, and checkSubmit re-enables it once
            // enough digits exist. With MinDigits 0 it stays disabled until the first text change
            // fires the watcher.
            submit.setEnabled(false);
            submit.setClickable(false);
            Button cancel = (Button) findViewById(R.id.an_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    numericResponse("", true);
                    AskNumeric.this.finish();
                }

            });

            cancel.setEnabled(true);
            cancel.setClickable(true);

            questionText.setText(askNumericMap.get("QuestionText"));
            // parseInt throws NumberFormatException for a missing or non-numeric value, and these
            // lines sit outside the try below, so onCreate fails on such input.
            maxLength = Integer.parseInt(askNumericMap.get("MaxDigits"));
            minLength = Integer.parseInt(askNumericMap.get("MinDigits"));
            InputFilter[] filterArray = new InputFilter[1];
            // The filter rejects input beyond the limit. With MaxDigits 6, a seventh digit is
            // dropped, so checkSubmit never needs to test the upper bound.
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            textBox.setFilters(filterArray);


            // Boolean.parseBoolean yields true only for "true" in any case. A value such as "yes"
            // or "1" therefore leaves the answer unmasked.
            try {
                if (askNumericMap.get("Masked") != null) {
                    boolean isMasked = Boolean.parseBoolean(askNumericMap.get("Masked"));
                    if (isMasked) {
                        // Set the initial text box to be a number and masked.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // The number password variation flag exists only from API 11. Older
                            // devices get a plain number field and mask it with a password
                            // transformation instead.
                            textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
                            textBox.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        }
                    } else {
                        // Masking is turned off; set it to just a number.
                        textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                } else {
                    // No masking setting given; don't mask the answer.
                    textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } catch (Exception e) {
                // Fall back to a masked number field.
                textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }

            // Add a listener to the text box that will check the length of the
            // string when text is added/changed.
            textBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Every insert or delete re-evaluates the length, so the button tracks the
                    // current text.
                    checkSubmit();
                }

            });

            // Property to ensure the soft keyboard will be shown when the app opens.
            textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Once the box has focus, the window asks for the soft keyboard to stay
                        // visible.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            // Shows the keyboard
            textBox.requestFocus();
            // The 200 ms delay lets the view attach to its window first. A showSoftInput call made
            // before that can be ignored.
            textBox.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(textBox, 0);
                }
            }, 200L);
        }
	}
	
	/**
	 * Each unregister has its own try, so a receiver that was never registered does not stop the
	 * other from being removed.
	 */
	private void unregisterReceivers() {
		try {
            unregisterReceiver(failReceiver);
        } catch (IllegalArgumentException e) {}

        try {
            unregisterReceiver(cancelQuestion);
        } catch (IllegalArgumentException e) {}

	}

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics record this view only for a registered SDK, matching the guard in onCreate.
        if (congoContext.isRegisteredSDK()) {
            congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ASK_NUMERIC_QUESTION);
        }
    }

	/**
	 * Builds the answer attributes from the transaction, location and question maps, hides the
	 * keyboard, and shows the wait message. It then starts a WebServiceTask with the command, 1,
	 * the store key and the attributes. Both button handlers and the back key call finish right
	 * after this method returns.
	 */
	private void numericResponse(String response, boolean wasCancelled) {
		List<NameValuePair> attribs = new ArrayList<NameValuePair>();
		String transactionNumber = congoContext.getTransactionData()
				.get("TransactionNumber");
		String customerId = congoContext.getTransactionData().get("CustomerId");
		String questionID = askNumericMap.get("QuestionID");
		String storeKey = locationMap.get("StoreKey");
		// The server field takes the literal strings "true" or "false", not a boolean.
		String cancelled;
		if (wasCancelled) {
			cancelled = "true";
		} else {
			cancelled = "false";
		}

		String command = WebServiceProtocol.Command.ANSWER_NUMERIC.tag();
		attribs.add(new BasicNameValuePair("CustomerId", customerId));
		attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
		attribs.add(new BasicNameValuePair("QuestionId", questionID));
		// For a cancellation the Answer is the empty string and WasCanceled is "true".
		attribs.add(new BasicNameValuePair("Answer", response));
		attribs.add(new BasicNameValuePair("WasCanceled", cancelled));
        attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));

        // The view is looked up again only to get its window token for hiding the keyboard.
        textBox = (EditText) findViewById(R.id.an_edittext);
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textBox.getWindowToken(), 0);
		
		getApplication().sendBroadcast(new Intent("Please wait message"));
		new WebServiceTask(this, congoContext).execute(command, 1,
				storeKey, attribs);
	}
	
	private void checkSubmit() {
		Button submit = (Button) findViewById(R.id.an_submit);	
		// Example: with MinDigits 4, the text "123" leaves submit disabled at half opacity (alpha
		// 128). The text "1234" enables it at full opacity (alpha 255).
		if (textBox.getText().toString().length() < minLength) {
			submit.setEnabled(false);
			submit.setClickable(false);
            submit.getBackground().setAlpha(128);
        } else {
			submit.setEnabled(true);
			submit.setClickable(true);
            submit.getBackground().setAlpha(255);
        }
	}
	
	// This method is called as soon as the application opens
	// Instead of putting a new polling service in place,
	// we will call the congo server to keep the polling going.
    @Override
	public void onResume() {
		super.onResume();
		if (congoContext.isRegisteredSDK()) {
            // The transaction is resumed on the server only when polling had been started but the
            // polling service is no longer running.
            if (congoContext.isStartedPolling() && !congoContext.isPollingServiceRunning()) {
                String command = WebServiceProtocol.Command.RESUME_TRANSACTION
                        .tag();
                String storeKey = congoContext.getLocationData().get("StoreKey");
                String customerID = congoContext.getTransactionData().get(
                        "CustomerId");
                String transactionNumber = congoContext.getTransactionData().get(
                        "TransactionNumber");
                List<NameValuePair> attribs = new ArrayList<NameValuePair>();
                attribs.add(new BasicNameValuePair("TransactionId",
                        transactionNumber));
                attribs.add(new BasicNameValuePair("CustomerId", customerID));
                attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));

                new WebServiceTask(this, congoContext).execute(command, 1,
                        storeKey, attribs);
            }

            // The elapsed background time is added to the analytics interval. Paused at 1000 ms
            // and resumed at 4000 ms, it adds 3000. onPauseTime is not cleared, so a later resume
            // measures from the latest pause.
            if (onPauseTime != null) {
                congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW,
                        System.currentTimeMillis() - onPauseTime);
            }
        }
	}
    
	// Whenever the user leaves the application (and is no longer in the app)
	// this method is called.
	@Override
	protected void onPause() {
		super.onPause();
		// The pause time is stored even when the SDK is not registered. It is read only in the
		// registered branch of onResume.
		onPauseTime = System.currentTimeMillis();
		// The submit, cancel and back paths all call finish before the pause happens. isFinishing
		// is then true, so leaving through them sends no suspend. Only leaving the app while the
		// question is open suspends the transaction.
		if (!isFinishing()) {
			String command = WebServiceProtocol.Command.SUSPEND_TRANSACTION
					.tag();
			String storeKey = congoContext.getLocationData().get("StoreKey");
			String customerID = congoContext.getTransactionData().get(
					"CustomerId");
			String transactionNumber = congoContext.getTransactionData().get(
					"TransactionNumber");
			List<NameValuePair> attribs = new ArrayList<NameValuePair>();
			attribs.add(new BasicNameValuePair("TransactionId",
					transactionNumber));
			attribs.add(new BasicNameValuePair("CustomerId", customerID));
            attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));

            new WebServiceTask(this, congoContext).execute(command, 1,
					storeKey, attribs);
		}
	}
	
	@Override
	public void onDestroy()	{
        super.onDestroy();
        // Receivers are removed here, once per activity instance, pairing with their registration
        // in onCreate.
        unregisterReceivers();
        unbindDrawables(findViewById(R.id.ask_numeric_relativelayout));
 	}
	
	/**
	 * Walks the view tree depth first, clearing each background's callback and the background
	 * itself, then removing the children. AdapterView is skipped because its removeAllViews throws
	 * UnsupportedOperationException. A null view, such as a missing layout, is ignored.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a cancellation. It posts an empty cancelled answer only for a registered
		// SDK, then always finishes and defers to the default key handling for the return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (congoContext.isRegisteredSDK()) {
                numericResponse("", true);
            }
            finish();
        }

		return super.onKeyDown(keyCode, event);
	}
}
