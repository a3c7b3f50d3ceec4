package com.solbetor.finder.entities.slides;

import java.util.List;

/**
 * One scheduled slide: its template, its content tree and the data it depends on, so it can be
 * reloaded when that data changes (see SlideScheduleDependency.Type).
 */
public class Slide {

    private int slideScheduleId;
    private int templateId;
    private SlideLayout rootLayout;
    /**
     * These are boxed Integers, so entries can be null; compare them with equals rather than ==.
     */
    private List<Integer> dependencies;

    public int getSlideScheduleId() {
        return slideScheduleId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public SlideLayout getRootLayout() {
        return rootLayout;
    }

    public List<Integer> getDependencies() {
        return dependencies;
    }
}
