/*
 * Applies a date picked in the DatePickerDialog to the profile screen, refusing years more than
 * 120 before the current year and dates later than one day from now.
 */
package fr.belvoto.horoscope;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

final class MyProfileLightDateSetListener implements DatePickerDialog.OnDateSetListener {

	final MyProfileLight activity;
	
	MyProfileLightDateSetListener(MyProfileLight profileLight) {
		this.activity = profileLight;
	}
	
	/*
	 * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar cal1 = Calendar.getInstance();
		// Upper bound in seconds is now plus 86400, one day; dateChosen keeps the current time of
		// day because set changes only the date fields.
		long toady = cal1.getTimeInMillis()/1000 + 86400;
		Calendar dateChosen = Calendar.getInstance();
		dateChosen.set(year, month, day);
		// A refused date shows a toast and leaves all fields unchanged; an accepted one clears the
		// unset flag before redrawing.
		if (year < cal1.get(Calendar.YEAR) - 120 || dateChosen.getTimeInMillis()/1000 > toady)
			Toast.makeText(activity, activity.getString(R.string.problem_datepicker), Toast.LENGTH_SHORT).show();
		else {
			activity.birthDay = day;
			activity.birthMonth = month;
			activity.birthYear = year;
			activity.birthDateUnset = false;
			MyProfileLight.refreshBirthdayDisplay(activity, false);
		}
	}
	
}
