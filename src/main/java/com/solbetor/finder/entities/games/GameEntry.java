/*
 * Describes one game for display: a name, int type and platform codes, a web view description,
 * colour and image strings, a call to action, and two GameFields blocks. It is a mutable bean
 * whose fields start null or zero and are filled through setters.
 */
package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.unsorted.WebViewDescription;

public class GameEntry {

    private String name;
    private int inAppGameType;
    private int platform;
    private WebViewDescription webGameWebView;
    private String highlightColor;
    private String carouselImageUrl;
    private GameCallToAction callToAction;
    /**
     * userStats and leaderBoard share the GameFields type but are separate objects, and either can
     * be null.
     */
    private GameFields userStats;
    private GameFields leaderBoard;
        
    /**
     * Builds an empty entry; every reference field stays null until its setter runs, so readers
     * must handle null.
     */
    public GameEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The gameImage accessors are the only methods that reach carouselImageUrl, so searches by
     * field name will not find these callers.
     */
    public String getGameImage() {
        return carouselImageUrl;
    }

    public void setGameImage(String gameImage) {
        this.carouselImageUrl = gameImage;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Stores whatever int is passed, with no range check.
     */
    public void setPlatform(int type) {
        this.platform = type;
    }

    public int getInAppGameType() {
        return inAppGameType;
    }

    public void setInAppGameType(int inAppGameType) {
        this.inAppGameType = inAppGameType;
    }

	public WebViewDescription getWebGameWebView() {
		return webGameWebView;
	}

	public void setWebGameWebView(WebViewDescription webGameWebView) {
		this.webGameWebView = webGameWebView;
	}

	public String getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(String highlightColor) {
		this.highlightColor = highlightColor;
	}

	public GameCallToAction getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(GameCallToAction callToAction) {
		this.callToAction = callToAction;
	}

	public GameFields getUserStats() {
		return userStats;
	}

	public void setUserStats(GameFields userStats) {
		this.userStats = userStats;
	}

	public GameFields getLeaderBoard() {
		return leaderBoard;
	}

	public void setLeaderBoard(GameFields leaderBoard) {
		this.leaderBoard = leaderBoard;
	}
}
