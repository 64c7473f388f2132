package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Posts a launch or an event, its parameters form-encoded, to the attribution service. The service's
 * host can be set with the "appsflyer.host" setting (scheme and host, e.g. http://127.0.0.1:8080).
 */
public class SendToServerTask implements Runnable {

    private final String url;
    private final Map<String, String> params;
    private final Context context;
    private final boolean isLaunch;

    public SendToServerTask(String url, Map<String, String> params, Context context, boolean isLaunch) {
        this.url = url;
        this.params = params;
        this.context = context;
        this.isLaunch = isLaunch;
    }

    /** The url on the host set by "appsflyer.host", if any. */
    static String target(String url) {
        String host = System.getProperty("appsflyer.host");
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    @Override
    public void run() {
        try {
            AppsFlyerLib.callServer(target(url), AppsFlyerLib.buildQueryString(params), params.get("appsflyerKey"),
                    new WeakReference<Context>(context), null, null, isLaunch);
        } catch (Exception e) {
            Log.w("AppsFlyer", "send failed: " + e);
        }
    }
}
