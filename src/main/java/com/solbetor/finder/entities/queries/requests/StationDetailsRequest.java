package com.solbetor.finder.entities.queries.requests;

/**
 * Asks for the details of one station.
 */
public class StationDetailsRequest extends BaseRequest {

	/**
	 * Id of the station to describe; it reads 0 if never set.
	 */
	private int	stationId;

	public void setStationId(final int stationId) {
		this.stationId = stationId;
	}
}
