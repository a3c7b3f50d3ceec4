package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Sets the name the game user is shown under on the leaderboards.
 */
public class GamesSetLeaderBoardNameRequest extends GamesRequest {

	/**
	 * Sent as given: no length or content check is done in this class.
	 */
	private String	newName;

	public GamesSetLeaderBoardNameRequest(final Context context) {
		super(context);
	}

	public void setNewName(final String newName) {
		this.newName = newName;
	}
}
