package com.norsarel.conveniencego.model;

import android.app.AlertDialog;
import android.content.Context;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns the result names and codes the store server sends into ResultCode values, and builds the
 * alert shown to the user for a ResultCode. init() must run once (CongoContext does it) before
 * getAlert is used.
 */
public class ErrorManager {

    private static ErrorManager instance;

    private String title;
    /**
     * A code without an entry here gets no alert from getAlert.
     */
    private final Map<ResultCode, String> messages = new EnumMap<ResultCode, String>(ResultCode.class);

    private ErrorManager() {
    }

    public static ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    /**
     * Reads the alert title from the SDK resources and fills the message table. None and Success
     * get no message, so getAlert returns null for them.
     */
    public void init(Context context) {
        // Until init runs the table is empty, so getAlert returns null for every code.
        title = context.getString(R.string.congo_sorry);

        // Cleared so a repeated init leaves exactly the entries below.
        messages.clear();
        messages.put(ResultCode.GenericError, "Something went wrong. Please try again.");
        messages.put(ResultCode.TransactionCanceledAtPump, "The transaction was canceled at the pump.");
        messages.put(ResultCode.TransactionTimeoutAtPump, "The transaction timed out at the pump.");
        messages.put(ResultCode.PumpError, "The pump reported an error. Please see the cashier.");
        messages.put(ResultCode.TransactionAlreadyInProgress, "A transaction is already in progress at this pump.");
        messages.put(ResultCode.PumpInWrongState, "The pump is not ready. Please hang up the nozzle and try again.");
        messages.put(ResultCode.FailedToPrintReceipt, "The receipt could not be printed at the pump.");
        messages.put(ResultCode.SiteError, "The store reported an error. Please try again later.");
        messages.put(ResultCode.BadParameter, "The request was not accepted by the store.");
        messages.put(ResultCode.EncryptionFailure, "Your card details could not be protected. Please try again.");
        messages.put(ResultCode.PaymentError, "Your payment could not be processed. Please use another card.");
        messages.put(ResultCode.CompanyNotFound, "This company is not known to the service.");
        messages.put(ResultCode.UpgradeRequired, "Please update the app to use this service.");
        messages.put(ResultCode.SiteOffline, "This store is offline at the moment.");
        messages.put(ResultCode.SiteDisabled, "Mobile payment is turned off at this store.");
        messages.put(ResultCode.SiteNotFound, "The store could not be found.");
        messages.put(ResultCode.SiteNotInRange, "You are too far from this store.");
        messages.put(ResultCode.ItemNotFound, "This item could not be found.");
        messages.put(ResultCode.ItemUnavailable, "This item is not available.");
        messages.put(ResultCode.FailedToAddItemToTransaction, "The item could not be added to your purchase.");
        messages.put(ResultCode.FailedToRemoveItemFromTransaction, "The item could not be removed from your purchase.");
        messages.put(ResultCode.ITEM_ERROR_UNKNOWN, "The item could not be processed.");
        // Same text as ItemUnavailable, so both codes read the same to the user.
        messages.put(ResultCode.ITEM_ERROR_UNAVAILABLE, "This item is not available.");
        messages.put(ResultCode.ITEM_ERROR_AUTH_FUELING, "There is not enough authorized amount left for this item while fueling.");
        messages.put(ResultCode.ITEM_ERROR_AUTH_FUELED, "There is not enough authorized amount left for this item.");
        messages.put(ResultCode.ITEM_ERROR_RESTRICTED, "Items cannot be bought with this payment card.");
        messages.put(ResultCode.TRANSACTION_NO_LONGER_AVAILABLE, "The transaction is no longer available.");
        messages.put(ResultCode.NO_NETWORK_CONNECTION, "No network connection. Please check your connection and try again.");
        messages.put(ResultCode.APPLICATION_ERROR, "The application ran into an error. Please try again.");
        messages.put(ResultCode.INVALID_EMAIL, "Please enter a valid email address.");
        messages.put(ResultCode.SERVICE_ERROR, "The service is not available. Please try again later.");
        messages.put(ResultCode.PARSING_ERROR, "The reply from the service could not be read.");
        messages.put(ResultCode.NO_CARDS_SETUP, "No cards are set up. Please add a card to your profile.");
        messages.put(ResultCode.NO_PAYMENT_CARDS_SETUP, "This store does not take cards at the pump. Please add a payment card to your profile.");
        messages.put(ResultCode.ERROR_SENDING_EMAIL, "The receipt could not be emailed.");
        messages.put(ResultCode.DEMO_QR_CODE, "This is a demo code and cannot be used to buy fuel.");
    }

    /**
     * Returns a builder with title and message set, so callers only add their buttons. Returns
     * null for a code that has no message (None, Success).
     */
    public AlertDialog.Builder getAlert(ResultCode resultCode, Context activity) {
        // EnumMap.get(null) returns null, so a null code also gives no alert.
        String message = messages.get(resultCode);
        if (message == null) {
            return null;
        }
        // Pass an Activity: a dialog built on the application context cannot be shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder;
    }

    /**
     * The server sends the ResultCode name in its Result attribute, e.g. "SiteNotFound". A name
     * that is not a ResultCode gives GenericError.
     */
    public static ResultCode getResultCode(String result) {
        // Case-sensitive match on the enum name; a null result matches nothing and gives
        // GenericError.
        for (ResultCode code : ResultCode.values()) {
            if (code.name().equals(result)) {
                return code;
            }
        }
        return ResultCode.GenericError;
    }

    /**
     * Numeric codes (AbortTransaction AbortReason) are matched on ResultCode.getValue(); an
     * unknown number gives GenericError.
     */
    public static ResultCode getResultCode(int value) {
        for (ResultCode code : ResultCode.values()) {
            // If two codes shared a value, the one declared first would win.
            if (code.getValue() == value) {
                return code;
            }
        }
        return ResultCode.GenericError;
    }
}
