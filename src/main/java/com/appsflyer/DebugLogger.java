package com.appsflyer;

import android.util.Log;

/** Debug log of the SDK's own test app (package com.appsflyer). */
public class DebugLogger {

    private static final DebugLogger instance = new DebugLogger();

    public static DebugLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("AppsFlyer_debug", message);
    }
}
