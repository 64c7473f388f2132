/*
 * Posts the code and the user id as a form to the premium endpoint in the background. Then, on the
 * main thread, it shows the reply's message in the subtitle and a toast, and marks the purchase
 * completed in AppManager only on a valid reply.
 */
package fr.belvoto.horoscope;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Sends a promo code to the server. Its answer is shown in the subtitle and a toast; a code the server accepts
 * opens the premium subscription.
 */
public class PromoCodeTask extends AsyncTask<Void, Void, JSONObject> {

	private final PremiumCodePromo activity;
	private final String code;

	public PromoCodeTask(PremiumCodePromo activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		FormBody body = new FormBody.Builder().add("action", "promo").add("code", code)
				.add("uid", PreferencesManager.getInstance().getUserId(activity)).build();
		Request request = new Request.Builder().url(EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/premium.php").post(body).build();
		try (Response response = new OkHttpClient().newCall(request).execute()) {
			// Any failure, such as a network error or a body that is not a JSON object, returns
			// null, which onPostExecute treats as a connection problem.
			return new JSONObject(response.body().string());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		// A reply without a message key gives an empty string from optString, so the subtitle is
		// cleared.
		String message = answer == null ? activity.getString(R.string.problem_internet) : answer.optString("message");
		// optBoolean is false when the key is missing or not a boolean, so only an explicit true
		// unlocks premium.
		if (answer != null && answer.optBoolean("valid")) {
			AppManager.getInstance().setPurchaseCompleted(true);
		}
		activity.subtitleView.setText(message);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
