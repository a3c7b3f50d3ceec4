/*
 * Sends a mode change, taking only the mode ID from the Mode given at construction. The reply is
 * parsed as an EmptyResponse, and the path lies under a different service root than the other
 * queries.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.ModeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.Mode;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ModeQuery extends BaseQuery<BasePayload, ModeRequest> {
    public static final int CALLBACK_CODE = 34623;
    /**
     * Must be non-null when fillParameters runs, since its ID is read there.
     */
    private final Mode mode;

    public ModeQuery(final Context context, final QueryCallback callback, final Mode mode) {
        super(context, callback);
        this.mode = mode;
    }

    @Override
    protected ModeRequest fillParameters() {
        // A new request is built on each call, so a later change to the Mode's ID is picked up.
        ModeRequest request = new ModeRequest();
        request.setModeId(mode.getModeId());
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        // Points at a handler under /SDServices instead of the /Services/MobileApp root the other
        // queries use.
        return "/SDServices/MobileAppUpdateMode.ashx";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<EmptyResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
