/*
 * The URL is built once in the constructor from the API base and the user id. doInBackground
 * fetches and parses the XML off the UI thread and keeps it only when RESPONSE is true.
 * onPostExecute then sets the four switches from it on the UI thread.
 */
package fr.belvoto.horoscope;

import android.os.AsyncTask;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Loads the user's server-side push switches (today, tomorrow, news, alert message) into
 * Notifications; a failed load shows its error dialog.
 */
public class LoadSettingsTask extends AsyncTask<Void, Void, Document> {

	private final Notifications activity;
	private final String url;

	public LoadSettingsTask(Notifications activity) {
		this.activity = activity;
		this.url = EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/notifications.php?action=load&uid="
				+ PreferencesManager.getInstance().getUserId(activity);
	}

	@Override
	protected Document doInBackground(Void... params) {
		try {
			String xml = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			// Any error, a missing RESPONSE tag included, is caught and becomes null, which leads
			// to the failure dialog.
			return value(doc, "RESPONSE").equalsIgnoreCase("true") ? doc : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Document doc) {
		if (doc == null) {
			activity.showErrorDialog(activity.getString(R.string.signs_notifications_failed));
			return;
		}
		// A switch is turned on only when its text is exactly 1; any other value turns it off.
		activity.todaySwitch.setChecked(value(doc, "TODAY").equals("1"));
		activity.tomorrowSwitch.setChecked(value(doc, "TOMORROW").equals("1"));
		activity.unexpectedSwitch.setChecked(value(doc, "NEWS").equals("1"));
		activity.alertMessageSwitch.setChecked(value(doc, "ALERT").equals("1"));
	}

	/**
	 * Returns the text of the first element with that tag.
	 */
	private static String value(Document doc, String tag) {
		return doc.getElementsByTagName(tag).item(0).getTextContent();
	}
}
