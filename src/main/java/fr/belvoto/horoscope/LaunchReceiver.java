package fr.belvoto.horoscope;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Runs what a tapped push notification or one of its buttons asks for (action "fr.belvoto.horoscope."+order):
 * OPEN_CHAT_LAUNCH_ACTION opens the chat, any other order the app's home screen. The notification is
 * removed unless the push marked it persistent.
 */
public class LaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"true".equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("persistent", ""))) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GCMIntentService.NOTIFICATION_ID);
        }
        if (String.valueOf(intent.getAction()).endsWith(".OPEN_CHAT_LAUNCH_ACTION")) {
            MyApplication.retrieveChat();
        } else {
            Intent open = new Intent(context, My_iHoroscope.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(open);
        }
    }
}
