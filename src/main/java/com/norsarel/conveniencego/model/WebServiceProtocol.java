package com.norsarel.conveniencego.model;

/**
 * Names of the store server calls made through WebServiceTask. A command's tag is both the last
 * segment of the request URL (after "/api/Mobile/") and the key WebServiceTask uses to pick the
 * handler for the reply.
 */
public class WebServiceProtocol {

    private WebServiceProtocol() {
    }

    public enum Command {
        /**
         * Store lookups are the only GET requests; every other command is sent as a POST.
         */
        STORE_BY_QRCODE("LookupQrCode"),
        STORE_BY_PUMP("LookupPump"),
        START_TRANSACTION("StartTransaction"),
        POLL("Poll"),
        ANSWER_YESNO("AnswerYesNo"),
        ANSWER_NUMERIC("AnswerNumeric"),
        SELL_ITEM("SellItem"),
        /**
         * Request style name, the same text as the RemoveItemTransaction element of the reply.
         */
        REMOVE_ITEM("RemoveItemTransaction"),
        FINALIZE_TRANSACTION("FinalizeTransaction"),
        SUSPEND_TRANSACTION("SuspendTransaction"),
        RESUME_TRANSACTION("ResumeTransaction"),
        EMAIL_RECEIPT("EmailReceipt"),
        PRINT_RECEIPT_AT_PUMP("PrintReceiptAtPump");

        /**
         * The tag is sent to the server and matched against replies, so changing it breaks the
         * call; the constant name can change freely.
         */
        private final String tag;

        Command(String tag) {
            this.tag = tag;
        }

        public String tag() {
            return tag;
        }
    }

    /**
     * The type a caller passes with each command: 1 for calls inside a transaction, 2 for the
     * receipt calls and 3 for the store lookups. WebServiceTask sends nothing for any other
     * number.
     */
    public enum CommandType {
        TRANSACTION(1),
        RECEIPT(2),
        LOOKUP(3);

        private final int value;

        /**
         * Only isValid reads the value; no getter exposes it.
         */
        CommandType(int value) {
            this.value = value;
        }

        /**
         * Checks the number against the three types, so 0 or 4 gives false.
         */
        public static boolean isValid(int type) {
            for (CommandType commandType : values()) {
                if (commandType.value == type) {
                    return true;
                }
            }
            return false;
        }
    }
}
