package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinInitPayload;

/**
 * Response wrapper carrying the spin and win game set-up.
 */
public class GamesSpinAndWinInitResponse extends BaseResponse<GamesSpinAndWinInitPayload> {
}
