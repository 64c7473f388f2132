package fr.belvoto.horoscope;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class MyProfileClosure8 implements TimePickerDialog.OnTimeSetListener {
    final MyProfile profil;

    MyProfileClosure8(MyProfile profile) {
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
