/*
 * Lets the user type a birth city, starts a CityLookupTask on the cleaned text, and sends the
 * tapped city back to PremiumNewProfile. The new-profile flag and profile index arrive as extras
 * and are passed back unchanged. Results live in citySearchResults. The item-click handler indexes
 * that map by list position, and the back key checks whether it is empty. The chosen city goes
 * back through the AppManager singleton, not through extras.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

import java.util.LinkedHashMap;

public class PremiumCitySearch extends MySherlockActivity implements AdapterView.OnItemClickListener {

	EditText cityInput;
	ListView cityList;
	/**
	 * Insertion-ordered, so a tapped row's position maps to the key at the same position in
	 * keySet(). Whatever fills this map must add entries in the order the list shows them.
	 */
	LinkedHashMap<String, String> citySearchResults;
	private Button validateButton;
	Context context = this;
	InputMethodManager inputMethodManager;
	private boolean newProfile;
	private int profileIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateLayout(savedInstanceState, "premium_citysearch", false, false);
		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the launching intent must carry extras. When
		// the keys are absent, the defaults are a new profile and index -1.
		newProfile = extras.getBoolean("premium_new_prof", true);
		profileIndex = extras.getInt("premium_index_prof", -1);

		cityInput = (EditText) findViewById(R.id.editText_citybirth);
		cityList = (ListView) findViewById(R.id.list_citybirth);
		validateButton = (Button) findViewById(R.id.button_valid_city_premium);

		// The button and the enter key handler set in onStart repeat the same cleaning and lookup
		// steps, so a change to one belongs in the other.
		validateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// clean input : commas and parentheses remove
				String inputCity = cityInput.getText().toString().trim();
				int endIndex = inputCity.length(); // defaut si pas de virgule
				int endIndexTwo = inputCity.length(); // defaut si pas de parenthese

				if (inputCity.contains(",")) {
					endIndex = inputCity.indexOf(",");
				}
				if (inputCity.contains("(")) {
					endIndexTwo = inputCity.indexOf("(");
				}

				// Cuts at whichever of comma or opening parenthesis comes first. Example: "Lyon
				// (69), France" has the parenthesis at 5 and the comma at 9, so min is 5 and "Lyon
				// " remains. The trim ran earlier, so the trailing space stays.
				endIndex = Math.min(endIndex, endIndexTwo); // le min
				inputCity = inputCity.substring(0, endIndex); // original input
																// is chopped
																// off

				if (inputCity.length() > 0) {
					// Old results are dropped before the task starts, so a stale list is not mixed
					// with new matches.
					citySearchResults.clear();

					CityLookupTask lookupTask = new CityLookupTask(PremiumCitySearch.this, inputCity);
					lookupTask.execute();
				}
			}
		});

		citySearchResults = new LinkedHashMap<String, String>();

		cityList.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(cityInput, 0);
		} catch (Exception e) {
		}

		// This runs on every onStart. setOnKeyListener keeps only one listener, so returning to
		// the screen replaces it rather than stacking it.
		cityInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						// clean input : commas and parentheses remove
						String inputCity = cityInput.getText().toString().trim();
						int endIndex = inputCity.length(); // defaut si pas de virgule
						int endIndexTwo = inputCity.length(); // defaut si pas de parenthese

						if (inputCity.contains(",")) {
							endIndex = inputCity.indexOf(",");
						}
						if (inputCity.contains("(")) {
							endIndexTwo = inputCity.indexOf("(");
						}

						endIndex = Math.min(endIndex, endIndexTwo);
						inputCity = inputCity.substring(0, endIndex);

						if (inputCity.length() > 0) {
							citySearchResults.clear();
							CityLookupTask lookupTask = new CityLookupTask(PremiumCitySearch.this, inputCity);
							lookupTask.execute();
						}
						// Enter is consumed even when the cleaned text is empty.
						return true;
					default:
						break;
					}
				}
				// Other keys and all key-up events fall through, so normal typing still reaches
				// the field.
				return false;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(Menu.NONE, 2, Menu.NONE, R.string.contact_menu).setIcon(R.drawable.contact); // contact

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		SlideHolder sl;

		// Returns true for every id, including unmatched ones.
		switch (item.getItemId()) {
		case android.R.id.home: // Bouton home (en haut a gauche)
			sl = (SlideHolder) findViewById(R.id.slideHolder); // Ouverture ou
																// fermeture du
																// menu slide
			sl.toggle();

			break;

		case 1:
			startActivity(new Intent(this.getBaseContext(), My_iHoroscope.class));
			finish();
			break;

		case 2: // Bouton contact

			if (AppManager.getInstance().isContactAvailable()) {
				// Email envoi dialog
				DensityUtils.openContact(this, AppInfo.getInstance(this, this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			} else {
				AlertDialog altdialog = new AlertDialog.Builder(this).create();

				altdialog.setTitle(getString(R.string.contact_menu));
				altdialog.setMessage(getString(R.string.contact_over));
				altdialog.setIcon(R.drawable.alert_dialog_icon);

				altdialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() { // OK
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				altdialog.show();
			}
			break;
		}

		return true;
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sound;
		// Menu and back are reported as consumed; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlideHolder sl;
			sl = (SlideHolder) findViewById(R.id.slideHolder); // Ouverture ou
																// fermeture du
																// menu slide
			sl.toggle();
			sound = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			SlideHolder sl;
			sl = (SlideHolder) findViewById(R.id.slideHolder);
			if (sl.isOpened()) { // Le menu est ouvert
				sl.close();
			} else {
				// Back leaves only while the map is empty. Once results exist, the key clears them
				// and the screen stays open.
				if (citySearchResults.isEmpty()) {
					// The extras are written under different names from the ones read in onCreate.
					// CLEAR_TOP closes whatever sits above an existing PremiumNewProfile in the
					// task.
					Intent i = new Intent(context, PremiumNewProfile.class);
					i.putExtra("new_profile_premium", newProfile);
					i.putExtra("index_profile_premium", profileIndex);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("city_search", true);
					startActivity(i);
					finish();
				} else {
					citySearchResults.clear();
					cityList.setAdapter(null);
				}
			}
			sound = true;
		} else {
			sound = super.onKeyDown(keyCode, event);
		}
		return sound;
	}

	// Item cliqué
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Position indexes the key order; tapping the third row (position 2) reads the third key
		// inserted. The key and its value are then stored in AppManager.
		Object[] cities = citySearchResults.keySet().toArray();
		if (position >= cities.length) {
			return;
		}
		String ville = citySearchResults.get(cities[position]);
		AppManager.getInstance().setBirthCountry(cities[position].toString());
		AppManager.getInstance().setBirthPlace(ville);

		// On ferme cette fenêtre pour revenir sur la précédente
		Intent inew = new Intent(this, PremiumNewProfile.class);
		inew.putExtra("new_profile_premium", newProfile);
		inew.putExtra("index_profile_premium", profileIndex);
		this.finish();
		inew.putExtra("city_search", true);
		inew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(inew);
	}

}
