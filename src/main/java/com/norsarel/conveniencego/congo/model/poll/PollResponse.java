/*
 * Top-level model for a poll reply: a PollResponse element with an optional result string and up
 * to eight optional child messages, each bound to its own model class. Because every child is
 * optional, a reply carrying any subset parses, and the absent ones stay null. Callers must
 * null-check each getter to learn which messages arrived. The class only holds data and adds no
 * logic.
 */
package com.norsarel.conveniencego.congo.model.poll;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PollResponse")
public class PollResponse {

    /**
     * This is read as a child element with text content, not as an attribute.
     */
    @Element(name = "result", required = false)
    private String result;

    @Element(name = "AuthComplete", required = false)
    private AuthComplete authComplete;

    /**
     * The name in this annotation overrides FuelingComplete's own root name, so the incoming tag
     * must be spelled Fuelingcomplete, with a lowercase c, to bind here.
     */
    @Element(name = "Fuelingcomplete", required = false)
    private FuelingComplete fuelingcomplete;

    @Element(name = "AbortTransaction", required = false)
    private AbortTransaction abortTransaction;

    @Element(name = "TransactionSummary", required = false)
    private TransactionSummary transactionSummary;

    /**
     * Parsing this child enforces TransactionLineItemSummary's required LineItems list and item
     * attributes, so a present but incomplete summary fails the whole response.
     */
    @Element(name = "TransactionLineItemSummary", required = false)
    private TransactionLineItemSummary transactionLineItemSummary;

    @Element(name = "AskYesNoQuestion", required = false)
    private AskYesNoQuestion askYesNoQuestion;

    /**
     * Likewise, the tag must read AskNumbericQuestion exactly. The field and accessors keep that
     * spelling, while the type is AskNumericQuestion.
     */
    @Element(name = "AskNumbericQuestion", required = false)
    private AskNumericQuestion askNumbericQuestion;

    @Element(name = "CancelQuestion", required = false)
    private CancelQuestion cancelQuestion;

    public TransactionLineItemSummary getTransactionLineItemSummary() {
        return transactionLineItemSummary;
    }

    public void setTransactionLineItemSummary(TransactionLineItemSummary transactionLineItemSummary) {
        this.transactionLineItemSummary = transactionLineItemSummary;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AuthComplete getAuthComplete() {
        return authComplete;
    }

    public void setAuthComplete(AuthComplete authComplete) {
        this.authComplete = authComplete;
    }

    public FuelingComplete getFuelingcomplete() {
        return fuelingcomplete;
    }

    public void setFuelingcomplete(FuelingComplete fuelingcomplete) {
        this.fuelingcomplete = fuelingcomplete;
    }

    public AbortTransaction getAbortTransaction() {
        return abortTransaction;
    }

    public void setAbortTransaction(AbortTransaction abortTransaction) {
        this.abortTransaction = abortTransaction;
    }

    public TransactionSummary getTransactionSummary() {
        return transactionSummary;
    }

    public void setTransactionSummary(TransactionSummary transactionSummary) {
        this.transactionSummary = transactionSummary;
    }

    public AskYesNoQuestion getAskYesNoQuestion() {
        return askYesNoQuestion;
    }

    public void setAskYesNoQuestion(AskYesNoQuestion askYesNoQuestion) {
        this.askYesNoQuestion = askYesNoQuestion;
    }

    public AskNumericQuestion getAskNumbericQuestion() {
        return askNumbericQuestion;
    }

    public void setAskNumbericQuestion(AskNumericQuestion askNumbericQuestion) {
        this.askNumbericQuestion = askNumbericQuestion;
    }

    public CancelQuestion getCancelQuestion() {
        return cancelQuestion;
    }

    public void setCancelQuestion(CancelQuestion cancelQuestion) {
        this.cancelQuestion = cancelQuestion;
    }

}
