package com.solbetor.finder.entities.games;

/**
 * What one popped bubble reveals. Type 1 is credits, 2 is the prize in prizeSlot, 3 is a free pop.
 */
public class PopBubbleOutcomes {

    private int type;
    private int credits;
    /**
     * Relevant only for type 2, as credits is only for type 1. Unset ints are 0.
     */
    private int prizeSlot;

    public int getType() {
        return type;
    }

    public int getCredits() {
        return credits;
    }

    public int getPrizeSlot() {
        return prizeSlot;
    }
}
