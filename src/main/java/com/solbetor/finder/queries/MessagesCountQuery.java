/*
 * Asks for the message count with an empty base request and reads the reply as a
 * MessagesCountResponse. The query has no state of its own beyond what the constructor passes to
 * its parent.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesCountQuery extends BaseQuery<MessagesCountPayload, BaseRequest> {
    public static final int CALLBACK_CODE = 8797881;

    public MessagesCountQuery(final Context context, final QueryCallback callback) {
        super(context, callback);
    }

    @Override
    protected BaseRequest fillParameters() {
        // A new, empty BaseRequest is made on each call, so nothing carries over between runs.
        return new BaseRequest();
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Messages/Count";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // The same response type is used by the delete, mark-as-opened and promotion
        // mark-as-opened queries.
        return new TypeToken<MessagesCountResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
