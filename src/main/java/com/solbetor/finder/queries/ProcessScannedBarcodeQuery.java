/*
 * Sends a scanned barcode for processing using a request the caller builds, and reads the reply as
 * an EmptyResponse. The query passes the request through and supplies only path, callback code and
 * response type.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.ProcessScannedBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProcessScannedBarcodeQuery extends BaseQuery<BasePayload, ProcessScannedBarcodeRequest> {
    public static int CALLBACK_CODE = 6;
    private final ProcessScannedBarcodeRequest request;

    public ProcessScannedBarcodeQuery(final Context context, final QueryCallback callback, final ProcessScannedBarcodeRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected ProcessScannedBarcodeRequest fillParameters() {
        // Returned unchanged; the caller owns the request and must fill it before the query runs.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/ProcessScannedBarcode";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // EmptyResponse is the reply type, so no data beyond the wrapper is parsed.
        return new TypeToken<EmptyResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // The runtime class's simple name is used, so a subclass reports its own.
        return getClass().getSimpleName();
    }
}
