/*
 * Requests the user's games statistics, sending the enabled game types, and parses a
 * GamesUserStatisticsResponse. No request is passed in: fillParameters builds one on each call
 * from the game types enabled in the application settings. The path, callback code and response
 * type are constants.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.GamesUserStatisticsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesUserStatisticsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GamesUserStatisticsQuery extends BaseQuery<GamesUserStatisticsPayload,GamesUserStatisticsRequest> {
	public static final int CALLBACK_CODE = 4848777;

	/**
	 * Constructor
	 */
	public GamesUserStatisticsQuery(Context context, QueryCallback callback) {
		super(context, callback);
	}

	@Override
	protected GamesUserStatisticsRequest fillParameters() {
		// Read from the GBApplication singleton's settings each time a request is built, so the
		// current list is used rather than one captured at construction.
		List<Integer> gameTypes = GBApplication.getInstance().getAppSettings().getGameTypesEnabled();
		GamesUserStatisticsRequest request = new GamesUserStatisticsRequest(context);
		// The list is handed to the request as the settings return it.
		request.setAvailableGameTypes(gameTypes);
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/UserStatistics";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesUserStatisticsResponse>(){}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
