/*
 * Requests the games home screen data along with the stored games identity, and parses the reply
 * as a GamesInitResponse carrying a GamesMainPayload. On each call, fillParameters assembles a new
 * GamesInitRequest from the app settings' login type and the stored games user id, name and
 * passwords. The other overrides return constants or the class name.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.entities.queries.requests.GamesInitRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesMainPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesInitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * This query initializes the Game Page
 *
 */
public class GamesInitQuery extends BaseQuery<GamesMainPayload,GamesInitRequest> {
	public static final int CALLBACK_CODE = 9569843;
	
	/**
	 * Constructor
	 */
	public GamesInitQuery(Context context, QueryCallback callback) {
		super(context, callback);
	}

	/**
	 * Fill query request
	 */
	@Override
	protected GamesInitRequest fillParameters() {
		GBPreferenceManager manager = new GBPreferenceManager(context);
		GamesInitRequest request = new GamesInitRequest();
		request.setLoginType(GBApplication.getInstance().getAppSettings().getGamesLoginType());
		// GamesController.getId yields a string that is parsed here. If it yields "-1", the id
		// becomes -1; any non-numeric or null string makes Integer.parseInt throw
		// NumberFormatException, so no request is built.
		request.setGameUserId(Integer.parseInt(GamesController.getId(context, "-1")));
		request.setLoginName(GamesController.getUsername(context, ""));
		request.setLoginPassword(GamesController.getPassword(context, ""));
		request.setLoginPassword2(manager.getPassword2());
		
		return request;
	}

	/**
	 * get the request string
	 */
	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/HomeScreen";
	}

	/**
	 * Get the callback code
	 */
	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesInitResponse>(){}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
