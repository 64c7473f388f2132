/*
 * Click handler that opens the activity's managed dialog with id 1 through showDialog.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class MyProfileLightBirthTimeClickListener implements android.view.View.OnClickListener {

    final MyProfileLight profile;

    MyProfileLightBirthTimeClickListener(MyProfileLight profile) {
        this.profile = profile;
    }

    public final void onClick(View view) {
        profile.showDialog(1);
    }
}
