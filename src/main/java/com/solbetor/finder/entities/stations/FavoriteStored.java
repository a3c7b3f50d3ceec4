package com.solbetor.finder.entities.stations;

/**
 * A favourite station as kept in the preferences: its id and the name it was saved under.
 */
public class FavoriteStored {

    /**
     * A plain int, so an unset id reads as 0, not null.
     */
    private int stationId;
    private String name;

    public int getStaionId() {
        return stationId;
    }

    public void setStaionId(int stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
