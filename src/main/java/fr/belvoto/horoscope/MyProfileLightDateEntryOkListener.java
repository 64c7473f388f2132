/*
 * Click listener that closes its dialog, then asks the activity window to keep the soft keyboard
 * hidden (mode 3, SOFT_INPUT_STATE_ALWAYS_HIDDEN), ignoring any exception from that call.
 */
package fr.belvoto.horoscope;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class MyProfileLightDateEntryOkListener implements android.view.View.OnClickListener {

    final MyProfileLight profile;
    private final Dialog dialog;

    MyProfileLightDateEntryOkListener(MyProfileLight profile, Dialog dialog) {
        this.profile = profile;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        try {
            profile.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
