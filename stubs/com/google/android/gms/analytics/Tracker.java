// Stand-in for Google Analytics v4 of Play services (com.google.android.gms.analytics.Tracker),
// which no registry serves. Hits are built as the real tracker builds them (the hit's own fields
// over the tracker's set fields) and kept in memory; nothing is sent. The sample rate goes with
// each hit as its "&sf" field; with no dispatch, no hit is sampled out.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits for one property id; fields set on it go with every later hit.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    Tracker(String trackingId, String clientId) {
        fields.put("&tid", trackingId);
        fields.put("&cid", clientId);
    }

    /**
     * Sets the share of clients, in percent, whose hits are to be kept.
     */
    public void setSampleRate(double sampleRate) {
        set("&sf", Double.toString(sampleRate));
    }

    /**
     * Sets a field (a "&..." Measurement Protocol key) sent with every later hit.
     */
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    /**
     * Sends a hit: the tracker's fields with the given ones over them.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        sentHits.add(hit);
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sentHits));
    }
}
