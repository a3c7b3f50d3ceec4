package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.promotions.DealsSettings;
import com.solbetor.finder.entities.promotions.Paging;

import java.util.List;

/**
 * Payload of a promotion list response.
 */
public class PromotionsListPayload extends BasePayload {

    /**
     * Coupons and deals each carry their own Paging object, so the two lists page independently.
     */
    private List<Coupon> coupons;
    private Paging couponsPage;
    private List<Deal> deals;
    private Paging dealsPage;
    private DealsSettings dealsSettings;
    private MessageCount messageCount;

    /**
     * Gets coupons.
     *
     * @return the coupons
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * Sets coupons.
     *
     * @param coupons the coupons
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Gets coupons page.
     *
     * @return the coupons page
     */
    public Paging getCouponsPage() {
        return couponsPage;
    }

    /**
     * Sets coupons page.
     *
     * @param couponsPage the coupons page
     */
    public void setCouponsPage(Paging couponsPage) {
        this.couponsPage = couponsPage;
    }

    /**
     * Gets deals.
     *
     * @return the deals
     */
    public List<Deal> getDeals() {
        return deals;
    }

    /**
     * Sets deals.
     *
     * @param deals the deals
     */
    public void setDeals(List<Deal> deals) {
        this.deals = deals;
    }

    /**
     * Gets deals settings.
     *
     * @return the deals settings
     */
    public DealsSettings getDealsSettings() {
        return dealsSettings;
    }

    /**
     * Sets deals settings.
     *
     * @param dealsSettings the deals settings
     */
    public void setDealsSettings(DealsSettings dealsSettings) {
        this.dealsSettings = dealsSettings;
    }

    /**
     * Gets deals page.
     *
     * @return the deals page
     */
    public Paging getDealsPage() {
        return dealsPage;
    }

    /**
     * Sets deals page.
     *
     * @param dealsPage the deals page
     */
    public void setDealsPage(Paging dealsPage) {
        this.dealsPage = dealsPage;
    }

    /**
     * The same MessageCount type that other payloads carry, returned here alongside the promotion
     * lists.
     */
    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Has coupons boolean.
     *
     * @return the boolean
     */
    public boolean hasCoupons() {
        // Treats a null list and an empty list the same way, so callers need no separate null
        // check.
        return coupons != null && coupons.size() > 0;
    }

    /**
     * Has deals boolean.
     *
     * @return the boolean
     */
    public boolean hasDeals() {
        // Treats a null list and an empty list the same way, so callers need no separate null
        // check.
        return deals != null && deals.size() > 0;
    }
}
