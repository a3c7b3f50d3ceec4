package com.solbetor.finder.entities.queries.requests;

import java.util.List;

/**
 * Saves the user's favourite stations on the server.
 */
public class FavoritesStoreRequest extends BaseRequest {

	/**
	 * The setter keeps the caller's list without copying it, so changing that list later changes
	 * what is sent.
	 */
	private List<Integer>	stationIds;

	public void setStationIds(final List<Integer> stationIds) {
		this.stationIds = stationIds;
	}
}
