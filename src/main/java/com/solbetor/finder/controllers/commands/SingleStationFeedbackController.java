/*
 * After the details query for the station id succeeds, opens the station feedback screen with the
 * loaded details payload.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.screens.StandardActivity;

public class SingleStationFeedbackController extends SingleStationController {

	public SingleStationFeedbackController(int stationID, StandardActivity standardActivity) {
		super(stationID, standardActivity);
	}

	@Override
	protected void processStation(StationDetailsResponse stationDetailsResponse) {
		// Called from querySuccess before the dialog is dismissed and the buttons are re-enabled.
		Intents intents = new Intents(standardActivity);
		intents.startStationFeedback( stationDetailsResponse.getPayload() );
	}
	
}
