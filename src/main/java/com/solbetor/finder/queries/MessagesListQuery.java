/*
 * Requests a list of messages together with their count, passing the caller's request through and
 * parsing the reply as a MessagesListResponse. The query only names path, callback code and
 * response type.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.MessagesListRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesListResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesListQuery extends BaseQuery<MessagesListPayload, MessagesListRequest> {
    public static final int CALLBACK_CODE = 8878910;
    private final MessagesListRequest request;

    public MessagesListQuery(final Context context, final QueryCallback callback, final MessagesListRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected MessagesListRequest fillParameters() {
        // The caller's object is sent as is; any paging or filter fields must be set before the
        // query runs.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Messages/ListAndCount";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MessagesListResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // Reports the runtime class's simple name, so a subclass keeps its own name.
        return getClass().getSimpleName();
    }
}
