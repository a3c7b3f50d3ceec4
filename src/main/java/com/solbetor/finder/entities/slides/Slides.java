/*
 * Container for a slide deck: the slides, their styles, template ids, and screen properties read
 * from the JSON key "Screen". getScheduleIdsList gathers each slide's schedule id in slide order.
 */
package com.solbetor.finder.entities.slides;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Slides {
    private List<Slide> slideData;
    private List<MobileAppConfiguration> slideStyles;
    private List<Integer> slideTemplateIds;

    @SerializedName(value = "Screen")
    private SlideScreenProperties slideScreenProperties;

    public List<Slide> getSlideData() {
        return slideData;
    }

    public void setSlideData(List<Slide> slideData) {
        this.slideData = slideData;
    }

    public List<MobileAppConfiguration> getSlideStyles() {
        return slideStyles;
    }

    public void setSlideStyles(List<MobileAppConfiguration> slideStyles) {
        this.slideStyles = slideStyles;
    }

    public List<Integer> getSlideTemplateIds() {
        return slideTemplateIds;
    }

    public void setSlideTemplateIds(List<Integer> slideTemplateIds) {
        this.slideTemplateIds = slideTemplateIds;
    }

    public SlideScreenProperties getSlideScreenProperties() {
        return slideScreenProperties;
    }

    public void setSlideScreenProperties(SlideScreenProperties slideScreenProperties) {
        this.slideScreenProperties = slideScreenProperties;
    }

    /**
     * Builds a new list with one entry per slide, in order, keeping duplicates. For example,
     * slides with schedule ids 5, 5 and 9 give [5, 5, 9]. slideData must be non-null, because the
     * for-each loop reads from it directly.
     */
    public ArrayList<Integer> getScheduleIdsList() {

        ArrayList<Integer> scheduleIds = new ArrayList<Integer>();
        for (Slide slide : slideData) {
            scheduleIds.add(slide.getSlideScheduleId());
        }
        return scheduleIds;
    }


}
