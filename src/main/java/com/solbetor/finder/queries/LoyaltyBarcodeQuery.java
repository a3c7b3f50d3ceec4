/*
 * Sends a loyalty barcode request that the caller builds in full, and reads the reply as a
 * BarcodeImageResponse. The query only passes the request through and names its path, callback
 * code and response type.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.LoyaltyBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LoyaltyBarcodeQuery extends BaseQuery<BarcodeImagePayload, LoyaltyBarcodeRequest> {
    public static int CALLBACK_CODE = 48984;
    private final LoyaltyBarcodeRequest request;

    public LoyaltyBarcodeQuery(final Context context, final QueryCallback callback, final LoyaltyBarcodeRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected LoyaltyBarcodeRequest fillParameters() {
        // The same caller-owned object is returned on each call, so changes the caller makes after
        // construction are sent.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Loyalty/Barcode";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous subclass lets TypeToken capture the response type for parsing.
        return new TypeToken<BarcodeImageResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
