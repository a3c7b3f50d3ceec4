/*
 * Starts the spin-and-win game by sending image sizes taken from the device display to the
 * VegasEffect init path, then parses a GamesSpinAndWinInitResponse. fillParameters builds a new
 * request on each call, so the sizes reflect the display at fill time.
 */
package com.solbetor.finder.queries;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.solbetor.finder.entities.queries.requests.GamesSpinAndWinInitRequest;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinInitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinInitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.utils.DisplayUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesSpinAndWinInitQuery extends BaseQuery<GamesSpinAndWinInitPayload,GamesSpinAndWinInitRequest> {
	public static final int CALLBACK_CODE = 7898;

	public GamesSpinAndWinInitQuery(Context context, QueryCallback callback) {
		super(context, callback);
	}

	@Override
	protected GamesSpinAndWinInitRequest fillParameters() {
		GamesSpinAndWinInitRequest request = new GamesSpinAndWinInitRequest(context);
		//The display density scales the reel image width
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The context must be an Activity here; any other Context makes this cast throw
		// ClassCastException.
		int smallerWidth = DisplayUtils.getSmallerWidth((Activity)context);
		request.setLegendImageWidth(smallerWidth);
		// 80 dp is converted to pixels and truncated: density 2.0 gives 160, and density 1.33
		// gives 106 from 106.4.
		request.setReelImageWidth((int)(80.0f*metrics.density));
		
		return request;
	}

	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Games/VegasEffect/Init";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<GamesSpinAndWinInitResponse>(){}.getType();
	}
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
