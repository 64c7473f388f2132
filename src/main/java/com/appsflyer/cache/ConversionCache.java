package com.appsflyer.cache;

import android.content.Context;

import java.io.File;

/** Requests kept for a later try, one file each in the app's files ("AFRequestCache"), by key. */
public class ConversionCache {

    private static final ConversionCache instance = new ConversionCache();

    public static ConversionCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        new File(context.getFilesDir(), "AFRequestCache").mkdirs();
    }

    public void remove(String key, Context context) {
        new File(new File(context.getFilesDir(), "AFRequestCache"), key).delete();
    }
}
