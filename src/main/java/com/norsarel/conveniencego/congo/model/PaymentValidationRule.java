/*
 * Holds one payment ValidationRule element: the expected card length, an inclusive prefix range
 * given as digit strings, and flags for barcode display and mod-10 checking. Payment takes as many
 * leading card digits as AccountRangeStart has and compares them with both bounds parsed as long
 * values.
 */
package com.norsarel.conveniencego.congo.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ValidationRule")
public class PaymentValidationRule {

    /**
     * All five attributes are required, so a ValidationRule that lacks one fails to deserialize;
     * unlike the loyalty rule, there is no IsCobrandedSupported attribute.
     */
    @Attribute(name = "AccountLength")
    private int accountLength;
    @Attribute(name = "AccountRangeEnd")
    private String accountRangeEnd;
    /**
     * The length of this string fixes how many leading digits are compared, for example 4 for
     * "4000".
     */
    @Attribute(name = "AccountRangeStart")
    private String accountRangeStart;
    @Attribute(name = "CanDisplayBarcode")
    private boolean canDisplayBarcode;
    @Attribute(name = "IsMod10CheckRequired")
    private boolean mod10CheckRequired;

    public int getAccountLength() {
        return accountLength;
    }

    public void setAccountLength(int accountLength) {
        this.accountLength = accountLength;
    }

    public String getAccountRangeStart() {
        return accountRangeStart;
    }

    public void setAccountRangeStart(String accountRangeStart) {
        this.accountRangeStart = accountRangeStart;
    }

    public String getAccountRangeEnd() {
        return accountRangeEnd;
    }

    public void setAccountRangeEnd(String accountRangeEnd) {
        this.accountRangeEnd = accountRangeEnd;
    }

    public boolean isMod10CheckRequired() {
        return mod10CheckRequired;
    }

    public void setMod10CheckRequired(boolean mod10CheckRequired) {
        this.mod10CheckRequired = mod10CheckRequired;
    }

    public boolean isCanDisplayBarcode() {
        return canDisplayBarcode;
    }

    public void setCanDisplayBarcode(boolean canDisplayBarcode) {
        this.canDisplayBarcode = canDisplayBarcode;
    }
}
