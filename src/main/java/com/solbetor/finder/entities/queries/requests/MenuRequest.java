package com.solbetor.finder.entities.queries.requests;

/**
 * Asks for one food menu of a station.
 */
public class MenuRequest extends BaseRequest {

	/**
	 * The station whose menu is asked for; foodMenuId names which menu.
	 */
	private int	stationId;
	private int	foodMenuId;

	public void setStationId(final int stationId) {
		this.stationId = stationId;
	}

	public void setFoodMenuId(final int foodMenuId) {
		this.foodMenuId = foodMenuId;
	}
}
