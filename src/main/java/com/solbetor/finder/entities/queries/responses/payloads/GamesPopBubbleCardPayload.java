package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.PopBubbleOutcomes;

import java.util.List;

/**
 * One bubble pop card: what each pop reveals, in pop order, and what the card wins.
 */
public class GamesPopBubbleCardPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * 1 and 2 let the bubbles be played; any other value comes with a message to show.
     */
    private int playOutcome;
    /**
     * Shown when playOutcome is neither 1 nor 2; otherwise these may be empty.
     */
    private String playOutcomeMessageTitle;
    private String playOutcomeMessage;
    /**
     * In pop order: the first pop reveals element 0.
     */
    private List<PopBubbleOutcomes> popOutcomes;
    private int awardedCredits;
    /**
     * Slot of the prize won, numbered from 1; 0 when the card wins no prize.
     */
    private int awardedPrizeSlot;
    private boolean askForLeaderBoardName;

    public int getPlayOutcome() {
        return playOutcome;
    }

    public String getPlayOutcomeMessageTitle() {
        return playOutcomeMessageTitle;
    }

    public String getPlayOutcomeMessage() {
        return playOutcomeMessage;
    }

    public List<PopBubbleOutcomes> getPopOutcomes() {
        return popOutcomes;
    }

    public int getAwardedCredits() {
        return awardedCredits;
    }

    /**
     * Slot 3 is the third prize. Subtract 1 for a zero-based index, but only after ruling out 0,
     * which would give -1.
     */
    public int getAwardedPrizeSlot() {
        return awardedPrizeSlot;
    }

    public boolean isAskForLeaderBoardName() {
        return askForLeaderBoardName;
    }
}
