package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinSpinPayload;

/**
 * Response wrapper carrying the outcome of one spin.
 */
public class GamesSpinAndWinSpinResponse extends BaseResponse<GamesSpinAndWinSpinPayload> {
}
