package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings (dev key, user ids, http fallback, monitoring...) held as strings, and the install
 * referrer. A referrer is sent with a launch once; it is tracked on its own while no launch has carried it.
 */
public class SettingsStore {

    private static final SettingsStore instance = new SettingsStore();
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private String referrer;
    private boolean referrerSent;
    private boolean receiverCalled;

    public static SettingsStore getInstance() {
        return instance;
    }

    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void set(String key, boolean value) {
        set(key, Boolean.toString(value));
    }

    public String getString(String key) {
        return values.get(key);
    }

    /** A comma-separated value as its parts. */
    public String[] getStringArray(String key) {
        String value = values.get(key);
        return value == null ? null : value.split(",");
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public boolean isLoggingDisabled() {
        return getBoolean("disableLogs", false);
    }

    public synchronized void onLaunchSent() {
        referrerSent |= referrer != null;
    }

    public synchronized void onReceiverCalled() {
        receiverCalled = true;
    }

    public synchronized void setReferrer(String referrer) {
        this.referrer = referrer;
        referrerSent = false;
    }

    /** The referrer received, else the one saved by an earlier run. */
    public synchronized String getReferrer(Context context) {
        if (referrer == null) {
            referrer = context.getSharedPreferences("appsflyer-data", 0).getString("referrer", null);
        }
        return referrer;
    }

    public synchronized boolean shouldTrackOnReferrer() {
        return receiverCalled && !referrerSent;
    }
}
