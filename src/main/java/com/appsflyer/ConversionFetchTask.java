/*
 * Runs once on the given executor: it bumps a try counter in the "appsflyer-data" preferences,
 * then GETs the install data for this package, dev key and install id. A 200 body that
 * AppsFlyerLib.jsonToMap turns into a map is stored raw as "attributionId", then handed to the
 * static conversion listener on this same thread. Other status codes, unparseable bodies and
 * exceptions store nothing, and the executor is shut down in every case.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Asks the attribution service for the install's conversion data; keeps it ("attributionId", with the time
 * for its expiry) and hands it to the conversion listener. Each try is counted.
 */
public class ConversionFetchTask implements Runnable {

    private final Context context;
    private final String devKey;
    private final ScheduledExecutorService executor;

    public ConversionFetchTask(Context context, String devKey, ScheduledExecutorService executor) {
        this.context = context;
        this.devKey = devKey;
        this.executor = executor;
    }

    @Override
    public void run() {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
        // The counter goes up before the request is made, so tries that fail or throw are counted
        // too.
        preferences.edit().putInt("appsflyerConversionDataRequestRetries",
                preferences.getInt("appsflyerConversionDataRequestRetries", 0) + 1).commit();
        try {
            // target swaps in the host from the "appsflyer.host" setting when it is set.
            HttpURLConnection connection = (HttpURLConnection) new URL(SendToServerTask.target(
                    "https://api.appsflyer.com/install_data/v3/" + context.getPackageName() + "?devkey=" + devKey
                            + "&device_id=" + UidProvider.getUid(context))).openConnection();
            try {
                if (connection.getResponseCode() == 200) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    try {
                        // Copies the body one byte at a time until read returns -1 at the end of
                        // the stream.
                        for (int b; (b = in.read()) >= 0; ) {
                            out.write(b);
                        }
                    } finally {
                        in.close();
                    }
                    String json = out.toString("UTF-8");
                    Map<String, String> conversionData = AppsFlyerLib.jsonToMap(json);
                    if (conversionData != null) {
                        preferences.edit().putString("attributionId", json)
                                .putLong("appsflyerConversionDataCacheExpiration", System.currentTimeMillis()).commit();
                        if (AppsFlyerLib.conversionListener != null) {
                            AppsFlyerLib.conversionListener.onConversionDataLoaded(conversionData);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.log("conversion data: " + e);
        } finally {
            // In finally, so the executor ends after a success, a non-200 answer or an exception
            // alike.
            executor.shutdown();
        }
    }
}
