/*
 * Stores the time picked in a TimePickerDialog as the profile's hour (0-23) and minute, sets
 * birthTimeUnknown to false, then calls updateTimeDisplay so the screen shows the new fields.
 */
package fr.belvoto.horoscope;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class MyProfileTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final MyProfile profil;

    MyProfileTimeSetListener(MyProfile profile) {
        this.profil = profile;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        this.profil.hour = hour;
        this.profil.minute = minute;
        this.profil.birthTimeUnknown = false;
        this.profil.updateTimeDisplay();
    }
}
