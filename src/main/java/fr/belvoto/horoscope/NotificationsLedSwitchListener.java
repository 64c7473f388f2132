/*
 * Switch listener for the LED. It stores "ledPref" as the new checked state and commits at once,
 * using the editor shared with the sound and vibrate listeners.
 */
package fr.belvoto.horoscope;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class NotificationsLedSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SharedPreferences.Editor editor;
    final Notifications notifications;

    NotificationsLedSwitchListener(Notifications notifications, SharedPreferences.Editor editor) {
        this.notifications = notifications;
        this.editor = editor;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same as putBoolean("ledPref", isChecked).
        if(isChecked)
            editor.putBoolean("ledPref", true);
        else
            editor.putBoolean("ledPref", false);
        editor.commit();
    }
}
