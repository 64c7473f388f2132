package fr.belvoto.horoscope;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Opens a saved premium profile: with the premium active, it asks the server for the profile's reading
 * (astro parts and the transits of the day), hands it to AppManager and shows PremiumContentResults;
 * otherwise it sends the user to PremiumEntrance, saying so when the subscription has expired.
 */
public class ProfileOpenTask extends AsyncTask<Void, Void, HoroscopeData> {

	private final PremiumListProfiles activity;
	private final Context context;
	private final ProfileData profile;

	public ProfileOpenTask(PremiumListProfiles activity, Context context, ProfileData profile) {
		this.activity = activity;
		this.context = context;
		this.profile = profile;
	}

	@Override
	protected void onPreExecute() {
		if (!AppManager.getInstance().isPremiumActive()) {
			cancel(false);
			Intent intent = new Intent(activity, PremiumEntrance.class);
			intent.putExtra("expired", AppManager.getInstance().getPurchaseDate().length() > 0);
			activity.startActivity(intent);
		}
	}

	@Override
	protected HoroscopeData doInBackground(Void... params) {
		HttpUrl url = HttpUrl.get(EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/premium.php").newBuilder()
				.addQueryParameter("action", "profile")
				.addQueryParameter("uid", PreferencesManager.getInstance().getUserId(context))
				.addQueryParameter("firstname", profile.getFirstName())
				.addQueryParameter("birth_date", profile.getBirthDate())
				.addQueryParameter("birth_time", profile.getBirthTime())
				.addQueryParameter("city_id", profile.getBirthCountry())
				.build();
		try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
			return response.isSuccessful() ? new Gson().fromJson(response.body().string(), HoroscopeData.class) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(HoroscopeData data) {
		if (data == null) {
			Toast.makeText(context, context.getString(R.string.problem_internet), Toast.LENGTH_SHORT).show();
			return;
		}
		AppManager.getInstance().setPremiumData(data);
		AppManager.getInstance().setProfileCallback(data);
		activity.startActivity(new Intent(activity, PremiumContentResults.class));
	}
}
