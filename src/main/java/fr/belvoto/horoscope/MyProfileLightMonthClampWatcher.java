/*
 * Clamps the month field of the manual date dialog to 1-12 after each edit.
 */
package fr.belvoto.horoscope;

import android.text.Editable;
import android.text.TextWatcher;

final class MyProfileLightMonthClampWatcher implements TextWatcher {

	final MyProfileLight activity;
	
	MyProfileLightMonthClampWatcher(MyProfileLight profileLight) {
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
    	// Replacing the text fires this watcher again, which then finds a value in range and
    	// stops: 15 becomes 12 and 0 becomes 1. Empty or non-numeric text throws
    	// NumberFormatException, which is ignored, so the field can be cleared.
    	try {
    		if (Integer.parseInt(s.toString()) > 12) {
    			s.replace(0, s.length(), "12");
    		}
    		if (Integer.parseInt(s.toString()) <= 0) {
    			s.replace(0, s.length(), "1");
    		}
    	} catch(NumberFormatException nfe) { }
    }
}
