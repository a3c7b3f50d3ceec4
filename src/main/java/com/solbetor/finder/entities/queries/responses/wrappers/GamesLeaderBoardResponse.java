package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GamesLeaderBoardPayload;

/**
 * Response wrapper carrying a leaderboard page.
 */
public class GamesLeaderBoardResponse extends BaseResponse<GamesLeaderBoardPayload> {
}
