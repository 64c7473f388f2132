/*
 * Opens a birth-date entry on click: the activity's own showDateEntryDialog when dateSupported is
 * set, otherwise managed dialog id 77 through showDialog.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class MyProfileBirthDateClickListener implements View.OnClickListener {
    final MyProfile profil;

    MyProfileBirthDateClickListener(MyProfile profile) {
        this.profil = profile;
    }

    @Override
    public final void onClick(View v) {
        if (this.profil.dateSupported) {
            this.profil.showDateEntryDialog(this.profil);
        } else {
            this.profil.showDialog(77);
        }
    }
}
