/*
 * Reads the saved profile off the main thread, then opens the contact mail through
 * DensityUtils.openContact with the contact greeting, a blank line and that profile as the body.
 * Run it once per contact request.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

/*
 * Loads the saved profile and opens the contact mail with it, so that the support sees who asks.
 */
public class ProfileLoadTask extends AsyncTask<Void, Void, String> {

	private final Activity activity;
	private final Context context;
	private final AppInfo appInfo;

	public ProfileLoadTask(Activity activity, Context context, AppInfo appInfo) {
		this.activity = activity;
		this.context = context;
		this.appInfo = appInfo;
	}

	@Override
	protected String doInBackground(Void... params) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Three lines: first name, then birth date and hour joined by a space, then birth city
		// name. Any missing key reads as empty, so with no saved profile the text is two line
		// breaks around a single space.
		return prefs.getString("profile_firstname", "") + "\n"
				+ prefs.getString("profile_birth_date_new", "") + " " + prefs.getString("profile_birth_date_hour", "") + "\n"
				+ prefs.getString("profile_citysearch_name", "");
	}

	@Override
	protected void onPostExecute(String profile) {
		DensityUtils.openContact(activity, appInfo, "Horoscope",
				context.getString(R.string.contact_begin) + "\n\n" + profile, context.getString(R.string.contact_request_number));
	}
}
