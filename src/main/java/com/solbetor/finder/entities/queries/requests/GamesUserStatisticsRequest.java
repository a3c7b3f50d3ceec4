package com.solbetor.finder.entities.queries.requests;

import android.content.Context;
import java.util.List;

/**
 * Asks for the game user's statistics in the game types the app has enabled.
 */
public class GamesUserStatisticsRequest extends GamesRequest {

	/**
	 * Game type ids. The list is kept by reference, so later changes to it change what is sent.
	 */
	private List<Integer>	availableGameTypes;

	public GamesUserStatisticsRequest(final Context context) {
		super(context);
	}

	public void setAvailableGameTypes(final List<Integer> availableGameTypes) {
		this.availableGameTypes = availableGameTypes;
	}
}
