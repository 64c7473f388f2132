/*
 * Click handler that chooses which date dialog to open: the activity's own showBirthDateDialog
 * when datePickerBroken is set, otherwise managed dialog id 0 through showDialog.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class MyProfileLightBirthDateClickListener implements android.view.View.OnClickListener {

    final MyProfileLight profile;

    MyProfileLightBirthDateClickListener(MyProfileLight profile) {
        this.profile = profile;
    }

    public final void onClick(View view) {
        if(profile.datePickerBroken) {
            profile.showBirthDateDialog(profile);
            return;
        } else {
            profile.showDialog(0);
            return;
        }
    }
}
