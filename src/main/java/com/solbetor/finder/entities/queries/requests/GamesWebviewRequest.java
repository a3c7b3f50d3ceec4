package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.controllers.GamesController;

/**
 * Web view request that also carries the game user id; there is no getter, so only serialization
 * reads it.
 */
public class GamesWebviewRequest extends WebViewRequest {

	private static final long	serialVersionUID	= 1L;
	private int					gameUserId;

	/**
	 * Creates {@link GamesWebviewRequest} with game user id set from {@link GamesController}
	 *
	 * @param context
	 *            Context used to look up the game user id
	 */
	public GamesWebviewRequest(final Context context) {
		super(context);
		// Same lookup as GamesRequest: -1 when nothing is stored, NumberFormatException when the
		// stored value is not numeric.
		this.gameUserId = Integer.parseInt(GamesController.getId(context, "-1"));
	}
}
