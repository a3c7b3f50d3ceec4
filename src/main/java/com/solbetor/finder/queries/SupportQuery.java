/*
 * Sends a support request to the help desk service as a BaseQuery. The caller's SupportRequest is
 * the body, and the target is the help desk URL from the application settings followed by the
 * submit path. The reply is read as an EmptyResponse. Unlike the sibling queries, it also
 * overrides the protocol-and-domain part and the base-property check.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.SupportRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SupportQuery extends BaseQuery<BasePayload, SupportRequest> {

    public static int CALLBACK_CODE = 123267;

    private final SupportRequest request;

    public SupportQuery(Context context, QueryCallback callback, SupportRequest request) {
	super(context, callback);
	this.request = request;
    }

    @Override
    protected SupportRequest fillParameters() {
	return request;
    }

    @Override
    protected String getProtocolAndDomainName() {
	// Overridden together with generateUrlString, which yields the help desk URL plus the path on
	// its own.
	return "";
    }

    @Override
    protected String generateUrlString(Context context) {
	// Reads the settings through the GBApplication singleton on each call, so the address follows
	// whatever help desk URL is stored at that moment.
	return GBApplication.getInstance().getAppSettings().getHelpDeskUrl() + "/Services/MobileApp/SubmitSupportRequest";

    }

    @Override
    protected int getCallbackCode() {
	// The value is read from the static field at call time, so this returns whatever CALLBACK_CODE
	// holds then.
	return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
	return new TypeToken<EmptyResponse>() {
	}.getType();
    }

    @Override
    protected String getQueryName() {
	return this.getClass().getSimpleName();
    }

    @Override
    public boolean isInvalidBaseProperties() {
	// Always reports the base properties as valid for this query, whatever they contain.
	return false;
    }
}
