/*
 * Posts a caller-built social media sign-out request to the sign-out endpoint and types the reply
 * as SocialMediaSignOutResponse, carrying a SocialMediaSignOutPayload. The request is stored at
 * construction and returned unchanged by fillParameters, so the caller must set every field;
 * nothing is added here. getQueryName gives the runtime simple class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.SocialMediaSignoutRequest;
import com.solbetor.finder.entities.queries.responses.payloads.SocialMediaSignOutPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SocialMediaSignOutResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SocialMediaSignoutQuery extends BaseQuery<SocialMediaSignOutPayload, SocialMediaSignoutRequest> {
	public static final int CALLBACK_CODE = 3523475;

	private final SocialMediaSignoutRequest request;

	public SocialMediaSignoutQuery(final Context context, final QueryCallback qCallback, final SocialMediaSignoutRequest request) {
		super(context, qCallback);

		this.request = request;
	}

	@Override
	protected SocialMediaSignoutRequest fillParameters() {
		return this.request;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/SocialMedia/SignOut";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		// The anonymous subclass keeps the generic type information Gson needs.
		return new TypeToken<SocialMediaSignOutResponse>() {
		}.getType();
	}

	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}
}
