package fr.belvoto.horoscope;

import android.widget.ListView;

import java.util.Map;

/*
 * The city search of CitySearchTask for PremiumCitySearch: fills PremiumCitySearch.citySearchResults
 * (city id -> name, in the server's order) and lists the names.
 */
public class CityLookupTask extends CitySearchTask {

	public CityLookupTask(PremiumCitySearch activity, String query) {
		super(activity, query);
	}

	@Override
	protected Map<String, String> results() {
		return ((PremiumCitySearch) activity).citySearchResults;
	}

	@Override
	protected ListView list() {
		return ((PremiumCitySearch) activity).cityList;
	}
}
