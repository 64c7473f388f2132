/*
 * Searches for a birth city by name and returns the chosen one to the profile screen. The Valid
 * button and the Enter or centre key both cut the typed text down to the part before any comma or
 * bracket, clear cityResults and start CitySearchTask. That task is expected to fill cityResults,
 * mapping city id to name, and the list, which is why the map must keep insertion order. Choosing
 * a row stores the id and name in default shared preferences and brings MyProfile back to the
 * front with a "city_search" extra.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import java.util.LinkedHashMap;
import java.util.Set;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class CitySearch extends MySherlockActivity implements AdapterView.OnItemClickListener  {

	Context context = this;

	private Button validButton;
	EditText cityInput;
	ListView cityList;

	/**
	 * A LinkedHashMap so that its key order matches the order in which results were added.
	 * onItemClick relies on this to turn a list position into a key.
	 */
	LinkedHashMap<String, String> cityResults;
	InputMethodManager inputManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreateLayout(savedInstanceState, "citysearch", false, true);

		// showLoading is inherited: it is on for screens of size 960 or more, or 800 or more at
		// high density or above, and off otherwise.
		if (AppInfo.getInstance(this, this).screenSize >= 960
				|| (AppInfo.getInstance(this, this).screenSize >= 800 && getResources()
						.getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH)) {
			showLoading = true;
		} else {
			showLoading = false;
		}

		cityInput = (EditText) findViewById(R.id.editText_citybirth);
		cityList = (ListView) findViewById(R.id.list_citybirth);

		validButton = (Button) findViewById(R.id.button_valid_city);
		validButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {

				// Keep only the city name before any ',' or '('
				String inputCity = cityInput.getText().toString().trim();
				// Example: "Nice (06), FR" has the comma at index 9 and "(" at 5. The smaller
				// index wins and gives "Nice ", whose trailing space stays because trim ran before
				// the cut. An input starting with "," gives an empty string, and no search starts.
				int endIndex = inputCity.length();

				if (inputCity.contains(",")) {
					endIndex = inputCity.indexOf(",");
				}

				if (inputCity.contains("(")) {
					if (inputCity.indexOf("(") < endIndex) {
						endIndex = inputCity.indexOf("(");
					}
				}

				inputCity = inputCity.substring(0, endIndex);

				if (inputCity.length() > 0) {
					cityResults.clear();
					new CitySearchTask(CitySearch.this, inputCity).execute();
				}
			}
		});

		// Created after the button listener is set, but before any click can run, so the listener
		// never sees a null map.
		cityResults = new LinkedHashMap<String, String>();

		cityList.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {

		super.onStart();

		try {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Asks for the soft keyboard on the city field. Any failure is ignored because the
			// keyboard is optional.
			inputManager.showSoftInput(cityInput, 0);
		} catch (Exception e) {
		}

		cityInput.setOnKeyListener(new EditText.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only key-down is handled, so one press starts one search. Enter and D-pad centre
				// are consumed even when the cut text is empty, and other keys fall through to the
				// default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:

						String inputCity = cityInput.getText().toString().trim();
						int endIndex = inputCity.length();

						if (inputCity.contains(",")) {
							endIndex = inputCity.indexOf(",");
						}

						if (inputCity.contains("(")) {
							if (inputCity.indexOf("(") < endIndex) {
								endIndex = inputCity.indexOf("(");
							}
						}

						inputCity = inputCity.substring(0, endIndex);
						if (inputCity.length() > 0) {
							cityResults.clear();
							new CitySearchTask(CitySearch.this, inputCity).execute();
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The position is used as an index into the keys in insertion order, so the list must show
		// rows in the order they were put into the map. The key is the city id and the value is
		// its name.
		Set<String> setTown = cityResults.keySet();
		Object[] o = setTown.toArray();
		if (position >= o.length) {
			return;
		}
		String city_id = o[position].toString();
		String city_name = cityResults.get(o[position]);

		SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefsPrivateEditor.putString("profile_citysearch_geonameid", city_id);
		prefsPrivateEditor.putString("profile_citysearch_name", city_name);
		// commit() writes the choice synchronously, so the preferences are up to date before
		// MyProfile reads them.
		prefsPrivateEditor.commit();

		Intent intent = new Intent(this, MyProfile.class);

		finish();

		intent.putExtra("city_search", true);
		// FLAG_ACTIVITY_CLEAR_TOP brings back the existing MyProfile rather than stacking a new
		// one. The "city_search" extra tells it the return comes from this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu submenuChoose = menu.addSubMenu("Action Item");
		submenuChoose.add(0, 1, 0, R.string.contact_menu).setIcon(
				R.drawable.contact);

		MenuItem subMenuItem = submenuChoose.getItem();

		subMenuItem.setIcon(R.drawable.menu);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Unlike ChoiceHoroscope, contact here always goes straight to the request dialog
			// without checking for a horoscope id.
			if (PreferencesManager.getInstance().isContactAvailable()) {

				String appName = "Horoscope";
				
				DensityUtils.openContact(
						this,
						AppInfo.getInstance(this, this),
						appName, getString(R.string.contact_begin),
						getString(R.string.contact_request_number));
			} else {

				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								return;
							}
						});
				alertDialog.show();
			}
			break;
		case android.R.id.home:
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent k) {
		boolean ret = false;
		if (key == KeyEvent.KEYCODE_MENU) {
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			ret = true;
		} else if (key == KeyEvent.KEYCODE_BACK) {

			SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);

			if (mSlideHolder.isOpened()) {
				mSlideHolder.close();
			} else {
				Intent intent = new Intent(this, MyProfile.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("city_search", true);
				startActivity(intent);
				finish();
			}

			ret = true;
		} else {
			ret = super.onKeyDown(key, k);
		}
		return ret;
	}
}
