package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.controllers.GamesController;

/**
 * Games login: the same fields as the games home screen request, with the game user id read from
 * the saved games login.
 */
public class GamesAuthenticateRequest extends GamesInitRequest {

	/**
	 * No super(context) here, so the id is set below. A stored id that is not a decimal integer
	 * makes parseInt throw NumberFormatException.
	 */
	public GamesAuthenticateRequest(final Context context) {
		// Same lookup as GamesRequest: -1 when nothing is stored.
		setGameUserId(Integer.parseInt(GamesController.getId(context, "-1")));
	}
}
