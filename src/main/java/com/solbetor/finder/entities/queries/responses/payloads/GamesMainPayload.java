/*
 * Holds the games home screen data taken from the response; it has no setter, so only parsing
 * fills it.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.GamesHomeScreenData;

/**
 * Payload of the games home screen call.
 */
public class GamesMainPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private GamesHomeScreenData homeScreen;

    public GamesHomeScreenData getHomeScreen() {
        return homeScreen;
    }
}
