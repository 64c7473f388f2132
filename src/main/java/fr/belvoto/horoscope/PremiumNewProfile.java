/*
 * Lets the user create or edit a premium profile (first name, birth date, birth time, birth place)
 * and shows the zodiac sign image for the chosen date. onCreate fills the form from one of three
 * sources: blank values for a new profile, a stored profile picked by index, or the values parked
 * in the AppManager singleton before a trip to the city search screen. The date and time pickers
 * write into the birth fields and then call the update methods, which redraw the text views and
 * sign image. getValidationErrors reads those text views to build error messages, and saveProfiles
 * serializes AppManager's whole premium profile list to a private file.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class PremiumNewProfile extends MySherlockActivity 
{
   /**
    * Kept so the anonymous listeners below can pass this activity to the Intent constructor.
    */
   Context context                   = this;
   /**
    * True while no real birth date is set; updateDateDisplay then shows "Non défini" and the
    * unknown-sign image instead of a formatted date.
    */
   boolean dateUnknown ;
   boolean timeUnknown;
   private TextView firstNameText;
   TextView birthDayValue;
   TextView birthTimeValue;
   private TextView birthTimeLabel;
   private TextView birthDayLabel;
   private TextView birthPlaceLabel;
   TextView birthPlaceValue;
   String birthPlace;
   String birthCountry;
   private LinearLayout settingsLayout;
   EditText firstNameField; 
   String firstName; 
   private ImageView signImage;
   /**
    * Month is zero-based, like Calendar and the pickers, so display adds 1 and parsing the
    * dd/MM/yyyy text subtracts 1.
    */
   int birthYear;
   int birthMonth;
   int birthDay;
   int birthHour;
   int birthMinute;
   private String birthDate;
   String birthDateText;
   private String birthTime;
   /**
    * Read from the "new_profile_premium" extra, defaulting to true, and passed on to the city
    * search so it can be sent back.
    */
   boolean newProfilePremium;
   /**
    * Position in AppManager's premium profile list of the profile being edited; -1, the default
    * when the extra is absent, means none.
    */
   int profileIndex;
   /**
    * Name of the app-private file that saveProfiles overwrites with the serialized profile list.
    */
   private String profilesFileName = "horoscope_premium_profiles";
   private RelativeLayout birthDayLayout;
   private RelativeLayout birthTimeLayout;
   private RelativeLayout birthPlaceLayout;
  
   /**
    * Accepts a picked date only if it is no more than 120 calendar years before the current year
    * and not more than one day in the future; otherwise it shows a toast and keeps the previous
    * date.
    */
   private DatePickerDialog.OnDateSetListener dateSetListener =      new DatePickerDialog.OnDateSetListener() {
                                                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                            final Calendar today = Calendar.getInstance();
                                                                            // Holds seconds since the epoch, not milliseconds,
                                                                            // because of the division; one day of seconds is
                                                                            // then added as the upper limit.
                                                                            long todayMs = (today.getTimeInMillis()/1000);
                                                                            todayMs+=(24*60*60);
                                                                            final Calendar test = Calendar.getInstance();
                                                                            // Only year, month and day are set, so test keeps
                                                                            // the current time of day and the comparison is
                                                                            // between moments on the same clock time.
                                                                            test.set(year,monthOfYear,dayOfMonth);
                                                                            
                                                                            // For example, if the current year is Y, a year of
                                                                            // Y-121 is rejected while Y-120 passes this first
                                                                            // test.
                                                                            if(year < (today.get(Calendar.YEAR)-120) 
                                                                                    || (test.getTimeInMillis()/1000)>todayMs)
                                                                            {
                                                                                
                                                                                Toast.makeText(PremiumNewProfile.this,getString(R.string.problem_datepicker), Toast.LENGTH_SHORT ).show();
                                                                            } 
                                                                            else
                                                                            {
                                                                                birthDay=dayOfMonth;
                                                                                birthMonth=monthOfYear;
                                                                                birthYear=year;
                                                                                dateUnknown=false;
                                                                                updateDateDisplay();
                                                                            }
                                                                        }
                                                                    };
 
   /**
    * Any picked time is accepted and clears timeUnknown, so even a chosen 12:00 is stored as a
    * real time.
    */
   private TimePickerDialog.OnTimeSetListener timeSetListener =       new TimePickerDialog.OnTimeSetListener() {
                                                                        public void onTimeSet(TimePicker view, int hour, int minute) {
                                                                            birthHour = hour;
                                                                            birthMinute = minute;
                                                                            timeUnknown=false;
                                                                            updateTimeDisplay();
                                                                        }
                                                                    };
   /**
    * Indexed by getSignIndex, so the order here must match its ranges: index 0 is the sign
    * starting 21 March, running through the year to index 11.
    */
   private Integer[] signDrawables =  {
       R.drawable.belier, R.drawable.totor, R.drawable.gege, R.drawable.cancer, R.drawable.lion, R.drawable.vierge, R.drawable.balance,
       R.drawable.scorpion, R.drawable.sagi, R.drawable.cap, R.drawable.verseau, R.drawable.poissons
   };
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Inflates the named layout through the parent class; this must run before any
        // findViewById below.
        super.onCreateLayout(savedInstanceState,"premium_new_profile",false,false);
        System.gc();
        
        dateUnknown=true;
        timeUnknown=true;
        
        // getExtras is dereferenced without a null check, so this activity expects to be started
        // with an Intent carrying extras.
        Bundle extras = getIntent().getExtras();
        boolean placeCityReturn = extras.getBoolean("city_search",false);
        newProfilePremium = extras.getBoolean("new_profile_premium",true);
        profileIndex = extras.getInt("index_profile_premium",-1);
       
        // A blank form is used only when the profile is new or has no index and the screen was not
        // reopened from the city search.
        if((newProfilePremium ||profileIndex == -1)&&!placeCityReturn) 
        {
            firstName="";
            birthDate="";
            birthTime="";
            birthCountry="";
            birthPlace="";
        } 
        else 
        {
            // Coming back from the city search, the form is rebuilt from the values the place
            // click handler stored in AppManager.
            if(placeCityReturn){
                firstName=AppManager.getInstance().getFirstName();
                birthDate=AppManager.getInstance().getBirthDate();
                birthTime=AppManager.getInstance().getBirthTime();
                birthCountry=AppManager.getInstance().getBirthCountry();
                birthPlace=AppManager.getInstance().getBirthPlace();
               
            } else {
                // Editing an existing profile: profileIndex must be a valid position in the
                // premium profile list or get throws.
                final ProfileData profile = AppManager.getInstance().getPremiumProfiles().get(profileIndex);
                firstName=profile.getFirstName();
                birthDate=profile.getBirthDate();
                birthTime=profile.getBirthTime();
                birthCountry=profile.getBirthCountry();
                birthPlace=profile.getBirthPlace();
            }
            
          
        }
        firstNameText = (TextView)findViewById(R.id.firstname_text_premium);
        firstNameText.setText(getString(R.string.firstname));
        settingsLayout = (LinearLayout)findViewById(R.id.profile_settings_premium);
        settingsLayout.requestFocus();
        signImage = (ImageView) findViewById(R.id.dynamic_sign_premium );  
        firstNameField = (EditText)findViewById(R.id.firstname_premium);
        // The validate grid gets this activity twice, as context and as owner, so the adapter can
        // call back into it.
        GridView gridview = (GridView) findViewById(R.id.validate_premium);
        gridview.setAdapter(new ValidateGridAdapter(this,this));
       
        birthDayLabel = (TextView)findViewById(R.id.birthday_text_premium);
        birthDayLabel.setText(R.string.birth_date);
       
        birthDayLayout = (RelativeLayout)findViewById(R.id.layout_birthday_premium);
        // showDialog(0) goes through onCreateDialog once, then onPrepareDialog on each open, which
        // keeps the picker in sync with the current birth fields.
        birthDayLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              
                showDialog(0);
            }
        });
        
        
        birthTimeLabel = (TextView)findViewById(R.id.birthday_date_text_premium);
        birthTimeLabel.setText(R.string.birth_date_hour);
       
        birthTimeLayout = (RelativeLayout)findViewById(R.id.layout_birthday_date_premium);
        birthTimeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               
                showDialog(1);
            }
        });
        
        
        birthPlaceLabel = (TextView)findViewById(R.id.birthday_place_text_premium);
        birthPlaceLabel.setText(R.string.birth_date_place);
        
        birthPlaceLayout = (RelativeLayout)findViewById(R.id.layout_birthday_place_premium);
        // Moving to the city search finishes this activity, so the current form contents are saved
        // in AppManager first and restored by the placeCityReturn branch when it is started again.
        birthPlaceLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The date and time are taken from the displayed text, so an unknown date travels
                // as "Non défini" and an unknown time as "12:00", and both load back as unknown.
                firstName = firstNameField.getText().toString().trim();
                birthDateText=birthDayValue.getText().toString().trim();
                AppManager.getInstance().setFirstName(firstName);
                AppManager.getInstance().setBirthDate(birthDateText);
                AppManager.getInstance().setBirthTime(birthTimeValue.getText().toString().trim());
                AppManager.getInstance().setBirthCountry(birthCountry);
                AppManager.getInstance().setBirthPlace(birthPlace);
                final Intent intent = new Intent(context, PremiumCitySearch.class);
                intent.putExtra("premium", true); 
                intent.putExtra("premium_new_prof", newProfilePremium); 
                intent.putExtra("premium_index_prof", profileIndex); 
                // finish is called before startActivity; the back key path does the same, so this
                // screen is not kept in the back stack.
                PremiumNewProfile.this.finish();
                startActivity(intent);        
            }
        });
       
        birthDayValue = (TextView)findViewById(R.id.birthday_value_premium);
        birthDateText="";
        birthTimeValue=(TextView)findViewById(R.id.birthday_date_value_premium);
        birthPlaceValue=(TextView)findViewById(R.id.birthday_place_value_premium);
        firstNameField.setText(firstName);
       
        // Gives today's date as the picker's starting point when no birth date is known.
        final Calendar c = Calendar.getInstance();
        // Both an empty string and the "Non défini" placeholder mean no date, which sets today's
        // date in the fields but leaves dateUnknown true.
        if(birthDate.equalsIgnoreCase("") || birthDate.equalsIgnoreCase("Non d\u00e9fini")) 
        {
            dateUnknown=true;
            signImage.setImageResource(R.drawable.premium_unknown2);
            birthYear = c.get(Calendar.YEAR);
            birthMonth = c.get(Calendar.MONTH);
            birthDay = c.get(Calendar.DAY_OF_MONTH);
            updateDateDisplay();
        } else {
            dateUnknown=false;
            birthDayValue.setText(birthDate);
            // Fixed positions assume dd/MM/yyyy; for "07/03/1990" this gives year 1990, month
            // 3-1=2 and day 7.
            birthYear = Integer.parseInt(birthDate.substring(6,10));
            birthMonth=Integer.parseInt(birthDate.substring(3,5))-1;
            birthDay=Integer.parseInt(birthDate.substring(0,2));
            signImage.setImageResource(signDrawables[getSignIndex()]);
        } 
        // "12:00" counts as unknown, matching what updateTimeDisplay shows when timeUnknown is
        // true; other text must be HH:mm to parse.
        if(birthTime.trim().length()>0  && !birthTime.equalsIgnoreCase("12:00")) 
        {
            timeUnknown=false;
            birthTimeValue.setText(birthTime);
            birthHour=Integer.parseInt(birthTime.substring(0,2));
            birthMinute=Integer.parseInt(birthTime.substring(3,5));
        } 
        else 
        {
            timeUnknown=true;
            birthHour=12;
            birthMinute=0;
            updateTimeDisplay();
        }
        
        // A place longer than 31 characters is cut to its first 31 followed by "...", so the full
        // name stays only in birthPlace.
        if(!birthPlace.equalsIgnoreCase("")) 
        {
            if(birthPlace.length()>31) {
                birthPlaceValue.setText(birthPlace.substring(0,31)+"...");
            } else {
                birthPlaceValue.setText(birthPlace);
            }
            
        } 
        else 
        {
            birthPlaceValue.setText("Non d\u00e9fini");
        }
        
     
    }   
   
    @Override
    protected void onStart() {
        super.onStart();
      
    }

    @Override
    public void onResume() {
        super.onResume();
      
        firstNameField.clearFocus();
        settingsLayout.requestFocus();
       
    }
    @Override
    public void onStop() {
        super.onStop();
    
    }  
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Returns true for menu and back; every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU) 
        {
            SlideHolder sHolder = (SlideHolder) this.findViewById(R.id.slideHolder);
            sHolder.toggle();
        }
        else
        {
            
            // Repeat count 0 limits this to the first back event of a press, so a held key does
            // not start the list screen many times.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            {
                final  SlideHolder sHolder = (SlideHolder) this.findViewById(R.id.slideHolder);
                if(sHolder.isOpened())
                {
                    sHolder.close();
                }
                else
                {
                    startActivity(new Intent(this, PremiumListProfiles.class));
                    this.finish();
                    
                }
            }
            else if (keyCode != KeyEvent.KEYCODE_BACK)
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }
    
    /**
     * Builds a number from month and day, then finds which sign's date range it falls in;
     * boundaries are inclusive on both ends.
     */
    public final int getSignIndex() {
        // The day is zero-padded so the number reads as month then two-digit day: birthMonth 2 and
        // day 5 give "3"+"0"+"5", that is 305, while birthMonth 11 and day 25 give 1225.
        int monthDayNum = Integer.parseInt(birthDay < 10 ? ""+(birthMonth +1)+"0"+birthDay : ""+(birthMonth +1)+birthDay);
        int signIndex;
        // Tracing 305: it matches none of the ranges from 321 up to 1231, nor 101 to 119 or 120 to
        // 218, so it reaches the final else and gets 11.
        if(monthDayNum >=321 && monthDayNum <=420) {         
           signIndex = 0;           
        } 
        else if(monthDayNum >=421 && monthDayNum <=520) {
            signIndex = 1;
        }
        else if(monthDayNum >=521 && monthDayNum <=620) {
            signIndex = 2;
        }
        else if(monthDayNum >=621 && monthDayNum <=722) {
            signIndex = 3;
        }
        else if(monthDayNum >=723 && monthDayNum <=822) {
            signIndex = 4;
        }
        else if(monthDayNum >=823 && monthDayNum <=922) {
            signIndex = 5;
        }
        else if(monthDayNum >=923 && monthDayNum <=1023) {
            signIndex = 6;
        }
        else if(monthDayNum >=1024 && monthDayNum <=1122) {
            signIndex = 7;
        }
        else if(monthDayNum >=1123 && monthDayNum <=1222 ) {
            signIndex = 8;
        }
        else if(monthDayNum >=1223 && monthDayNum <=1231) {
            signIndex = 9;
        }
        else if(monthDayNum >=101 && monthDayNum <=119 ) {
            signIndex = 9;
        }
        else if(monthDayNum >=120 && monthDayNum <=218 ) {
            signIndex = 10;
        } 
        else{
          
            // Everything left over, from 219 to 320, lands here.
            signIndex = 11;
        }
        
        return signIndex;
        
    }
    /**
     * Collects one message per failed check, each followed by a newline, then drops the last
     * newline; an empty result means the form passed.
     */
    public final String getValidationErrors() 
    {
        String errors = "";
        // Checks the firstName field, which onCreate and the place click handler set, not the live
        // text of firstNameField.
        if(firstName.trim().equalsIgnoreCase("")) {
            errors += getString(R.string.premium_error_empty_firstname)+"\n"; 
        }
        // An empty date and the "Non défini" placeholder produce the same message, so both are
        // treated as a missing birth date.
        if(birthDayValue.getText().toString().equalsIgnoreCase("")) {
            errors += getString(R.string.premium_error_empty_birthdate)+"\n"; 
        }
        if(birthDayValue.getText().toString().equalsIgnoreCase("Non d\u00e9fini")) {
            errors += getString(R.string.premium_error_empty_birthdate)+"\n"; 
        }
      
        // A place shown without a stored country gives a separate message from an empty place.
        if(birthCountry.equalsIgnoreCase("") && !birthPlaceValue.getText().toString().equalsIgnoreCase("")) {
            errors += getString(R.string.premium_error_empty_birthdate_place2)+"\n"; 
        }
        
        if(birthPlaceValue.getText().toString().equalsIgnoreCase("")) {
            errors += getString(R.string.premium_error_empty_birthdate_place)+"\n"; 
        }
        
        if(birthPlaceValue.getText().toString().equalsIgnoreCase("???")) {
            errors += getString(R.string.premium_error_empty_birthdate_place)+"\n"; 
        }
        // Any collected message is longer than two characters, so this trims the trailing newline;
        // a shorter string is replaced by "".
        if(errors.length()>2){
            errors= errors.substring(0,errors.length()-1);
        } else {
            errors="";
        }
       
        
    
        return errors;
    }
    /**
     * Builds one submenu with ids 1 and 2, which onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        com.actionbarsherlock.view.SubMenu subMenu1 = menu.addSubMenu("Action Item");
        com.actionbarsherlock.view.MenuItem subMenu1Item = subMenu1.add(0, 1,0,R.string.app_name);
        subMenu1Item.setIcon(R.drawable.horo_blue);
        com.actionbarsherlock.view.MenuItem subMenu2Item =   subMenu1.add(0, 2,0,R.string.contact_menu);
        subMenu2Item.setIcon(R.drawable.contact);
        com.actionbarsherlock.view.MenuItem subMenu1ItemRoot = subMenu1.getItem();
        subMenu1ItemRoot.setIcon(R.drawable.menu);
        // The submenu root is forced into the action bar with its text, so its items are reached
        // from there rather than an overflow.
        subMenu1ItemRoot.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS|com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
    {
        
        // Always returns true, so every item, including unknown ids, is reported as handled.
        switch (item.getItemId())
        {
            case  android.R.id.home:
              
                SlideHolder sHolder = (SlideHolder) this.findViewById(R.id.slideHolder);
                sHolder.toggle();
                break;
            // Opens the main horoscope screen and finishes this one, dropping any unsaved form
            // input.
            case 1:
            {
               
                this.startActivity(new Intent(getBaseContext()
                        ,My_iHoroscope.class));  
                this.finish();
               
            }
            
            break;
            case 2:
            {
                // When contact is not allowed, an alert with a single OK button that only
                // dismisses it is shown instead.
                if(AppManager.getInstance().isContactAvailable())
                {
                    DensityUtils.openContact(this, AppInfo.getInstance(this, this), "Horoscope",getString(R.string.contact_begin), getString(R.string.contact_request_number));
                
                }
                else
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle(getString(R.string.contact_menu));
                    alertDialog.setMessage(getString(R.string.contact_over));
                  
                    alertDialog.setIcon(R.drawable.alert_dialog_icon);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        
                        dialog.dismiss();                    } });
                    alertDialog.show();
                    
                }
              
            }
            break;
            default:
            break;
        }
        return true;
    }
  
    
    // updates the date in the TextView
    final void updateDateDisplay() 
    {
        // The placeholder text written here is the same string that onCreate and
        // getValidationErrors check for.
        if(dateUnknown) 
        {
            birthDayValue.setText("Non d\u00e9fini");
            signImage.setImageResource(R.drawable.premium_unknown2);
        } 
        else 
        {
            birthDayValue.setText(
            new StringBuilder()
                    .append(formatTwoDigits(birthDay)).append("/")
                    .append(formatTwoDigits(birthMonth + 1)).append("/")
                    .append(birthYear));
           
        }
        // A known date shows dd/MM/yyyy, with day and month padded by formatTwoDigits, and
        // refreshes the sign image to match.
        if(!dateUnknown) {
            signImage.setImageResource(signDrawables[getSignIndex()]);
        }
       
    }
    /**
     * Writes either the "12:00" placeholder or HH:mm from the fields, in the same form that
     * onCreate parses back.
     */
    final void updateTimeDisplay() {
        if(timeUnknown) {
            birthTimeValue.setText("12:00");
        } else {
            birthTimeValue.setText(
                    new StringBuilder()
                            .append(formatTwoDigits(birthHour)).append(":")
                            .append(formatTwoDigits(birthMinute)));
        }
    }
    /**
     * Pads only with a single zero, so 7 gives "07" and 12 stays "12"; negative values are not
     * handled.
     */
    private static String formatTwoDigits(int num) {
        return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
    }

/** Creates the date picker (id 0) and the time picker (id 1) dialogs */
@Override
protected Dialog onCreateDialog(int id) {
    // Both pickers start from the current field values; later openings are updated by
    // onPrepareDialog instead.
    switch (id) {
    case 0:
        
        String calDate = birthYear+" "+birthMonth+" "+birthDay;
       
       
        
        DatePickerDialog dateDialog = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
        
        return  dateDialog;
    case 1:
      
        // The final true selects a 24-hour picker, so birthHour stays in 0 to 23.
        return new TimePickerDialog(this, timeSetListener, birthHour, birthMinute, true);
   
    }
    // Any other id yields no dialog.
    return null;
}


    /** Sets the date and time pickers to the current values */
@Override
protected void onPrepareDialog(int id, Dialog dialog) {
    // Needed because showDialog reuses the dialog made on the first call, which would otherwise
    // show the values from that first opening.
    switch (id) {
    case 0:
        ((DatePickerDialog)dialog).updateDate(birthYear, birthMonth, birthDay);

        break;
    case 1:
            ((TimePickerDialog)dialog).updateTime(birthHour, birthMinute); 
            
        break;
    }
}

/**
 * Serializes AppManager's premium profile list as one object into profilesFileName, replacing the
 * file each time.
 */
public final void saveProfiles(final Context context) {
    ArrayList<ProfileData> profiles =new ArrayList<ProfileData>();
    // The new list made on the line above is replaced at once, so the write uses AppManager's own
    // list.
    profiles=AppManager.getInstance().getPremiumProfiles();
    try {
        // MODE_PRIVATE keeps the file readable only by this app and makes it overwrite, not append
        // to, any older copy.
        FileOutputStream fOut = (new ContextWrapper(context)).openFileOutput(profilesFileName, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fOut);
        try {
            // Writing the whole list requires ProfileData and the list to be Serializable, or this
            // throws an IOException subclass.
            oos.writeObject(profiles);
            oos.flush();

        } finally {
            // The nested finally closes fOut even if closing oos throws, so the file handle is
            // released on every path.
            try{
                oos.close();
            } finally {
                fOut.close();
            }
        }
    } catch(IOException e) {
        // Write or close failures are only printed; the caller gets no error and the file may be
        // left incomplete.
        e.printStackTrace();
    }
   
}
   
}
