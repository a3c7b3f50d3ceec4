package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesAuthenticatePayload;

/**
 * Response wrapper carrying the games login payload.
 */
public class GamesAuthenticateResponse extends BaseResponse<GamesAuthenticatePayload> {
}
