/*
 * Sends a caller-built GamesSpinAndWinSpinRequest to the VegasEffect spin path and parses the
 * reply as a GamesSpinAndWinSpinResponse with a GamesSpinAndWinSpinPayload. The request is stored
 * at construction and returned unchanged by fillParameters. The remaining overrides return
 * constants or the class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesSpinAndWinSpinRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinSpinPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinSpinResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesSpinAndWinSpinQuery extends BaseQuery<GamesSpinAndWinSpinPayload,GamesSpinAndWinSpinRequest> {
	public static final int CALLBACK_CODE = 145889;
	
	private final GamesSpinAndWinSpinRequest request;

	public GamesSpinAndWinSpinQuery(Context context, QueryCallback callback, GamesSpinAndWinSpinRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesSpinAndWinSpinRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		// Shares the /Games/VegasEffect prefix with the init path used by
		// GamesSpinAndWinInitQuery.
		return "/Services/MobileApp/Games/VegasEffect/Spin";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesSpinAndWinSpinResponse>(){}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
