package com.solbetor.finder.entities.rewards;

import java.io.Serializable;
import java.util.List;

/**
 * A titled list of rewards transactions, one Row each.
 */
public class Transaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * There is one Row per transaction, and GamesUserStatisticsPayload reuses this type for its
     * statistics rows.
     */
    private List<Row> rows;

    public String getTitle() {
        return title;
    }

    public List<Row> getRows() {
        return rows;
    }
}
