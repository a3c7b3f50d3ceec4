/*
 * Posts a caller-built GamesPopBubbleCardRequest to the pop-bubble card path and parses the reply
 * as a GamesPopBubbleCardResponse holding a GamesPopBubbleCardPayload. The request is stored at
 * construction and handed back by fillParameters. The path, callback code and response type are
 * constants.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesPopBubbleCardRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPopBubbleCardResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesPopBubbleCardQuery extends BaseQuery<GamesPopBubbleCardPayload,GamesPopBubbleCardRequest> {
	public static final int CALLBACK_CODE = 9375639;

	/**
	 * Final, so one query instance always sends the same request object.
	 */
	private final GamesPopBubbleCardRequest request;
	
	public GamesPopBubbleCardQuery(Context context, QueryCallback callback, GamesPopBubbleCardRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesPopBubbleCardRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		// A sibling of the /PopBubble/Init path used by GamesPopBubbleInitQuery; both sit under
		// /Games/PopBubble.
		return "/Services/MobileApp/Games/PopBubble/Card";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesPopBubbleCardResponse>(){}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
