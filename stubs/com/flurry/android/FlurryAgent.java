/*
 * Stand-in for Flurry's FlurryAgent in the form the older screens call it (onStartSession with an
 * API key, onEvent): the served 13.1.0 has neither. An analytics service: it counts open sessions
 * and keeps the events logged here.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {

    private static int sessions;
    private static final List<String> events = new ArrayList<>();

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
    }

    public static synchronized void onEvent(String eventId) {
        events.add(eventId);
    }
}
