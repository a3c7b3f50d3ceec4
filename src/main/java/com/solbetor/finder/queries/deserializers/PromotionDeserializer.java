/*
 * Chooses the concrete promotion type from the IsCoupon flag. Coupons are handed back to Gson as
 * Coupon objects. Plain deals are copied field by field from fixed keys, and the end date is taken
 * from its string form, EndDateStr. Either way the caller receives a Deal.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PromotionDeserializer implements JsonDeserializer<Deal> {

    private static final String IS_COUPON = "IsCoupon";
    private static final String ID = "ID";
    private static final String TITLE = "Title";
    private static final String SUBTITLE = "Subtitle";
    private static final String IMAGE_URL = "ImageURL";
    private static final String END_DATE_STR = "EndDateStr";
    private static final String EXPIRES_IN = "ExpiresIn";
    private static final String TERMS_AND_CONDITIONS = "TermsAndConditions";
    private static final String PRODUCT_DETAIL_DESCRIPTION = "ProductDetailDescription";
    private static final String STORE_COUNT = "StoreCount";
    private static final String CAMPAIGN_GUID = "CampaignGUID";
    private static final String IS_ALL_STORES_IN_NETWORK = "IsAllStoresInNetwork";

    @Override
    public Deal deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        Deal deal;
        // IsCoupon must be present and boolean-compatible, because a missing key makes get return
        // null.
        if (jsonObject.get(IS_COUPON).getAsBoolean()) {
            // The whole object is passed on unchanged, so Coupon's own mapping, or any
            // deserializer registered for Coupon, decides every field.
            deal = context.deserialize(jsonObject, Coupon.class);
        }
        else {
            deal = new Deal();
            // Every key read below is required. A missing key makes get return null and throws a
            // NullPointerException, and a JSON null value throws on getAsString or getAsInt.
            deal.setId(jsonObject.get(ID).getAsInt());
            deal.setTitle(jsonObject.get(TITLE).getAsString());
            deal.setSubtitle(jsonObject.get(SUBTITLE).getAsString());
            deal.setImageUrl(jsonObject.get(IMAGE_URL).getAsString());
            deal.setEndDate(jsonObject.get(END_DATE_STR).getAsString());
            deal.setExpiresIn(jsonObject.get(EXPIRES_IN).getAsString());
            deal.setTermsAndConditions(jsonObject.get(TERMS_AND_CONDITIONS).getAsString());
            deal.setDescription(jsonObject.get(PRODUCT_DETAIL_DESCRIPTION).getAsString());
            // StoreCount and ID must be numeric or numeric strings for getAsInt to succeed.
            deal.setStoreCount(jsonObject.get(STORE_COUNT).getAsInt());
            deal.setCampaignGuid(jsonObject.get(CAMPAIGN_GUID).getAsString());
            deal.setAllStores(jsonObject.get(IS_ALL_STORES_IN_NETWORK).getAsBoolean());
        }

        return deal;
    }
}
