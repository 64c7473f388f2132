/*
 * OK-button handler for the contact-unavailable alert. It only dismisses the dialog and leaves the
 * settings screen open.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class Notifications$4 implements android.content.DialogInterface.OnClickListener {
    final Notifications notifications;

    Notifications$4(Notifications notifications1) {
        notifications = notifications1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
