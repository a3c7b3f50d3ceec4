package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;

/**
 * Response wrapper carrying a bubble pop card.
 */
public class GamesPopBubbleCardResponse extends BaseResponse<GamesPopBubbleCardPayload> {
}
