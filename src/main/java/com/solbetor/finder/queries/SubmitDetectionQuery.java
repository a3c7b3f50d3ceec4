/*
 * Describes a beacon detection submission as a query for BaseQuery to run. The caller's
 * SubmitDetectionRequest is sent as the parameters to a fixed relative service path. The reply is
 * read as an EmptyResponse, and the outcome is tagged with CALLBACK_CODE for the QueryCallback
 * given to the constructor.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.SubmitDetectionRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SubmitDetectionQuery extends BaseQuery<BasePayload, SubmitDetectionRequest>
{
    public static final int CALLBACK_CODE   = 1234321;

    private final SubmitDetectionRequest request;

    public SubmitDetectionQuery(Context context, QueryCallback callback, SubmitDetectionRequest request)
    {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected SubmitDetectionRequest fillParameters()
    {
        // Returns the constructor's request as it was given, so a null passed in comes back as
        // null.
        return request;
    }

    @Override
    protected String generateUrlString(Context context)
    {
        // This is a bare path, unlike SupportQuery, which builds its whole address itself.
        return "/Services/MobileApp/Beacons/SubmitDetection";
    }

    @Override
    protected int getCallbackCode()
    {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType()
    {
        // The anonymous TypeToken subclass keeps the generic type at runtime, which a plain class
        // literal cannot do.
        return new TypeToken<EmptyResponse>(){}.getType();
    }

    @Override
    protected String getQueryName()
    {
        // Yields "SubmitDetectionQuery", or a subclass's simple name if the class is extended.
        return this.getClass().getSimpleName();
    }
}
