/*
 * Sends the caller's GamesAgreeToTermsAndConditionsRequest to the games terms-acceptance path and
 * parses the reply as an EmptyResponse, so success carries no payload fields. Apart from
 * fillParameters, which returns the request held since construction, the overrides return
 * constants or the class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesAgreeToTermsAndConditionsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesAgreeToTermsAndConditionsQuery extends BaseQuery<BasePayload, GamesAgreeToTermsAndConditionsRequest> {
	/**
	 * Unlike most codes in this package, this field is not final, so getCallbackCode returns
	 * whatever value it holds at call time.
	 */
	public static int CALLBACK_CODE = 348967234;

	private final GamesAgreeToTermsAndConditionsRequest request;
	
	public GamesAgreeToTermsAndConditionsQuery(Context context, QueryCallback callback, GamesAgreeToTermsAndConditionsRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesAgreeToTermsAndConditionsRequest fillParameters() {
		return request;
	}
	
	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/AgreeToTermsAndConditions";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<EmptyResponse>(){}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}

}
