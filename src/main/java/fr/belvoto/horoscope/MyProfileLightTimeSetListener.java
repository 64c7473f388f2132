/*
 * Receives the time picked in a TimePickerDialog. It stores the hour (0–23) and minute in the
 * profile's birth fields, calls clearBirthTimeUnset with false, then refreshes the time display.
 */
package fr.belvoto.horoscope;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class MyProfileLightTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final MyProfileLight profile;

    MyProfileLightTimeSetListener(MyProfileLight profile) {
        this.profile = profile;
    }

    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        profile.birthHour = hourOfDay;
        profile.birthMinute = minute;
        MyProfileLight.clearBirthTimeUnset(profile, false);
        profile.updateTimeDisplay();
    }
}
