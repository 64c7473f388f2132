/*
 * Drives the profile screen where the user enters first name, gender, birth date, birth time and
 * birth place, and shows the zodiac image for the chosen date. onCreate loads the saved values
 * from default SharedPreferences, or from AppManager when the screen reopens after CitySearch, and
 * parses them into the shared year/month/day and hour/minute fields. The click handlers, the two
 * picker callbacks and the typed-date dialog all write those same fields and then redraw through
 * updateBirthdayDisplay or updateTimeDisplay. getSignIndex turns month and day into an index into
 * signDrawables, and isFormComplete checks gender, date and place. Dialog ids 10, 66 and 77 go
 * through the managed showDialog/onCreateDialog/onPrepareDialog cycle.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyProfile extends MySherlockActivity {

	Context activityContext = this;
	
	private LinearLayout settingsLayout;
	
	private ImageView signImage;
	
	EditText firstnameInput;
	
	String firstname;
	
	private RelativeLayout maleLayout;
	
	private RelativeLayout femaleLayout;
	
	ImageView maleStarImage;
	
	ImageView femaleStarImage;
	
	/**
	 * The gender click handlers keep female and male mutually exclusive; both false means no
	 * gender has been chosen yet, which isFormComplete treats as incomplete.
	 */
	boolean female;
	
	boolean male;
	
	private RelativeLayout birthdayLayout;
	
	TextView birthdayValue;
	
	/**
	 * Holds "yyyyMMdd" when read from preferences, but the displayed "dd/MM/yyyy" or "MM/dd/yyyy"
	 * text when taken back from AppManager after a city search; onCreate parses each shape
	 * differently.
	 */
	private String birthDate;
	
	String birthDateDisplay;
	
	private RelativeLayout birthdayDateLayout;
	
	TextView birthTimeDisplay;
	
	private String birthTime;
	
	private RelativeLayout birthPlaceLayout;
	
	TextView birthPlaceValue;
	
	/**
	 * An empty id means no city has been picked; isFormComplete requires it to be non-empty.
	 */
	String cityGeonameId;

	private String cityName;
	
	private Menu optionsMenu = null;
	
	/**
	 * Order must match the indices returned by getSignIndex: 0 is the first entry and 11 the last,
	 * with 9 shared by both ends of the year.
	 */
	private Integer[] signDrawables = {R.drawable.belier, R.drawable.totor, R.drawable.gege, R.drawable.cancer, R.drawable.lion, R.drawable.vierge,
			R.drawable.balance, R.drawable.scorpion, R.drawable.sagi, R.drawable.cap, R.drawable.verseau, R.drawable.poissons};
	
	EditText monthInput;
    EditText dayInput;
    EditText yearInput;
    int year;
    /**
     * month is zero-based, as in Calendar and the picker dialogs; getSignIndex and the display
     * code add 1 before use.
     */
    int month;
    int day;
    boolean birthDateUnknown;
    
    int hour;
    int minute;
    boolean birthTimeUnknown;
	
    private int maxNameLength = 25;
		
	/**
	 * Ends true when the date probe in onCreate throws or disagrees; the birthday row then opens
	 * the typed-entry dialog instead of the system DatePickerDialog.
	 */
	boolean dateSupported = false;
	
	boolean profileComplete = false;
	
    private boolean genderSet = false;
	
	boolean birthDateSet = false;
	
	boolean birthPlaceSet = false;

	String language;

	String yearEntry = "";
	int yearEntryValue = -1;
	String monthEntry = "";
	int monthEntryValue = -1;
	String dayEntry = "";
	int dayEntryValue = -1;
	String hourEntry = "";
	int hourEntryValue = -1;
	String minuteEntry = "";
	int minuteEntryValue = -1;
	String yearText = "";
	String monthText = "";
	String dayText = "";
	String hourText = "";
	String minuteText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreateLayout(savedInstanceState, "mysign2", false, true);

    	System.gc();
    	
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activityContext);
        
        firstname = settings.getString("profile_firstname", "");
        male = settings.getBoolean("profile_male", false);
        female = settings.getBoolean("profile_female", false);
        // The defaults (the "undefined" string and "12:00") are the same values the later checks
        // treat as "not set", so a fresh install shows an unknown date and time.
        birthDate = settings.getString("profile_birth_date_new", getString(R.string.undefined));
        birthTime = settings.getString("profile_birth_date_hour", "12:00");
        cityGeonameId = settings.getString("profile_citysearch_geonameid", "");
		cityName = settings.getString("profile_citysearch_name", getString(R.string.undefined));
        // Both start as unknown and are cleared only once a stored value parses below.
        birthDateUnknown = true;
        birthTimeUnknown = true;
        
        language = AppInfo.getInstance(this, this).language;
        final Bundle extras = getIntent().getExtras(); 
        // This extra is true when the screen is reopened from CitySearch; it switches the field
        // source from preferences to AppManager.
        boolean cityOk = extras.getBoolean("city_search", false);
        
    	settingsLayout = (LinearLayout) findViewById(R.id.profile_settings);
        settingsLayout.requestFocus();
        
        signImage = (ImageView) findViewById(R.id.dynamic_sign);
        
        firstnameInput = (EditText) findViewById(R.id.firstname);
        InputFilter[] firstnameFilterArray = new InputFilter[1];
        // Caps the typed first name at maxNameLength (25) characters.
        firstnameFilterArray[0] = new InputFilter.LengthFilter(maxNameLength);
        firstnameInput.setFilters(firstnameFilterArray);
        // The hint is the label without its last two characters
        firstnameInput.setHint(getString(R.string.firstname).substring(0, getString(R.string.firstname).length() - 2));
        
        maleLayout = (RelativeLayout) findViewById(R.id.layout_gender_male);
	    femaleLayout = (RelativeLayout) findViewById(R.id.layout_gender_female);
	    maleStarImage = (ImageView) findViewById(R.id.gender_img_male);
	    femaleStarImage = (ImageView) findViewById(R.id.gender_img_female);
	    
	    GridView gridview = (GridView) findViewById(R.id.validate);
        gridview.setAdapter(new SignGridAdapter(this, this));
        
        Calendar cal = null;
        Date datePresentation = null;
        DatePicker dp = null;
        
        // Builds the same date, year 1910, three ways: a deprecated Date with a 1900-based year, a
        // Calendar and a DatePicker. Any exception here marks the system picker as unusable.
        try {
        	datePresentation = new Date(10,7,17);
        	cal = Calendar.getInstance();
        	cal.set(1910, 7, 17);
    		dp = new DatePicker(this);
    		dp.init(1910, 7, 17, null);
    	} catch (Exception e) {
    		dateSupported = true;
    	}
        
        if (dateSupported == false) {
        	
        	// All three must report 1910; a Date year of 10 plus 1900 gives 1910, so any mismatch
        	// switches to the typed-entry dialog.
        	if (datePresentation.getYear() + 1900 == cal.get(Calendar.YEAR) && datePresentation.getYear() + 1900 == 1910 && cal.get(Calendar.YEAR) == 1910 
        			&& dp.getYear() == 1910) {
    			dateSupported = false;
        		
        	} else {
				dateSupported = true;
        	}
        }
        
	    birthdayLayout = (RelativeLayout) findViewById(R.id.layout_birthday);
	    birthdayLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Chooses between the custom dialog and managed dialog 77, the DatePickerDialog
				// built in onCreateDialog.
				if (dateSupported) {
					showDateEntryDialog(activityContext);
				} else {
					showDialog(77);
				}
			}
	    });
	    
		birthdayDateLayout = (RelativeLayout) findViewById(R.id.layout_birthday_date);
		birthdayDateLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(66);
			}
		});
		
		birthPlaceLayout = (RelativeLayout) findViewById(R.id.layout_birthday_place);
		birthPlaceLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Copies the current, not yet saved, form state into AppManager before leaving,
				// because this activity is finished and onCreate runs again when CitySearch
				// returns.
				firstname = firstnameInput.getText().toString();
				firstname = firstname.trim();
				birthDateDisplay = birthdayValue.getText().toString();

		        AppManager.getInstance().setFirstname(firstname);
		        AppManager.getInstance().setMale(male);
		        AppManager.getInstance().setFemale(female);
		        AppManager.getInstance().setBirthDate(birthDateDisplay);
		        AppManager.getInstance().setBirthTime(birthTimeDisplay.getText().toString().trim());
				
				Intent intent = new Intent(activityContext, CitySearch.class);
				// The activity is finished before CitySearch starts, so nothing on this screen
				// survives except what was just stored in AppManager.
				finish();
				startActivity(intent);
			}
		});

		birthdayValue = (TextView) findViewById(R.id.birthday_value);
		birthDateDisplay = "";
		birthTimeDisplay = (TextView) findViewById(R.id.birthday_date_value);
		birthPlaceValue = (TextView) findViewById(R.id.birthday_place_value);

		// Values stored by the birth place handler replace the preference values read earlier.
		if (cityOk) {
			firstname = AppManager.getInstance().getFirstname();
			male = AppManager.getInstance().isMale();
			female = AppManager.getInstance().isFemale();
			birthDate = AppManager.getInstance().getBirthDate();
			birthTime = AppManager.getInstance().getBirthTime();
		}
        						
			firstnameInput.setText(firstname);
			
			if (male) {
				maleStarImage.setImageResource(R.drawable.yellowstar);
			} else {
				maleStarImage.setImageResource(R.drawable.greystar);
			}
			
			if (female) {
				femaleStarImage.setImageResource(R.drawable.yellowstar);
			} else {
				femaleStarImage.setImageResource(R.drawable.greystar);
			}
			
			maleLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Selecting an already selected gender does nothing; selecting the other one
					// sets it and clears the first, both in the fields and in the star images.
					if (!male) {
						male = true;
						maleStarImage.setImageResource(R.drawable.yellowstar);
						
						female = false;
						femaleStarImage.setImageResource(R.drawable.greystar);
					}
				}
			});
			 
			femaleLayout.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					if (!female) {
						female = true;
						femaleStarImage.setImageResource(R.drawable.yellowstar);
	
						male = false;
						maleStarImage.setImageResource(R.drawable.greystar);
					}
				 }
			 });
			 	        	        
	        final Calendar c = Calendar.getInstance();
	        
	        // An empty or "undefined" birthDate leaves the date unknown and goes to the else
	        // branch.
	        if (birthDate.trim().length() > 0 && !birthDate.equalsIgnoreCase(getString(R.string.undefined))) {
	        	birthDateUnknown = false;
	        	
	        	// Preference format is "yyyyMMdd": "19850317" shows as "03/17/1985" for "en" and
	        	// "17/03/1985" otherwise, and parses to year 1985, month 2, day 17.
	        	if (!cityOk) {
	        		if (language.equalsIgnoreCase("en")) {
	        			birthDateDisplay = (birthDate.substring(4,6));
	        			birthDateDisplay += "/";
	        			birthDateDisplay += birthDate.substring(6,8);
	        			birthDateDisplay += "/";
	        			birthDateDisplay += birthDate.substring(0,4);	        			
	        		} else {
	        			birthDateDisplay = (birthDate.substring(6,8));
	            		birthDateDisplay += "/";
	            		birthDateDisplay += (birthDate.substring(4,6));
	            		birthDateDisplay += "/";
	            		birthDateDisplay += birthDate.substring(0,4);
	        		}
	        		
	        		birthdayValue.setText(birthDateDisplay);
			        
	        		year = Integer.parseInt(birthDate.substring(0,4));
			        month = Integer.parseInt(birthDate.substring(4,6)) - 1;
			        day = Integer.parseInt(birthDate.substring(6,8));
	        	} else {
	        		// Here birthDate is already display text, so it is shown as is; "03/17/1985"
	        		// in English gives month from characters 0–1, day from 3–4 and year from 6
	        		// onwards.
	        		birthdayValue.setText(birthDate);
	        		birthDateDisplay = birthDate;
	        		
	        		if (language.equalsIgnoreCase("en")) {
				        year = Integer.parseInt(birthDate.substring(6));
				        month = Integer.parseInt(birthDate.substring(0,2)) - 1;
				        day = Integer.parseInt(birthDate.substring(3,5));	     	        		
	        		} else {
				        year = Integer.parseInt(birthDate.substring(6));
				        month = Integer.parseInt(birthDate.substring(3,5)) - 1;
				        day = Integer.parseInt(birthDate.substring(0,2));
	        		}
	        	}
	        			 	        
			    // The sign is drawn only once year, month and day have been parsed in one of the
			    // two branches above.
			    signImage.setImageResource(signDrawables[getSignIndex()]);
			    
			    
	        } else {
	        	birthDateUnknown = true;
	        	signImage.setImageResource(R.drawable.unknown);
	        	
		        // With no stored date, today's date seeds the fields so the pickers open on it,
		        // while updateBirthdayDisplay(false) still shows "undefined".
		        year = c.get(Calendar.YEAR);
		        month = c.get(Calendar.MONTH);
		        day = c.get(Calendar.DAY_OF_MONTH);
		        updateBirthdayDisplay(false);
	        }
	        
	        // "12:00" doubles as the "unknown" marker, so a real noon birth time cannot be told
	        // apart from no time; otherwise "HH:MM" is parsed by position, e.g. "07:45" gives hour
	        // 7, minute 45.
	        if (birthTime.trim().length() > 0 && !birthTime.equalsIgnoreCase("12:00")) {
	        	birthTimeUnknown = false;
	        	birthTimeDisplay.setText(birthTime);

				hour = Integer.parseInt(birthTime.substring(0, 2));
				minute = Integer.parseInt(birthTime.substring(3, 5));
						
	        } else {
	        	birthTimeUnknown = true;
	        	
	        	hour = 12;
	        	minute = 0;
	        	updateTimeDisplay();
	        }
	        
	        // Names longer than 20 characters are cut to the first 20 plus "...".
	        if (cityName.length() > 20) {
		        birthPlaceValue.setText(cityName.substring(0, 20) + "...");
	        } else {
	        	birthPlaceValue.setText(cityName);
	        }
	        
	        profileComplete = isFormComplete();
     	    
    }
    
    @Override
	protected void onStart() {
		super.onStartLayout("mysign2");
	}
    
    @Override
    public void onResume() {
        super.onResume();

        // invalidateOptionsMenu exists only from API 11; on earlier versions the saved menu is
        // cleared and rebuilt by hand.
        if (Build.VERSION.SDK_INT >= 11) {
            invalidateOptionsMenu();
        } else {
    		if (optionsMenu != null) {
    			// if prior to Honeycomb, invalidate the options menu
    			optionsMenu.clear();
    			onCreateOptionsMenu(optionsMenu);
    		}	
    	}
        
    	firstnameInput.clearFocus();
    	settingsLayout.requestFocus();
    	
    	// A new SignGridAdapter is set on every resume, not only in onCreate.
    	GridView gridview = (GridView) findViewById(R.id.validate);
        gridview.setAdapter(new SignGridAdapter(this, this));  	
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
    	// Kept so onResume can rebuild the menu on pre-API-11 devices.
    	optionsMenu = menu;

		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(0, 1, 0, R.string.contact_menu).setIcon(
				R.drawable.contact);

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		// The sub-menu shows as an always-visible action icon with text, and its single item has
		// id 1, handled as Contact in onOptionsItemSelected.
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			break;

		case 1: // Contact
                // When AppManager reports that contact is not allowed, only an alert with an OK
                // button is shown.
                if (AppManager.getInstance().canContact()) {

                    DensityUtils.openContact(this,
                            AppInfo.getInstance(this, this),
                            "Horoscope",
                            getString(R.string.contact_begin),
                            getString(R.string.contact_request_number));

                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getString(R.string.contact_menu));
                    alert.setMessage(getString(R.string.contact_over));
                    alert.setIcon(R.drawable.alert_dialog_icon);
                    alert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {

                                    dialog.dismiss();
                                }
                            });
                    alert.show();

                }
			break;
		}
		// Returns true for every item, handled or not.
		return true;
    }
		
	/** Returns the index of the zodiac sign for the selected birth date */
    private int getSignIndex() {
    	String mystringMonth;
    	String mystringDay;
    	String fusionnedValue;
    	int mycal = 0;
    	int monthInt = (month + 1);
    	
    	if (day < 10) {
    		mystringDay = "0" + String.valueOf(day);
    	} else {
    		mystringDay = String.valueOf(day);
    	}
    	if (monthInt  < 10) {
    		mystringMonth = "0" + String.valueOf(monthInt);
    	} else {
    		mystringMonth = String.valueOf(monthInt);
    	}
    	
    	// Builds a MMDD number: month index 6 and day 4 give "07" + "04", i.e. 704, which falls in
    	// 621–722 and returns 3.
    	fusionnedValue = mystringMonth + mystringDay;
			mycal = Integer.parseInt(fusionnedValue);
    	
    	// Ranges are inclusive and checked in order; the sign at index 9 is split into 1223–1231
    	// and 101–119 because it wraps the year end. Anything unmatched, e.g. 317 (March 17),
    	// falls to the final else and returns 11.
    	if (mycal>=321&&mycal<=420){
			return 0; //bélier
		} else if (mycal>=421&&mycal<=520){
			return 1; //taureau
		} else if (mycal>=521&&mycal<=620){
			return 2; //gémeaux
		} else if (mycal>=621&&mycal<=722){
			return 3; //cancer
		} else if (mycal>=723&&mycal<=822){
			return 4; //lion
		} else if (mycal>=823&&mycal<=922){
			return 5; //vierge
		} else if (mycal>=923&&mycal<=1023){
			return 6; //balance
		} else if (mycal>=1024&&mycal<=1122){
			return 7; //scorpion
		} else if (mycal>=1123&&mycal<=1222){
			return 8; //sagittaire
		} else if (mycal>=1223&&mycal<=1231){
			return 9; //capricorne
		} else if (mycal>=101&&mycal<=119){
			return 9; //capricorne
		} else if (mycal>=120&&mycal<=218){
			return 10; //verseau
		} else { 
			return 11;//poisson
		}
    }
    
    /** Checks to see if the form is filled out properly */
	public final boolean isFormComplete() {
		
    	// Check to see if the user has selected a gender
        if (male == true || female == true) {
        	// Besides returning the result, this method overwrites genderSet, birthDateSet and
        	// birthPlaceSet as a side effect.
        	genderSet = true;
        } else {
        	genderSet = false;
        }
        
        // Check to see if the user has entered a date of birth
        if (birthDateDisplay.trim().length() > 0 && !birthDateDisplay.equalsIgnoreCase(getString(R.string.undefined))) {
        	// Tests the birthDateDisplay field rather than the birthday TextView, so it reflects
        	// only what was assigned to that field.
        	birthDateSet = true;
        } else {
        	birthDateSet = false;
        }
        
        // Check to see if the user has entered a place of birth
        if (!cityGeonameId.equalsIgnoreCase("") && (birthPlaceValue.getText().toString().trim().length() > 0 && 
        		!birthPlaceValue.getText().toString().equalsIgnoreCase(getString(R.string.undefined)))) {
        	// Needs both a non-empty geoname id and a shown city name that is neither blank nor
        	// the "undefined" string.
        	birthPlaceSet = true;
        } else {
        	birthPlaceSet = false;
        }
        
        // Return TRUE if all conditions are true
        return genderSet && birthDateSet && birthPlaceSet;
	}
	
	void updateBirthdayDisplay(boolean afterDateSet) {
		// With afterDateSet false, an unknown date shows "undefined" and the unknown image; every
		// shown caller passes false after setting birthDateUnknown as needed.
		if (MyProfile.this.birthDateUnknown == true && !afterDateSet) {
			birthdayValue.setText(R.string.undefined);
			signImage.setImageResource(R.drawable.unknown);
		} else {			
			// "en" shows month first (e.g. "03/17/1985"); every other language shows day first
			// ("17/03/1985"), always with two-digit day and month.
			if (language.equalsIgnoreCase("en")) {
				birthdayValue.setText(new StringBuilder()
						.append(padTwoDigits(month + 1)).append("/")
						.append(padTwoDigits(day)).append("/")
						.append(year));
			} else {
				birthdayValue.setText(new StringBuilder()
						.append(padTwoDigits(day)).append("/")
						.append(padTwoDigits(month + 1)).append("/")
						.append(year));
			}
		}
		
		// The sign image is redrawn whenever the date is known, and a second time when
		// afterDateSet is true.
		if (MyProfile.this.birthDateUnknown == false) {
			signImage.setImageResource(signDrawables[getSignIndex()]);
		}
		
		if (afterDateSet == true) {
			signImage.setImageResource(signDrawables[getSignIndex()]);
		}
	    
	 }
	 
	 /** Update time display */
	 final void updateTimeDisplay() {
		 // An unknown time always shows "12:00"; otherwise hour and minute are zero-padded, e.g. 7
		 // and 5 give "07:05".
		 if (MyProfile.this.birthTimeUnknown == true) {
			 birthTimeDisplay.setText("12:00");
		 } else {
			 birthTimeDisplay.setText(new StringBuilder()
			 	.append(padTwoDigits(hour)).append(":")
			 	.append(padTwoDigits(minute)));
		 }
	 }
	 
	 /** Pads a number with a leading 0 if necessary */
	 static String padTwoDigits(int digit) {
		 // 7 becomes "07" and 12 stays "12".
		 return (digit >= 10) ? String.valueOf(digit) : "0" + String.valueOf(digit);
	 }
	 
	 @Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		// Managed dialogs: onCreateDialog runs only the first time an id is shown, so
		// onPrepareDialog resets the picker values on every later showing.
		switch (id) {
		
		case 10: // Affichage du panneau de sélection de la langue
			dialog = new AlertDialog.Builder(activityContext)
					.setTitle(getString(R.string.change_language))
					.setItems(R.array.select_language, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
								int item) {
							
							Configuration config;

							Resources res = getApplicationContext().getResources();
							// Change locale settings in the app.
							DisplayMetrics dm = res.getDisplayMetrics();
							config = res.getConfiguration();

							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
							    		
							// The list index chooses the locale, the stored "horoscope_language"
							// value and the AppInfo language; any index past 7 falls to the final
							// branch.
							if (item == 0) { // English

								config.locale = Locale.US;
								editor.putString("horoscope_language", "en_US");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("en_US");

							} else if (item == 1) { // Français
								
								config.locale = Locale.FRANCE;
								editor.putString("horoscope_language", "fr_FR");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("fr_FR");

							} else if (item == 2) { // Español

								config.locale = new Locale("es", "ES");
								editor.putString("horoscope_language", "es_ES");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("es_ES");
								
							} else if (item == 3) { // Deutsch
								
								config.locale = Locale.GERMANY;
								editor.putString("horoscope_language", "de_DE");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("de_DE");

							} else if (item == 4) { // Brasil
								
								config.locale = new Locale("pt", "BR");
								editor.putString("horoscope_language", "pt_BR");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("pt_BR");
								
							}  else if (item == 5) { // Русский
								
								config.locale = new Locale("ru", "RU");
								editor.putString("horoscope_language", "ru_RU");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("ru_RU");
								
							} else if (item == 6) { // Simplified Chinese
								config.locale = Locale.SIMPLIFIED_CHINESE;
								editor.putString("horoscope_language", "zh_CN");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("zh_CN");
								
							} else if (item == 7) { // Traditional Chinese
								config.locale = Locale.TRADITIONAL_CHINESE;
								editor.putString("horoscope_language", "zh_TW");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("zh_TW");
								
							} else { // English
							
								config.locale = Locale.US;
								editor.putString("horoscope_language", "en_US");
								AppInfo.getInstance(MyProfile.this, MyProfile.this).setLanguage("fr_FR");
								
							}
							
							// Applies the new locale to the application resources before the
							// restart, so the next activity loads strings in that language.
							res.updateConfiguration(config, dm);

							// Committed synchronously before the restart so the new activity reads
							// the new language from preferences.
							editor.commit();

							Intent i = new Intent(
									MyProfile.this,
									My_iHoroscope.class);

							// The main activity is started and this one finished, so the whole
							// screen is rebuilt under the new locale.
							startActivity(i);
							
							finish();
						}

					}).
					setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the picker changes nothing and only refreshes the menu
							// badges.
							updateMenuBadges();
						}
					})
					.create();
			break;
			
	    case 77:
	    	// The first showing uses the current fields; later showings are updated in
	    	// onPrepareDialog.
	    	dialog = new DatePickerDialog(this, dateSetListener, year, month, day);  
	        break;
	        
	    case 66:
	    	dialog = new TimePickerDialog(this, timeSetListener, hour, minute, true);
	        break;
			 
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Resyncs cached dialogs with fields that may have changed since they were built, e.g.
		// after the typed-entry dialog set a new date.
		switch (id) {
		case 77:
			DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
			datePickerDialog.updateDate(year, month, day);
			break;
		case 66:
			TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
			timePickerDialog.updateTime(hour, minute);			
			break;
		}
	}

	/** Lets the user type the birth date when the system date picker cannot be used */
	void showDateEntryDialog(Context context) {
		// Built fresh on each call and not managed by showDialog; the text fields are stored in
		// activity fields so the watchers and OK handler can reach them.
		final Dialog dateEntryDialog = new Dialog(context);
		dateEntryDialog.setContentView(R.layout.custom_dialog_date_pb);
		dateEntryDialog.setTitle(getString(R.string.birth_date));

		monthInput = (EditText) dateEntryDialog.findViewById(R.id.date_pb_month);
		dayInput = (EditText) dateEntryDialog.findViewById(R.id.date_pb_day);
		yearInput = (EditText) dateEntryDialog.findViewById(R.id.date_pb_year);
		Button okButton = (Button) dateEntryDialog.findViewById(R.id.button_date_pb);

		// Forces the soft keyboard open; any failure is ignored so the dialog still appears.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (Exception e) {
		}

		okButton.setText(" " + getString(R.string.ok) + " ");

		monthInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Moves focus onward after two characters, giving month, then day, then year
				// entry.
				if (s.length() == 2) {
					dayInput.requestFocus();
				}
			}
		});

		dayInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 2) {
					yearInput.requestFocus();
				}
			}
		});

		yearInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Four year digits complete the entry, so the keyboard is hidden.
				if (s.length() == 4) {
					try {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(yearInput.getWindowToken(), 0);
					} catch (Exception e) {
					}
				}
			}
		});

		dateEntryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(yearInput.getWindowToken(), 0);
				} catch (Exception e) {
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int enteredYear;
				int enteredMonth;
				int enteredDay;
				try {
					// Non-numeric or empty input shows the error toast and keeps the dialog open;
					// the month is typed 1–12 and stored zero-based.
					enteredYear = Integer.parseInt(yearInput.getText().toString().trim());
					enteredMonth = Integer.parseInt(monthInput.getText().toString().trim()) - 1;
					enteredDay = Integer.parseInt(dayInput.getText().toString().trim());
				} catch (NumberFormatException e) {
					Toast.makeText(MyProfile.this, getString(R.string.problem_datepicker), Toast.LENGTH_SHORT).show();
					return;
				}

				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				// Accepts years from 120 years ago up to the current year, month 1–12 and day
				// 1–31; anything else shows the toast and the dialog stays open.
				if (enteredYear < currentYear - 120 || enteredYear > currentYear
						|| enteredMonth < 0 || enteredMonth > 11
						|| enteredDay < 1 || enteredDay > 31) {
					Toast.makeText(MyProfile.this, getString(R.string.problem_datepicker), Toast.LENGTH_SHORT).show();
					return;
				}

				// Fields are written only after every check passes, so a rejected entry leaves the
				// previous date intact.
				day = enteredDay;
				month = enteredMonth;
				year = enteredYear;

				birthDateUnknown = false;
				updateBirthdayDisplay(false);
				dateEntryDialog.dismiss();
			}
		});

		dateEntryDialog.show();
	}
	    
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		 
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			
			// The limit is now plus one day (86400 seconds), so a date set for today or tomorrow
			// is still accepted.
			long todayInSeconds = cal.getTimeInMillis()/1000 + 86400;
			
			Calendar setCal = Calendar.getInstance();
			
			// setCal keeps the current time of day, so the comparison is on full timestamps, not
			// on calendar days.
			setCal.set(year,monthOfYear,dayOfMonth);
	    	
			long setDateInSeconds = setCal.getTimeInMillis()/1000;
			
			// Rejects a year more than 120 years back or a date past tomorrow; on rejection the
			// previous fields are kept.
			if (year < cal.get(Calendar.YEAR) - 120 || setDateInSeconds > todayInSeconds) {
				Toast.makeText(MyProfile.this,
						getString(R.string.problem_datepicker),
						Toast.LENGTH_SHORT).show();
			} else {
			
				day = dayOfMonth;
				month = monthOfYear;
			    // The parameter year shadows the field, so the field is written through
			    // MyProfile.this.
			    MyProfile.this.year = year;
			   
			    birthDateUnknown = false;
			    updateBirthdayDisplay(false);
			}
		}
    };
    
    // the callback received when the user "sets" the TimePickerDialog in the dialog
    private TimePickerDialog.OnTimeSetListener timeSetListener = 
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfDay) {
            	// Converts the pick to milliseconds since midnight: 3:30 gives 3·3600000 +
            	// 30·60000 = 12600000.
            	long hourInMilliseconds = 1000*60*60*hourOfDay;
            	long minuteInMilliseconds = 1000*60*minuteOfDay;
            	long birthTimeInMilliseconds = hourInMilliseconds + minuteInMilliseconds;
            	
            	// Times from 01:00 to 06:00 inclusive are rejected with a toast and reset to the
            	// 12:00 "unknown" state; 3:30 (12600000) is rejected, while 0:45 (2700000) and
            	// 6:01 are accepted.
            	if (birthTimeInMilliseconds >= 1000*60*60 && birthTimeInMilliseconds <= 1000*60*60*6) {
            		Toast.makeText(MyProfile.this, MyProfile.this.getString(R.string.alert_birthtime_hour), Toast.LENGTH_SHORT).show();
            		
            		MyProfile.this.birthTimeUnknown = true;
            		hour = 12;
                	minute = 0;
                	MyProfile.this.updateTimeDisplay();
            	} else {
	            	MyProfile.this.birthTimeUnknown = false;
		        	
		        	hour = hourOfDay;
		            minute = minuteOfDay;
		            
		            MyProfile.this.updateTimeDisplay();
	        	}
            }
        };

}
