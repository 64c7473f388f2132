package fr.belvoto.horoscope;

import android.app.Dialog;
import android.view.View;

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
        try {
            this.profil.getWindow().setSoftInputMode(3);
        } catch (Exception e) {
        }
    }
}
