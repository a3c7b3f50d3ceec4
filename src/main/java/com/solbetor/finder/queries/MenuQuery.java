/*
 * Fetches a food menu using a request the caller prepares, parsing the reply as a MenuResponse.
 * The query adds nothing to the request; it only supplies path, callback code and response type.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.MenuRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MenuResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MenuQuery extends BaseQuery<MenuPayload, MenuRequest> {
    public static int CALLBACK_CODE = 567234;
    private final MenuRequest request;

    public MenuQuery(final Context context, final QueryCallback callback, final MenuRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected MenuRequest fillParameters() {
        // Returned unchanged, so the caller must fill every field the menu call needs before
        // running the query.
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Stores/FoodMenu";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MenuResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // Uses the runtime class name, so a subclass reports its own.
        return getClass().getSimpleName();
    }
}
