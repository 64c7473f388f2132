package com.appsflyer;

import android.util.Log;

/** The SDK's log, tagged with the start of the dev key once it is set. */
public class Logger {

    private static String devKey = "";

    public static void setDevKey(String key) {
        devKey = key == null ? "" : key.substring(0, Math.min(8, key.length()));
    }

    public static void log(String message) {
        Log.i("AppsFlyer_" + devKey, message);
    }
}
