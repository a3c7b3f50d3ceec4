/*
 * Sends a list of message IDs to the delete endpoint, passing the caller's request through as
 * built. The reply is parsed as a MessagesCountResponse, the same shape the mark-as-opened query
 * uses.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesDeleteQuery extends BaseQuery<MessagesCountPayload, MessagesIdsRequest> {
    public static final int CALLBACK_CODE = 5454;
    private final MessagesIdsRequest request;

    public MessagesDeleteQuery(final Context context, final QueryCallback callback, final MessagesIdsRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected MessagesIdsRequest fillParameters() {
        // Returned without copying, so changes made by the caller before the query runs are what
        // is sent.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        // Shares its request and response types with the mark-as-opened query and differs only in
        // this path and the callback code.
        return "/Services/MobileApp/Messages/Delete";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MessagesCountResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
