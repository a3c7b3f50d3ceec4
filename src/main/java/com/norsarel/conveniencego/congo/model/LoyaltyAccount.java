/*
 * Models one LoyaltyAccount XML element: a required AccountId and Name plus inline Identifier
 * children. Its methods look up an identifier by id or by position. They can also pick the first
 * identifier whose validation rules accept a card number, handing that check to
 * LoyaltyIdentifier.isValidCardNumber.
 */
package com.norsarel.conveniencego.congo.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LoyaltyAccount")
public class LoyaltyAccount {

    @ElementList(inline = true, name = "Identifier", required = false)
    private List<LoyaltyIdentifier> identifiers;

    /**
     * Neither attribute has required=false, so Simple XML rejects an element that lacks AccountId
     * or Name.
     */
    @Attribute(name = "AccountId")
    private int accountId;
    @Attribute(name = "Name")
    private String name;

    public LoyaltyAccount() {
    }

    public LoyaltyAccount(int accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    /**
     * Needs identifiers to be non-null; otherwise the loop throws NullPointerException.
     */
    public LoyaltyIdentifier getLoyaltyIdentiferById(int id) {
        for (LoyaltyIdentifier identifier : identifiers) {
            if (identifier.getLoyaltyIdentifierId() == id) {
                return identifier;
            }
        }

        return null;
    }

    public int getLoyaltyIdentifierPosition(int id) {
        int i = 0;

        for (LoyaltyIdentifier iden : identifiers) {
            if (iden.getLoyaltyIdentifierId() == id) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Unlike the lookups, this accepts a null identifier list. When several identifiers accept the
     * card, list order decides which one is returned. Each identifier tried may record a matched
     * rule of its own as a side effect.
     */
    public LoyaltyIdentifier getFirstValidIdentifier(String cardNumber, boolean isUsedCobranded) {
        if (identifiers == null) {
            return null;
        }
        for (LoyaltyIdentifier identifier : identifiers) {
            if (identifier.isValidCardNumber(cardNumber, isUsedCobranded)) {
                return identifier;
            }
        }
        return null;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LoyaltyIdentifier> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<LoyaltyIdentifier> identifiers) {
        this.identifiers = identifiers;
    }
}
