/*
 * Groups a rewards response into three parts: the account details, a collection of transactions,
 * and a collection of web view descriptions. The class only stores and returns these parts and
 * adds no checks or derived values.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.entities.rewards.TransactionCollection;
import com.solbetor.finder.entities.rewards.WebviewDescriptionCollection;
import com.google.gson.annotations.SerializedName;

public class RewardsPayload extends BasePayload {

    private AccountDetails accountDetails;
    private TransactionCollection transactionsCollection;
    /**
     * Gson fills this field from the JSON key "WebViewCollection" rather than from the Java field
     * name, so the accessor names differ from the wire name.
     */
    @SerializedName("WebViewCollection")
    private WebviewDescriptionCollection webviewDescriptionsCollection;

    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    public void setAccountDetails(AccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    public TransactionCollection getTransactionsCollection() {
        return transactionsCollection;
    }

    public void setTransactionsCollection(TransactionCollection transactionsCollection) {
        this.transactionsCollection = transactionsCollection;
    }

    public WebviewDescriptionCollection getWebviewDescriptionsCollection() {
        return webviewDescriptionsCollection;
    }

    public void setWebviewDescriptionsCollection(WebviewDescriptionCollection webviewDescriptionsCollection) {
        this.webviewDescriptionsCollection = webviewDescriptionsCollection;
    }
}
