/*
 * Fetches leaderboard data for a caller-built GamesLeaderBoardRequest from the games leaderboard
 * path and parses it as a GamesLeaderBoardResponse. GamesLeaderboardSelfQuery extends this class
 * and reuses its request handling, path and response type, overriding only the callback code and
 * name, so edits here apply to both.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesLeaderBoardRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesLeaderBoardPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesLeaderBoardResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesLeaderBoardQuery extends BaseQuery<GamesLeaderBoardPayload, GamesLeaderBoardRequest> {
	public static final int CALLBACK_CODE = 456234567;

	/**
	 * Held from construction and returned as-is by fillParameters, for this class and its subclass
	 * alike.
	 */
	private final GamesLeaderBoardRequest request;
	
	public GamesLeaderBoardQuery(Context context, QueryCallback callback, GamesLeaderBoardRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesLeaderBoardRequest fillParameters() {
		return request;
	}
	
	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/LeaderBoard";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesLeaderBoardResponse>(){}.getType();
	}

	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}

}
