/*
 * Lets the user add a new payment card, or edit or delete one from PaymentManager's detailed list,
 * depending on the "selection" and "position" intent extras. The card type comes from the
 * company's payments list. Choosing one sets mPaymentSelected and limits the number field's length
 * from that payment's validators. saveCard checks the number against mPaymentSelected, builds a
 * PaymentCard, stores it through PaymentManager by adding it or updating it at the position,
 * pushes it into PayAtPOSCache and closes. In edit mode the field shows the masked number, and an
 * unchanged masked value is swapped back for the stored number before the check.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

/**
 * Activity for adding/editing a payment card
 */
public class PaymentCardFormActivity extends CongoBaseActivity {

    private final String TAG = PaymentCardFormActivity.class.getSimpleName();
    private EditText nickNameEditText;
    private EditText cardNumberEditText;
    private TextView cardTypeTextView;
    private Button saveButton;
    private PaymentManager pmanager;
    /**
     * The payment type whose validators check the number and cap its length. It is set by
     * onSelectPaymentType, or in edit mode by the card's payment id, where it can be null if no
     * payment has that id.
     */
    private Payment mPaymentSelected;
    /**
     * Index into the manager's detailed payment list for the card being edited; -1 means a new
     * card is being added.
     */
    private int mPostionUpdated;
    private boolean mIsUpdate;
    /**
     * The card being edited, read from the detailed list; stays null when adding.
     */
    private PaymentCard card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (congoContext.isRegisteredSDK()) {
                setContentView(R.layout.activity_payment_card_form);
                pmanager = PaymentManager.getInstance(PaymentCardFormActivity.this);
                nickNameEditText = (EditText) findViewById(R.id.congo_activity_payment_card_form_payment_editText_nickname);
                cardNumberEditText = (EditText) findViewById(R.id.congo_activity_payment_card_form_editText_cardnumber);
                saveButton = (Button) findViewById(R.id.congo_activity_payment_card_form_button_addCard);
                cardTypeTextView = (TextView) findViewById(R.id.congo_activity_payment_card_form_textView_cardType);
                ArrayAdapter<String> adapter = pmanager.getCardTypeAdapter();
                // The first adapter item is shown and the first company payment is selected. The
                // picker below also passes the adapter position straight to onSelectPaymentType,
                // so the adapter's items are taken to line up with the company's payments list.
                cardTypeTextView.setText(adapter.getItem(0));
                onSelectPaymentType(0);
                cardTypeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PaymentCardFormActivity.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.payment_fragment_layout, null);

                            final ListView paymentCardList = (ListView) dialogView.findViewById(R.id.paymentCardList);
                            ArrayAdapter<String> adapter = pmanager.getCardTypeAdapter();

                            paymentCardList.setAdapter(adapter);

                            dialogBuilder.setView(dialogView);

                            final AlertDialog dialog = dialogBuilder.create();

                            paymentCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                                    try {
                                        // If selecting throws, dismiss is skipped and the picker
                                        // stays open.
                                        onSelectPaymentType(position);
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        //Swallow error
                                    }
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            Log.e(TAG, "error", e);
                        }
                    }
                });

                // This is Adding/Updating Payment Card
                if (getIntent().getBooleanExtra("selection", false) == true) {
                    mPostionUpdated = getIntent().getIntExtra("position", -1);
                    if (mPostionUpdated != -1) {
                        nickNameEditText.requestFocus();
                        congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.EDIT_PAYMENT_CARD);

                        // The card is read from the same detailed list that updateCard and
                        // deleteCard later index with mPostionUpdated.
                        card = (PaymentCard) pmanager.getDetailedPaymentAdaptor().getItem(mPostionUpdated);
                        nickNameEditText.setText(card.getNickname());
                        // Edit mode resolves the payment by the card's stored id, not by list
                        // position, and limits the number field to that payment's length.
                        mPaymentSelected = congoContext.getCompany().getPaymentById(card.getPaymentId());
                        if (mPaymentSelected != null) {
                            cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPaymentSelected.getMaxLengthFromValidators())});
                        }
                        cardNumberEditText.setText(card.getMaskedCard());
                        // Focusing the number field clears the masked text so a full number can be
                        // typed. If it is never focused, saveCard maps the masked value back to
                        // the stored number.
                        cardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    cardNumberEditText.setText("");
                                }
                            }
                        });

                        // Replaces the default type name shown by onSelectPaymentType(0) with the
                        // edited card's own type name.
                        cardTypeTextView.setText(card.getCardTypeName());
                        mIsUpdate = true;

                        Button deleteButton = (Button) findViewById(R.id.congo_activity_payment_card_form_button_delete);
                        deleteButton.setText(getString(R.string.congo_rewardcardform_delete));
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                delete();
                            }
                        });
                    }
                } else {
                    // Add mode: no card is loaded, the delete button is hidden, and the -1
                    // position makes saveCard call addCard.
                    congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ADD_PAYMENT_CARD);
                    mIsUpdate = false;
                    mPostionUpdated = -1;
                    findViewById(R.id.congo_activity_payment_card_form_button_delete).setVisibility(View.GONE);
                    nickNameEditText.requestFocus();
                }

                Button cancelButton = (Button) findViewById(R.id.congo_activity_payment_card_form_button_cancel);
                cancelButton.setText(getString(R.string.congo_rewardcardform_cancel));
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * The position indexes the company's payments list, so a position outside that list throws.
     * Example: position 0 picks the first payment, shows its name and limits the number field to
     * its validators' maximum length.
     */
    public void onSelectPaymentType(int position) {
        mPaymentSelected = congoContext.getCompany().getPayments().get(position);

        cardTypeTextView.setText(mPaymentSelected.getName());
        InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(mPaymentSelected.getMaxLengthFromValidators())};
        cardNumberEditText.setFilters(FilterArray);
    }

    public void saveCard(View view) {
        // Disabled first so repeat taps cannot save twice. It is only made clickable again by the
        // invalid-number dialog, because a successful save finishes the activity.
        saveButton.setClickable(false);
        try {

            String cardNumber = cardNumberEditText.getText().toString();

            // Example: when editing, if the field still equals the masked value, the stored full
            // number is checked and saved instead of the mask.
            if (mIsUpdate && cardNumber.equals(card.getMaskedCard()))
                cardNumber = card.getCardNumber();

            if (mPaymentSelected.isValidCardNumber(cardNumber)) {

                PaymentCard paymentCard = null;
                // An empty nickname falls back to the payment's name, but only when adding
                // (position -1).
                if ((nickNameEditText.getText() == null || nickNameEditText.getText().toString().equals("")) && mPostionUpdated == -1) {
                    nickNameEditText.setText(mPaymentSelected.getName());
                }

                paymentCard = new PaymentCard();
                paymentCard.setNickname(nickNameEditText.getText().toString());
                paymentCard.setCardNumber(cardNumber);
                paymentCard.setCardTypeName(cardTypeTextView.getText().toString());
                paymentCard.setPaymentType(mPaymentSelected.getType());
                paymentCard.setPaymentId(mPaymentSelected.getId());

                //Cache pay card in PayAtPOSCache after adding/updating card
                if (mIsUpdate) {
                    // Both branches keep the card returned by the manager for the cache update. A
                    // newly added card also becomes the context's selected payment card.
                    paymentCard = pmanager.updateCard(mPostionUpdated, paymentCard);
                } else {
                    paymentCard = pmanager.addCard(paymentCard);
                    congoContext.setPaymentCardSelection(paymentCard);
                }
                PayAtPOSCache.getInstance(PaymentCardFormActivity.this).onForceUpdate(paymentCard, null);

                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(this, getString(R.string.save_card_toast), duration);
                toast.show();
                finish();
            } else {
                // An invalid number keeps the form open, and OK makes the save button clickable
                // again.
                AlertDialog.Builder caledrialog = new AlertDialog.Builder(this);
                caledrialog.setTitle(getResources().getString(R.string.congo_title_invalid_payment));
                caledrialog.setMessage(getResources().getString(R.string.congo_msg_invalid_payment));
                caledrialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        saveButton.setClickable(true);
                    }
                });

                caledrialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Asks for confirmation, then deletes the card at mPostionUpdated through PaymentManager and
     * closes. With no edited position (-1), it just closes the form.
     */
    public void delete() {
        if (mPostionUpdated != -1) {
            AlertDialog.Builder caledrialog = new AlertDialog.Builder(this);
            caledrialog.setMessage(getString(R.string.congo_paymentcardform_areyousure));
            caledrialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        PaymentManager paymentManager = PaymentManager.getInstance(PaymentCardFormActivity.this);
                        paymentManager.deleteCard(mPostionUpdated);

                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(PaymentCardFormActivity.this, getString(R.string.deleted_card_toast), duration);
                        toast.show();

                        finish();
                    } catch (Exception e) {
                        Log.e(TAG, "error", e);
                    }
                }
            });

            caledrialog.setNegativeButton(getResources().getString(R.string.congo_cancel_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });


            AlertDialog alertDialog = caledrialog.create();
            alertDialog.show();
        } else {
            finish();
        }
    }
}
