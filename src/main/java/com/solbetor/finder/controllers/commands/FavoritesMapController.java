/*
 * Loads the user's saved favorite stations through a station list query and opens the favorites
 * map with the result. load reads the favorite ids from the activity's preferences. An empty list
 * only shows a toast. Otherwise it shows a progress dialog and starts a StationListQuery with this
 * object as the callback. The query reports back through querySuccess, queryError or
 * queryInvalidRequestSigningHash; the first two close the dialog that load opened.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;
import android.os.Handler;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;

import java.util.List;

public class FavoritesMapController implements QueryCallback {

	/**
	 * Supplies preferences, location, dialogs and the handler; load and every callback go through
	 * it.
	 */
	private StandardActivity standardActivity;
	
	
	public FavoritesMapController(StandardActivity standardActivity) {
		this.standardActivity = standardActivity;		
	}


	public void load() {
		List<Integer> favoritesList = standardActivity.getPrefs().getFavorites();
		// Returning here opens no dialog and starts no query, so no callback will need to dismiss
		// anything.
		if (favoritesList.size() == 0) {
			ToastFactory.showMessage( standardActivity, "mainscreen|noFavorites", standardActivity.getGBApplication().getAppSettings().getDefaultBrand() );
		} else {
			standardActivity.loadDialog();
			// Coordinates are only set when a location fix is available.
			Location location = standardActivity.getLocation();
			StationListRequest stationListRequest = new StationListRequest();
			stationListRequest.setRequestListType(4);
			stationListRequest.setStationList(favoritesList);
			// Without a fix the request carries only the list type and the station ids.
			if (location != null) {
				stationListRequest.setLatitude(location.getLatitude());
				stationListRequest.setLongitude(location.getLongitude());
			}
			StationListQuery stationListQuery = new StationListQuery(standardActivity, this, stationListRequest);
			stationListQuery.start();
		}
	}

	
	@Override
	public void querySuccess( int callbackCode, BaseResponse<? extends BasePayload> gbResponse ) {
		// Responses with any other callback code are ignored by this method.
		if (callbackCode == StationListQuery.CALLBACK_CODE) {
			StationListPayload stationListPayload = (StationListPayload) gbResponse.getPayload();
			stationListPayload.setRowLines();
			Intents intents = new Intents(standardActivity);
			intents.startFavoritesMap(stationListPayload);
			// The dialog is closed only after the favorites map has been started with the payload.
			standardActivity.dismissProgressDialog();					
		}		
	}

	
	@Override
	public void queryError( int callbackCode, BaseResponse<? extends BasePayload> gbResponse ) {
		// Any failure, whatever its callback code, closes the dialog opened by load and shows the
		// connection message.
		standardActivity.dismissProgressDialog();
		ToastFactory.showMessage( standardActivity, "internet_error", GBApplication.getInstance().getAppSettings().getDefaultBrand() );
	}

	
	@Override
	public void queryInvalidRequestSigningHash( int callbackoCode, BaseResponse<? extends BasePayload> gbResponse, BaseQuery<? extends BasePayload, ? extends BaseRequest> query ) {
		// The activity handles signing-hash failures; this method does not close the dialog
		// itself.
		standardActivity.queryInvalidRequestSigningHash(callbackoCode, gbResponse, query);
		
	}

	
	@Override
	public Handler getHandler() {
		// Hands back the activity's handler rather than one of the controller's own.
		return standardActivity.getHandler();
	}
	

}
