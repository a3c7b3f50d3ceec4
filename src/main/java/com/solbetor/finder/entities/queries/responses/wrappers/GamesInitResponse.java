package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesMainPayload;

/**
 * Response wrapper carrying the games home screen payload.
 */
public class GamesInitResponse extends BaseResponse<GamesMainPayload> {
}
