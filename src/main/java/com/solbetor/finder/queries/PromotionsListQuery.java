/*
 * Searches promotions using the caller's request, first giving it default paging where none is
 * set, and parses the reply as a PromotionsListResponse. Coupons and deals have separate paging
 * fields, each filled only when null.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.promotions.Paging;
import com.solbetor.finder.entities.queries.requests.PromotionsListRequest;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionsListResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionsListQuery extends BaseQuery<PromotionsListPayload, PromotionsListRequest> {
    public static int CALLBACK_CODE = 111;
    private final PromotionsListRequest request;

    public PromotionsListQuery(final Context context, final QueryCallback callback, final PromotionsListRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected PromotionsListRequest fillParameters() {

        // One Paging set to page 1; when both fields are null, both end up referring to this one
        // object.
        Paging paging = new Paging();
        paging.setPageNumber(1);

        // An existing value is kept, so coupons at page 3 with deals null sends coupons at 3 and
        // deals at 1.
        if (request.getCouponsPaging() == null) {
            request.setCouponsPaging(paging);
        }

        if (request.getDealsPaging() == null) {
            request.setDealsPaging(paging);
        }

        // The caller's request itself is changed, so a later run sees the defaults already set.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Promotions/SearchResults";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<PromotionsListResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
