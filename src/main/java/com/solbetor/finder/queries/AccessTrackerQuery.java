/*
 * Posts a caller-built tracking request to the TrackAction service path and reports the outcome
 * under its own callback code, parsing the reply as a BaseResponse with a plain BasePayload. The
 * request given to the constructor is returned unchanged from fillParameters.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AccessTrackerQuery extends BaseQuery<BasePayload, AccessTrackerRequest> {
    public static final int CALLBACK_CODE = 8988342;
    private final AccessTrackerRequest request;

    public AccessTrackerQuery(Context context, QueryCallback callback, AccessTrackerRequest accessrRequest) {
        super(context, callback);
        this.request = accessrRequest;
    }

    @Override
    protected AccessTrackerRequest fillParameters() {
        // The same instance is returned, so the device fields BaseQuery.start writes end up on the
        // caller's object.
        return this.request;
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/Services/MobileApp/TrackAction";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<BaseResponse<BasePayload>>() { }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
