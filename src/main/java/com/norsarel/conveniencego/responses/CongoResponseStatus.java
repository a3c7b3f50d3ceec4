package com.norsarel.conveniencego.responses;

public class CongoResponseStatus {

    /**
     * Adding a value is safe, but these names may be matched by callers.
     */
    public enum CongoResponse {Success, Failed, SDKNotRegistered, InvalidProfile, ActionNotPermittedByConfig, InvalidPaymentAccountInProfile, InvalidLoyaltyAccountInProfile, InvalidConfig}

    /**
     * Set only in the constructor and never read in this class.
     */
    private CongoResponse responseCode;

    public CongoResponseStatus(CongoResponse responseCode) {
        this.responseCode = responseCode;
    }
}
