package fr.belvoto.horoscope;

import android.view.View;

final class MyProfileClosure9 implements View.OnClickListener {
    final MyProfile profil;

    MyProfileClosure9(MyProfile profile) {
        this.profil = profile;
    }

    @Override
    public final void onClick(View v) {
        if (this.profil.isEditing) {
            MyProfile.access$4200(this.profil, this.profil);
        } else {
            this.profil.showDialog(77);
        }
    }
}
