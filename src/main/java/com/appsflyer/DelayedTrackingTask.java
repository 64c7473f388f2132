/*
 * Carries one launch or event's arguments onto the executor's thread. When run, it passes them
 * unchanged to AppsFlyerLib.sendTrackingWithEvent and then shuts the executor down, so each
 * executor serves a single send.
 */
package com.appsflyer;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

/** Collects and sends a launch or an event off the caller's thread, then ends its executor. */
public class DelayedTrackingTask implements Runnable {

    private final Context context;
    private final String devKey;
    private final String eventName;
    private final String eventValue;
    private final String referrer;
    private final boolean isEventsApi;
    private final ScheduledExecutorService executor;

    public DelayedTrackingTask(Context context, String devKey, String eventName, String eventValue, String referrer,
                               boolean isEventsApi, ScheduledExecutorService executor) {
        // Keeps the application's context, so the queued task does not hold on to the activity
        // that asked for the send.
        this.context = context.getApplicationContext();
        this.devKey = devKey;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.referrer = referrer;
        this.isEventsApi = isEventsApi;
        this.executor = executor;
    }

    @Override
    public void run() {
        AppsFlyerLib.sendTrackingWithEvent(context, devKey, eventName, eventValue, referrer, isEventsApi);
        // Runs only after the send returns; if the send throws, this line is skipped.
        executor.shutdown();
    }
}
