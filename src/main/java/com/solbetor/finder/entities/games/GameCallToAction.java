package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.unsorted.CommandButtonData;

/**
 * What a game's page invites the player to do: a name, a value or an image, an optional button and
 * the play-now text.
 */
public class GameCallToAction {

    private String name;
    private String value;
    private String imageUrl;
    private String playNowText;
    /**
     * Null when the call to action has no button, since the button is optional.
     */
    private CommandButtonData button;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlayNowText() {
        return playNowText;
    }

    public CommandButtonData getButton() {
        return button;
    }
}
