package com.solbetor.finder.entities.rewards;

import java.util.List;

/**
 * The transaction lists of a rewards account.
 */
public class TransactionCollection {

    /**
     * Each list is one Transaction with its own title and rows.
     */
    private List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }
}
