/*
 * Carries the prize list from the games prize call; with no setter, only parsing of the response
 * fills it.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.Prize;

import java.util.List;

/**
 * The games' active prizes.
 */
public class GamesPrizesPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private List<Prize> prizes;

    public List<Prize> getPrizes() {
        return prizes;
    }
}
