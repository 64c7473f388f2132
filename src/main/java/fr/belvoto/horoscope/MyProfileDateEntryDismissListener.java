/*
 * Runs when the manual date dialog closes: if the entries pass the check, it parses them into the
 * profile's year, month and day and calls updateBirthdayDisplay with true.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MyProfileDateEntryDismissListener implements DialogInterface.OnDismissListener {
    final MyProfile profil;

    MyProfileDateEntryDismissListener(MyProfile profile) {
        this.profil = profile;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        new StringBuilder(String.valueOf(this.profil.monthInput.getText().toString())).append("||").append(this.profil.dayInput.getText().toString()).append("||").append(this.profil.yearInput.getText().toString()).toString();
        // Month and day must be non-empty and not exactly "0", and the year text must be exactly
        // four characters long; otherwise the stored date stays as it was.
        if (this.profil.monthInput.getText().toString().length() > 0 && !this.profil.monthInput.getText().toString().equalsIgnoreCase("0") && this.profil.dayInput.getText().toString().length() > 0 && !this.profil.dayInput.getText().toString().equalsIgnoreCase("0") && this.profil.yearInput.getText().toString().length() == 4) {
            this.profil.year = Integer.parseInt(this.profil.yearInput.getText().toString().trim());
            // The typed month is reduced by one, so an entry of 3 is stored as 2, while the day is
            // stored as typed.
            this.profil.month = Integer.parseInt(MyProfile.padTwoDigits(Integer.parseInt(this.profil.monthInput.getText().toString().trim()) - 1));
            this.profil.day = Integer.parseInt(MyProfile.padTwoDigits(Integer.parseInt(this.profil.dayInput.getText().toString().trim())));
            this.profil.updateBirthdayDisplay(true);
        }
    }
}
