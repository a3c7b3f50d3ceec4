/*
 * Base result type that holds one CongoResponse code, set once in the constructor. Subclasses add
 * their own payload fields beside it.
 */
package com.norsarel.conveniencego.responses;

public class CongoResponseStatus {

    /**
     * Outcome codes shared by every response subclass; Success is the only value that does not
     * name a problem.
     */
    public enum CongoResponse {Success, Failed, SDKNotRegistered, InvalidProfile, ActionNotPermittedByConfig, InvalidPaymentAccountInProfile, InvalidLoyaltyAccountInProfile, InvalidConfig}

    /**
     * Set only in the constructor and read through getResponseCode().
     */
    private CongoResponse responseCode;

    public CongoResponseStatus(CongoResponse responseCode) {
        this.responseCode = responseCode;
    }

    public CongoResponse getResponseCode() {
        return responseCode;
    }
}
