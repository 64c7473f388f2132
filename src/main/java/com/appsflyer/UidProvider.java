package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/** The install's id: made at the first call ("time-random") and kept with the other AppsFlyer data. */
public class UidProvider {

    public static synchronized String getUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
        String uid = preferences.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            preferences.edit().putString("AF_INSTALLATION", uid).commit();
        }
        return uid;
    }
}
