/*
 * Switch listener for sound. It stores "ringPref" as the new checked state and commits at once;
 * the editor is the one shared with the vibrate and LED listeners.
 */
package fr.belvoto.horoscope;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class NotificationsSoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SharedPreferences.Editor editor;
    final Notifications notifications;

    NotificationsSoundSwitchListener(Notifications notifications, SharedPreferences.Editor editor) {
        this.notifications = notifications;
        this.editor = editor;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same as putBoolean("ringPref", isChecked).
        if(isChecked)
            editor.putBoolean("ringPref", true);
        else
            editor.putBoolean("ringPref", false);
        editor.commit();
    }
}
