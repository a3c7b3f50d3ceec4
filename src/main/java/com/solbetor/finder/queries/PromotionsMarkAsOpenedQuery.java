/*
 * Marks promotions as opened using a request the caller builds, and parses the reply as a
 * MessagesCountResponse, the same type the message queries use. The query adds nothing to the
 * request.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.PromotionsMarkAsOpenedRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionsMarkAsOpenedQuery extends BaseQuery<MessagesCountPayload, PromotionsMarkAsOpenedRequest> {
    public static final int CALLBACK_CODE = 1276777;
    private final PromotionsMarkAsOpenedRequest request;

    public PromotionsMarkAsOpenedQuery(final Context context, final QueryCallback callback, final PromotionsMarkAsOpenedRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected PromotionsMarkAsOpenedRequest fillParameters() {
        // Returned without copying, so changes the caller makes before the query runs are sent.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Promotions/MarkAsOpened";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // Shares its reply type with the message count, delete and mark-as-opened queries, so
        // callers read it as a count.
        return new TypeToken<MessagesCountResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // Reports the runtime class name, so a subclass keeps its own.
        return getClass().getSimpleName();
    }
}
