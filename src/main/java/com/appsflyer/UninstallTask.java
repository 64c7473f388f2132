/*
 * Runs on AsyncTask's background thread. It form-encodes params and posts them to the first url
 * given to execute, labelled "uninstall".
 */
package com.appsflyer;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;

/** Tells the attribution service (url given to execute) that a package was removed, with params. */
public class UninstallTask extends AsyncTask<String, Void, Void> {

    private final Context context;
    /**
     * Package-visible; the caller sets it before execute.
     */
    Map<String, String> params;

    public UninstallTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... urls) {
        try {
            // Any exception, from a bad url to a failed request, is logged and the task still
            // returns null.
            AppsFlyerLib.sendRequestToServer(new URL(SendToServerTask.target(urls[0])), AppsFlyerLib.buildQueryString(params),
                    null, new WeakReference<Context>(context), "uninstall", null, false);
        } catch (Exception e) {
            Logger.log("uninstall: " + e);
        }
        return null;
    }
}
