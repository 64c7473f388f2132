/*
 * Profile screen that loads a first name, a gender choice, a birth date and a birth time from the
 * default shared preferences, shows them, and lets the user edit them through click listeners and
 * dialogs in separate listener classes. onCreate reads the stored strings, parses the date as
 * YYYYMMDD and the time as HH:MM into int fields, and picks the sign icon with getZodiacIndex. The
 * listener classes write straight into the package-visible fields (birthYear, birthMonth,
 * birthDay, isMale, isFemale, birthDateUnset) and then call the static helpers here to redraw.
 * Managed dialogs 0, 1 and 10 are built by onCreateDialog and refilled from the current fields by
 * onPrepareDialog before each showing.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Horoscope application
 * Access to zodiac and horoscope
 */
public class MyProfileLight extends MySherlockActivity {
	
	ImageView genderMaleImage;
	ImageView genderFemaleImage;
	/**
	 * isMale and isFemale are kept mutually exclusive by the gender listeners; both false means no
	 * gender is chosen and makes isProfileValid fail.
	 */
	boolean isFemale;
	boolean isMale;
	TextView birthdayValue;
	/**
	 * Raw stored birth date, expected as eight digits YYYYMMDD, or the localized undefined text
	 * when nothing was saved.
	 */
	private String savedBirthDate;
	/**
	 * Formatted date for display; it is filled only from a stored date in onCreate, so it stays
	 * empty when none was saved and isProfileValid then reports no birth date.
	 */
	String birthDateText;
	TextView birthTimeValue;
	/**
	 * Stored birth time as HH:MM; the value 12:00 is both the default and the marker for an unset
	 * time.
	 */
	private String savedBirthTime;
	EditText monthInput;
	EditText dayInput;
	EditText yearInput;
	int birthYear;
	/**
	 * Zero-based month, as Calendar and DatePickerDialog use; one is added for display and for the
	 * zodiac lookup.
	 */
	int birthMonth;
	int birthDay;
	/**
	 * True while no birth date is chosen; updateBirthdayDisplay then shows the undefined text and
	 * the unknown icon.
	 */
	boolean birthDateUnset;
	int birthHour;
	int birthMinute;
	boolean birthTimeUnset;
	String language;
	private LinearLayout settingsLayout;
	private ImageView signImage;
	EditText firstNameInput;
	/**
	 * Maximum first name length, enforced by an InputFilter on the field.
	 */
	private int firstNameMaxLength = 25;
	String firstName;
	private Context context = this;
	private RelativeLayout genderMaleLayout;
	private RelativeLayout genderFemaleLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout birthdayDateLayout;

	/**
	 * Set in onCreate when building a DatePicker throws or when the 1910 probe years disagree.
	 */
	boolean datePickerBroken = false;
	boolean profileComplete = false;
	private boolean hasGender = false;
	boolean hasBirthDate = false; // empty is undefined
	
	/**
	 * Twelve icons indexed by getZodiacIndex, so their order must follow its ranges: index 0
	 * covers 321-420 and index 11 covers everything left over, 219 to 320.
	 */
	private Integer[] signIcons = { R.drawable.belier, R.drawable.totor, R.drawable.gege, R.drawable.cancer, R.drawable.lion, R.drawable.vierge, R.drawable.balance,  R.drawable.scorpion, R.drawable.sagi, R.drawable.cap, R.drawable.verseau, R.drawable.poissons };
	
	String pendingDate = "";
	int pendingDay = -1;
	String pendingTime = "";
	int pendingMonth = -1;
	String pendingYear = "";
	int pendingHour = -1;
	String pendingName = "";
	int pendingSign = -1;
	String pendingText = "";
	String pendingValue = "";
	String pendingLocale = "";
	String pendingLabel = "";
	
	// Used by the listener classes
	static void clearBirthDateUnset(MyProfileLight light, boolean value) {
		// Always clears the flag, whatever value is passed.
		light.birthDateUnset = false;
	}
	
	// Used by the listener classes
	static void clearBirthTimeUnset(MyProfileLight light, boolean value) {
		light.birthTimeUnset = false;
	}
	
	/*
	 * @see fr.belvoto.horoscope.MySherlockActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// Must run before the findViewById calls below, which look up views in this layout.
		super.onCreateLayout(savedInstanceState, "mysign2_light", false, true);
		
		// Clean memory and cached objects
		System.gc();
		
		// load settings
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		firstName = preferences.getString("profile_firstname", ""); // default is empty
		isMale = preferences.getBoolean("profile_male", false);
		isFemale = preferences.getBoolean("profile_female", false);
		// A missing key falls back to the localized undefined text, which the date check below
		// treats as no date.
		savedBirthDate = preferences.getString("profile_birth_date_new", getString(R.string.undefined));
		savedBirthTime = preferences.getString("profile_birth_date_hour", "12:00");
		// Both flags start set and are cleared only when a usable stored value is parsed below.
		birthDateUnset = true;
		birthTimeUnset = true;
		
		// get language
		language = AppInfo.getInstance(MyProfileLight.this, this).language;
		
		settingsLayout = (LinearLayout) findViewById(R.id.profile_settings);
		settingsLayout.requestFocus();
		signImage = (ImageView) findViewById(R.id.dynamic_sign);
		firstNameInput = (EditText) findViewById(R.id.firstname);
		// Limits typed input to firstNameMaxLength characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(firstNameMaxLength);
		firstNameInput.setFilters(FilterArray);
		// The hint is the firstname label with its last two characters removed.
		firstNameInput.setHint(getString(R.string.firstname).substring(0,(getString(R.string.firstname).length()-2)));
		genderMaleLayout = (RelativeLayout) findViewById(R.id.layout_gender_male);
		genderFemaleLayout = (RelativeLayout) findViewById(R.id.layout_gender_female);
		genderMaleImage = (ImageView) findViewById(R.id.gender_img_male);
		genderFemaleImage = (ImageView) findViewById(R.id.gender_img_female);
		GridView gridview = (GridView) findViewById(R.id.validate);
		gridview.setAdapter(new SignGridAdapter2(this, this));
		
		// verify if DatePicker is broken
		Date verifDate = null;
		Calendar verifDate2 = null;
		DatePicker verifDate3 = null;
		// Probes the year 1910 three ways: the Date constructor counts years from 1900, so 10
		// means 1910, while Calendar and DatePicker.init take the full year; month 7 is zero-based
		// in all three.
		try {
			verifDate = new Date(10,7,17);
			verifDate2 = Calendar.getInstance();
			verifDate2.set(1910, 7, 17);
			verifDate3 = new DatePicker(this);
			verifDate3.init(1910, 7, 17, null);
		} catch (Exception e) {
			datePickerBroken = true;
		}
		if (!datePickerBroken) {
			// Any disagreement, or any year other than 1910, marks the picker broken; an exception
			// above has already done so.
			if ((verifDate.getYear() + 1900 == verifDate2.get(Calendar.YEAR)) && (verifDate.getYear() + 1900 == 1910) && (verifDate2.get(Calendar.YEAR) == 1910) && (verifDate3.getYear() == 1910)) datePickerBroken = false;
			else datePickerBroken = true;
		}
		// Find the TextViews
		birthdayLayout = (RelativeLayout) findViewById(R.id.layout_birthday);
		birthdayLayout.setOnClickListener(new MyProfileLightBirthDateClickListener(this));
		birthdayDateLayout = (RelativeLayout) findViewById(R.id.layout_birthday_date);
		birthdayDateLayout.setOnClickListener(new MyProfileLightBirthTimeClickListener(this));
		birthdayValue = (TextView) findViewById(R.id.birthday_value);
		birthDateText = "";
		birthTimeValue = (TextView) findViewById(R.id.birthday_date_value);
		
		/**
		 * init
		 */
		firstNameInput.setText(firstName);
		
		if(isMale) {
			genderMaleImage.setImageResource(R.drawable.yellowstar);
		} else {
			genderMaleImage.setImageResource(R.drawable.greystar);
		}
		if(isFemale) {
			genderFemaleImage.setImageResource(R.drawable.yellowstar);
		} else {
			genderFemaleImage.setImageResource(R.drawable.greystar);
		}
		genderMaleLayout.setOnClickListener(new MyProfileLightMaleClickListener(this));
		genderFemaleLayout.setOnClickListener(new MyProfileLightFemaleClickListener(this));
		
		final Calendar c = Calendar.getInstance();
				
		// A stored date is used only when it is non-blank and not the undefined text; it must then
		// have at least eight characters, YYYYMMDD, or substring throws.
		if (savedBirthDate.trim().length() > 0 && !savedBirthDate.equalsIgnoreCase(getString(R.string.undefined))) {
			birthDateUnset = false;
			// English shows MM/DD/YYYY and all other languages DD/MM/YYYY; for example, stored
			// month 03 and day 25 give 03/25 or 25/03 before the year.
			if (language.equalsIgnoreCase("en")) {
				birthDateText = savedBirthDate.substring(4, 6) + "/";
				birthDateText += savedBirthDate.substring(6, 8) + "/";
				birthDateText += savedBirthDate.substring(0, 4);
			} else {
				birthDateText = savedBirthDate.substring(6, 8) + "/";
				birthDateText += savedBirthDate.substring(4, 6) + "/";
				birthDateText += savedBirthDate.substring(0, 4);
			}
			birthdayValue.setText(birthDateText);
			birthYear = Integer.parseInt(savedBirthDate.substring(0, 4));
			// Stored months run 1-12, so one is subtracted to match Calendar's zero-based months.
			birthMonth = Integer.parseInt(savedBirthDate.substring(4, 6)) -1;
			birthDay = Integer.parseInt(savedBirthDate.substring(6, 8));
			signImage.setImageResource(signIcons[getZodiacIndex()]);
		} else {
			// With no stored date the picker fields default to today, but
			// updateBirthdayDisplay(false) still shows the undefined text because the flag is set.
			birthDateUnset = true;
			signImage.setImageResource(R.drawable.unknown);
			birthYear = c.get(Calendar.YEAR);
			birthMonth = c.get(Calendar.MONTH);
			birthDay = c.get(Calendar.DAY_OF_MONTH);
			updateBirthdayDisplay(false);
		}
		// Computed after birthDateText is filled, because isProfileValid reads it.
		profileComplete = isProfileValid();
		
		// birth time
		if (savedBirthTime.trim().length() > 0 && !savedBirthTime.equalsIgnoreCase("12:00")) {
			birthTimeUnset = false;
			birthTimeValue.setText(savedBirthTime);
			birthHour = Integer.parseInt(savedBirthTime.substring(0, 2));
			birthMinute = Integer.parseInt(savedBirthTime.substring(3, 5));
		} else {
			// Noon is both the default and the unset marker, so updateTimeDisplay prints 12:00.
			birthTimeUnset = true;
			birthHour = 12;
			birthMinute = 0;
			updateTimeDisplay();
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Focus goes back to the settings container instead of the name field.
		firstNameInput.clearFocus();
		settingsLayout.requestFocus();
		GridView gridview = (GridView) findViewById(R.id.validate);
		// The sign grid adapter is rebuilt on every resume.
		gridview.setAdapter(new SignGridAdapter2(this, this));
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/*
	 * @see fr.belvoto.horoscope.MySherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// A single submenu holds the contact item with id 1 and is always shown in the action bar
		// with the menu icon.
		SubMenu sub = menu.addSubMenu("Action Item");
		
		// CONTACT
		sub.add(Menu.NONE, 1, Menu.NONE, R.string.contact_menu).setIcon(R.drawable.contact);
	    
	    MenuItem subMenuItem = sub.getItem();
	    subMenuItem.setIcon(R.drawable.menu);
	    subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/*
	 * @see fr.belvoto.horoscope.MySherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Contact opens only when AppManager allows it; otherwise an alert is shown whose
				// OK button only dismisses it.
				if (AppManager.getInstance().canContact()) {
					DensityUtils.openContact(MyProfileLight.this, AppInfo.getInstance(MyProfileLight.this, this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(MyProfileLight.this).create();
					alertDialog.setTitle(getString(R.string.contact_menu));
					alertDialog.setMessage(getString(R.string.contact_over));
					alertDialog.setIcon(R.drawable.alert_dialog_icon);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new MyProfileLightContactAlertOkListener(this));
					alertDialog.show();
				}
			break;
			case android.R.id.home:
				SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
				mSlideHolder.toggle();
			break;
			default:
			break;
		}
		// Returns true for every item, including ids it does not handle.
		return true;
	}
	
	// Zodiac index from the birth month and day read as a MMDD number
	private int getZodiacIndex() {
		int zodiac;
		String mois;
		// Builds month and day as one number, with a zero pad for days below 10: March 5 gives 305
		// and March 25 gives 325, both read as MMDD.
		if(birthDay < 10) {
			mois = (birthMonth+1) + "0" + birthDay;
		} else {
			mois = "" + (birthMonth+1) + birthDay;
		}
		int moisint = Integer.parseInt(mois);
		// Ranges are checked in order; index 9 wraps the year end and so has two ranges. For
		// example, 120 gives 10 and 219 falls through to 11.
		if(moisint >= 321 && moisint <= 420) zodiac = 0;
		else if(moisint >= 421 && moisint <= 520) zodiac = 1;
		else if(moisint >= 521 && moisint <= 620) zodiac = 2;
		else if(moisint >= 621 && moisint <= 722) zodiac = 3;
		else if(moisint >= 723 && moisint <= 822) zodiac = 4;
		else if(moisint >= 823 && moisint <= 922) zodiac = 5;
		else if(moisint >= 923 && moisint <= 1023) zodiac = 6;
		else if(moisint >= 1024 && moisint <= 1122) zodiac = 7;
		else if(moisint >= 1123 && moisint <= 1222) zodiac = 8;
		else if(moisint >= 1223 && moisint <= 1231) zodiac = 9;
		else if(moisint >= 101 && moisint <= 119) zodiac = 9;
		else if(moisint >= 120 && moisint <= 218) zodiac = 10;
		else zodiac = 11;
		return zodiac;
	}
	

	/**
	 * 
	 * @return TRUE is profile is valid / FALSE if profile is not valid
	 */
	public final boolean isProfileValid() {
		// Valid only when a gender flag is set and birthDateText is non-blank and not the
		// undefined text; as a side effect it also records hasGender and hasBirthDate.
		boolean toreturn = true;
		if (isMale || isFemale) hasGender = true; else hasGender = false;
		if (birthDateText.trim().length() > 0 && !birthDateText.equalsIgnoreCase(getString(R.string.undefined))) hasBirthDate = true; else hasBirthDate = false;
		if (!hasGender || !hasBirthDate) toreturn = false;
		return toreturn;
	}
	
	// Used by the listener classes
	static void refreshBirthdayDisplay(MyProfileLight light, boolean forzodiac) {
		light.updateBirthdayDisplay(forzodiac);
	}
	
	/**
	 * Shows the birth date and the matching sign
	 */
	private void updateBirthdayDisplay(boolean forzodiac) {
		
		// forzodiac forces the formatted date and the sign to show even while the date is flagged
		// unset.
		if (birthDateUnset && !forzodiac) {
			birthdayValue.setText(R.string.undefined);
			signImage.setImageResource(R.drawable.unknown);
			
		} else {
			// Same formats as onCreate, but built from the int fields, with one added to the
			// zero-based month.
			if (language.equalsIgnoreCase("en"))
				birthdayValue.setText(new StringBuilder().append(padTwoDigits(birthMonth + 1)).append("/").append(padTwoDigits(birthDay)).append("/").append(birthYear));
			else birthdayValue.setText(new StringBuilder().append(padTwoDigits(birthDay)).append("/").append(padTwoDigits(birthMonth + 1)).append("/").append(birthYear));
		}
		// The sign is drawn when a date is set or when forzodiac is true; when both hold, the same
		// icon is set twice.
		if (!birthDateUnset)
			signImage.setImageResource(signIcons[getZodiacIndex()]);
		
		if (forzodiac)
			signImage.setImageResource(signIcons[getZodiacIndex()]);
	}


	/**
	 * Shows the birth time
	 */
	final void updateTimeDisplay() {
		// An unset time always reads 12:00, whatever birthHour and birthMinute hold.
		if (birthTimeUnset) {
			birthTimeValue.setText("12:00");
		} else {
			birthTimeValue.setText(new StringBuilder().append(padTwoDigits(birthHour)).append(":").append(padTwoDigits(birthMinute)));
		}
	}


	// Used by the listener classes
	static String formatTwoDigits(int var) {
		return padTwoDigits(var);
	}

	/**
	 * Pads a number to two digits
	 */
	private static String padTwoDigits(int var) {
		// Values 0-9 get a leading zero, so 7 gives 07 and 12 stays 12.
		if (var >= 10)
			return String.valueOf(var);
		else
			return "0" + String.valueOf(var);
	}
	
	
	/*
	 * Date picker listener
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new MyProfileLightDateSetListener(this);
	

	/*
	 * Time picker listener
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new MyProfileLightTimeSetListener(this);
	
	
	/**
	 * Creates the birth date, birth time and language dialogs
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 and 1 build the date and time pickers from the current fields, the time picker
		// using a 24-hour clock; id 10 is the language list; any other id returns null.
		switch (id) {
			case 0:
				return new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
			
			case 1:
				return new TimePickerDialog(this, timeSetListener, birthHour, birthMinute, true);
				
			case 10:
				return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.change_language))
				.setItems(R.array.select_language, new MyProfileLightLanguageChoiceListener(this))
	            .setOnCancelListener(new MyProfileLightLanguageCancelListener(this))
	            .create();
		}
		return null;
	}
	

	/** 
	 * Update the picker values before showing
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed dialogs are built once and reused, so the current birth fields are pushed in
		// before every showing; without this a reopened picker would show its first values.
		switch (id) {
			case 0:
				((DatePickerDialog) dialog).updateDate(birthYear, birthMonth, birthDay);
				break;
			
			case 1:
				((TimePickerDialog) dialog).updateTime(birthHour, birthMinute);
				break;
		}
	}
	
	
	
	/**
	 * Builds a new Dialog with separate month, day and year fields on every call and stores those
	 * fields in monthInput, dayInput and yearInput, replacing the ones from any earlier call.
	 */
	public final void showBirthDateDialog(Context context) {
		final Dialog dialogDate = new Dialog(context);
		dialogDate.setContentView(R.layout.custom_dialog_date_pb);
		dialogDate.setTitle(getString(R.string.birth_date));
		
		monthInput = (EditText) dialogDate.findViewById(R.id.date_pb_month);
		dayInput = (EditText) dialogDate.findViewById(R.id.date_pb_day);
		yearInput = (EditText) dialogDate.findViewById(R.id.date_pb_year);
		Button ok = (Button) dialogDate.findViewById(R.id.button_date_pb);
		
		// Forces the soft keyboard open; any failure is ignored.
		try {
			// toggle keyboard
		    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (Exception e) { }
		
		ok.setText(" " + getString(R.string.ok) + " ");
		
		// Each field gets a watcher that clamps it while typing: month to 1-12, day to 1-31, and
		// year to within 120 years before the current year.
		monthInput.addTextChangedListener(new MyProfileLightMonthClampWatcher(this));
		
		dayInput.addTextChangedListener(new MyProfileLightDayClampWatcher(this));
		
		yearInput.addTextChangedListener(new MyProfileLightYearClampWatcher(this));
		
		// Listener
		dialogDate.setOnDismissListener(new MyProfileLightDateEntryDismissListener(this));
		
		ok.setOnClickListener(new MyProfileLightDateEntryOkListener(this, dialogDate));
        dialogDate.show();
    }
}
