/*
 * Event object that carries a list of integer slide schedule dependencies.
 */
package com.solbetor.finder.objects.models.events;

import java.util.List;

public class RefreshListOfSlidesEvent {

    private List<Integer> slideScheduleDependencies;

    /**
     * Keeps the caller's list by reference, so changes the caller makes to that list later are
     * seen through the getter.
     */
    public RefreshListOfSlidesEvent(List<Integer> slideScheduleDependencies) {
        this.slideScheduleDependencies = slideScheduleDependencies;
    }

    public List<Integer> getSlideScheduleDependencies() {
        return slideScheduleDependencies;
    }

    public void setSlideScheduleDependencies(List<Integer> slideScheduleDependencies) {
        this.slideScheduleDependencies = slideScheduleDependencies;
    }
}
