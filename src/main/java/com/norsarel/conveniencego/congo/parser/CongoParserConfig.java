/*
 * Groups the XML element names used when parsing service responses, with one nested constant class
 * per element context. The classes only hold strings and contain no parsing logic. XML names are
 * case-sensitive, so each value has to match the response exactly.
 */
package com.norsarel.conveniencego.congo.parser;

public class CongoParserConfig {

    /**
     * Names the root response elements. Some constant names differ from their values: SELL_ITEM is
     * "SellItemResponse", REMOVE_TRANSACTION is "RemoveItemTransaction", FINALIZED_TRANSACTION is
     * "FinalizeTransaction" and POLL is "PollResponse".
     */
    public static final class CongoXMLTag {

        public static final String STORE_LOOKUP = "StoreLookup";

        public static final String COMPANY_INFO = "CompanyInfo";

        public static final String START_TRANSACTION_RESPONSE = "StartTransactionResponse";

        public static final String RESULT = "Result";

        public static final String ANSWER_YES_NO = "AnswerYesNo";

        public static final String ANSWER_NUMERIC = "AnswerNumeric";

        /**
         * Matches the content manifest element name exactly.
         */
        public static final String CONTENT_MANIFEST = "ContentManifest";

        public static final String SELL_ITEM = "SellItemResponse";

        public static final String REMOVE_TRANSACTION = "RemoveItemTransaction";

        public static final String RESUME_TRANSACTION = "ResumeTransaction";

        public static final String FINALIZED_TRANSACTION = "FinalizeTransaction";

        public static final String EMAIL_RECEIPT = "EmailReceipt";

        public static final String PRINT_RECEIPT_AT_PUMP = "PrintReceiptAtPump";

        public static final String SUSPEND_TRANSACTION = "SuspendTransaction";

        public static final String POLL = "PollResponse";
    }

    /**
     * Names the child elements of a CompanyInfo response. RESULT has the same value as
     * CongoXMLTag.RESULT, so the enclosing element is what separates the two.
     */
    public static final class CompanyInfoTag {

        public static final String RESULT = "Result";

        public static final String COMPANY_CODE = "CompanyCode";

        public static final String DEMO_MODE = "DemoMode";

        public static final String IS_DEMO_MODE = "IsDemoMode";

        public static final String PERSISTED_PAYMENT_PROVIDERS = "PersistedPaymentProviders";

        public static final String ACCEPTED_PAYMENTS = "AcceptedPayments";

        public static final String LOYALTY_ACCOUNTS = "LoyaltyAccounts";

        public static final String BRAND = "Brand";
    }

    /**
     * Names the fields of one accepted payment entry, including its security code settings and a
     * nested ValidationRules element.
     */
    public static final class AcceptedPaymentsTag {

        public static final String PAYMENT_ID = "PaymentId";

        public static final String PERSISTED_PAYMENT_PROVIDER_ID = "PersistedPaymentProviderId";

        public static final String IS_SECURITY_CODE_REQUIRED = "IsSecurityCodeRequired";

        public static final String SECURITY_CODE_LENGTH = "SecurityCodeLength";

        public static final String IS_STORAGE_SECURITY_CODE_REQUIRED = "IsStorageSecurityCodeRequired";

        public static final String PAYMENT_TYPE = "PaymentType";

        public static final String NAME = "Name";

        public static final String VALIDATION_RULES = "ValidationRules";

    }

    /**
     * Names the card number rules for a payment type: length, start and end of the account range,
     * and whether a mod-10 check applies.
     */
    public static final class PaymentValidationRulesTag {

        public static final String ACCOUNT_LENGTH = "AccountLength";

        public static final String ACCOUNT_RANGE_END = "AccountRangeEnd";

        public static final String ACCOUNT_RANGE_START = "AccountRangeStart";

        public static final String IS_MOD_10_CHECK_REQUIRED = "IsMod10CheckRequired";

        public static final String CAN_DISPLAY_BARCODE = "CanDisplayBarcode";

    }

    /**
     * Names the fields of one loyalty identifier type. The value "LoyaltyIDType" uses a capital
     * ID, unlike the Java field loyaltyIdType in RewardCard.
     */
    public static final class LoyaltyIdentifierTypesTag {

        public static final String LOYALTY_IDENTIFIER_ID = "LoyaltyIdentifierId";

        public static final String LOYALTY_ID_TYPE = "LoyaltyIDType";

        public static final String LABEL = "Label";

        public static final String COBRANDED_BEHAVIOR = "CobrandedBehavior";

        public static final String IS_MOP = "IsMOP";

        public static final String IS_ALWAYS_MOP = "IsAlwaysMOP";

        public static final String VALIDATION_RULES = "ValidationRules";

    }

    /**
     * Names the fields of one loyalty account, including its nested IdentifierTypes list.
     */
    public static final class LoyaltyAccountsTag {

        public static final String NAME = "Name";

        public static final String ACCOUNT_ID = "AccountId";

        public static final String IDENTIFIER_TYPES = "IdentifierTypes";

    }

    /**
     * Repeats the five payment validation rule names and adds IsCobrandedSupported, which appears
     * only for loyalty rules.
     */
    public static final class LoyaltyValidationRulesTag {

        public static final String ACCOUNT_LENGTH = "AccountLength";

        public static final String ACCOUNT_RANGE_END = "AccountRangeEnd";

        public static final String ACCOUNT_RANGE_START = "AccountRangeStart";

        public static final String IS_MOD_10_CHECK_REQUIRED = "IsMod10CheckRequired";

        public static final String CAN_DISPLAY_BARCODE = "CanDisplayBarcode";

        public static final String IS_COBRANDED_SUPPORTED = "IsCobrandedSupported";


    }

    /**
     * Names the fields of a persisted payment provider. Its Settings element holds entries named
     * by the class below.
     */
    public static final class PersistedPaymentProvidedrsTag {

        public static final String SETTINGS = "Settings";

        public static final String NAME = "Name";

        public static final String ID = "Id";

        public static final String TYPE = "Type";

    }

    /**
     * Names the ID and value of one provider setting entry.
     */
    public static final class PersistedPaymentProvidedrsSettingsTag {

        public static final String ID = "Id";

        public static final String VALUE = "Value";
    }
}
