/*
 * OK-button handler for the contact-unavailable alert. It only dismisses the dialog and leaves the
 * settings screen open.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class NotificationsContactAlertOkListener implements android.content.DialogInterface.OnClickListener {
    final Notifications notifications;

    NotificationsContactAlertOkListener(Notifications notifications) {
        this.notifications = notifications;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
