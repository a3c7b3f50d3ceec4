package com.solbetor.finder.objects.models.events.memory;

import android.content.Context;

/**
 * Posted when a memory-heavy screen is opened, so screens in the background can free large bitmaps.
 * It holds the Context that posted it, so it should not outlive that Context.
 */
public class TrimMemoryEvent {

    /**
     * A strong reference, so anything that keeps the event also keeps this Context alive.
     */
    private final Context context;

    public TrimMemoryEvent(Context context) {
        this.context = context;
    }
}
