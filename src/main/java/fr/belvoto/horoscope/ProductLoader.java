package fr.belvoto.horoscope;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import fr.belvoto.common.AppInfo;
import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Fetches the astro-study list (XML) for the app language and the user, and hands it to
 * EtudesAstroProducts.parseProducts, which reports an unreadable answer itself.
 */
public class ProductLoader extends AsyncTask<Void, Void, String> {

	private final EtudesAstroProducts activity;
	private final String url;

	public ProductLoader(EtudesAstroProducts activity) {
		this.activity = activity;
		this.url = EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/products.php?os=android&lang="
				+ AppInfo.getInstance(activity, activity).language
				+ "&uid=" + PreferencesManager.getInstance().getUserId(activity);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPostExecute(String xml) {
		activity.parseProducts(xml);
	}
}
