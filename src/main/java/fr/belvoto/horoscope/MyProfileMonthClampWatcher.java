/*
 * Clamps the month text of the manual date dialog after each edit.
 */
package fr.belvoto.horoscope;

import android.text.Editable;
import android.text.TextWatcher;

// Keeps the month field between 1 and 12
final class MyProfileMonthClampWatcher implements TextWatcher {
    final MyProfile profil;

    MyProfileMonthClampWatcher(MyProfile profile) {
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
        // Empty or non-numeric text is left alone because the parse exception is caught and
        // ignored.
        try {
            // Replacing the text fires this watcher again, which then finds a value in range and
            // stops: 15 becomes 12 and 0 becomes 1.
            if (Integer.parseInt(s.toString()) > 12) {
                s.replace(0, s.length(), "12");
            }
            if (Integer.parseInt(s.toString()) <= 0) {
                s.replace(0, s.length(), "1");
            }
        } catch (NumberFormatException e) {
        }
    }
}
