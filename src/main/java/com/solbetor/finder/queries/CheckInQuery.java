/*
 * Sends a caller-supplied check-in request to the Stores/CheckIn path under its own callback code.
 * The object given to the constructor is returned as is, so BaseQuery stamps its device fields
 * onto the caller's instance.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.CheckInRequest;
import com.solbetor.finder.entities.queries.responses.payloads.CheckInPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.CheckInResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckInQuery extends BaseQuery<CheckInPayload, CheckInRequest> {
    public static final int CALLBACK_CODE = 3466734;
    private final CheckInRequest request;

    public CheckInQuery(Context context, QueryCallback callback, CheckInRequest accessrRequest) {
        super(context, callback);
        this.request = accessrRequest;
    }

    @Override
    protected CheckInRequest fillParameters() {
        return this.request;
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/Services/MobileApp/Stores/CheckIn";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // The parse target is the CheckInResponse class itself, so Gson builds that class and
        // finish receives it.
        return new TypeToken<CheckInResponse>() { }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
