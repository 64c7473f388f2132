/*
 * Shows a birth-date picker made of three wheels (day, month, year) and derives the zodiac sign
 * for the chosen day and month, updating the date text, sign name, date range and sign image.
 * onCreate starts the day, month and year fields at today and draws them, then fills the wheels
 * and attaches one shared MySignDateChangedListener. Every wheel change runs updateDate through
 * updateDateAndDisplay: it rebuilds the day wheel for the chosen month, copies the selection into
 * the fields and calls updateDisplay. Tapping the layout opens the daily horoscope for the current
 * signIndex through MySignHoroscopeClickListener.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import java.util.Calendar;
import java.util.Locale;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import kankan.wheel.widget.WheelView;

public class MySign extends MySherlockActivity {
	
	WheelView monthWheel;
	WheelView yearWheel;
	WheelView dayWheel;
	/**
	 * Day of month, 1-based.
	 */
	private int day;
	/**
	 * Full calendar year.
	 */
	private int year;
	/**
	 * Month as Calendar.MONTH gives it, 0-based, so it can index monthNames directly (0 is
	 * January).
	 */
	private int month;
	
	/**
	 * Chooses the date format in updateDisplay. It is compared with "en", "zh" and "zht".
	 */
	private String language;
	
	private ImageView signImage;
	
	private TextView dateDisplay, dateSign, signName;
	
	/**
	 * Index 0–11 into signImages for the sign last shown. MySignHoroscopeClickListener reads it
	 * when the layout is tapped.
	 */
	int signIndex;
	
	private Integer[] monthNames = {R.string.january, R.string.february, R.string.march, R.string.april, R.string.may,
			R.string.june, R.string.july, R.string.august, R.string.september, R.string.october, R.string.november,
			R.string.december
	};
	
	/**
	 * The order must match the signe[2] values set in updateDisplay, from 0 for aries to 11 for
	 * pisces.
	 */
	private Integer[] signImages = { 
			R.drawable.belier,        // 0
			R.drawable.totor,         // 1 
			R.drawable.gege,          // 2
			R.drawable.cancer,        // 3
			R.drawable.lion,          // 4
			R.drawable.vierge,        // 5
			R.drawable.balance,       // 6
			R.drawable.scorpion,      // 7
			R.drawable.sagi,          // 8
			R.drawable.cap,           // 9
			R.drawable.verseau,       // 10
			R.drawable.poissons       // 11
			
	};
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreateLayout(savedInstanceState, "mysign", false, true);
        
        System.gc();
        
        // Must be set before the updateDisplay call below, which calls equalsIgnoreCase on
        // language.
        language = AppInfo.getInstance(this, this).language;
        
        signImage = (ImageView) findViewById(R.id.dynamic_mysign);
        
        dateDisplay = (TextView) findViewById(R.id.dateDisplay);
        dateSign = (TextView) findViewById(R.id.dateSigne);
        signName = (TextView) findViewById(R.id.signe);
        
        dayWheel = new WheelView(this);
        monthWheel = new WheelView(this);
        yearWheel = new WheelView(this);
        
        
        // capture current date
        Calendar calendar = Calendar.getInstance();
        // The fields must hold a date before the first updateDisplay call, so they start at today.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        
        // display the current date
    	updateDisplay();
        
        // generate day, month and year wheels
        final LinearLayout datePicker = (LinearLayout) findViewById(R.id.datePicker);
        // The three wheels share the row by weight 1.2 : 0.8 : 1.0, which gives the month wheel
        // the narrowest share.
        datePicker.addView(dayWheel, new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, 
        		LayoutParams.WRAP_CONTENT, 1.2f));
        datePicker.addView(monthWheel, new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, 
        		LayoutParams.WRAP_CONTENT, 0.8f));
        datePicker.addView(yearWheel, new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, 
        		LayoutParams.WRAP_CONTENT, 1.0f));
        
        // One listener instance serves all three wheels, so a change on any of them runs the same
        // full recomputation.
        MySignDateChangedListener changedListener = new MySignDateChangedListener(this);
        
        Calendar mCalendar = Calendar.getInstance(Locale.US);

        /* Set up date wheels */
        int t = mCalendar.get(Calendar.MONTH);
        
        // Same order as monthNames, so wheel position t is month t, 0-based.
        String[] months = { getString(R.string.january), 
        		getString(R.string.february), 
        		getString(R.string.march) ,
        		getString(R.string.april),
        		getString(R.string.may),
        		getString(R.string.june),
        		getString(R.string.july),
        		getString(R.string.august),
        		getString(R.string.september),
        		getString(R.string.october),
        		getString(R.string.november),
        		getString(R.string.december)
        };
        		
        monthWheel.setViewAdapter(new MonthWheelAdapter(this, this, months, t));
        monthWheel.setCurrentItem(t);
        monthWheel.addChangingListener(changedListener);

        Calendar today = Calendar.getInstance();
        // This local year shadows the field. The field keeps the value captured above.
        int year = mCalendar.get(Calendar.YEAR);
        int curYear = today.get(Calendar.YEAR);
        
        // Years run from 1900 to the current year, and a wheel position is the year minus 1900, so
        // position 0 is 1900.
        yearWheel.setViewAdapter(new NumberRangeAdapter(this, this, 1900, curYear, year - 1900));
        yearWheel.setCurrentItem(year - 1900);
        yearWheel.addChangingListener(changedListener);
        

        // Runs with preview true because updateDisplay already ran above. It builds the day wheel
        // for the starting month and year before the day position is set.
        updateDate(yearWheel, monthWheel, dayWheel, true);

        // Day positions are 0-based, so day 15 is position 14. This local day shadows the field.
        int day = mCalendar.get(Calendar.DAY_OF_MONTH)-1;
        dayWheel.setCurrentItem(day);
        dayWheel.addChangingListener(changedListener);
        
        
    }

	/**
	 * Always passes false for preview, so every wheel change also refreshes the display.
	 * MySignDateChangedListener calls it, and the returned Calendar goes unused there.
	 */
	static Calendar updateDateAndDisplay(MySign sign, WheelView year, WheelView month, WheelView day, boolean preview) {
		return sign.updateDate(year, month, day, false);
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	private Calendar updateDate(WheelView year, WheelView month, WheelView day, boolean preview) {
		
		// The calendar starts at now with the day moved to 1, so replacing year and month from the
		// wheels cannot roll into the next month.
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year wheel value plus 1900 reverses the year - 1900 position offset used when the
		// wheel was filled.
		calendar.set(Calendar.YEAR, year.getCurrentItem() + 1900);
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		
		// Days in the chosen month, such as 29 for February 2000 and 28 for February 1900.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumberRangeAdapter(this, this, 1, maxDays, Math.min(maxDays, today) - 1));
		// The day wheel value plus one is clamped to maxDays. Moving from a 31st to a 30-day month
		// gives min(30, 31) = 30, and the wheel is set to position 29.
		int cur = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(cur - 1, true);
				
		// Set the full date on display
		calendar.set(Calendar.DAY_OF_MONTH, cur);
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.month = calendar.get(Calendar.MONTH);
		this.year = calendar.get(Calendar.YEAR);
		
		// Preview only skips the visible refresh. The fields above are always updated.
		if(!preview) {
			updateDisplay();
		}
						
		return calendar;
	}
	
	@Override
	public void onStart()
	{   
		super.onStart();
	}
 
	@Override
	public void onResume()
	{
		super.onResume();
	}
 
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(final Menu menu) {
		
		// A single overflow submenu holds the contact entry with id 1. Its item always shows in
		// the action bar with the menu icon.
		SubMenu menuMgr = menu.addSubMenu("Action Item");
		
		menuMgr.add(0, 1, 0, R.string.contact_menu).setIcon(R.drawable.contact);
		
		MenuItem item = menuMgr.getItem();
		item.setIcon(R.drawable.menu);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
	    // The action-bar home button is handled by calling toggle() on the SlideHolder.
	    case android.R.id.home:
	    	SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
            mSlideHolder.toggle();
	    break;
		case 1:
			// When contact is unavailable, an alert shows contact_over, and its OK button,
			// MySignContactAlertOkListener, only dismisses it.
			if (PreferencesManager.getInstance().isContactAvailable()) {
				
				DensityUtils.openContact(MySign.this, AppInfo.getInstance(this, MySign.this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
				
	        } else {
	        
		        	AlertDialog dialog = new AlertDialog.Builder(MySign.this).create();
					dialog.setTitle(getString(R.string.contact_menu));
					dialog.setMessage(getString(R.string.contact_over));
					dialog.setIcon(R.drawable.alert_dialog_icon);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new MySignContactAlertOkListener(this));
			   dialog.show();
	        	
	        }
	        break;
		}
    	// Returns true for every item, unknown ids included, so none is passed on to the
    	// superclass.
    	return true;
    }
	
	/**
	 * Display the current date
	 */
	private void updateDisplay() {
		
		// "en" gives "Month D, YYYY", and "zh" or "zht" gives year 年 month 月 day 日 with the month
		// made 1-based. Any other language gives "D Month YYYY".
		if(language.equalsIgnoreCase("en")) {
			dateDisplay.setText(
					new StringBuilder()
					.append(getString(monthNames[month])).append(" ")
					.append(day).append(", ").append(year));
		} else if(language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("zht")) {
			dateDisplay.setText(
					new StringBuilder()
					.append(year).append("年 ")
					.append((month + 1)).append("月 ")
					.append(day).append("日"));
		} else {
			
			dateDisplay.setText(
					new StringBuilder()
					.append(day).append(" ")
					.append(getString(monthNames[month])).append(" ")
					.append(year));
		}					
		
		// Builds an MMDD-style key from the 1-based month and a two-digit day. March 5 (month 2)
		// gives "3" + "0" + "5" = "305", and December 25 gives "1225", so the value equals month *
		// 100 + day.
		final String date = (day < 10 ? 
				(month + 1) + "" + 0 + day: "" + (month + 1) + day);
		
		// signe[0] holds the sign-name string id, signe[1] the date-range string id and signe[2]
		// the index into signImages.
		int signe[] = new int[3];
		
		int intdate = Integer.parseInt(date);
		
		// The ranges cover every key from 101 to 1231 without overlap. Capricorn is split across
		// the year end into 1223–1231 and 101–119.
		if (intdate >= 321 && intdate <= 420) { // 321 à 420
			signe[0] = R.string.aries;
			signe[1] = R.string.aries_date;
			signe[2] = 0;
		} else if (intdate >= 421 && intdate <= 520) { // 421 à 520
			signe[0] = R.string.taurus;
			signe[1] = R.string.taurus_date;
			signe[2] = 1;
		} else if (intdate >= 521 && intdate <= 620) { // 521 à 620
			signe[0] = R.string.gemini;
			signe[1] = R.string.gemini_date;
			signe[2] = 2;
		} else if (intdate >= 621 && intdate <= 722) { // 621 à 722
			signe[0] = R.string.cancer;
			signe[1] = R.string.cancer_date;
			signe[2] = 3;
		} else if (intdate >= 723 && intdate <= 822) { // 723 à 822
			signe[0] = R.string.leo;
			signe[1] = R.string.leo_date;
			signe[2] = 4;
		} else if (intdate >= 823 && intdate <= 922) { // 823 à 922
			signe[0] = R.string.virgo;
			signe[1] = R.string.virgo_date;
			signe[2] = 5;
		} else if (intdate >= 923 && intdate <= 1023) { // 923 à 1023
			signe[0] = R.string.libra;
			signe[1] = R.string.libra_date;
			signe[2] = 6;
		} else if (intdate >= 1024 && intdate <= 1122) { // 1024 à 1122
			signe[0] = R.string.scorpio;
			signe[1] = R.string.scorpio_date;
			signe[2] = 7;
		} else if (intdate >= 1123 && intdate <= 1222) { // 1123 à 1222
			signe[0] = R.string.sagittarius;
			signe[1] = R.string.sagittarius_date;
			signe[2] = 8;
		} else if (intdate >= 1223 && intdate <= 1231) { // 1223 à 1231
			signe[0] = R.string.capricorn;
			signe[1] = R.string.capricorn_date;
			signe[2] = 9;
		} else if (intdate >= 101 && intdate <= 119) { // 101 à 119
			signe[0] = R.string.capricorn;
			signe[1] = R.string.capricorn_date;
			signe[2] = 9;
		} else if (intdate >= 120 && intdate <= 218) { // 120 à 218
			signe[0] = R.string.aquarius;
			signe[1] = R.string.aquarius_date;
			signe[2] = 10;
		} else if (intdate >= 219 && intdate <= 320) { // 219 à 320
			signe[0] = R.string.pisces;
			signe[1] = R.string.pisces_date;
			signe[2] = 11;
		}
		
		// Both values are string resource ids, so setText loads the localized text.
		this.dateSign.setText(signe[1]);
		this.signName.setText(signe[0]);
		this.signIndex = signe[2];
		
		signImage.setImageResource(signImages[signIndex]);
		
		// A new listener replaces the old one on each refresh. MySignHoroscopeClickListener reads
		// signIndex when tapped, so it always sees the sign now shown.
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.mysign_layout);
		layout.setOnClickListener(new MySignHoroscopeClickListener(this));
	}


}
