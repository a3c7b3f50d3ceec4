/*
 * Describes one prize: an int slot, text fields for counts, credits, retail price and end date,
 * two image URLs, award messages and a decoded Bitmap. No parsing or validation happens here.
 * Values that look numeric stay as Strings, so callers must parse them and handle null. The Bitmap
 * and prizeImageUrl are set on their own, and nothing here keeps them in step.
 */
package com.solbetor.finder.entities.games;

import android.graphics.Bitmap;

public class Prize {

    private int slot;
    /**
     * Held as a String, not a number; parse it before any arithmetic, and expect null if it was
     * never set.
     */
    private String maxGiveawayCount;
    private String name;
    private String prizeImageUrl;
    private String promoImageUrl;
    /**
     * bet1Credits and bet2Credits are separate String amounts; no code here compares or converts
     * them.
     */
    private String bet1Credits;
    private String bet2Credits;
    private String awardMessageTitle;
    private String awardMessage;
    private String retailPrice;
    /**
     * Kept as raw text; there is no date conversion here.
     */
    private String endDateString;

    /**
     * Not built from prizeImageUrl; it stays null until setPrizeImage is called.
     */
    private Bitmap prizeImage;

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getPromoImageUrl() {
        return promoImageUrl;
    }

    public void setPromoImageUrl(String promoImageUrl) {
        this.promoImageUrl = promoImageUrl;
    }

    public String getPrizeImageUrl() {
        return prizeImageUrl;
    }

    public void setPrizeImageUrl(String prizeImageUrl) {
        this.prizeImageUrl = prizeImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getMaxGiveawayCount() {
        return maxGiveawayCount;
    }

    public void setMaxGiveawayCount(String maxGiveawayCount) {
        this.maxGiveawayCount = maxGiveawayCount;
    }

    public String getBet1Credits() {
        return bet1Credits;
    }

    public void setBet1Credits(String bet1Credits) {
        this.bet1Credits = bet1Credits;
    }

    public String getBet2Credits() {
        return bet2Credits;
    }

    public void setBet2Credits(String bet2Credits) {
        this.bet2Credits = bet2Credits;
    }

    public String getAwardMessageTitle() {
        return awardMessageTitle;
    }

    public void setAwardMessageTitle(String awardMessageTitle) {
        this.awardMessageTitle = awardMessageTitle;
    }

    public String getAwardMessage() {
        return awardMessage;
    }

    public void setAwardMessage(String awardMessage) {
        this.awardMessage = awardMessage;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Bitmap getPrizeImage() {
        return prizeImage;
    }

    /**
     * Stores the reference only, with no copy, so recycling the Bitmap elsewhere also affects this
     * prize.
     */
    public void setPrizeImage(Bitmap prizeImage) {
        this.prizeImage = prizeImage;
    }
}
