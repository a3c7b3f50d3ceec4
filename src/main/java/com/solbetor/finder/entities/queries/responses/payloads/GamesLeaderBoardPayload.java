/*
 * Holds one page of a games leaderboard response: the leaderboard items, the paging data that goes
 * with them, and an integer rank. It is set and read only through plain accessors and has no logic
 * of its own.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.LeaderBoardItem;
import com.solbetor.finder.entities.promotions.Paging;

import java.util.List;

public class GamesLeaderBoardPayload extends BasePayload {

    private int firstUserRank;
    private Paging paging;
    private List<LeaderBoardItem> items;

    public int getFirstUserRank() {
        return firstUserRank;
    }

    public void setFirstUserRank(int firstUserRank) {
        this.firstUserRank = firstUserRank;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<LeaderBoardItem> getItems() {
        return items;
    }

    public void setItems(List<LeaderBoardItem> items) {
        this.items = items;
    }

}
