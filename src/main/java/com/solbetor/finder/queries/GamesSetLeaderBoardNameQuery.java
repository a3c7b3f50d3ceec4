/*
 * Submits a caller-built GamesSetLeaderBoardNameRequest to the set-leaderboard-name path and reads
 * the reply as an EmptyResponse with no payload data. The request is kept from construction and
 * returned as-is by fillParameters. The path, callback code and response type are constants
 * independent of the Context argument.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesSetLeaderBoardNameQuery extends BaseQuery<BasePayload, GamesSetLeaderBoardNameRequest> {
	public static final int CALLBACK_CODE = 38465;

	/**
	 * Final, so each instance sends the one request it was built with.
	 */
	private final GamesSetLeaderBoardNameRequest request;
	
	public GamesSetLeaderBoardNameQuery(Context context, QueryCallback callback, GamesSetLeaderBoardNameRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesSetLeaderBoardNameRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/SetLeaderBoardName";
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
