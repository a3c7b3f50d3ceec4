/*
 * Shows the loaded station alone on a static map centred on its own latitude and longitude.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.screens.StandardActivity;

import java.util.ArrayList;

public class SingleStationMapController extends SingleStationController {

	/**
	 * Passed as the map's starting zoom; it is the same value NearMeMapController passes for its
	 * map.
	 */
	public static final int INITIAL_ZOOM_LEVEL 	= 13;
	
	public SingleStationMapController(int stationID, StandardActivity standardActivity) {
		super(stationID, standardActivity);
	}

	@Override
	protected void processStation(StationDetailsResponse stationDetailsResponse) {
		Intents intents = new Intents(standardActivity);
		// The map call takes a list of stations, so the single payload is wrapped in a one-element
		// list.
		ArrayList<StationDetailsPayload> stationDetailsList = new ArrayList<StationDetailsPayload>();
		stationDetailsList.add( stationDetailsResponse.getPayload() );
		intents.startStaticStationMap( stationDetailsResponse.getPayload().getLatitude(), stationDetailsResponse.getPayload().getLongitude(), INITIAL_ZOOM_LEVEL, stationDetailsList, false );
	}

	
}
