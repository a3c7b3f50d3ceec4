/*
 * Turns a station id into map coordinates with a station-details query, then opens directions from
 * the device's current location to that station. loadDirections checks the connection, shows a
 * loading dialog and starts the query with this object as its callback. A success with the
 * matching callback code goes to postStationQueryCallback, which starts directions or shows a GPS
 * error toast. Both that path and queryError dismiss the dialog.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;
import android.os.Handler;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;

public class DirectionsController implements QueryCallback
{
	/**
	 * Kept as text and parsed with Integer.parseInt when loading, so a non-numeric id throws
	 * NumberFormatException from loadDirections.
	 */
	private String stationID;
	private StandardActivity activity;

	/**
	 * Constructor.
	 */
	public DirectionsController(String stationID, StandardActivity activity)
	{
		this.stationID = stationID;
		this.activity = activity;
	}

	/**
	 * Loads directions using the passed in stationID. If an error occurs ( lack of connection, lack of GPS) then an error message will be displayed.
	 */
	public void loadDirections()
	{
		// With no connection, no dialog is shown and no query starts, so nothing needs dismissing.
		if (!activity.checkConnection())
		{
			ToastFactory.showMessage(activity, "internet_error", GBApplication.getInstance().getAppSettings().getDefaultBrand());
		}
		else
		{
			activity.loadDialog("LoadingStationSingular");

			StationDetailsRequest stationRequest = new StationDetailsRequest();
			stationRequest.setStationId(Integer.parseInt(stationID));

			StationDetailsQuery query = new StationDetailsQuery(activity, this, Integer.parseInt(stationID));
			query.start();
		}
	}

	/**
	 * Loads intents to start directions screen.
	 */
	private void postStationQueryCallback(StationDetailsResponse response)
	{
		Location location = activity.getLocation();

		// A missing location and a null response both lead to the same GPS error toast.
		if (location != null && response != null)
		{
			Intents intents = new Intents(activity);

			intents.startDirections(location.getLatitude(), location.getLongitude(), response.getPayload().getLatitude(), response.getPayload().getLongitude());
		}
		else
		{
			ToastFactory.showMessage(activity, "listscreen|gps_error", GBApplication.getInstance().getAppSettings().getDefaultBrand());
		}

		// Runs on both branches so the loading dialog from loadDirections always closes here.
		activity.dismissProgressDialog();
	}

	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		// Success responses carrying any other callback code are ignored and leave the dialog
		// open.
		if (callbackCode == StationDetailsQuery.CALLBACK_CODE)
		{
			StationDetailsResponse stationDetailsResponse = (StationDetailsResponse) response;

			postStationQueryCallback(stationDetailsResponse);
		}
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		activity.dismissProgressDialog();
		ToastFactory.showMessage(activity, "internet_error", GBApplication.getInstance().getAppSettings().getDefaultBrand());
	}

	@Override
	public void queryInvalidRequestSigningHash(int callbackCode, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> query)
	{
		// Signing-hash failures are handed to the activity along with the failing query.
		activity.queryInvalidRequestSigningHash(callbackCode, response, query);
	}

	@Override
	public Handler getHandler()
	{
		return activity.getHandler();
	}

}
