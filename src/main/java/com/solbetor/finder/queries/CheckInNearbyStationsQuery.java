/*
 * Posts a request that carries only the base device fields to the CheckInCandidates path and
 * parses the reply as a station-list payload under its own callback code.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckInNearbyStationsQuery extends BaseQuery<StationListPayload, BaseRequest> {
    public static final int CALLBACK_CODE = 89889789;

    public CheckInNearbyStationsQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    @Override
    protected BaseRequest fillParameters() {
        // A new empty BaseRequest is made on each start, so no values carry over from an earlier
        // run; BaseQuery fills every field that is sent.
        return new BaseRequest();
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/Services/MobileApp/Stores/CheckInCandidates";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<BaseResponse<StationListPayload>>() { }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }
}
