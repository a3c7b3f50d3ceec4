/*
 * Submits a caller-supplied FeedbackRequest to the customer feedback handler and reads the reply
 * as an EmptyResponse. The request object is stored once and returned unchanged by fillParameters.
 * The URL is a fixed relative path that does not depend on the Context argument.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.FeedbackRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FeedbackQuery extends BaseQuery<BasePayload,FeedbackRequest> {
	public static final int CALLBACK_CODE = 7489748;

	private final FeedbackRequest request;
	
	/**
	 * Constructor
	 */
	public FeedbackQuery(Context context, QueryCallback callback, FeedbackRequest request) {
		super(context, callback);
		this.request = request;
	}

	/**
	 * Fill the request parameters
	 */
	@Override
	protected FeedbackRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		// Unlike the /Services/MobileApp paths of the other queries here, this endpoint sits under
		// /SDServices as an .ashx handler.
		return "/SDServices/MobileAppSubmitCustomerFeedback.ashx";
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
