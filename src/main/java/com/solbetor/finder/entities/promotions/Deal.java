/*
 * Holds one promotion as plain getter and setter pairs, every field mutable, so a deal can be
 * filled field by field as well as read whole. The only derived values are the two has-methods,
 * and each passes one stored string to VerifyFields.isNull and negates the answer. Dates and
 * durations stay as the server's text in endDate and expiresIn, and nothing here parses them.
 */
package com.solbetor.finder.entities.promotions;

import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A deal (promotion). PromotionDeserializer reads plain deals member by member; Coupons are read
 * by Gson through these fields, so the SerializedName keys must match the ones the deserializer
 * reads.
 */
public class Deal implements Serializable {

    /**
     * Kept fixed so Java serialization does not derive an id from the class shape; changing it
     * makes deals serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is "ID" in capitals; fields with no annotation, such as title, are matched by
     * Gson's field naming policy instead.
     */
    @SerializedName("ID")
    private int id;
    private String title;
    private String subtitle;
    @SerializedName("ImageURL")
    private String imageUrl;
    /**
     * Holds the text of EndDateStr, not a parsed date, so any date arithmetic or formatting is
     * left to the caller.
     */
    @SerializedName("EndDateStr")
    private String endDate;
    private String expiresIn;
    private String termsAndConditions;
    @SerializedName("ProductDetailDescription")
    private String description;
    private int storeCount;
    /**
     * Deal and Message both read the CampaignGUID key; a Message's campaignGuid can be matched
     * against this one.
     */
    @SerializedName("CampaignGUID")
    private String campaignGuid;
    @SerializedName("IsAllStoresInNetwork")
    private boolean allStores;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Looks only at endDate; expiresIn is not consulted, so a deal can have expiresIn text and
     * still answer false here.
     */
    public boolean hasExpirationDate() {
        return !VerifyFields.isNull(endDate);
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    /**
     * Same check as hasExpirationDate, applied to termsAndConditions.
     */
    public boolean hasTermsAndConditions() {
        return !VerifyFields.isNull(termsAndConditions);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public String getCampaignGuid() {
        return campaignGuid;
    }

    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }

    /**
     * True when the deal is valid at every store of the network, whatever storeCount says.
     */
    public boolean isAllStores() {
        return allStores;
    }

    public void setAllStores(boolean allStores) {
        this.allStores = allStores;
    }
}
