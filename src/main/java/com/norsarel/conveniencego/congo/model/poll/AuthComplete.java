/*
 * Binds an AuthComplete element's four optional numeric attributes to doubles. The empty
 * constructor serves parsing, and the four-argument one builds a value directly in code.
 */
package com.norsarel.conveniencego.congo.model.poll;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AuthComplete")
public class AuthComplete {

    /**
     * Each attribute is optional and primitive, so a missing one reads as 0.0 and cannot be told
     * apart from an explicit zero.
     */
    @Attribute(name = "TotalAuthLimit", required = false)
    private double totalAuthLimit;

    @Attribute(name = "MerchAuthLimit", required = false)
    private double merchAuthLimit;

    /**
     * merchRestrictions is bound as a double like the limits, so its XML value must parse as a
     * number.
     */
    @Attribute(name = "MerchRestrictions", required = false)
    private double merchRestrictions;

    @Attribute(name = "MaxTaxReserve", required = false)
    private double maxTaxReserve;

    public AuthComplete() {
    }

    /**
     * The parameter order is totalAuthLimit, merchAuthLimit, merchRestrictions, maxTaxReserve. All
     * four are doubles, so a swapped pair compiles without complaint.
     */
    public AuthComplete(double totalAuthLimit, double merchAuthLimit, double merchRestrictions, double maxTaxReserve) {
        this.totalAuthLimit = totalAuthLimit;
        this.merchAuthLimit = merchAuthLimit;
        this.merchRestrictions = merchRestrictions;
        this.maxTaxReserve = maxTaxReserve;
    }

    public double getTotalAuthLimit() {
        return totalAuthLimit;
    }

    public void setTotalAuthLimit(double totalAuthLimit) {
        this.totalAuthLimit = totalAuthLimit;
    }

    public double getMerchAuthLimit() {
        return merchAuthLimit;
    }

    public void setMerchAuthLimit(double merchAuthLimit) {
        this.merchAuthLimit = merchAuthLimit;
    }

    public double getMerchRestrictions() {
        return merchRestrictions;
    }

    public void setMerchRestrictions(double merchRestrictions) {
        this.merchRestrictions = merchRestrictions;
    }

    public double getMaxTaxReserve() {
        return maxTaxReserve;
    }

    public void setMaxTaxReserve(double maxTaxReserve) {
        this.maxTaxReserve = maxTaxReserve;
    }

}
