/*
 * Builds a query that posts a caller-supplied notifications registration request to the Android
 * registration-id clear endpoint and types the reply as EmptyResponse. The constructor stores the
 * request unchanged. Each override returns one fixed piece: the request itself, the relative URL,
 * the callback code, the Gson response type or the runtime simple class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.NotificationsRegistrationRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RegistrationIdClearQuery extends BaseQuery<BasePayload, NotificationsRegistrationRequest> {
	/**
	 * Distinct from the code in RegistrationIdSetQuery, which otherwise has the same shape.
	 */
	public static final int CALLBACK_CODE = 123321;

	private final NotificationsRegistrationRequest request;

	public RegistrationIdClearQuery(final Context context, final QueryCallback qCallback, final NotificationsRegistrationRequest request) {
		super(context, qCallback);

		this.request = request;
	}

	@Override
	protected NotificationsRegistrationRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Notifications/AndroidRegistrationIdClear";
	}

	@Override
	protected int getCallbackCode() {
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
}
