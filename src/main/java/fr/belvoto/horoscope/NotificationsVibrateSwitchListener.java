/*
 * Switch listener for vibration. It stores "vibratePref" as the new checked state and commits at
 * once, using the editor shared with the sound and LED listeners.
 */
package fr.belvoto.horoscope;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class NotificationsVibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SharedPreferences.Editor editor;
    final Notifications notifications;

    NotificationsVibrateSwitchListener(Notifications notifications, SharedPreferences.Editor editor) {
        this.notifications = notifications;
        this.editor = editor;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same as putBoolean("vibratePref", isChecked).
        if(isChecked)
            editor.putBoolean("vibratePref", true);
        else
            editor.putBoolean("vibratePref", false);
        editor.commit();
    }
}
