/*
 * Key listener for the error dialog. It consumes key code 4 (KeyEvent.KEYCODE_BACK), so back
 * cannot close the dialog, and lets every other key through.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NotificationsErrorBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final Notifications notifications;

    NotificationsErrorBackKeyListener(Notifications notifications) {
        this.notifications = notifications;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
