package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/*
 * PersonalizedTask for a saved profile: the profile's sign also becomes the user's sign (the one
 * ChoiceHoroscope and the other screens read) before the results show.
 */
public class SignSaveTask extends PersonalizedTask {

	public SignSaveTask(Activity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected void onPostExecute(HoroscopeData profile) {
		if (profile != null) {
			PreferencesManager.getInstance().setSign(profile.getSignIndex());
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("secure_sign", profile.getSignIndex()).commit();
		}
		super.onPostExecute(profile);
	}
}
