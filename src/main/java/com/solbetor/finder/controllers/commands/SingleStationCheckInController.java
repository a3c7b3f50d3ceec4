/*
 * After SingleStationController has loaded the details for the given station id, opens the station
 * check-in screen with the details payload.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.screens.StandardActivity;

public class SingleStationCheckInController extends SingleStationController {

	public SingleStationCheckInController(int stationID, StandardActivity standardActivity) {
		super(stationID, standardActivity);
	}

	@Override
	protected void processStation(StationDetailsResponse stationDetailsResponse) {
		// Called from querySuccess before the progress dialog is dismissed.
		Intents intents = new Intents(standardActivity);
		intents.startStationCheckIn( stationDetailsResponse.getPayload() );
	}
	
}
