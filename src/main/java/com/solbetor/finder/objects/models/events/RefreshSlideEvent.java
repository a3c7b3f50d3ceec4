/*
 * Event object naming a slide schedule id, whether to scroll to that slide, and the Context it was
 * raised from.
 */
package com.solbetor.finder.objects.models.events;

import android.content.Context;

public class RefreshSlideEvent {


    private int scheduleId;
    
    /**
     * The constructor always overwrites this default with its argument, so the true value matters
     * only to code that reads the field before the constructor body runs.
     */
    private boolean shouldScrollToSlide = true;

    /**
     * Holds a reference to the given Context for as long as the event object is alive.
     */
    private Context context;

    public RefreshSlideEvent(int scheduleId, boolean shouldScrollToSlide, Context context) {
        this.scheduleId = scheduleId;
        this.shouldScrollToSlide = shouldScrollToSlide;
        this.context = context;
    }


    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public boolean shouldScrollToSlide() {
        return shouldScrollToSlide;
    }

    public void setShouldScrollToSlide(boolean shouldScrollToSlide) {
        this.shouldScrollToSlide = shouldScrollToSlide;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
