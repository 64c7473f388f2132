/*
 * Clamps the day field of the manual date dialog to 1-31 after each edit, whatever the month.
 */
package fr.belvoto.horoscope;

import android.text.Editable;
import android.text.TextWatcher;

final class MyProfileLightDayClampWatcher implements TextWatcher {
	
	final MyProfileLight activity;

	MyProfileLightDayClampWatcher(MyProfileLight profileLight) {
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
    	// 45 becomes 31 and 0 becomes 1; the second parse reads the already replaced text. Empty
    	// text is left as it is because the parse exception is caught and ignored.
    	try {
    		if (Integer.parseInt(s.toString()) > 31) s.replace(0, s.length(), "31");
    		if (Integer.parseInt(s.toString()) <= 0) s.replace(0, s.length(), "1");
    	} catch(NumberFormatException nfe) { }
    }
}
