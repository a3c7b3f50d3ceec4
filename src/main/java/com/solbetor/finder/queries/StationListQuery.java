/*
 * Requests a page of stations from a caller-supplied StationListRequest. It fills unset fields
 * with fixed defaults or stored preferences, and types the reply as a BaseResponse of
 * StationListPayload.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class StationListQuery extends BaseQuery<StationListPayload, StationListRequest> {
	public static final int CALLBACK_CODE = 123423421;
	private static final int DEFAULT_PAGE_SIZE = 30;
	private static final int DEFAULT_PAGE_NUMBER = 1;
	private static final int DEFAULT_MILES_RADIUS = 13000;

	private final StationListRequest request;

	public StationListQuery(final Context context, final QueryCallback qCallback, final StationListRequest request) {
		super(context, qCallback);

		this.request = request;
	}

	@Override
	protected StationListRequest fillParameters() {
		// Mutates the caller's request in place, so the filled-in defaults remain on that object
		// after this call.
		final GBApplication application = GBApplication.getInstance();
		final GBPreferenceManager prefs = new GBPreferenceManager(this.context);

		// Zero counts as unset for page size, page number and radius. A request with page size 0,
		// page number 4 and radius 0 becomes size 30, page 4, radius 13000.
		if (this.request.getPageSize() == 0) {
			this.request.setPageSize(DEFAULT_PAGE_SIZE);
		}

		if (this.request.getPageNumber() == 0) {
			this.request.setPageNumber(DEFAULT_PAGE_NUMBER);
		}

		if (this.request.getMilesRadius() == 0) {
			this.request.setMilesRadius(DEFAULT_MILES_RADIUS);
		}

		// Negative, not zero, marks the fuel filter and brand as unset, so 0 is kept as a real
		// value.
		if (this.request.getAmenityFuelFilter() < 0) {
			this.request.setAmenityFuelFilter(prefs.getFuelPreference());
		}

		if (this.request.getBrandId() < 0) {
			this.request.setBrandId(prefs.getCurrentBrand());
		}

		if (this.request.getAmenityFilter() == null) {
			this.request.setAmenityFilter(application.getGlobalVars().getAmenityFilters(this.context));
		}

		// The price type is always overwritten from preferences, whatever the caller set.
		this.request.setPriceType(prefs.getPriceTypePreference());

		return this.request;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Stores/List";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<BaseResponse<StationListPayload>>() {
		}.getType();
	}
	
	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}
}
