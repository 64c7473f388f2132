/*
 * Handles a tap on the chat screen's quit button by tinting the button's drawable and showing a
 * confirmation dialog. The confirm and cancel buttons go to BackExitListener and
 * BackDismissListener, each given this listener so it can reach the activity.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.view.View;

import fr.belvoto.horoscope.R;

final class ChatBackClickListener implements View.OnClickListener {
    final Chat activity;

    ChatBackClickListener(Chat activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Darken the quit button while the confirmation dialog is shown
        activity.backButton.getDrawable().setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // setCancelable(false) means the back key cannot close the dialog, so the user must press
        // one of the two buttons.
        builder.setMessage(activity.getString(R.string.exit_app_quit_lib)).setCancelable(false).setPositiveButton(activity.getString(R.string.exit_app_quit), new BackExitListener(this)).setNegativeButton(activity.getString(R.string.cancel), new BackDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
