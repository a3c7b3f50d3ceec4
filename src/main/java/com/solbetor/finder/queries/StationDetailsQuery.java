/*
 * Requests details for a single station. The id is fixed at construction and copied into a new
 * StationDetailsRequest each time fillParameters runs, so repeated calls build equal but separate
 * request objects. The reply is typed as StationDetailsResponse with a StationDetailsPayload.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class StationDetailsQuery extends BaseQuery<StationDetailsPayload, StationDetailsRequest> {
	public static int CALLBACK_CODE = 1221;

	private final int stationId;

	public StationDetailsQuery(final Context context, final QueryCallback qCallback, final int stationId) {
		super(context, qCallback);

		this.stationId = stationId;
	}

	@Override
	protected StationDetailsRequest fillParameters() {
		final StationDetailsRequest request = new StationDetailsRequest();
		// Only the station id is set on the new request.
		request.setStationId(this.stationId);
		return request;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Stores/Detail";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		// The anonymous subclass keeps the generic type information Gson needs.
		return new TypeToken<StationDetailsResponse>() {
		}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}
}
