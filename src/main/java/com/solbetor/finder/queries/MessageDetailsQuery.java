/*
 * Fetches the details of one message, identified by a campaign GUID given at construction. Unlike
 * the pass-through queries, it builds a fresh request on each fillParameters call holding only
 * that GUID, and parses the reply as a MessageDetailsResponse.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.MessageDetailsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessageDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessageDetailsQuery extends BaseQuery<BasePayload, MessageDetailsRequest> {
    public static final int CALLBACK_CODE = 51110;
    private final String campaignGuid;

    public MessageDetailsQuery(final Context context, final QueryCallback callback, final String campaignGuid) {
        super(context, callback);
        this.campaignGuid = campaignGuid;
    }

    @Override
    protected MessageDetailsRequest fillParameters() {
        MessageDetailsRequest request = new MessageDetailsRequest();
        // The GUID is copied as given, with no check for null or empty.
        request.setCampaignGuid(campaignGuid);
        return request;
    }

    @Override
    protected String generateUrlString(final Context context) {
        return "/Services/MobileApp/Messages/Details";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // Typed as MessageDetailsResponse although the class's payload parameter is BasePayload.
        return new TypeToken<MessageDetailsResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
