/*
 * OK-button handler for the error dialog from showErrorDialog. It opens My_iHoroscope and finishes
 * Notifications, so back does not return to the failed screen.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.content.Intent;

final class NotificationsErrorOkListener implements android.content.DialogInterface.OnClickListener {
    final Notifications notifications;

    NotificationsErrorOkListener(Notifications notifications) {
        this.notifications = notifications;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(notifications.getBaseContext(), fr.belvoto.horoscope.My_iHoroscope.class);
        notifications.startActivity(intent);
        notifications.finish();
    }
}
