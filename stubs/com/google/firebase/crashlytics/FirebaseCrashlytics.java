/*
 * Stand-in for Firebase Crashlytics (crash reporting; it needs a configured FirebaseApp, which the app
 * and its tests don't have). It keeps the user id and writes logs and exceptions to the device log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void log(String message) {
        Log.i(TAG, "[" + userId + "] " + message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "[" + userId + "] non-fatal", throwable);
    }
}
