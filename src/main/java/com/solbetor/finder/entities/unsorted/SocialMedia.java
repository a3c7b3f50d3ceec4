package com.solbetor.finder.entities.unsorted;

import java.util.List;

/**
 * A social network the app can sign in to. locations lists the screens that offer it: 1 the
 * check-in screen, 2 the games.
 */
public class SocialMedia {

    private int id;
    private String name;
    private boolean available;
    private boolean loggedIn;
    private boolean supportsCheckinImage;
    /**
     * 1 is the check-in screen and 2 the games; null means no screen.
     */
    private List<Integer> locations;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean supportsCheckinImage() {
        return supportsCheckinImage;
    }

    public List<Integer> getLocations() {
        return locations;
    }

    /**
     * True when the network is offered on the given screen; no locations means none.
     */
    public boolean isAvailableInScreen(int screen) {
        // Null locations mean no screen; contains boxes the int, so it matches by value.
        return locations != null && locations.contains(screen);
    }
}
