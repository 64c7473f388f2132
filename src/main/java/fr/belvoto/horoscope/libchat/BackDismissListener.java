/*
 * Handles the cancel button of the back-button dialog: it closes the dialog and clears any color
 * filter left on the back icon.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

final class BackDismissListener implements DialogInterface.OnClickListener {
    final ChatBackClickListener backListener;

    BackDismissListener(ChatBackClickListener backListener)
    {
        this.backListener = backListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        backListener.activity.backButton.getDrawable().clearColorFilter();
    }
}
