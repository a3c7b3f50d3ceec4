/*
 * Event that lists slide schedule dependencies whose data has changed, built from one or more
 * SlideScheduleDependency.Type values. Each type is wrapped in a new SlideScheduleDependency.
 * getSlideScheduleIdDependencyList turns them into integers through getTypeAsInt.
 */
package com.solbetor.finder.objects.models.events;

import com.solbetor.finder.objects.SlideScheduleDependency;

import java.util.ArrayList;
import java.util.List;

public class SlidesDirtyDataEvent {

    private List<SlideScheduleDependency> slideDependencyList;

    /**
     * Wraps each type in input order. An empty list gives an empty dependency list, and a null
     * list throws NullPointerException in the for-each loop. Duplicate types are kept.
     */
    public SlidesDirtyDataEvent( List<SlideScheduleDependency.Type> typeList){
        List<SlideScheduleDependency> slideScheduleDependencyList = new ArrayList<>();

        for(SlideScheduleDependency.Type dataPointType : typeList){
            slideScheduleDependencyList.add(new SlideScheduleDependency(dataPointType));
        }
        this.slideDependencyList = slideScheduleDependencyList;
    }

    /**
     * Single-type form: the result is a one-element list.
     */
    public SlidesDirtyDataEvent(SlideScheduleDependency.Type type) {
        List<SlideScheduleDependency> slideDependencies = new ArrayList<>();

        slideDependencies.add(new SlideScheduleDependency(type));

        this.slideDependencyList = slideDependencies;
    }

    public List<SlideScheduleDependency> getSlideDependencyList() {
        return slideDependencyList;
    }

    /**
     * Builds a new ArrayList on every call, in the same order as the dependency list. Adding to
     * the returned list does not change the event. If the list was set to null through the setter,
     * this loop throws NullPointerException.
     */
    public List<Integer> getSlideScheduleIdDependencyList() {
        ArrayList<Integer> integerList = new ArrayList<Integer>();
        for(SlideScheduleDependency slideScheduleDependency: slideDependencyList){
            integerList.add(slideScheduleDependency.getTypeAsInt());
        }
        return integerList;
    }

    /**
     * Replaces the list by reference, without copying it.
     */
    public void setSlideScheduleDependencyList(List<SlideScheduleDependency> slideDependencies) {
        this.slideDependencyList = slideDependencies;
    }
}
