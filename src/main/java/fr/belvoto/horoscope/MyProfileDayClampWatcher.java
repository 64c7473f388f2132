/*
 * Clamps the day text of the manual date dialog after each edit, whatever the month.
 */
package fr.belvoto.horoscope;

import android.text.Editable;
import android.text.TextWatcher;

// Keeps the day field between 1 and 31
final class MyProfileDayClampWatcher implements TextWatcher {
    final MyProfile profil;

    MyProfileDayClampWatcher(MyProfile profile) {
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
        // Empty or non-numeric text throws NumberFormatException, which is ignored, so the field
        // can be cleared.
        try {
            // 45 becomes 31 and 0 becomes 1; the second parse reads the already replaced text.
            if (Integer.parseInt(s.toString()) > 31) {
                s.replace(0, s.length(), "31");
            }
            if (Integer.parseInt(s.toString()) <= 0) {
                s.replace(0, s.length(), "1");
            }
        } catch (NumberFormatException e) {
        }
    }
}
