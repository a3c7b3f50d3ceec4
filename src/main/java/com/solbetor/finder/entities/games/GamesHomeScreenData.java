/*
 * Summary for the games home screen: a user id, available credits, a leaderboard name, the list of
 * GameEntry items and a flag for a credit game. It is a plain mutable bean.
 */
package com.solbetor.finder.entities.games;

import java.util.List;

public class GamesHomeScreenData {
	
	private int gameUserId;
    private int creditsAvailable; 
    private String leaderBoardName;
    private List<GameEntry> games;
    private boolean isCreditGameAvailable;
    
    public GamesHomeScreenData() {
    }
    
    /**
     * The accessors for user id, credits and user name read gameUserId, creditsAvailable and
     * leaderBoardName, so the method names do not match the fields.
     */
    public int getUserID() {
        return this.gameUserId;
    }

    public void setUserID(int userID) {
        this.gameUserId = userID;
    }

    public int getCredits() {
        return this.creditsAvailable;
    }

    public void setCredits(int credits) {
        this.creditsAvailable = credits;
    }

    public String getUserName() {
        return this.leaderBoardName;
    }

    public void setUserName(String userName) {
        this.leaderBoardName = userName;
    }

    public List<GameEntry> getGames() {
        return this.games;
    }

    /**
     * Keeps the list reference as given, so later changes the caller makes to that list show here
     * too.
     */
    public void setGames(List<GameEntry> games) {
        this.games = games;
    }

    public boolean isCreditGameAvailable() {
        return isCreditGameAvailable;
    }

    /**
     * Writes the field named isCreditGameAvailable; the setter drops the "is" prefix.
     */
    public void setCreditGameAvailable(boolean creditGameAvailable) {
        isCreditGameAvailable = creditGameAvailable;
    }
	
}
