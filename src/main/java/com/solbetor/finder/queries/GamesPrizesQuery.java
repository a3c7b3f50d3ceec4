/*
 * Requests the active prizes for a caller-built GamesPrizeRequest and parses the reply as a
 * GamesPrizeAndCreditLegendResponse, while the class itself is typed on GamesPrizesPayload. The
 * request is stored at construction and returned by fillParameters. The path, callback code and
 * response type are fixed.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesPrizeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPrizesPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPrizeAndCreditLegendResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesPrizesQuery extends BaseQuery<GamesPrizesPayload, GamesPrizeRequest> {
	/**
	 * Not final, so getCallbackCode returns whatever value this static field holds when called.
	 */
	public static int CALLBACK_CODE = 796756;
	private final GamesPrizeRequest request;
	
	public GamesPrizesQuery(Context context, QueryCallback callback, GamesPrizeRequest request) {
		super(context, callback);
		this.request = request;
	}

	@Override
	protected GamesPrizeRequest fillParameters() {
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/ActivePrizes";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesPrizeAndCreditLegendResponse>(){}.getType();
	}

	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
