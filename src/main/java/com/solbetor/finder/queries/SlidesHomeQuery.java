/*
 * Builds the home-screen slides request from stored preferences and the configurations controller,
 * and types the reply as SlidesResponse. The preference manager and controller are created once in
 * the constructor and read each time a request is filled. fillRequest gives subclasses the same
 * parameter setup, so they can build their own request type with the home fields already set.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlidesHomeQuery extends BaseQuery<SlidesPayload, SlidesHomeRequest> {
	/* Constants */
	public static final int CALLBACK_CODE = 1120;

	protected ConfigurationsController configurationsController;
	private final GBPreferenceManager prefs;

	public SlidesHomeQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
		this.prefs = new GBPreferenceManager(context);
		this.configurationsController = new ConfigurationsController();
	}

	@Override
	protected SlidesHomeRequest fillParameters() {
		final SlidesHomeRequest request = new SlidesHomeRequest(this.context);

		this.setParameters(request);

		return request;
	}

	private void setParameters(final SlidesHomeRequest request) {
		// The stored game id defaults to "0" when absent and is parsed as an int, so a non-numeric
		// stored value makes Integer.parseInt throw NumberFormatException.
		request.setGameUserId(Integer.parseInt(this.prefs.getGameId("0")));
		request.setAppConfigCacheVersions(this.configurationsController.getAppConfigCacheVersions());
		request.setSlideStyleCacheVersions(this.prefs.getSlideStyleCacheVersions());
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Slides/Home";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<SlidesResponse>() {
		}.getType();
	}

	/**
	 * Hook for subclasses such as SlidesByIdListQuery, since setParameters itself is private.
	 */
	protected void fillRequest(final SlidesHomeRequest slidesHomeRequest) {
		this.setParameters(slidesHomeRequest);
	}
	
	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}
}
