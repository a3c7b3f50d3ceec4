package com.norsarel.conveniencego.congo.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Maps the StoreLookup XML root returned by LookupQrCode; the parser reads it in non-strict mode,
 * so the other StoreLookup attributes and the AcceptedPayment elements are skipped.
 */
@Root(name = "StoreLookup")
public class Store {

    /**
     * Optional: a reply without StoreName leaves null here.
     */
    @Attribute(name = "StoreName", required = false)
    private String storeName;

    /**
     * Ids of the company's loyalty accounts (AccountId) that this store takes, e.g.
     * &lt;AcceptedLoyaltyAccounts&gt;&lt;AccountId&gt;2&lt;/AccountId&gt;&lt;/AcceptedLoyaltyAccounts&gt;.
     */
    @ElementList(name = "AcceptedLoyaltyAccounts", entry = "AccountId", required = false)
    private List<Integer> acceptedLoyaltyAccounts;

    /**
     * Ids of the company's payments (PaymentId) that this store takes.
     */
    @ElementList(name = "AcceptedPayments", entry = "PaymentId", required = false)
    private List<Integer> acceptedPayments;

    public String getStoreName() {
        return storeName;
    }

    /**
     * Null, not empty, when the reply has no AcceptedLoyaltyAccounts element, so callers must
     * check.
     */
    public List<Integer> getAcceptedLoyaltyAccounts() {
        return acceptedLoyaltyAccounts;
    }

    /**
     * Likewise null when the AcceptedPayments element is absent.
     */
    public List<Integer> getAcceptedPayments() {
        return acceptedPayments;
    }

    /**
     * Values of the StoreLookup CreditProcessingMode attribute. AtPump means the store takes a
     * card swiped at the pump, so paying with a stored card is optional there.
     */
    public enum CreditProcessingMode {
        /**
         * value() is the exact attribute text to compare with; only AtPump is listed, so any other
         * mode matches no constant.
         */
        AtPump("AtPump");

        private final String value;

        CreditProcessingMode(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
