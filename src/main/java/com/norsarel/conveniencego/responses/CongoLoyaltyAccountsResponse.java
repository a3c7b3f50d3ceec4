/*
 * Carries a response code together with a list of loyalty cards. The list reference given to the
 * constructor is kept and returned as is, so later changes to it show through the getter.
 */
package com.norsarel.conveniencego.responses;

import com.norsarel.conveniencego.congo.model.profile.CongoCard;

import java.util.List;

public class CongoLoyaltyAccountsResponse extends CongoResponseStatus {

    private List<CongoCard> loyaltyCards;

    public CongoLoyaltyAccountsResponse(CongoResponse responseCode, List<CongoCard> loyaltyCards) {
        super(responseCode);
        this.loyaltyCards = loyaltyCards;
    }

    public List<CongoCard> getLoyaltyCards() {
        return loyaltyCards;
    }
}
