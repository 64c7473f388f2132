/*
 * Clamps the year text of the manual date dialog after each edit, reading the current year from
 * Calendar on every call.
 */
package fr.belvoto.horoscope;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

// Keeps the year field no later than the current year and no more than 120 years back
final class MyProfileYearClampWatcher implements TextWatcher {
    final MyProfile profil;

    MyProfileYearClampWatcher(MyProfile profile) {
        this.profil = profile;
    }

    @Override
    public final void beforeTextChanged(CharSequence stc, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence stc, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            Calendar now = Calendar.getInstance();
            // Any number above the current year is replaced by the current year, even partway
            // through typing.
            if (Integer.parseInt(s.toString()) > now.get(Calendar.YEAR)) {
                s.replace(0, s.length(), String.valueOf(now.get(Calendar.YEAR)));
            }
            // The lower bound is checked only once four characters are typed, so partial entries
            // such as 19 pass; a full year more than 120 before the current year becomes exactly
            // the current year minus 120.
            if (s.toString().length() == 4 && Integer.parseInt(s.toString()) < now.get(Calendar.YEAR) - 120) {
                s.replace(0, s.length(), String.valueOf(now.get(Calendar.YEAR) - 120));
            }
        } catch (NumberFormatException e) {
        }
    }
}
