/*
 * Builds a games login request from stored credentials and posts it to the games authenticate
 * path, expecting a GamesAuthenticateResponse. No request is passed in. Instead, fillParameters
 * creates a fresh one on every call from GamesController's stored name and password, a second
 * password kept by GBPreferenceManager, and the login type from the application settings.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.entities.queries.requests.GamesAuthenticateRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesAuthenticatePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesAuthenticateResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesAuthenticateQuery extends BaseQuery<GamesAuthenticatePayload,GamesAuthenticateRequest> {
	public static int CALLBACK_CODE = 789000;

	public GamesAuthenticateQuery(Context context, QueryCallback callback) {
		super(context, callback);
	}

	@Override
	protected GamesAuthenticateRequest fillParameters() {
		GBApplication app = GBApplication.getInstance();
		// A new preference manager is created on each call, so the second password is read as it
		// is stored at the moment the request is built.
		GBPreferenceManager manager = new GBPreferenceManager(context);
		GamesAuthenticateRequest request = new GamesAuthenticateRequest(context);
		request.setLoginName(GamesController.getUsername(context, ""));
		request.setLoginPassword(GamesController.getPassword(context, ""));
		request.setLoginPassword2(manager.getPassword2());
		// The login type comes from the app-wide settings held by the GBApplication singleton.
		request.setLoginType(app.getAppSettings().getGamesLoginType());
		
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/Authenticate";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesAuthenticateResponse>(){}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
