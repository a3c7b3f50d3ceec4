/*
 * Holds one ValidationRule element of a loyalty identifier: the total card length, an inclusive
 * numeric prefix range given as digit strings, and flags for barcode display, mod-10 checking and
 * cobranded use. LoyaltyIdentifier takes as many leading card digits as AccountRangeStart has and
 * compares them with both bounds parsed as long values.
 */
package com.norsarel.conveniencego.congo.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ValidationRule")
public class LoyaltyIdentifierValidationRule {

    /**
     * Every attribute here is required, so Simple XML fails to read a ValidationRule that lacks
     * any of them.
     */
    @Attribute(name = "CanDisplayBarcode")
    private boolean canDisplayBarcode;
    @Attribute(name = "AccountLength")
    private int accountLength;
    /**
     * The length of this string sets how many leading card digits are compared, so a start of
     * "600" checks three digits; both range strings must be digits that fit in a long.
     */
    @Attribute(name = "AccountRangeStart")
    private String accountRangeStart;
    @Attribute(name = "AccountRangeEnd")
    private String accountRangeEnd;
    @Attribute(name = "IsMod10CheckRequired")
    private boolean mod10CheckRequired;
    @Attribute(name = "IsCobrandedSupported")
    private boolean cobrandedSupported;

    public LoyaltyIdentifierValidationRule() {
    }

    /**
     * canDisplayBarcode is not a parameter, so it stays false for rules built with this
     * constructor.
     */
    public LoyaltyIdentifierValidationRule(int accountLength, String accountRangeStart, String accountRangeEnd, boolean mod10CheckRequired, boolean cobrandedSupported) {
        this.accountLength = accountLength;
        this.accountRangeStart = accountRangeStart;
        this.accountRangeEnd = accountRangeEnd;
        this.mod10CheckRequired = mod10CheckRequired;
        this.cobrandedSupported = cobrandedSupported;
    }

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

    public boolean isCobrandedSupported() {
        return cobrandedSupported;
    }

    public void setCobrandedSupported(boolean cobrandedSupported) {
        this.cobrandedSupported = cobrandedSupported;
    }

    public boolean isCanDisplayBarcode() {
        return canDisplayBarcode;
    }

    public void setCanDisplayBarcode(boolean canDisplayBarcode) {
        this.canDisplayBarcode = canDisplayBarcode;
    }
}
