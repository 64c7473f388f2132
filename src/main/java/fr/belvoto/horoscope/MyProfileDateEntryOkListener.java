/*
 * Closes its dialog on click, then asks the activity window to keep the soft keyboard hidden,
 * ignoring any exception from that call.
 */
package fr.belvoto.horoscope;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class MyProfileDateEntryOkListener implements View.OnClickListener {
    final MyProfile profil;
    private final Dialog dialog;

    MyProfileDateEntryOkListener(MyProfile profile, Dialog dialog) {
        this.profil = profile;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // A failure here is swallowed, and the dialog is already closed by then.
        try {
            this.profil.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }
    }
}
