package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleInitPayload;

/**
 * Response wrapper carrying the bubble pop game set-up.
 */
public class GamesPopBubbleInitResponse extends BaseResponse<GamesPopBubbleInitPayload> {
}
