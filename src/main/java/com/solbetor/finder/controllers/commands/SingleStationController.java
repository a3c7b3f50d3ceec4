/*
 * Fetches the details for one station id and hands them to a subclass. load shows a progress
 * dialog and starts a StationDetailsQuery with this object as the callback. querySuccess casts the
 * response, calls the subclass's processStation, then dismisses the dialog and re-enables the
 * activity's buttons. queryError does the same cleanup and shows a connection message, while
 * signing-hash failures are passed to the activity. stationId and standardActivity are read when
 * load runs, so the setters must be called before load to take effect.
 */
package com.solbetor.finder.controllers.commands;

import android.os.Handler;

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

/**
 * Subclasses of the controller need to provide the processStation(StationDetailsResponse) method to take 
 * an action on the loaded station details.
 */
public abstract class SingleStationController implements QueryCallback {

	/**
	 * Read at load time; changing it later does not affect a query that has already started.
	 */
	protected int stationId;
	protected StandardActivity standardActivity; 

	
	public SingleStationController(int stationID, StandardActivity standardActivity) {
		this.stationId = stationID;
		this.standardActivity = standardActivity;		
	}

	
	/**
	 * Loads the station details in preparation for processing by a child controller
	 */
	public void load() {
		// This dialog is closed by querySuccess for the matching callback code, or by queryError.
		standardActivity.loadDialog();
		StationDetailsRequest stationDetailsRequest = new StationDetailsRequest();
		stationDetailsRequest.setStationId( stationId);
		// The query is built straight from stationId.
		StationDetailsQuery stationDetailsQuery = new StationDetailsQuery(standardActivity, this, stationId);
		stationDetailsQuery.start();
	}

	
	@Override
	public void querySuccess( int callbackCode, BaseResponse<? extends BasePayload> gbResponse ) {
        // Other callback codes leave this method doing nothing.
        if (callbackCode == StationDetailsQuery.CALLBACK_CODE)
        {
            StationDetailsResponse detailsResponse = (StationDetailsResponse) gbResponse;
            // The subclass acts on the details before the dialog is dismissed and the buttons are
            // re-enabled.
            processStation(detailsResponse);
			standardActivity.dismissProgressDialog();
			standardActivity.enableButtons();
        }
	}

	
	/**
	 * Handles station details Query Errors
	 */
	@Override
	public void queryError( int callbackCode, BaseResponse<? extends BasePayload> gbResponse ) {
		// The cleanup matches querySuccess, so the activity leaves its loading state on failure as
		// well.
		standardActivity.dismissProgressDialog();
		standardActivity.enableButtons();
		// Show internet Error Message!!!!!
		ToastFactory.showMessage( standardActivity, "internet_error", GBApplication.getInstance().getAppSettings().getDefaultBrand() );
	}

	
	@Override
	public void queryInvalidRequestSigningHash( int callbackoCode, BaseResponse<? extends BasePayload> gbResponse, BaseQuery<? extends BasePayload, ? extends BaseRequest> query ) {
		standardActivity.queryInvalidRequestSigningHash(callbackoCode, gbResponse, query);
		
	}

	
	@Override
	public Handler getHandler() {
		return standardActivity.getHandler();
	}


	public StandardActivity getStandardActivity() {
		return standardActivity;
	}


	public void setStandardActivity(StandardActivity standardActivity) {
		this.standardActivity = standardActivity;
	}


	public int getStationId() {
		return stationId;
	}


	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	

	/**
	 * Called when query is successfully executed.
	 *
	 * @param stationDetailsResponse The station data returned meeting the initial search query results.
	 */
	protected abstract void processStation(final StationDetailsResponse stationDetailsResponse);
}
