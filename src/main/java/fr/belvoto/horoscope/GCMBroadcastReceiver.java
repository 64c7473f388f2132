package fr.belvoto.horoscope;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives the push messages and hands them to GCMIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
        startWakefulService(context, intent);
    }
}
