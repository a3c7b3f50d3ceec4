package com.solbetor.finder.entities.games;

import java.util.List;

/**
 * Where each reel of a spin stops: the symbol index and the position, one entry per reel.
 */
public class ReelState {

    /**
     * Both lists are indexed by reel, so entry i of each belongs to the same reel.
     */
    private List<Integer> reelIndexes;
    private List<Integer> reelPositions;

    public List<Integer> getReelIndexes() {
        return reelIndexes;
    }

    public List<Integer> getReelPositions() {
        return reelPositions;
    }
}
