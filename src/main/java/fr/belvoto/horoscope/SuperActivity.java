package fr.belvoto.horoscope;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the androidx screens (Profile, WhatIsMySign, AstroProfileActivity, CompatResults,
 * CompatWhatIsHisSign): a plain AppCompat activity, so they run under an AppCompat theme.
 */
public class SuperActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // the app is open: a push is fed back instead of notified (GCMIntentService)
        PreferencesManager.getInstance().setCurrentActivity(this);
    }
}
