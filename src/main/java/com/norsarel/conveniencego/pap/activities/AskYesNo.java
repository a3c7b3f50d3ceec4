/*
 * Shows a yes/no question read from the shared context's ask-yes-no map, picks the image, button
 * text and analytics view from the question type, and posts the user's answer to the server
 * through a WebServiceTask. The create, start and resume work only runs when the context reports a
 * registered SDK. When the screen is paused without finishing it sends a suspend-transaction
 * command and records the time. On resume it sends a resume-transaction command if polling has
 * started but its service is not running, and it logs how long the screen was in the background.
 * Failure and cancel broadcasts close the screen early.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AskYesNo extends CongoBaseActivity {
    private final String TAG = AskYesNo.class.getSimpleName();
    /**
     * Filled in onCreate and read for "QuestionType", "QuestionText" and "QuestionID";
     * yesNoResponse relies on onCreate having set it.
     */
    private HashMap<String, String> askYesNoMap;
    /**
     * Location data captured in onCreate; only its "StoreKey" entry is read when the answer is
     * sent.
     */
    private HashMap<String, String> map;
    private ImageView creditImage;
    private ImageView loyaltyImage;
    private TextView questionText;
    /**
     * 1 selects the payment layout, 2 selects the reward layout, and any other value selects the
     * generic layout; onStart picks the analytics view with the same values.
     */
    private int numType;
	
	private BroadcastReceiver failReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			finish();
		}
	};
	
	/**
	 * Closes the screen without sending an answer, then asks for the wait message and the next
	 * poll.
	 */
	private BroadcastReceiver cancelQuestion = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			finish();
			getApplication().sendBroadcast(new Intent("Please wait message"));
			// Unregisters itself here, so the second unregister in unregisterReceivers throws
			// IllegalArgumentException and is caught there.
			unregisterReceiver(cancelQuestion);
			Intent bIntent = new Intent("Next Poll");
			sendBroadcast(bIntent);
		}
	};
	
	/**
	 * Stays null until the first pause that is not part of finishing, so onResume only logs an
	 * interval after a real trip to the background.
	 */
	private Long onPauseTime;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (congoContext.isRegisteredSDK()) {
            setContentView(R.layout.ask_yes_no);
            creditImage = (ImageView) findViewById(R.id.ayn_debit);
            loyaltyImage = (ImageView) findViewById(R.id.ayn_loyalty);
            questionText = (TextView) findViewById(R.id.ayn_question);
            registerReceiver(failReceiver, new IntentFilter("congo failure"));
            registerReceiver(cancelQuestion, new IntentFilter("Cancel question"));
            askYesNoMap = congoContext.getAskYesNoMap();
            map = congoContext.getLocationData();

            // A missing QuestionType gives the generic type 0; a value that is present must be a
            // decimal integer string, or parseInt throws NumberFormatException.
            if (askYesNoMap.containsKey("QuestionType")) {
                String questionType = askYesNoMap.get("QuestionType");
                numType = Integer.parseInt(questionType);
            } else {
                numType = 0;
            }

            Button yes = (Button) findViewById(R.id.yesButton);
            if (numType == 1) {
                // Payment question: show the debit image and ask the question
                loyaltyImage.setVisibility(ImageView.GONE);
                creditImage.setVisibility(ImageView.VISIBLE);
                yes.setText(getString(R.string.congo_askyesno_yes));

                String question = formatQuestion(askYesNoMap.get("QuestionText"));
                // The marker text "ASKDEBIT" is compared after whitespace is collapsed, and it is
                // replaced by the app's own debit question string.
                if(question.equals("ASKDEBIT")){
                    questionText.setText(R.string.congo_Askyesno_debit_question);
                } else{
                    questionText.setText(question);
                }

            } else if (numType == 2) {
                // Reward question: show the loyalty image and the apply-reward button text
                loyaltyImage.setVisibility(ImageView.VISIBLE);
                creditImage.setVisibility(ImageView.GONE);
                yes.setText(getString(R.string.congo_askyesno_apply_reward));
            } else {
                loyaltyImage.setVisibility(ImageView.GONE);
                creditImage.setVisibility(ImageView.GONE);
            }

            // Type 1 has already set its text above, so only the reward and generic types get the
            // formatted question here.
            if (numType != 1)
                questionText.setText(formatQuestion(askYesNoMap.get("QuestionText")));

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button sends its answer with WasCanceled "false" and then closes the
                    // screen; only the back key sends a cancelled answer.
                    yesNoResponse(true, false);
                    finish();
                }
            });

            Button no = (Button) findViewById(R.id.noButton);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yesNoResponse(false, false);
                    finish();
                }
            });
        }
	}
	
	/**
	 * onDestroy calls this even when onCreate skipped registration or cancelQuestion already
	 * removed itself, and unregistering an unknown receiver throws IllegalArgumentException, which
	 * is ignored.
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
        if (congoContext.isRegisteredSDK()) {
            if (numType == 1) {
                congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ASK_PAYMENT_YESNO_QUESTION);
            } else if (numType == 2) {
                congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ASK_REWARD_YESNO_QUESTION);
            } else {
                congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ASK_GENERIC_YESNO_QUESTION);
            }
        }
    }

    // This method is called as soon as the application opens
	// Instead of putting a new polling service in place,
	// we will call the congo server to keep the polling going.
    @Override
	public void onResume() {
		super.onResume();
		if (congoContext.isRegisteredSDK()) {
            // Resume is only sent when polling was started and its service has stopped; the
            // command uses the same store key, transaction, customer and sequence fields as the
            // suspend command in onPause.
            if (congoContext.isStartedPolling() && !congoContext.isPollingServiceRunning()) {
                String command = WebServiceProtocol.Command.RESUME_TRANSACTION.tag();
                String storeKey = congoContext.getLocationData().get("StoreKey");
                String customerID = congoContext.getTransactionData().get("CustomerId");
                String transactionNumber = congoContext.getTransactionData().get("TransactionNumber");
                List<NameValuePair> attribs = new ArrayList<NameValuePair>();
                attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
                attribs.add(new BasicNameValuePair("CustomerId", customerID));
                attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
                new WebServiceTask(this, congoContext).execute(command, 1, storeKey, attribs);
            }

            if (onPauseTime != null) {
                // For example, a pause at 10000 ms and a resume at 13500 ms add an interval of
                // 3500 ms.
                congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - onPauseTime);
            }
        }
	}

	// Whenever the user leaves the application (and is no longer in the app)
	// this method is called.
	@Override
	protected void onPause() {
		super.onPause();
		// A pause caused by finish() is skipped, so answering or cancelling does not also suspend
		// the transaction.
		if (!isFinishing()) {
			String command = WebServiceProtocol.Command.SUSPEND_TRANSACTION.tag();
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
            onPauseTime = System.currentTimeMillis();
		}
	}

	// Collapses runs of whitespace in the question into single spaces.
	private String formatQuestion(String question) {
		// For example, "  Use   debit\n card? " splits into "", "Use", "debit", "card?" because
		// split drops only trailing empty tokens, so the result keeps one leading space: " Use
		// debit card?". Null or empty input returns "".
		StringBuffer formattedQuestion = new StringBuffer();

		if (question != null && !question.equals("")) {
			String [] tokens = question.split("\\s+");

			for(int k = 0; k < tokens.length; k++) {
				String t = tokens[k];
				formattedQuestion.append(t);

				// A space is placed only between tokens, so there is none after the last token.
				if (k != tokens.length - 1)
					formattedQuestion.append(" ");
			}
		}

		return formattedQuestion.toString();
	}
	
	/**
	 * Builds the ANSWER_YESNO request from transaction data, the question id and the stored
	 * StoreKey, and sends the answer and the cancel flag as the strings "true" or "false".
	 */
	private void yesNoResponse(boolean response, boolean wasCancelled) {
		List<NameValuePair> attribs = new ArrayList<NameValuePair>();
		String transactionNumber = congoContext.getTransactionData().get(
				"TransactionNumber");
		String customerId = congoContext.getTransactionData().get("CustomerId");
		String questionID = askYesNoMap.get("QuestionID");
		String storeKey = map.get("StoreKey");
		
		String answer;
		if (response) {
			answer = "true";
		} else {
			answer = "false";
		}
		
		String cancelled;
		if (wasCancelled) {
			cancelled = "true";
		} else {
			cancelled = "false";
		}

		String command = WebServiceProtocol.Command.ANSWER_YESNO.tag();
		attribs.add(new BasicNameValuePair("CustomerId", customerId));
		attribs.add(new BasicNameValuePair("TransactionId", transactionNumber));
		attribs.add(new BasicNameValuePair("QuestionId", questionID));
		attribs.add(new BasicNameValuePair("Answer", answer));
		attribs.add(new BasicNameValuePair("WasCanceled", cancelled));
        attribs.add(new BasicNameValuePair("SequenceNumber", VersionString.getSequenceNumber()));
		
		Intent yesNoIntent = new Intent("Please wait message");
		// Receivers of the wait message get the answer as the string "true" or "false" under the
		// "AnswerDebit" extra.
		yesNoIntent.putExtra("AnswerDebit", answer);
		sendBroadcast(yesNoIntent);
	
		// Send both broadcasts
		getApplication().sendBroadcast(new Intent(yesNoIntent));
		// Runs after both broadcasts are sent, so the wait message is requested before the request
		// starts.
		new WebServiceTask(this, congoContext).execute(command, 1, storeKey, attribs);
	}
	
	@Override
	public void onDestroy()	{
        // Receivers are removed here, not in onPause, so a failure or cancel broadcast can still
        // close the screen while it is in the background.
        super.onDestroy();
        unregisterReceivers();
        unbindDrawables(findViewById(R.id.askyesno_relativelayout));
    }

	/**
	 * Works recursively from the given root: it clears each background drawable's callback and the
	 * background itself so the drawables no longer point at the views, then empties each group.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException; its children are not visited.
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
		// Back sends a "no" answer marked as cancelled before closing; the event still goes to
		// super, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            yesNoResponse(false, true);
            finish();
        }

		return super.onKeyDown(keyCode, event);
	}
}
