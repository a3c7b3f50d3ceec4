/*
 * Snapshot of message counters: unpolled totals split by kind, an unopened total and a timestamp
 * in ticks, all held as plain fields. equals compares the six counters and ignores timestampTicks,
 * so comparing an older and a newer snapshot shows only whether some counter changed, whatever
 * their timestamps. It is Serializable with a fixed serialVersionUID, so stored copies keep the
 * same stream id when the class is recompiled.
 */
package com.solbetor.finder.entities.messages;

import java.io.Serializable;

public class MessageCount implements Serializable {

	private static final long serialVersionUID = -43812052772539705L;
	
	private int unpolledTotal;
    private int unpolledCoupons;
    private int unpolledDealAlerts;
    /**
     * Stored as its own value; no code here checks that it equals unpolledCoupons plus
     * unpolledDealAlerts.
     */
    private int unpolledCouponsAndDealAlerts;
    private int unopenedTotal;
    private int unpolledTextOnly;
    /**
     * Raw long with no unit conversion here; equals leaves it out.
     */
    private long timestampTicks;

    public int getUnpolledTotal() {
        return unpolledTotal;
    }

    public void setUnpolledTotal(int unpolledTotal) {
        this.unpolledTotal = unpolledTotal;
    }

    public int getUnpolledCoupons() {
        return unpolledCoupons;
    }

    public void setUnpolledCoupons(int unpolledCoupons) {
        this.unpolledCoupons = unpolledCoupons;
    }

    public int getUnpolledDealAlerts() {
        return unpolledDealAlerts;
    }

    public void setUnpolledDealAlerts(int unpolledDealAlerts) {
        this.unpolledDealAlerts = unpolledDealAlerts;
    }

    public int getUnpolledCouponsAndDealAlerts() {
        return unpolledCouponsAndDealAlerts;
    }

    public void setUnpolledCouponsAndDealAlerts(int unpolledCouponsAndDealAlerts) {
        this.unpolledCouponsAndDealAlerts = unpolledCouponsAndDealAlerts;
    }

    public int getUnpolledTextOnly() {
        return unpolledTextOnly;
    }

    public void setUnpolledTextOnly(int unpolledTextOnly) {
        this.unpolledTextOnly = unpolledTextOnly;
    }

    public int getUnopenedTotal() {
        return unopenedTotal;
    }

    public void setUnopenedTotal(int unopenedTotal) {
        this.unopenedTotal = unopenedTotal;
    }

    public long getTimestampTicks() {
        return timestampTicks;
    }

    public void setTimestampTicks(long timestampTicks) {
        this.timestampTicks = timestampTicks;
    }

    @Override
    public boolean equals(Object other) {
        // Rejects null and any object that is not a MessageCount; subclasses pass this test.
        if (other == null || !(other instanceof MessageCount)) {
            return false;
        }

        // The same instance is always equal to itself, so the field comparison is skipped.
        if (other == this) {
            return true;
        }

        MessageCount otherCount = (MessageCount) other;

        // All six int counters must match. For example, two snapshots that have unpolledTotal 3
        // and the same other counters are equal even if their timestamps are 100 and 200.
        return otherCount.getUnopenedTotal() == this.getUnopenedTotal() && otherCount.getUnpolledCoupons() == this.getUnpolledCoupons() &&
                otherCount.getUnpolledCouponsAndDealAlerts() == this.getUnpolledCouponsAndDealAlerts() && otherCount.getUnpolledDealAlerts() == this.getUnpolledDealAlerts() &&
                otherCount.getUnpolledTextOnly() == this.getUnpolledTextOnly() && otherCount.getUnpolledTotal() == this.getUnpolledTotal();
    }
}
