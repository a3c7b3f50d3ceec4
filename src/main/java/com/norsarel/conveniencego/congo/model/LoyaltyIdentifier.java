/*
 * Describes one loyalty identifier type read from an Identifier XML element and decides whether
 * card numbers fall under its ValidationRule children. Each check walks the rules in order and
 * takes the first N digits of the card, where N is the length of the rule's AccountRangeStart. It
 * parses those digits and both range bounds as long values and tests the prefix against the
 * inclusive range. isValidCardNumber also matches on total length and records a rule that
 * canDisplayBarcode reads, so that answer depends on an earlier call. The RewardCard checks skip
 * the length test and leave that recorded rule untouched.
 */
package com.norsarel.conveniencego.congo.model;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Identifier")
public class LoyaltyIdentifier {

    // Identifier's id is set over the XML.
    @Attribute(name = "LoyaltyIdentifierId", required = false)
    private int loyaltyIdentifierId;

    // Last validation rule whose account length matched in isValidCardNumber; used by canDisplayBarcode.
    private LoyaltyIdentifierValidationRule validatedRuleCard;

    public enum LoyaltyIdType {
        Barcode(0), AlternateID(1), AccountNumber(2);

        private int value;

        LoyaltyIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * No constant here carries 1, while SiteCobrandedBehavior uses 1 for ForceNo; the
     * cobrandedBehavior field holds a plain int rather than either enum.
     */
    public enum CobrandedBehavior {
        None(0), ForceYes(2), DefaultPayment(3), Ask(4);

        private int value;

        CobrandedBehavior(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SiteCobrandedBehavior {
        None(0), ForceNo(1), ForceYes(2);

        private int value;

        SiteCobrandedBehavior(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @ElementList(inline = true, name = "ValidationRule", required = false)
    private List<LoyaltyIdentifierValidationRule> validationRules;

    @Attribute(name = "LoyaltyIdType", required = false)
    private String loyaltyIdType;

    @Attribute(name = "Label", required = false)
    private String label;

    /**
     * Defaults to 0 when the attribute is absent.
     */
    @Attribute(name = "CobrandedBehavior", required = false)
    private int cobrandedBehavior;

    @Attribute(name = "IsMOP", required = false)
    private boolean mop;

    @Attribute(name = "IsAlwaysMOP", required = false)
    private boolean alwaysMop;

    public LoyaltyIdentifier() {
    }

    public LoyaltyIdentifier(String loyaltyIdType, String label, int cobrandedBehavior, boolean mop, boolean alwaysMop) {
        this.loyaltyIdType = loyaltyIdType;
        this.label = label;
        this.cobrandedBehavior = cobrandedBehavior;
        this.mop = mop;
        this.alwaysMop = alwaysMop;
    }

    /**
     * A rule only counts when its AccountLength equals the card length. For example, a rule with
     * length 16 and range "6000" to "6099" checked against card "6012345678901234" gives prefix
     * 6012, which is in range, so the result is true, or the rule's cobranded flag when cobranded
     * is requested. A rule that matches the length but misses the range moves the scan on to the
     * next rule. Any exception, such as null rules, a null card or digits that do not parse,
     * prints a stack trace and yields false.
     */
    public boolean isValidCardNumber(String cardNumber, boolean cobranded) {
        try {
            for (LoyaltyIdentifierValidationRule validationRule : validationRules) {
                if (validationRule.getAccountLength() == cardNumber.length()) {
                    validatedRuleCard = validationRule;

                    int len = validationRule.getAccountRangeStart().length();
                    long rangeCheck = Long.parseLong(cardNumber.substring(0, len));
                    long rangeStart = Long.parseLong(validationRule.getAccountRangeStart());
                    long rangeEnd = Long.parseLong(validationRule.getAccountRangeEnd());
                    if (rangeCheck >= rangeStart && rangeCheck <= rangeEnd) {
                        // When cobranded is requested, a rule that matches but lacks cobranded
                        // support returns false at once, without trying later rules.
                        return cobranded ? validationRule.isCobrandedSupported() : true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * There is no length check here: the first rule whose prefix range holds the card decides the
     * answer. A card number shorter than a rule's range start throws, which is caught and ends the
     * whole scan with false.
     */
    public boolean checkIfDisplayBarcode(RewardCard rewardCard) {
        try {
            for (LoyaltyIdentifierValidationRule validationRule : validationRules) {
                int len = validationRule.getAccountRangeStart().length();
                long rangeCheck = Long.parseLong(rewardCard.getCardNumber().substring(0, len));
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
     * Runs the same first-range-match scan as checkIfDisplayBarcode but returns the matching
     * rule's cobranded flag.
     */
    public boolean checkIfCobrandedSupported(RewardCard rewardCard) {
        try {
            for (LoyaltyIdentifierValidationRule validationRule : validationRules) {
                int len = validationRule.getAccountRangeStart().length();
                long rangeCheck = Long.parseLong(rewardCard.getCardNumber().substring(0, len));
                long rangeStart = Long.parseLong(validationRule.getAccountRangeStart());
                long rangeEnd = Long.parseLong(validationRule.getAccountRangeEnd());
                if (rangeCheck >= rangeStart && rangeCheck <= rangeEnd) {
                    return validationRule.isCobrandedSupported();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true as soon as any rule's prefix range holds the card number, ignoring length and
     * the rule's flags.
     */
    public boolean validateRewardCard(RewardCard rewardCard) {
        try {
            for (LoyaltyIdentifierValidationRule validationRule : validationRules) {
                int len = validationRule.getAccountRangeStart().length();
                long rangeCheck = Long.parseLong(rewardCard.getCardNumber().substring(0, len));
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
     * Returns the largest AccountLength among the rules, so lengths 16 and 19 give 19; with no
     * rules it returns Integer.MAX_VALUE rather than 0.
     */
    public int getMaxLengthFromValidators() {
        if (validationRules == null || validationRules.isEmpty()) {
            return Integer.MAX_VALUE;
        }

        int maxLength = 0;

        for (LoyaltyIdentifierValidationRule validationRule : validationRules) {
            int currentLength = validationRule.getAccountLength();
            if (currentLength > maxLength) {
                maxLength = currentLength;
            }
        }
        return maxLength;
    }

    /**
     * Returns true when isValidCardNumber has never recorded a rule; otherwise returns the
     * recorded rule's flag, even when that rule failed the range check.
     */
    public boolean canDisplayBarcode() {
        return validatedRuleCard != null ? validatedRuleCard.isCanDisplayBarcode() : true;
    }

    public int getLoyaltyIdentifierId() {
        return loyaltyIdentifierId;
    }

    public void setLoyaltyIdentifierId(int loyaltyIdentifierId) {
        this.loyaltyIdentifierId = loyaltyIdentifierId;
    }

    public String getLoyaltyIdType() {
        return loyaltyIdType;
    }

    public void setLoyaltyIdType(String loyaltyIdType) {
        this.loyaltyIdType = loyaltyIdType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCobrandedBehavior() {
        return cobrandedBehavior;
    }

    public void setCobrandedBehavior(int cobrandedBehavior) {
        this.cobrandedBehavior = cobrandedBehavior;
    }

    public boolean isMop() {
        return mop;
    }

    public void setMop(boolean mop) {
        this.mop = mop;
    }

    public boolean isAlwaysMop() {
        return alwaysMop;
    }

    public void setAlwaysMop(boolean alwaysMop) {
        this.alwaysMop = alwaysMop;
    }

    public List<LoyaltyIdentifierValidationRule> getValidationRules() {
        return validationRules;
    }

    public void setValidationRules(List<LoyaltyIdentifierValidationRule> validationRules) {
        this.validationRules = validationRules;
    }
}
