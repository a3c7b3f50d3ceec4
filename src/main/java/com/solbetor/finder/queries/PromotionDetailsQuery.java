/*
 * Fetches one promotion's details, reading the reply as a PromotionDetailsResponse. The caller
 * builds the request in full and the query passes it through.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.PromotionDetailsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionDetailsQuery extends BaseQuery<PromotionDetailsPayload, PromotionDetailsRequest> {
    public static final int CALLBACK_CODE = 3462348;
    private final PromotionDetailsRequest request;

    public PromotionDetailsQuery(final Context context, final QueryCallback callback, final PromotionDetailsRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected PromotionDetailsRequest fillParameters() {
        // Returned as given, so the caller must set whichever identifier the endpoint expects
        // before the query runs.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        // The endpoint name suggests lookup by either a campaign GUID or a promotion ID.
        return "/Services/MobileApp/Promotions/GetByCampaignGuidOrPromoId";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous subclass lets TypeToken hold PromotionDetailsResponse for parsing.
        return new TypeToken<PromotionDetailsResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
