package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fr.belvoto.common.AppInfo;
import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Fetches the horoscope reading of the sign (positionSigne, 0-based) for the period of "button"
 * (numbered as Mail numbers them: 0 today, 2 tomorrow, 3 week) and opens the screen that shows it,
 * with the caller's extras and the reading as responseBody. Today's horoscope is the home screen,
 * which loads its own. A failed fetch shows an error, then closes.
 */
public class CheckConnection extends Activity {

	private static final String[] PERIODS = { null, null, "tomorrow", "week" };
	private static final Class<?>[] SCREENS = { My_iHoroscope.class, null, Day2Horoscope.class, WeeklyHoroscope.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int button = getIntent().getIntExtra("button", 0);
		if (PERIODS[button] == null) {
			startActivity(new Intent(this, SCREENS[button]));
			finish();
			return;
		}
		final HttpUrl url = HttpUrl.get(EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/horoscope.php").newBuilder()
				.addQueryParameter("zodiacSignId", String.valueOf(getIntent().getIntExtra("positionSigne", 0) + 1))
				.addQueryParameter("period", PERIODS[button])
				.addQueryParameter("lang", AppInfo.getInstance(this, this).language)
				.build();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
					return response.isSuccessful() ? response.body().string() : null;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String responseBody) {
				if (responseBody != null) {
					Intent intent = new Intent(CheckConnection.this, SCREENS[button]);
					intent.putExtras(getIntent());
					intent.putExtra("responseBody", responseBody);
					startActivity(intent);
					finish();
				} else {
					new AlertDialog.Builder(CheckConnection.this).setTitle(R.string.title_error)
							.setMessage(R.string.problem_internet).setCancelable(false)
							.setPositiveButton(R.string.ok, (dialog, which) -> finish()).show();
				}
			}
		}.execute();
	}
}
