/*
 * Returns the statistics as a Transaction, the same type used for rewards rows, together with the
 * leaderboard name.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.rewards.Transaction;

/**
 * The game user's statistics, as titled rows, and leaderboard name.
 */
public class GamesUserStatisticsPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private Transaction statistics;
    private String leaderBoardName;

    public Transaction getStatistics() {
        return statistics;
    }

    public String getLeaderBoardName() {
        return leaderBoardName;
    }

    /**
     * The leaderboard name is the one field with a setter; the statistics can only come from
     * parsing.
     */
    public void setLeaderBoardName(String leaderBoardName) {
        this.leaderBoardName = leaderBoardName;
    }
}
