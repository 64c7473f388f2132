/*
 * Dismiss listener for a dialog holding month, day and year text inputs. When the dialog closes it
 * checks those fields and, only if they pass, parses them into the profile's birthYear, birthMonth
 * and birthDay and calls refreshBirthdayDisplay with true.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MyProfileLightDateEntryDismissListener implements android.content.DialogInterface.OnDismissListener {

    final MyProfileLight profile;

    MyProfileLightDateEntryDismissListener(MyProfileLight profile) {
        this.profile = profile;
    }

    public final void onDismiss(DialogInterface dialog) {
        (new StringBuilder(String.valueOf(profile.monthInput.getText().toString()))).append("||").append(profile.dayInput.getText().toString()).append("||").append(profile.yearInput.getText().toString()).toString();
        // Month and day must be non-empty and not exactly "0", and the year text must be exactly
        // four characters long. Otherwise dismissing the dialog leaves the birth fields unchanged.
        if(profile.monthInput.getText().toString().length() > 0 && !profile.monthInput.getText().toString().equalsIgnoreCase("0") && profile.dayInput.getText().toString().length() > 0 && !profile.dayInput.getText().toString().equalsIgnoreCase("0") && profile.yearInput.getText().toString().length() == 4) {
            profile.birthYear = Integer.parseInt(profile.yearInput.getText().toString().trim());
            // The typed month is reduced by one before it goes through formatTwoDigits, so an entry of
            // 3 goes in as 2. The day is passed unchanged.
            profile.birthMonth = Integer.parseInt(MyProfileLight.formatTwoDigits(Integer.parseInt(profile.monthInput.getText().toString().trim()) - 1));
            profile.birthDay = Integer.parseInt(MyProfileLight.formatTwoDigits(Integer.parseInt(profile.dayInput.getText().toString().trim())));
            MyProfileLight.refreshBirthdayDisplay(profile, true);
        }
    }
}
