package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;

/**
 * Response wrapper carrying the games user statistics.
 */
public class GamesUserStatisticsResponse extends BaseResponse<GamesUserStatisticsPayload> {
}
