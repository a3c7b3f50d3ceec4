package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.controllers.GamesController;

/**
 * Base for games requests that must carry the current game user id.
 */
public class GamesRequest extends BaseRequest {

	private int gameUserId;

	/**
	 * Creates {@link GamesRequest} with game user id set.
	 *
	 * @param context {@link Context} used to look up the game user id.
	 */
	public GamesRequest(final Context context) {
		// Falls back to "-1" when no id is stored, which gives -1; a stored value that is not an
		// integer makes parseInt throw NumberFormatException.
		this.gameUserId = Integer.parseInt(GamesController.getId(context, "-1"));
	}

	public int getGameUserId() {
		return gameUserId;
	}

	public void setGameUserId(final int gameUserId) {
		this.gameUserId = gameUserId;
	}
}
