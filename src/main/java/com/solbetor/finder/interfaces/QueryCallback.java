/*
 * Receives the outcome of a query, keyed by its request type: success, error, or an invalid
 * request-signing hash, each with the BaseResponse. The hash case also receives the original
 * BaseQuery, and getHandler exposes an android.os.Handler from the implementer.
 */
package com.solbetor.finder.interfaces;

import android.os.Handler;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.queries.BaseQuery;

public interface QueryCallback {

	public void querySuccess(int requestType, BaseResponse<? extends BasePayload> response);

	public void queryError(int requestType, BaseResponse<? extends BasePayload> response);

	public void queryInvalidRequestSigningHash(int requestType, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> originalQuery);
	
	public Handler getHandler();
}
