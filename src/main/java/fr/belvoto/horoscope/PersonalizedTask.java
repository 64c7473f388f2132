/*
 * Runs in three steps. The constructor reads the profile preferences and fixes the request URL.
 * doInBackground then makes one blocking OkHttp call on a worker thread, and onPostExecute, on the
 * main thread, stores the result and launches the screen. The error field carries the failure text
 * from the worker step to the main-thread step and stays empty on success.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fr.belvoto.common.AppInfo;
import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Has the server work out the personalized astro profile (sign, decan, ascendant, element, Chinese
 * sign) of the saved profile_* preferences, hands it to AppManager and shows it: ResultsContentLight
 * from MyProfileLight, ResultsContent otherwise. A refused or failed request shows the results
 * screen in its error mode, with the server's message.
 */
public class PersonalizedTask extends AsyncTask<Void, Void, HoroscopeData> {

	final Activity activity;
	final Context context;
	private final HttpUrl url;
	private String error = "";

	public PersonalizedTask(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference becomes an empty parameter, except birth time, which falls back to
		// 12:00. HttpUrl's builder percent-encodes each value, so a first name with spaces or
		// accents goes out encoded.
		url = HttpUrl.get(EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/ihoroscope.php").newBuilder()
				.addQueryParameter("horoperso", "1")
				.addQueryParameter("firstname", prefs.getString("profile_firstname", ""))
				.addQueryParameter("birth_date", prefs.getString("profile_birth_date_new", ""))
				.addQueryParameter("birth_time", prefs.getString("profile_birth_date_hour", "12:00"))
				.addQueryParameter("city_id", prefs.getString("profile_citysearch_geonameid", ""))
				.addQueryParameter("lang", AppInfo.getInstance(context, activity).language)
				.build();
	}

	@Override
	protected HoroscopeData doInBackground(Void... params) {
		// try-with-resources closes the response, and with it the connection, on every path,
		// including a return from inside the block.
		try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
			String body = response.body().string();
			if (response.isSuccessful()) {
				return new Gson().fromJson(body, HoroscopeData.class);
			}
			// A non-2xx answer is read as a JSON object with a message field; if the body is not
			// one, the parse throws and the catch puts the generic internet-problem string in its
			// place.
			error = JsonParser.parseString(body).getAsJsonObject().get("message").getAsString();
		} catch (Exception e) {
			error = context.getString(R.string.problem_internet);
		}
		return null;
	}

	@Override
	protected void onPostExecute(HoroscopeData profile) {
		if (profile != null) {
			AppManager.getInstance().setAstroProfile(profile);
		}
		// The target screen depends only on the calling activity's type, not on success;
		// error_date is always the string "false" here.
		Intent intent = new Intent(activity, activity instanceof MyProfileLight ? ResultsContentLight.class : ResultsContent.class);
		intent.putExtra("error_content", error);
		intent.putExtra("error_date", "false");
		activity.startActivity(intent);
	}
}
