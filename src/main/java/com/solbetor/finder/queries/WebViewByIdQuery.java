/*
 * Requests the details of one web view by id as a BaseQuery. The caller's WebViewByIdRequest is
 * sent as the parameters to a fixed relative path. The reply is parsed into a WebViewByIdResponse
 * and delivered to the QueryCallback under CALLBACK_CODE.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.WebViewByIdResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.request.WebViewByIdRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WebViewByIdQuery extends BaseQuery<BasePayload, WebViewByIdRequest> {

    public static int CALLBACK_CODE = 545615610;

    private final WebViewByIdRequest request;

    public WebViewByIdQuery(Context context, QueryCallback callback, WebViewByIdRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected WebViewByIdRequest fillParameters() {
        // The request object given to the constructor is returned unchanged, including null if
        // that was passed.
        return request;
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/Services/MobileApp/WebViews/GetDetailsById";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // A TypeToken is used so that Gson gets the full response type, not a raw class.
        return new TypeToken<WebViewByIdResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // Yields "WebViewByIdQuery" at runtime.
        return this.getClass().getSimpleName();
    }
}
