/*
 * Numeric outcome codes; getValue returns the number each constant was declared with. Declaration
 * order differs from numeric order, for example ITEM_ERROR_UNKNOWN(107) comes after 2003, so
 * ordinal() and values() order cannot stand in for the numbers.
 */
package com.norsarel.conveniencego.congo.error;

public enum ResultCode {

    /**
     * None (-1) is what CongoException reports when no code was set.
     */
    None(-1),
    Success(0),
    GenericError(1),
    TransactionCanceledAtPump(2),
    TransactionTimeoutAtPump(3),
    PumpError(4),
    TransactionAlreadyInProgress(5),
    PumpInWrongState(6),

    FailedToPrintReceipt(9),
    SiteError(10),
    BadParameter(11),
    EncryptionFailure(13),
    PaymentError(15),
    CompanyNotFound(16),


    // 1000 - 1999: Site Error constants
    UpgradeRequired(1000),
    SiteOffline(1001),
    SiteDisabled(1002),
    SiteNotFound(1003),
    SiteNotInRange(1004),


    // 2000 - 2999: Item Error constants
    ItemNotFound(2000),
    ItemUnavailable(2001),
    FailedToAddItemToTransaction(2002),
    FailedToRemoveItemFromTransaction(2003),

    ITEM_ERROR_UNKNOWN(107),
    ITEM_ERROR_UNAVAILABLE(108),
    ITEM_ERROR_AUTH_FUELING(109),
    ITEM_ERROR_AUTH_FUELED(110),
    ITEM_ERROR_RESTRICTED(111),

    /**
     * Every number in this enum is distinct, but some, such as 7, 8, 12, 14 and 113, have no
     * constant.
     */
    TRANSACTION_NO_LONGER_AVAILABLE(104),
    NO_NETWORK_CONNECTION(105),
    APPLICATION_ERROR(106),
    INVALID_EMAIL(112),
    SERVICE_ERROR(114),
    PARSING_ERROR(115),
    NO_CARDS_SETUP(116),
    NO_PAYMENT_CARDS_SETUP(117),
    ERROR_SENDING_EMAIL(118),
    DEMO_QR_CODE(119);

    private int id;


    ResultCode(int value) {
        this.id = value;
    }

    public int getValue() {
        return this.id;
    }


}
