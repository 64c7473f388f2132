/*
 * Posts the four switches as "1" or "0" fields, with the user id, to the notifications endpoint
 * off the main thread. Afterwards it toasts a connection problem unless the server confirms the
 * save.
 */
package fr.belvoto.horoscope;

import android.os.AsyncTask;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Sends the server-side push switches of Notifications (today, tomorrow, news, alert message),
 * read when the task is made, to the server.
 */
public class SaveSettingsTask extends AsyncTask<Void, Void, Boolean> {

	private final Notifications activity;
	private final String url;
	private final FormBody form;

	public SaveSettingsTask(Notifications activity) {
		this.activity = activity;
		this.url = EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/notifications.php";
		// Switch states are read here, so this constructor must run on the main thread while the
		// Notifications views exist.
		this.form = new FormBody.Builder()
				.add("action", "save")
				.add("uid", PreferencesManager.getInstance().getUserId(activity))
				.add("today", activity.todaySwitch.isChecked() ? "1" : "0")
				.add("tomorrow", activity.tomorrowSwitch.isChecked() ? "1" : "0")
				.add("news", activity.unexpectedSwitch.isChecked() ? "1" : "0")
				.add("alert", activity.alertMessageSwitch.isChecked() ? "1" : "0")
				.build();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Success means the raw reply contains <RESPONSE>true</RESPONSE>. Any other body,
			// including an HTTP error page, gives false, and so does any exception.
			return new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute().body()
					.string().contains("<RESPONSE>true</RESPONSE>");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		// A confirmed save stays silent; only a failure shows the toast.
		if (!saved) {
			Toast.makeText(activity.getApplicationContext(), R.string.problem_internet, Toast.LENGTH_SHORT).show();
		}
	}
}
