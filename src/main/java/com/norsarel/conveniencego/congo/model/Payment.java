/*
 * Describes one accepted payment method from an AcceptedPayment XML element, with optional id,
 * name, security code settings and type, plus inline ValidationRule children. Each check takes as
 * many leading card digits as a rule's AccountRangeStart has and tests them against that rule's
 * inclusive range, parsed as long values. isValidCardNumber also requires the full length to match
 * and stores the matching rule for canDisplayBarcode to read later. The card-object checks skip
 * the length test and leave that stored rule alone.
 */
package com.norsarel.conveniencego.congo.model;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AcceptedPayment")
public class Payment {

    /**
     * When one of these optional attributes is absent, it defaults to 0, null or false.
     */
    @Attribute(name = "PaymentId", required = false)
    private int id;
    @Attribute(name = "Name", required = false)
    private String name;
    @Attribute(name = "SecurityCodeLength", required = false)
    private int securityCodeLength;
    @Attribute(name = "IsSecurityCodeRequired", required = false)
    private boolean securityCodeRequired;
    @Attribute(name = "PaymentType", required = false)
    private int type;

    /**
     * Not mapped from XML; it is set only when isValidCardNumber finds a rule whose length and
     * range both match.
     */
    private PaymentValidationRule validatedRuleCard;

    @ElementList(inline = true, name = "ValidationRule", required = false)
    private List<PaymentValidationRule> validationRules;

    /**
     * Tries the rules in order and stops at the first full match. For example, a rule with length
     * 16 and range "4000" to "4999" checked against card "4111111111111111" gives prefix 4111,
     * which is in range, so it returns true and keeps that rule. A failed check leaves any
     * previously stored rule in place. Null rules, a null card or digits that do not parse throw,
     * print a stack trace and return false.
     */
    public boolean isValidCardNumber(String cardNumber) {
        try {
            for (PaymentValidationRule validationRule : validationRules) {
                if (validationRule.getAccountLength() == cardNumber.length()) {
                    int len = validationRule.getAccountRangeStart().length();
                    long rangeCheck = Long.parseLong(cardNumber.substring(0, len));
                    long rangeStart = Long.parseLong(validationRule.getAccountRangeStart());
                    long rangeEnd = Long.parseLong(validationRule.getAccountRangeEnd());
                    if (rangeCheck >= rangeStart && rangeCheck <= rangeEnd) {
                        validatedRuleCard = validationRule;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The first rule whose prefix range holds the card decides the answer; a card shorter than a
     * range start throws, which ends the scan with false.
     */
    public boolean checkIfDisplayBarcode(ICard card) {
        try {
            for (PaymentValidationRule validationRule : validationRules) {
                int len = validationRule.getAccountRangeStart().length();
                long rangeCheck = Long.parseLong(card.getCardNumber().substring(0, len));
                long rangeStart = Long.parseLong(validationRule.getAccountRangeStart());
                long rangeEnd = Long.parseLong(validationRule.getAccountRangeEnd());
                if (rangeCheck >= rangeStart && rangeCheck <= rangeEnd) {
                    return validationRule.isCanDisplayBarcode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when a rule's prefix range holds the card, whether or not that rule shows a barcode.
     */
    public boolean validatePaymentCard(PaymentCard card) {
        try {
            for (PaymentValidationRule validationRule : validationRules) {
                int len = validationRule.getAccountRangeStart().length();
                long rangeCheck = Long.parseLong(card.getCardNumber().substring(0, len));
                long rangeStart = Long.parseLong(validationRule.getAccountRangeStart());
                long rangeEnd = Long.parseLong(validationRule.getAccountRangeEnd());
                if (rangeCheck >= rangeStart && rangeCheck <= rangeEnd) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the largest AccountLength across the rules, so lengths 13 and 16 give 16; returns
     * Integer.MAX_VALUE when there are no rules.
     */
    public int getMaxLengthFromValidators() {
        if (validationRules == null || validationRules.isEmpty()) {
            return Integer.MAX_VALUE;
        }

        int maxLength = 0;

        for (PaymentValidationRule validationRule : validationRules) {
            int currentLength = validationRule.getAccountLength();
            if (currentLength > maxLength) {
                maxLength = currentLength;
            }
        }

        return maxLength;
    }

    /**
     * Defaults to false until isValidCardNumber has stored a rule, the opposite of the default in
     * LoyaltyIdentifier.canDisplayBarcode.
     */
    public boolean canDisplayBarcode() {
        return validatedRuleCard != null ? validatedRuleCard.isCanDisplayBarcode() : false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSecurityCodeRequired() {
        return securityCodeRequired;
    }

    public void setSecurityCodeRequired(boolean securityCodeRequired) {
        this.securityCodeRequired = securityCodeRequired;
    }

    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    public void setSecurityCodeLength(int securityCodeLength) {
        this.securityCodeLength = securityCodeLength;
    }

    public void setValidationRules(List<PaymentValidationRule> validationRules) {
        this.validationRules = validationRules;
    }
}
