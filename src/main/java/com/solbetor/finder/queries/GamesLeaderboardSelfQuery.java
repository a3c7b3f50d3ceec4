/*
 * Runs the same leaderboard request, path and response parsing as GamesLeaderBoardQuery, but
 * returns its own callback code, so its result can be told apart from a plain leaderboard query.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesLeaderBoardRequest;
import com.solbetor.finder.interfaces.QueryCallback;

public class GamesLeaderboardSelfQuery extends GamesLeaderBoardQuery {
	public static final int CALLBACK_CODE = 1888812;

	public GamesLeaderboardSelfQuery(Context context, QueryCallback callback, GamesLeaderBoardRequest request) {
		super(context, callback, request);
	}
	
	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}

}
