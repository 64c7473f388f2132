/*
 * Runs on IntentService's worker thread. It asks InstanceID for a push token for the sender in the
 * "sku_init" extra and records success or failure under "sentTokenToServer" in the default
 * preferences. On both outcomes it broadcasts "registrationComplete" locally with the token.
 */
package fr.belvoto.toolbox.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets the device's push token for the app (extra "sku_init") and hands it to DeviceInfo through the
 * local broadcast "registrationComplete" (extra "pushID").
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stays "" when getToken fails, so listeners receive an empty pushID rather than no
        // broadcast at all.
        String token = "";
        try {
            token = InstanceID.getInstance(this).getToken(intent.getStringExtra("sku_init"),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent on both paths, so a receiver tells failure apart only by an empty pushID.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("pushID", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
