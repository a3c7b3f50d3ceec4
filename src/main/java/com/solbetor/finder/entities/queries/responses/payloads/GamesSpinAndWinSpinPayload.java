/*
 * Holds the server's answer to one GamesSpinAndWinSpinRequest; every field is read-only here and
 * is filled only when the response is parsed.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.ReelState;

/**
 * Outcome of one spin: where the reels stop and what the spin wins.
 */
public class GamesSpinAndWinSpinPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private int spinOutcome;
    private int winOutcome;
    private ReelState reelState;
    /**
     * Credits won by this spin, kept apart from any prize slot.
     */
    private int prizeCredits;
    /**
     * Numbered from 1.
     */
    private int winningPrizeSlot;
    /**
     * Same flag as on a bubble pop card; a chosen name goes back in
     * GamesSetLeaderBoardNameRequest.
     */
    private boolean askForLeaderBoardName;

    public int getSpinOutcome() {
        return spinOutcome;
    }

    public int getWinOutcome() {
        return winOutcome;
    }

    public ReelState getReelState() {
        return reelState;
    }

    public int getPrizeCredits() {
        return prizeCredits;
    }

    public int getWinningPrizeSlot() {
        return winningPrizeSlot;
    }

    public boolean isAskForLeaderBoardName() {
        return askForLeaderBoardName;
    }
}
