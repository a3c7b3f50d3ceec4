/*
 * Holds a rewards account's field row plus two optional values, each flagged by its own boolean
 * and stored as raw text. The per-gallon discount is parsed to a float only when read, so absent
 * or malformed text reads as zero instead of failing.
 */
package com.solbetor.finder.entities.rewards;

import com.solbetor.finder.utils.VerifyFields;

public class AccountDetails {

    private Row accountFields;

    private boolean hasPointsBalance;
    private String pointsBalanceValue;
    /**
     * The boolean flags are set separately and are not derived from the values; a true flag with a
     * null value still reads as 0 from the discount getter.
     */
    private boolean hasPerGallonDiscount;
    private String perGallonDiscountValue;

    public Row getAccountFields() {
        return accountFields;
    }

    public void setAccountFields(Row accountFields) {
        this.accountFields = accountFields;
    }

    public boolean isHasPointsBalance() {
        return hasPointsBalance;
    }

    public void setHasPointsBalance(boolean hasPointsBalance) {
        this.hasPointsBalance = hasPointsBalance;
    }

    public String getPointsBalanceValue() {
        return pointsBalanceValue;
    }

    public void setPointsBalanceValue(String pointsBalanceValue) {
        this.pointsBalanceValue = pointsBalanceValue;
    }

    public boolean isHasPerGallonDiscount() {
        return hasPerGallonDiscount;
    }

    public void setHasPerGallonDiscount(boolean hasPerGallonDiscount) {
        this.hasPerGallonDiscount = hasPerGallonDiscount;
    }

    /**
     * Parses the stored text on every call: "0.10" gives 0.1f, while text that VerifyFields treats
     * as null, or text such as "abc" that throws NumberFormatException, leaves the 0 default.
     */
    public float getPerGallonDiscountValue() {
        float value = 0;

        if (!VerifyFields.isNull(perGallonDiscountValue)) {
            try {
                value = Float.parseFloat(perGallonDiscountValue);
            } catch (NumberFormatException nfe) {
                // unparseable values fall back to 0
            }
        }

        return value;
    }

    public void setPerGallonDiscountValue(String perGallonDiscountValue) {
        this.perGallonDiscountValue = perGallonDiscountValue;
    }
}
