/*
 * Runs the city search off the UI thread. doInBackground fetches the server's XML and parses it
 * into its CITY elements. onPostExecute, back on the UI thread, copies them into the map from
 * results() and lists its names in list(). Another screen reuses the task by overriding those two
 * hooks, which are read only in onPostExecute.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import fr.belvoto.telenet.helpers.EnvironmentHelper;

/*
 * Asks the city server for the cities matching the typed name, fills CitySearch.cityResults
 * (geoname id -> name, in the server's order) and shows the names in its list. CityLookupTask does
 * the same for PremiumCitySearch.
 */
public class CitySearchTask extends AsyncTask<Void, Void, NodeList> {

	/**
	 * Kept as a plain Activity so that the protected constructor can serve other screens; each
	 * hook casts it back to its own screen type.
	 */
	protected final Activity activity;
	private final String query;

	public CitySearchTask(CitySearch activity, String query) {
		this((Activity) activity, query);
	}

	protected CitySearchTask(Activity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	/** The screen's found cities, read when the answer comes. */
	protected Map<String, String> results() {
		return ((CitySearch) activity).cityResults;
	}

	protected ListView list() {
		return ((CitySearch) activity).cityList;
	}

	@Override
	protected NodeList doInBackground(Void... params) {
		try {
			// The typed name is URL-encoded as UTF-8, so spaces and accented letters survive in
			// the query string.
			String url = EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/cities.php?q=" + URLEncoder.encode(query, "UTF-8");
			String xml = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("CITY");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(NodeList cities) {
		// Any failure in the fetch or the parse arrives here as null: a toast is shown, and the
		// earlier results and list are left as they were.
		if (cities == null) {
			Toast.makeText(activity, activity.getString(R.string.problem_internet), Toast.LENGTH_SHORT).show();
			return;
		}
		// Clearing first makes a new search replace the old results rather than add to them; a
		// city id that comes twice keeps its last name.
		results().clear();
		for (int i = 0; i < cities.getLength(); i++) {
			Element city = (Element) cities.item(i);
			results().put(city.getAttribute("id"), city.getTextContent());
		}
		// The names are listed in the map's iteration order, taken as a copy at this moment.
		list().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(results().values())));
	}
}
