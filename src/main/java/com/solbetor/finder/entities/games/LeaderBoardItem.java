package com.solbetor.finder.entities.games;

/**
 * One leaderboard row; currentUser marks the row of the player using the app.
 */
public class LeaderBoardItem {

    private int rank;
    private String name;
    private int credits;
    /**
     * False when the row does not set it, because boolean fields default to false.
     */
    private boolean currentUser;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getCredits() {
        return credits;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }
}
