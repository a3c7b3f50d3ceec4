/*
 * Sends a caller-built GamesRedeemCreditCodeRequest to the redeem-credit-code path and parses the
 * reply as an EmptyResponse, so a redemption returns no payload fields. fillParameters returns the
 * request kept since construction, and the remaining overrides return constants or the class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesRedeemCreditCodeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesRedeemCreditCodeQuery extends BaseQuery<BasePayload, GamesRedeemCreditCodeRequest> {
	/**
	 * Static and not final, so changing it alters the code every instance reports.
	 */
	public static int CALLBACK_CODE = 2345427;

	private final GamesRedeemCreditCodeRequest request;
	
	public GamesRedeemCreditCodeQuery(Context context, QueryCallback callback, GamesRedeemCreditCodeRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesRedeemCreditCodeRequest fillParameters() {
		return request;
	}
	
	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/RedeemCreditCode";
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
