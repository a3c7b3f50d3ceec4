/*
 * Posts a city-name request to a path under /sdservices and parses the reply into
 * CityNameResponse. Before BaseQuery adds its device fields, fillParameters copies the stored
 * fuel, brand and price-type preferences and the global amenity filters onto the caller's request.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.CityNameRequest;
import com.solbetor.finder.entities.queries.responses.payloads.CityNamePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.CityNameResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CityNameQuery extends BaseQuery<CityNamePayload, CityNameRequest> {
    public static final int CALLBACK_CODE = 22;
    private final CityNameRequest request;

    public CityNameQuery(Context context, QueryCallback callback, CityNameRequest request) {
        super(context, callback);
        this.request = request;
    }

    @Override
    protected CityNameRequest fillParameters() {
        // Preferences are read fresh on every start, so a changed setting is sent the next time
        // the query runs.
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        GBApplication application = GBApplication.getInstance();
        request.setAmenityFuelFilter(prefs.getFuelPreference());
        request.setBrandId(prefs.getCurrentBrand());
        request.setPriceType(prefs.getPriceTypePreference());
        request.setAmenityFilter(application.getGlobalVars().getAmenityFilters(context));
        // The caller's object is changed in place and returned, so it still holds these filter
        // values after the call.
        return request;
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/sdservices/MobileAutoComplete.ashx";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<CityNameResponse>() { }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }
}
