/*
 * Redeems a coupon and requests its barcode, using a caller-built request and parsing the reply as
 * a BarcodeImageResponse. Unlike the other queries, the callback code is given at construction
 * instead of fixed, so one class can report under different codes.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.RedeemCouponGetBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RedeemCouponGetBarCodeQuery extends BaseQuery<BarcodeImagePayload, RedeemCouponGetBarcodeRequest> {

    /**
     * Two codes offered for callers to pass; the constructor accepts any int and does not check it
     * against these.
     */
    public static final int BARCODE_CALLBACK = 4;
    public static final int NO_BARCODE_CALLBACK = 2;

    private final RedeemCouponGetBarcodeRequest request;
    /**
     * Set once in the constructor and returned by getCallbackCode, so each instance reports the
     * code it was built with.
     */
    private final int callbackCode;

    public RedeemCouponGetBarCodeQuery(final Context context, final QueryCallback callback, final RedeemCouponGetBarcodeRequest request, int callbackCode) {
        super(context, callback);
        this.request = request;
        this.callbackCode = callbackCode;
    }

    @Override
    protected RedeemCouponGetBarcodeRequest fillParameters() {
        // Returned unchanged; the caller fills the request before the query runs.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Promotions/RedeemCouponGetBarcode";
    }

    @Override
    protected int getCallbackCode() {
        return callbackCode;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<BarcodeImageResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
