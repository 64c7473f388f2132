/*
 * Tap handler for the sign layout that opens the day's horoscope (My_iHoroscope) for the sign now shown. It records
 * signIndex in three places first: PreferencesManager, the intent extra "position_sign_secure" and
 * the default shared preferences key "secure_sign".
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class MySignHoroscopeClickListener implements android.view.View.OnClickListener {

	final MySign sign;

	MySignHoroscopeClickListener(MySign sign) {
		this.sign = sign;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(sign, fr.belvoto.horoscope.My_iHoroscope.class);
		PreferencesManager.getInstance().setSign(sign.signIndex);
		intent.putExtra("position_sign_secure", sign.signIndex);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(sign.getApplicationContext()).edit();
		editor.putInt("secure_sign", sign.signIndex);
		// commit writes synchronously, so the stored sign is saved before startActivity runs.
		editor.commit();
		sign.startActivity(intent);
	}
}
