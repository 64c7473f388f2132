/*
 * Keeps the year field of the manual date dialog within range while the user types.
 */
package fr.belvoto.horoscope;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

final class MyProfileLightYearClampWatcher implements TextWatcher {

	final MyProfileLight activity;
	
	MyProfileLightYearClampWatcher(MyProfileLight profileLight) {
		this.activity = profileLight;
	}
	
	/*
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /*
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /*
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
    	try {
    		Calendar cal1 = Calendar.getInstance();
    		// Any number above the current year is replaced by the current year, even partway
    		// through typing.
    		if (Integer.parseInt(s.toString()) > cal1.get(Calendar.YEAR)) {
    			s.replace(0, s.length(), String.valueOf(cal1.get(Calendar.YEAR)));
    		}
    		// The lower bound is checked only once four characters are typed, so partial entries
    		// such as 19 pass; a full year more than 120 before the current year becomes the year
    		// exactly 120 before the current year.
    		// Non-numeric text is ignored.
    		if (s.toString().length() == 4 && Integer.parseInt(s.toString()) < cal1.get(Calendar.YEAR) - 120)
    			s.replace(0, s.length(), String.valueOf(cal1.get(Calendar.YEAR) - 120));
    	} catch(NumberFormatException nfe) { }
    }
}
