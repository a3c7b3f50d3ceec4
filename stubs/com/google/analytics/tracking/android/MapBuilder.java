// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder), which no
// registry serves. It builds hit parameter maps with the Measurement Protocol keys the real one uses.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one hit, to hand to a tracker's send.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    private MapBuilder set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    /**
     * A screen view hit; the screen name is the tracker's "&cd" field.
     */
    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    /**
     * An event hit. The label may be null, which leaves it out.
     */
    public static MapBuilder createEvent(String category, String action, String label, long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", Long.toString(value));
    }

    /**
     * An exception hit, fatal sent as "1", else "0".
     */
    public static MapBuilder createException(String exceptionDescription, Boolean fatal) {
        return new MapBuilder().set("&t", "exception").set("&exd", exceptionDescription)
                .set("&exf", fatal == null ? null : (fatal ? "1" : "0"));
    }

    /**
     * A user timing hit, the interval in milliseconds. A null interval or label leaves it out.
     */
    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder().set("&t", "timing").set("&utc", category)
                .set("&utt", intervalInMilliseconds == null ? null : Long.toString(intervalInMilliseconds))
                .set("&utv", name).set("&utl", label);
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
