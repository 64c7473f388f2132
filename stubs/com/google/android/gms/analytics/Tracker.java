// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics is not served): takes the hits and drops them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
    }
}
