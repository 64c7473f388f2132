package com.appsflyer;

import android.content.Context;

/** Runs a second after the first launch got through: marks it sent and frees the retry executor. */
public class ResumeCheckTask implements Runnable {

    private final Context context;

    public ResumeCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppsFlyerLib.sentOnce = "true".equals(context.getSharedPreferences("appsflyer-data", 0).getString("sentSuccessfully", null));
        AppsFlyerLib.lastRetryTime = System.currentTimeMillis();
        if (AppsFlyerLib.retryExecutor != null) {
            AppsFlyerLib.retryExecutor.shutdown();
            AppsFlyerLib.retryExecutor = null;
        }
    }
}
