/*
 * Marks the messages whose IDs the caller supplies as opened, parsing the reply as a
 * MessagesCountResponse. It mirrors the delete query, using the same request and response types
 * with a different path and callback code.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesReadQuery extends BaseQuery<MessagesCountPayload, MessagesIdsRequest> {
    public static final int CALLBACK_CODE = 454587770;
    private final MessagesIdsRequest request;

    public MessagesReadQuery(final Context context, final QueryCallback callback, final MessagesIdsRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected MessagesIdsRequest fillParameters() {
        // Returned without copying, so the IDs present when the query runs are the ones sent.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Messages/MarkAsOpened";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass captures MessagesCountResponse for parsing the reply.
        return new TypeToken<MessagesCountResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
