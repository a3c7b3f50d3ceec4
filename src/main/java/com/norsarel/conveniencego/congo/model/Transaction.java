package com.norsarel.conveniencego.congo.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Maps the StartTransactionResponse reply; the parser reads it only after its Result was Success.
 * The two ids are sent back with every later call on the transaction.
 */
@Root(name = "StartTransactionResponse")
public class Transaction {

    /**
     * Kept as text exactly as sent; either attribute missing from the reply leaves its field null.
     */
    @Attribute(name = "TransactionNumber", required = false)
    private String transactionNumber;

    @Attribute(name = "CustomerId", required = false)
    private String customerId;

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getCustomerId() {
        return customerId;
    }
}
