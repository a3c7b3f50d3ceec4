/*
 * Posts a caller-built FavoritesStoreRequest to the store-favourite service path and expects an
 * EmptyResponse, so no payload data comes back. The request is fixed at construction, and
 * fillParameters hands back that same object each time, so changes the caller makes to it
 * afterwards are seen by any later fillParameters call.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.FavoritesStoreRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FavoritesStoreQuery extends BaseQuery<BasePayload, FavoritesStoreRequest> {
	/**
	 * Returned by getCallbackCode and distinct from the codes of every other query in this
	 * package.
	 */
	public static final int CALLBACK_CODE = 5656;
	
	private final FavoritesStoreRequest request;
	
	/**
	 * Constructor
	 */
	public FavoritesStoreQuery(Context context, QueryCallback callback, FavoritesStoreRequest request) {
		super(context, callback);
		this.request = request;
	}

	/**
	 * Fill the request parameters
	 */
	@Override
	protected FavoritesStoreRequest fillParameters() {
		return request;
	}
	
	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<EmptyResponse>(){}.getType();
	}
	
	@Override
	protected String generateUrlString(Context context) {
		return "/Services/MobileApp/Stores/Favourite";
	}
	
	@Override
	protected String getQueryName() {
		return getClass().getSimpleName();
	}
}
