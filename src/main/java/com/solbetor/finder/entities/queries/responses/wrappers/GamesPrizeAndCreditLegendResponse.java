package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPrizesPayload;

/**
 * Response wrapper carrying the games prizes payload.
 */
public class GamesPrizeAndCreditLegendResponse extends BaseResponse<GamesPrizesPayload> {
}
