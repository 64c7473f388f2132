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
        this.profil.birthHour = hour;
        this.profil.birthMinute = minute;
        MyProfile.access$3800(this.profil, false);
        this.profil.refreshBirthTime();
    }
}
