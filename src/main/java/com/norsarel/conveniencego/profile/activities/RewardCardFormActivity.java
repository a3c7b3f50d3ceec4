/*
 * Shows a form for adding a loyalty card or editing one that is already saved, and saves or
 * deletes it through RewardManager. onCreate binds the views and selects the first loyalty account
 * by default. When intent extras name an existing card, it loads that card into the form and shows
 * a delete button. Choosing an account calls onSelectedLoyaltyAccount, which then calls
 * onSelectedLoyaltyIdentifier; that method sets the card-number hint, the maximum length and
 * whether the payment option is shown. saveCard checks the number, builds a new RewardCard from
 * the form, adds or updates it, and pushes it to PayAtPOSCache.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.PCIValidator;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected account and identifier fields carry state between the selection methods and
 * saveCard, so an account must always be selected before an identifier.
 */
public class RewardCardFormActivity extends CongoBaseActivity {

    private final String TAG = RewardCardFormActivity.class.getSimpleName();

    EditText nickNameEditText;
    EditText cardNumberEditText;

    /**
     * Its checked state becomes the card's setup-payment flag only for the Ask, ForceYes and
     * DefaultPayment behaviors; saveCard ignores it in every other case.
     */
    CompoundButton setupPaymentCheckBox;
    Button saveButton;
    Button cancelButton;

    private TextView cardTypeTextView;
    private TextView identifierTypeTextView;

    /**
     * Set only by onSelectedLoyaltyAccount; getIdentifierLabel and onSelectedLoyaltyIdentifier
     * read it, so it must be set before either of them runs.
     */
    private LoyaltyAccount mSelectedLoyaltyAccount;
    /**
     * Set to null when the selected account has no identifiers; otherwise holds the identifier
     * chosen by onSelectedLoyaltyIdentifier.
     */
    private LoyaltyIdentifier mSelectedLoyaltyIdentifer;

    /**
     * True only after onCreate has loaded an existing card; saveCard uses it to choose between
     * update and add and to decide whether to swap back the masked number.
     */
    boolean mIsUpdate;
    /**
     * -1 means add mode, and delete() then just finishes; otherwise it is the position passed to
     * RewardManager.updateCard.
     */
    int mPostionUpdated;

    /**
     * The saved card being edited; saveCard compares the field text with its masked number, and
     * delete() removes this object.
     */
    private RewardCard card;
    private RewardManager rmanager;
    private Context context;

    /**
     * Creates (or recreates) the activity. Sets the layout of the activity. Also sets the form
     * values (based on whether this form is updating an existing card or creating a new card). Also
     * sets the hint when the user can select a card type.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup below runs only when CongoContext reports a registered SDK; otherwise no
        // layout or listeners are set.
        if (CongoContext.getInstance().isRegisteredSDK()) {
            setContentView(R.layout.activity_reward_card_form);
            context = this;


            try {
                // Kept in a field because the card-type dialog and saveCard both use this manager.
                rmanager = RewardManager.getInstance(this);

                //Set member variables to newly created layout view elements
                nickNameEditText = (EditText) findViewById(R.id.congo_activity_reward_card_editText_nickname);
                cardNumberEditText = (EditText) findViewById(R.id.congo_activity_reward_card_editText_cardnumber);
                setupPaymentCheckBox = (CompoundButton) findViewById(R.id.congo_activity_reward_card_checkBox_setuppayment);
                cardTypeTextView = (TextView) findViewById(R.id.congo_activity_reward_card_form_textView_cardType);
                identifierTypeTextView = (TextView) findViewById(R.id.congo_activity_reward_card_form_textView_identifierType);
                saveButton = (Button) findViewById(R.id.congo_activity_reward_card_button_addCard);
                cancelButton = (Button) findViewById(R.id.congo_activity_reward_card_button_cancel);

                //set default choice of card type
                ArrayAdapter<String> adapter = rmanager.getCardTypeAdapter();
                // The label first takes the adapter's first entry, then
                // onSelectedLoyaltyAccount(0) overwrites it with the name of account 0 from the
                // company list and picks that account's identifier.
                cardTypeTextView.setText(adapter.getItem(0));
                onSelectedLoyaltyAccount(0);

                //show a list of card types to choose from
                cardTypeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(RewardCardFormActivity.this);
                            // Reuses the ListView from payment_fragment_layout as the dialog's
                            // content.
                            View rowList = RewardCardFormActivity.this.getLayoutInflater().inflate(R.layout.payment_fragment_layout, null);
                            ListView paymentCardList = (ListView) rowList.findViewById(R.id.paymentCardList);
                            ArrayAdapter<String> adapter = rmanager.getCardTypeAdapter();
                            paymentCardList.setAdapter(adapter);
                            builder.setView(rowList);
                            // The dialog is created before the item listener is attached so the
                            // listener can capture it and dismiss it after a choice.
                            final AlertDialog dialog = builder.create();
                            paymentCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    try {
                                        // Exceptions are swallowed; if the selection throws,
                                        // dismiss is not reached and the dialog stays open.
                                        onSelectedLoyaltyAccount(position);
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            Log.e(TAG, "error", e);
                        }
                    }
                });


                // Edit mode needs "selection" to be true and a "position" extra. If "selection" is
                // true but "position" is missing, the default -1 skips the edit setup, and the
                // add-mode branch below does not run either.
                boolean isPaymentUpdate = getIntent().getBooleanExtra("selection", false);
                if (isPaymentUpdate) {
                    mPostionUpdated = getIntent().getIntExtra("position", -1);
                    if (mPostionUpdated != -1) {
                        congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.EDIT_LOYALTY_CARD);

                        // This local variable shadows the field; both come from
                        // RewardManager.getInstance(this).
                        RewardManager rmanager = RewardManager.getInstance(this);
                        PaymentManager pmanager = PaymentManager.getInstance(this);
                        if (getIntent().getBooleanExtra("frompayment", false)) {
                            // The position is an index into whichever list opened this form: the
                            // payment adapter when "frompayment" is set, otherwise the loyalty
                            // card adapter. The item id of that row is the card id; the update
                            // takes the card's own position in the reward list.
                            card = rmanager.getById((int) pmanager.getDetailedPaymentAdaptor().
                                    getItemId(mPostionUpdated));
                            mPostionUpdated = rmanager.getRewardCards().indexOf(card);
                        } else {
                            card = rmanager.getById((int) rmanager.getDetailedLoyaltyCardAdapter().
                                    getItemId(mPostionUpdated));
                        }

                        // The field shows the masked number. Focusing it clears the text so the
                        // full number can be typed. If it is never focused, saveCard sees the
                        // masked text and uses the stored full number instead.
                        nickNameEditText.setText(card.getNickname());
                        cardNumberEditText.setText(card.getMaskedCard());
                        cardNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    cardNumberEditText.setText("");
                                }
                            }
                        });

                        // Restores the stored setup-payment flag. The selection calls below change
                        // only the checkbox's visibility, not its checked state.
                        setupPaymentCheckBox.setChecked(card.isSetupPayment());

                        int loyaltyAccountId = card.getLoyaltyAccountId();
                        int loyaltyIdentiferId = card.getLoyaltyIdentifierId();

                        cardTypeTextView.setText(card.getCardTypeName());
                        // The account is found by its id in the company list. Selecting it resets
                        // the identifier to the account's first one, so the stored identifier is
                        // applied next.
                        int posLoyaltyAccount = congoContext.getCompany().getLoyaltyAccountPosition(loyaltyAccountId);
                        onSelectedLoyaltyAccount(posLoyaltyAccount);

                        identifierTypeTextView.setText(getIdentifierLabel(card.getLoyaltyIdType()));
                        // This must come after the account is selected, because the identifier's
                        // position is looked up inside mSelectedLoyaltyAccount.
                        int posLoyaltyidentifier = mSelectedLoyaltyAccount.getLoyaltyIdentifierPosition(loyaltyIdentiferId);
                        onSelectedLoyaltyIdentifier(posLoyaltyidentifier);


                        // Set only after the form is filled, and only on this path.
                        mIsUpdate = true;

                        // The delete button is shown only when editing; delete() asks for
                        // confirmation before removing anything.
                        Button deleteButton = (Button) findViewById(R.id.congo_activity_reward_card_button_delete);
                        deleteButton.setText(getString(R.string.congo_rewardcardform_delete));
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                delete();
                            }
                        });
                        // Focus goes to the nickname rather than the card number, so the focus
                        // listener does not clear the masked number when the form opens.
                        nickNameEditText.requestFocus();
                    }
                } else {

                    congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ADD_LOYALTY_CARD);
                    mIsUpdate = false;
                    mPostionUpdated = -1;

                    //There is no delete button if the user is adding a new card
                    findViewById(R.id.congo_activity_reward_card_button_delete).setVisibility(View.GONE);
                    nickNameEditText.requestFocus();
                }

                cancelButton.setText(getString(R.string.congo_rewardcardform_cancel));
                cancelButton.setVisibility(View.VISIBLE);
                // Hides the keyboard using the save button's window token, then closes the form
                // without saving.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) RewardCardFormActivity.this.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
                        finish();
                    }
                });
            } catch (Exception e) {
                // Any failure while setting up the form is logged and closes the activity.
                Log.e(TAG, "error", e);
                finish();
            }

            //keep the soft keyboard hidden when the activity opens
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    /**
     * Returns the label of the selected account's identifier with the given type,
     * or an empty string if there is none.
     *
     * @param idType
     * @return
     */
    private String getIdentifierLabel(String idType) {
        // Scans the selected account's identifiers in order and returns the label of the first one
        // whose id type equals idType. For example, with id types "A" then "B" and idType "B", it
        // returns the second identifier's label. It needs a selected account with a non-null
        // identifier list.
        String label;
        label = "";
        for (int i = 0; i < mSelectedLoyaltyAccount.getIdentifiers().size(); i++) {
            if (mSelectedLoyaltyAccount.getIdentifiers().get(i).getLoyaltyIdType().equals(idType)) {
                label = mSelectedLoyaltyAccount.getIdentifiers().get(i).getLabel();
                break;
            }
        }
        return label;
    }

    /**
     * @param position
     */
    private void onSelectedLoyaltyAccount(int position) {
        // position must be a valid index into the company's loyalty account list, or get throws.
        // Each call replaces the selected account and then picks an identifier.
        mSelectedLoyaltyAccount = congoContext.getCompany().getLoyaltyAccounts().get(position);
        cardTypeTextView.setText(mSelectedLoyaltyAccount.getName());

        // An account with no identifiers clears the previous identifier selection, hides the
        // chooser and returns early.
        if (mSelectedLoyaltyAccount.getIdentifiers() == null || mSelectedLoyaltyAccount.getIdentifiers().isEmpty()) {
            mSelectedLoyaltyIdentifer = null;
            identifierTypeTextView.setVisibility(View.GONE);
            return;
        }
        // With a single identifier, the chooser is hidden and that identifier is picked
        // automatically.
        if (mSelectedLoyaltyAccount.getIdentifiers().size() == 1) {
            identifierTypeTextView.setVisibility(View.GONE);
            onSelectedLoyaltyIdentifier(0);
        } else {

            // With several identifiers, the chooser is shown, the first one is selected by
            // default, and a click listener for choosing another is attached.
            identifierTypeTextView.setVisibility(View.VISIBLE);

            // Labels are added in list order, so a row's position is the same as the identifier's
            // index.
            List<String> identifierNames = new ArrayList<>();
            for (LoyaltyIdentifier iden : mSelectedLoyaltyAccount.getIdentifiers()) {
                identifierNames.add(iden.getLabel());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(RewardCardFormActivity.this,
                    android.R.layout.simple_list_item_1, identifierNames);

            identifierTypeTextView.setText(getIdentifierLabel(adapter.getItem(0)));
            onSelectedLoyaltyIdentifier(0);

            //show a list of identifier types to choose from
            identifierTypeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(RewardCardFormActivity.this);
                        View rowList = RewardCardFormActivity.this.getLayoutInflater().inflate(R.layout.payment_fragment_layout, null);
                        ListView paymentCardList = (ListView) rowList.findViewById(R.id.paymentCardList);

                        List<String> identifierNames = new ArrayList<>();
                        for (LoyaltyIdentifier iden : mSelectedLoyaltyAccount.getIdentifiers()) {
                            identifierNames.add(iden.getLabel());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(RewardCardFormActivity.this,
                                android.R.layout.simple_list_item_1, identifierNames);
                        paymentCardList.setAdapter(adapter);
                        builder.setView(rowList);
                        final AlertDialog dialog = builder.create();
                        paymentCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                try {
                                    // As with the account dialog, a thrown exception is swallowed
                                    // and leaves the dialog open.
                                    onSelectedLoyaltyIdentifier(position);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        Log.e(TAG, "error", e);
                    }
                }
            });
        }
    }

    /**
     * @param position
     */
    private void onSelectedLoyaltyIdentifier(int position) {
        // The account must already be selected and must have an identifier at position, or get
        // throws.
        mSelectedLoyaltyIdentifer = mSelectedLoyaltyAccount.getIdentifiers().get(position);
        identifierTypeTextView.setText(getIdentifierLabel(mSelectedLoyaltyIdentifer.getLoyaltyIdType()));
        cardNumberEditText.setHint(Html.fromHtml("<i>" + mSelectedLoyaltyIdentifer.getLabel() + "</i>"));
        InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces any earlier filters, so the maximum length always follows the
        // current identifier's validators.
        FilterArray[0] = new InputFilter.LengthFilter(mSelectedLoyaltyIdentifer.getMaxLengthFromValidators());
        cardNumberEditText.setFilters(FilterArray);
        // The first matching branch wins. alwaysMop hides the option because saveCard forces the
        // card to be cobranded. None hides it. Ask, ForceYes and DefaultPayment show it. Any other
        // behavior shows it only when isMop is true.
        if(mSelectedLoyaltyIdentifer.isAlwaysMop()) {
            // alwaysMOp - it is a cobranded
            setupPaymentCheckBox.setVisibility(View.GONE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions).setVisibility(View.GONE);
        } else if(mSelectedLoyaltyIdentifer.getCobrandedBehavior()==RewardCard.CobrandedBehavior.None.getValue()){
            // if cobranding none then can not be used as cobranded.
            setupPaymentCheckBox.setVisibility(View.GONE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions).setVisibility(View.GONE);
        } else if ((mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.Ask.getValue()) ||
              (mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.ForceYes.getValue()) ||
              (mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.DefaultPayment.getValue())) {
            setupPaymentCheckBox.setVisibility(View.VISIBLE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions).setVisibility(View.VISIBLE);
        } else if(mSelectedLoyaltyIdentifer.isMop()) {
            setupPaymentCheckBox.setVisibility(View.VISIBLE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions).setVisibility(View.VISIBLE);
        } else {
            setupPaymentCheckBox.setVisibility(View.GONE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions).setVisibility(View.GONE);
        }
    }

    /**
     * The user clicked the "cancel" button. Hide the keyboard and
     * close the activity.
     *
     * @param view
     */
    public void cancelCard(View view) {
        // Making save unclickable stops a save from running between cancel and finish().
        saveButton.setClickable(false);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);

        finish();
    }

    /**
     * The user clicked the "add card" button. Hide the keyboard and create a
     * representation of the card. Set the payment information and the
     * nickname (if applicable) of the card. Then save the card locally (add
     * or update the card method in the RewardManager class will be called)
     * and refresh the Pay at POS cache with it.
     *
     * @param view
     */
    public void saveCard(View view) {
        // Save stays unclickable until the form closes; only the OK button of the invalid-number
        // dialog makes it clickable again.
        saveButton.setClickable(false);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);

        try {
            String cardNumber = cardNumberEditText.getText().toString();
            // Example: while editing, the field still holds the masked text because it was never
            // focused, so the stored full card number is validated and saved instead.
            if (mIsUpdate && cardNumber.equals(card.getMaskedCard())) {
                cardNumber = card.getCardNumber();
            }


            // alwaysMop makes the card cobranded regardless of the checkbox. Ask, ForceYes and
            // DefaultPayment take the checkbox state. None and every other behavior give false.
            boolean useAsCobranded = false;
            if(mSelectedLoyaltyIdentifer.isAlwaysMop()) {
                useAsCobranded = true;
            } else if(mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.Ask.getValue()) {
                useAsCobranded = setupPaymentCheckBox.isChecked();
            } else if(mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.ForceYes.getValue()) {
                useAsCobranded = setupPaymentCheckBox.isChecked();
            } else if(mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.DefaultPayment.getValue()) {
                useAsCobranded = setupPaymentCheckBox.isChecked();
            } else if(mSelectedLoyaltyIdentifer.getCobrandedBehavior() == RewardCard.CobrandedBehavior.None.getValue()) {
                useAsCobranded = false;
            } else {
                useAsCobranded = false;
            }

            // The number is rejected if the identifier's validators fail for the chosen cobranded
            // mode, or if PCIValidator flags it as a payment card number.
            if(!mSelectedLoyaltyIdentifer.isValidCardNumber(cardNumber,useAsCobranded) || PCIValidator.isPCICard(cardNumber)) {

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.congo_title_invalid_payment));
                alert.setMessage(getResources().getString(R.string.congo_msg_invalid_payment));

                alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        saveButton.setClickable(true);
                    }
                });
                 alert.show();
            } else {
                // A blank nickname becomes the account name only when adding; when editing, it
                // stays blank.
                if (nickNameEditText.getText() == null || nickNameEditText.getText().toString().equals("")) {
                    if (mPostionUpdated == -1)
                        nickNameEditText.setText(mSelectedLoyaltyAccount.getName());
                }

                // A new RewardCard is built from the form and the current selections rather than
                // from the loaded card object.
                RewardCard rewardCard = new RewardCard();
                rewardCard.setNickname(nickNameEditText.getText().toString());
                rewardCard.setLoyaltyAccountName(mSelectedLoyaltyAccount.getName());
                rewardCard.setLoyaltyAccountId(mSelectedLoyaltyAccount.getAccountId());

                rewardCard.setLoyaltyIdentifierId(mSelectedLoyaltyIdentifer.getLoyaltyIdentifierId());
                rewardCard.setLoyaltyIdType(mSelectedLoyaltyIdentifer.getLoyaltyIdType());

                rewardCard.setCardNumber(cardNumber);
                rewardCard.setSetupPayment(useAsCobranded);

                // An update replaces the card at its reward list position. The card returned by
                // the manager is the one sent to the cache.
                if (mIsUpdate) {
                    // The manager's returned card replaces the local one, so the cache and the
                    // selection receive what the manager stored.
                    rewardCard = rmanager.updateCard(mPostionUpdated, rewardCard);
                } else {
                    rewardCard = rmanager.addCard(rewardCard);
                    // Only a newly added card becomes the context's reward card selection; an
                    // update leaves the selection unchanged.
                    congoContext.setRewardCardSelection(rewardCard);

                }

                //add/remove to/from cache
                PayAtPOSCache.getInstance(this).onForceUpdate(rewardCard, null);

                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(this, getString(R.string.save_card_toast), duration);
                toast.show();
                // The form closes only after a successful save; a failure is logged in the catch
                // below and also closes it.
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            finish();
        }
    }


    /**
     * Deletes the card that the user chose to delete,
     * after asking the user to confirm.
     */
    public void delete() {
        // The confirmation is offered only when a card is being edited; in add mode, delete just
        // closes the form.
        if (mPostionUpdated != -1) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setMessage(getString(R.string.congo_rewardcardform_areyousure));

            alert.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        // Deletes the card object loaded in onCreate, not the card at
                        // mPostionUpdated; the form closes whether this succeeds or fails.
                        RewardManager.getInstance(RewardCardFormActivity.this).deleteCard(RewardCardFormActivity.this.card);
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(RewardCardFormActivity.this, getString(R.string.deleted_card_toast), duration);
                        toast.show();

                        finish();
                    } catch (Exception e) {
                        Log.e(TAG, "delete error", e);
                        finish();
                    }
                }
            });

            alert.setNegativeButton(getResources().getString(R.string.congo_cancel_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel only closes the dialog, leaving the form open for further edits.
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            finish();
        }
    }
}
