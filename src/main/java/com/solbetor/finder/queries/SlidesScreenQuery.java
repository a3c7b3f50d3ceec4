/*
 * Builds the request for one slides screen, chosen by screenId, and types the reply as
 * SlidesScreenResponse. Besides the game user id and cache versions that SlidesHomeQuery also
 * sends, it adds the loyalty account number and credentials from preferences and the display
 * width, height and type. Each fill reads preferences and display values afresh, so later changes
 * to screenId or stored values are picked up.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.SlidesScreenRequest;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.GBSecurity;
import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlidesScreenQuery extends BaseQuery<SlidesPayload, SlidesScreenRequest> {	
	/* Constants */
	public static final int CALLBACK_CODE = 44440021;
	
	private final GBPreferenceManager prefs;
	private ConfigurationsController configurationsController;
	
	/**
	 * -1 is only the field's initial value: the constructor replaces it with the given id, and
	 * setScreenId can change it before the request is built.
	 */
	private int screenId = -1;

	public SlidesScreenQuery(final Context context, final QueryCallback qCallback, int screenId) {
		super(context, qCallback);
		this.screenId = screenId;
		
		this.prefs = new GBPreferenceManager(context);
		this.configurationsController = new ConfigurationsController();
	}

	@Override
	protected SlidesScreenRequest fillParameters() {
		final SlidesScreenRequest request = new SlidesScreenRequest(this.context);

		this.setParameters(request);

		return request;
	}

	private void setParameters(final SlidesScreenRequest request) {
		// Parses the stored game id with a default of "0"; a non-numeric value throws
		// NumberFormatException.
		request.setGameUserId(Integer.parseInt(this.prefs.getGameId("0")));
		request.setAppConfigCacheVersions(this.configurationsController.getAppConfigCacheVersions());
		request.setSlideStyleCacheVersions(this.prefs.getSlideStyleCacheVersions());
		request.setScreenId(this.screenId);
		request.setAccountNumber(this.prefs.getMemberNumber());
		request.setPassword(getLoyaltyPassword());
		request.setPassword2(this.prefs.getPassword2());
		request.setWidth(DisplayUtils.getDisplayWidth(this.context));
		request.setHeight(DisplayUtils.getDisplayHeight(this.context));		
		request.setDisplayType(DisplayUtils.getDisplayType(this.context));
	}
	
	/**
	 * Returns the stored pin unchanged unless the loyalty hash type is 2 and VerifyFields.isNull
	 * reports the pin as present. In that case it returns the upper-cased result of
	 * GBSecurity.generateSessionVal.
	 */
	private String getLoyaltyPassword() {
		String password = this.prefs.getPinNumber();
		
		if (this.prefs.getLoyaltyHashType() == 2 && !VerifyFields.isNull(password)) {
			password = GBSecurity.generateSessionVal(password).toUpperCase();
		}
		
		return password;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Slides/Screen";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<SlidesScreenResponse>() {
		}.getType();
	}

	protected void fillRequest(final SlidesScreenRequest slidesScreenRequest) {
		this.setParameters(slidesScreenRequest);
	}
	
	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}

	public int getScreenId() {
		return this.screenId;
	}

	public void setScreenId(final int screenId) {
		this.screenId = screenId;
	}
}
