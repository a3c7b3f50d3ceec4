/*
 * Builds a query for the configuration strings endpoint. It returns the caller's base request
 * unchanged as the body and types the reply as RetrieveStringsResponse, whose payload type
 * RetrieveStringsPayload is the class's first type argument. getQueryName reports the runtime
 * simple class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RetrieveStringsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RetrieveStringsQuery extends BaseQuery<RetrieveStringsPayload, BaseRequest> {
	public static final int CALLBACK_CODE = 126721;
	private int configurationServiceVersion = 2;

	private final BaseRequest request;

	public RetrieveStringsQuery(final Context context, final QueryCallback qCallback, final BaseRequest request) {
		super(context, qCallback);

		this.request = request;
	}

	@Override
	protected BaseRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Configurations/Strings";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		// The anonymous subclass keeps generic type information that a plain class literal would
		// not carry for Gson.
		return new TypeToken<RetrieveStringsResponse>() {
		}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}
}
