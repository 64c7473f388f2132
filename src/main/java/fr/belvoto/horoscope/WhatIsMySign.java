/*
 * Collects a birth date, a birth time (or marks it unknown) and a birth city, asks a remote lookup
 * for the matching zodiac sign, then opens WhatIsMySignFinded with the result. onCreate wires the
 * header buttons and the validate button, and reads optional prefill values from the launching
 * intent. onStart copies those values into the fields and attaches the date picker, time picker,
 * checkbox and city popup listeners. The dob_*, hob_* and wims_cob_* fields are shared state: the
 * pickers, checkbox and popup write them, and the validate button and calculateSkymap read them.
 * The city popup searches through City.getCities into result_query, whose order ties list rows to
 * city ids.
 */
package fr.belvoto.horoscope;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.belvoto.horoscope.model.ZodiacSignId;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.usermanagement.model.City;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class WhatIsMySign extends SuperActivity {

	/**
	 * The tag joins a fixed prefix with the runtime simple class name, so a subclass would log
	 * under its own name.
	 */
	private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();

    /**
     * Read from the launching intent's "horoscope_from_homepage" extra and passed unchanged to the
     * result screen.
     */
    private boolean fromHomepage = false;

    private CheckBox wims_hob_unknown_checkbox;
    /**
     * Zero-padded strings written by the pickers, by the onStart prefill or by the unknown-hour
     * checkbox, and null until then. For 5 March 1990 at 14:07 they hold "05", "03", "1990", "14"
     * and "07". isComplete checks the field text, not these strings.
     */
    private String hob_hour,hob_minute,dob_day,dob_month,dob_year;

    private MyEditText wims_dob, wims_hob, wims_cob;

    /**
     * Prefill values from the intent extras. The "" defaults mean they are never null, which the
     * length() checks in onStart rely on.
     */
    private String saved_dob_day,saved_dob_month,saved_dob_year;
    private String saved_hob_hour,saved_hob_minute;
    /**
     * Id of the chosen city, taken from a result_query key and sent as the third argument of the
     * sign lookup. wims_cob_geonameFull keeps the full display name before it is shortened for the
     * field.
     */
    private String wims_cob_geonameid;
    private String wims_cob_geonameFull;
    private String saved_wims_cob_geonameid,saved_wims_cob_geonameFull;
    private boolean savedValuesApplied = false;
    /**
     * One progress dialog is shared by the validate button and both calculateSkymap callbacks,
     * which dismiss it.
     */
    private ProgressDialog dialog;
    private InputMethodManager imm ;
    /**
     * These three views belong to the most recently opened city popup. They are reassigned each
     * time the popup opens, so the handlers always act on the current popup.
     */
    private EditText user_typing;
    private ListView list_city_query;
    /**
     * Maps a city id to its display text. Insertion order keeps list row positions in step with
     * key order, which lets a tapped row index find its id.
     */
    private LinkedHashMap<String, String> result_query;

    private RelativeLayout valid_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_what_is_my_sign);

        View decorView = getWindow().getDecorView();
        // Full-screen layout lets the content extend under the status bar, which is then
        // recoloured on the next line.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        MyApplication.setLightStatusBar(getWindow().getDecorView(), getWindow(), 0, ContextCompat.getColor(this,R.color.bottom_bg_signe));

        Bundle savedInstance = getIntent().getExtras();
        if (savedInstance != null){
            fromHomepage = savedInstance.getBoolean("horoscope_from_homepage",false);
        }

        // Created once and reused for every validation attempt.
        dialog = new ProgressDialog(this);

        ImageView mywims_back = (ImageView) findViewById(R.id.wims_back);
        mywims_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView wims_interr = (ImageView) findViewById(R.id.wims_interr);
        wims_interr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
                // Sends an analytics event before showing the help message.
                t.send(new HitBuilders.EventBuilder()
                                .setCategory("Change Sign")
                                .setAction("Carte du ciel")
                                .setLabel("InterrogationClicked")
                                .build()
                );

                AlertDialog.Builder dialog2 = new AlertDialog.Builder(WhatIsMySign.this);
                // The dialog is not cancelable, so only its OK button closes it.
                dialog2.setMessage(getString(R.string.alertview_comcarte))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog3 = dialog2.create();
                dialog3.show();
            }
        });

        // custom field input
        wims_dob = findViewById(R.id.wims_dob);
        wims_hob = findViewById(R.id.wims_hob);
        wims_cob = findViewById(R.id.wims_cob);

        // TYPE_NULL stops the soft keyboard from opening for the date and hour fields. Their
        // values come only from the pickers attached in onStart. The city field keeps its input
        // type and opens a popup on click.
        wims_dob.setInputType(InputType.TYPE_NULL);
        wims_hob.setInputType(InputType.TYPE_NULL);

        ImageView wims_dob_valid = findViewById(R.id.wims_dob_valid);
        ImageView wims_hob_valid = findViewById(R.id.wims_hob_valid);
        ImageView wims_cob_valid = findViewById(R.id.wims_cob_valid);
        wims_dob.giveImageView(this,wims_dob_valid);
        wims_hob.giveImageView(this,wims_hob_valid);
        wims_cob.giveImageView(this,wims_cob_valid);
        wims_hob_unknown_checkbox = findViewById(R.id.wims_hob_unknown_checkbox);
        // Its change listener is attached in onStart, so this reset does not trigger it.
        wims_hob_unknown_checkbox.setChecked(false);

        result_query = new LinkedHashMap<>();

        RelativeLayout wims_hob_unknown_layout = findViewById(R.id.wims_hob_unknown_layout);
        wims_hob_unknown_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, which fires the change listener set
                // in onStart.
                wims_hob_unknown_checkbox.setChecked(!wims_hob_unknown_checkbox.isChecked());
            }
        });

        RelativeLayout wims_validate = findViewById(R.id.wims_validate);
        wims_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible text lengths of the three fields are checked, not the stored
                // parts.
                if(isComplete()) {
                    dialog.setMessage(getString(R.string.connecting));
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consuming the back key keeps the dialog open until a callback or the
                            // catch below dismisses it.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                    MyApplication.closeKeyboard(user_typing);
                    // For 5 March 1990 at 14:07 this sends "1990-03-05" and "14:07". When the hour
                    // is marked unknown, the stored placeholder gives "12:00".
                    final String dateClean = dob_year + "-" + dob_month  + "-" + dob_day ;
                    final String heureClean =  hob_hour + ":" + hob_minute;
                    try {
                        calculateSkymap(dateClean, heureClean, wims_cob_geonameid);
                    } catch (Throwable t) {
                        try {
                            if(dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {}
                    }
                } else {
                    // An incomplete form vibrates for 250 ms and shakes every field that fails the
                    // same length tests.
                    vibrate(250);
                    shakeError();
                }
            }
        });

        // The keys match those calculateSkymap writes for WhatIsMySignFinded, so an intent
        // carrying them prefills the form. Missing keys fall back to "".
        Bundle savedInstanceState2 = getIntent().getExtras();
        if(savedInstanceState2 == null)
        {
            saved_dob_day = "";
            saved_dob_month = "";
            saved_dob_year = "";
            saved_hob_hour = "";
            saved_hob_minute = "";
            saved_wims_cob_geonameid = "";
            saved_wims_cob_geonameFull = "";
        } else {
            saved_dob_day = savedInstanceState2.getString("wims_saved_dob_day", "");
            saved_dob_month = savedInstanceState2.getString("wims_saved_dob_month", "");
            saved_dob_year = savedInstanceState2.getString("wims_saved_dob_year", "");
            saved_hob_hour = savedInstanceState2.getString("wims_saved_hob_hour", "");
            saved_hob_minute = savedInstanceState2.getString("wims_saved_hob_minute", "");
            saved_wims_cob_geonameid = savedInstanceState2.getString("wims_saved_wims_cob_geonameid", "");
            saved_wims_cob_geonameFull = savedInstanceState2.getString("wims_saved_wims_cob_geonameFull", "");
        }
    }

    private void vibrate(int milliseconds) {
        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE) ;
        // The platform requires the VIBRATE permission for this call.
        v.vibrate(milliseconds);
    }

    /**
     * The lookup is asynchronous. Exactly one of onResponse or onError runs later, and each
     * dismisses the progress dialog opened by the validate button.
     */
    private void calculateSkymap (String date, String heure, String geoname_id) {
        ZodiacSignId.getZodiacSignId(date, heure, geoname_id, new fr.belvoto.telenet.model.ActivityCallback<ZodiacSignId>() {

            @Override
            public void onResponse(ZodiacSignId zodiacSignId) {
                Log.i(LOG_TAG, "calculateSkymap with response=" + zodiacSignId.toString());
                try {
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {}
                try {
                    // The result screen receives the sign plus every input, under the same
                    // wims_saved_* keys that onCreate reads back.
                    Intent myIntent = new Intent(getApplicationContext(), WhatIsMySignFinded.class);
                    myIntent.putExtra("wims_sign", zodiacSignId.getZodiacSignId());
                    myIntent.putExtra("wims_saved_dob_day", dob_day);
                    myIntent.putExtra("wims_saved_dob_month", dob_month);
                    myIntent.putExtra("wims_saved_dob_year",dob_year);
                    myIntent.putExtra("wims_saved_hob_hour", hob_hour);
                    myIntent.putExtra("wims_saved_hob_minute", hob_minute);
                    myIntent.putExtra("wims_saved_wims_hob_unknown_checkbox", wims_hob_unknown_checkbox.isChecked());
                    myIntent.putExtra("wims_saved_wims_cob_geonameid", wims_cob_geonameid);
                    myIntent.putExtra("wims_saved_wims_cob_geonameFull", wims_cob_geonameFull);
                    myIntent.putExtra("horoscope_from_homepage",fromHomepage);
                    startActivity(myIntent);
                    // finish() removes this form from the back stack, so leaving the result screen
                    // does not return to it.
                    finish();
                } catch (Throwable e) {
                    try { if(dialog.isShowing()) { dialog.dismiss();} } catch (Exception ee) {}
                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(WhatIsMySign.this).create();
                    alertDialog.setTitle(getString(R.string.title_error));
                    alertDialog.setMessage(getString(R.string.error_parse));
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog,  int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                // the progress dialog ignores the back key, so it must be closed here
                try {
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {}
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(WhatIsMySign.this).create();
                alertDialog.setTitle(getString(R.string.title_error));
                alertDialog.setMessage(getString(R.string.error_parse));
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog,  int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!savedValuesApplied) {
        savedValuesApplied = true;
        // All three date parts are required. A partial prefill is ignored, and the date field gets
        // focus instead.
        if (saved_dob_day.length() > 0 && saved_dob_month.length() > 0 && saved_dob_year.length() >0){
            dob_day = saved_dob_day;
            dob_month = saved_dob_month;
            dob_year = saved_dob_year;
            // The field shows day-month-year, while the validate button sends year-month-day.
            wims_dob.setText(saved_dob_day+"-"+saved_dob_month+"-"+saved_dob_year);
            wims_dob.validateAndUpdate();
        } else {
            wims_dob.requestFocus();
        }
 
        if(saved_hob_hour.length() > 0 && saved_hob_minute.length() > 0){
            hob_hour = saved_hob_hour;
            hob_minute = saved_hob_minute;
            wims_hob.setText(saved_hob_hour + ":" + saved_hob_minute);
            wims_hob.validateAndUpdate();
        }

        if(saved_wims_cob_geonameFull.length() > 0 && saved_wims_cob_geonameid.length() > 0){
            wims_cob_geonameid = saved_wims_cob_geonameid;
            wims_cob_geonameFull = saved_wims_cob_geonameFull;
            // A 26-character name shows its first 20 characters plus "...". Choosing a city in the
            // popup cuts at 18 with "…" instead. Either way, the full name stays in
            // wims_cob_geonameFull.
            if (saved_wims_cob_geonameFull.length()> 20){
                wims_cob.setText(saved_wims_cob_geonameFull.substring(0, 20)+"..." );
            } else {
                wims_cob.setText(saved_wims_cob_geonameFull);
            }
            wims_cob.validateAndUpdate();
            // Focus moves to the main layout, so no field keeps it once the city is prefilled.
            findViewById(R.id.mainLayout).requestFocus();
        }
        }

        // These listeners are attached on every start. Each setter replaces the previous listener,
        // so restarts do not stack them.
        wims_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day, month, year;
                try {
                    // Integer.valueOf throws on null or non-digit text, which is the case before
                    // any date is chosen. The fallback opens on 1 January, 25 years before today.
                    // The month is decremented because the picker counts months from 0.
                    day = Integer.valueOf(dob_day);
                    month = Integer.valueOf(dob_month)-1;
                    year = Integer.valueOf(dob_year);
                } catch (Exception e) {
                    Calendar mcurrentDate= Calendar.getInstance();
                    mcurrentDate.add(Calendar.YEAR, -25);
                    year = mcurrentDate.get(Calendar.YEAR);
                    month = 0;
                    day = 1;
                }
                DatePickerDialog mDatePicker= new DatePickerDialog(WhatIsMySign.this,
                        android.R.style.Theme_DeviceDefault_Dialog,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {

                        // Picking 5 March 1990 arrives as (1990, 2, 5) and gives "05", "03" and
                        // "1990". The field then shows "05-03-1990".
                        dob_day = String.valueOf((selectedday < 10 ? "0" + selectedday : selectedday));
                        dob_month = String.valueOf((selectedmonth+1 < 10 ? "0" + (selectedmonth+1) : (selectedmonth+1)));
                        dob_year = String.valueOf(selectedyear);
                        wims_dob.setText(dob_day+"-"+dob_month+"-"+dob_year);

                    }
                },year, month, day);
                mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the date picker closes, the keyboard stays hidden and focus moves
                        // to the hour field, chaining the inputs.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        wims_hob.requestFocus();
                    }
                });
                Date d = new Date();
                Calendar c = Calendar.getInstance();
                d.setTime(c.getTimeInMillis());
                // The maximum date is the current time, so no future birth date can be picked.
                mDatePicker.getDatePicker().setMaxDate(d.getTime());
                mDatePicker.show();
            }
        });

        wims_hob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens at 12:00 and follows the device's 24-hour setting. A
                // previously chosen time is not preselected.
                TimePickerDialog mTimePicker = new TimePickerDialog(WhatIsMySign.this,
                        android.R.style.Theme_DeviceDefault_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int selectedhour, int selectedminute) {
                        hob_hour = String.valueOf((selectedhour < 10 ? "0" + selectedhour : selectedhour));
                        hob_minute = String.valueOf((selectedminute < 10 ? "0" + selectedminute : selectedminute));
                        wims_hob.setText(hob_hour + ":" + hob_minute);
                        // If the box was checked, unchecking it fires its listener, which rewrites
                        // the field from the hour and minute just stored.
                        wims_hob_unknown_checkbox.setChecked(false);
                    }
                }, 12, 0, DateFormat.is24HourFormat(WhatIsMySign.this));
                mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        wims_cob.requestFocus();
                    }
                });
                mTimePicker.show();
            }
        });

        wims_hob_unknown_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checking shows the unknown-hour text and stores 12:00, so isComplete can
                    // pass and the lookup receives noon.
                    wims_hob.setText(getString(R.string.case_heurinc));
                    hob_hour = "12";
                    hob_minute = "00";
                } else {
                    // On uncheck, a stored 12:00 is taken as the placeholder and the field is
                    // emptied, so a picked 12:00 is emptied as well. Any other stored time is
                    // shown again.
                    if(hob_hour.equalsIgnoreCase("12") && hob_minute.equalsIgnoreCase("00")){
                        wims_hob.setText("");
                    } else {
                        wims_hob.setText(hob_hour + ":" + hob_minute);
                    }
                }
                // Runs after either branch, so the field's state follows its new text.
                wims_hob.validateAndUpdate();
            }
        });

        wims_cob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves focus off the city field before the popup opens.
                findViewById(R.id.mainLayout).requestFocus();

                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.citybirth_custom, (ViewGroup) findViewById(R.id.background_citybirth));
                // The popup is focusable, so its search field can receive keyboard input.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                if(Build.VERSION.SDK_INT < 23){
                    // On platform versions below 23, PopupWindow needs a background to react to
                    // outside touches. An empty BitmapDrawable supplies one.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

                // Dims the activity behind the popup by 30% by changing the layout params of the
                // popup's window view. Assigning flags replaces any flags that were already set.
                View container = (View) popupWindow.getContentView().getParent();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.3f;
                wm.updateViewLayout(container, p);

                try{
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Opens the keyboard for the search field straight away. A failure is only
                    // logged.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                } catch (Exception e){
                    Log.e("Affichage clavier", e.getMessage());
                }

                user_typing = popupView.findViewById(R.id.editText_citybirth);
                list_city_query = popupView.findViewById(R.id.list_citybirth);
                valid_city = popupView.findViewById(R.id.button_valid_city);

                ImageView close_citybirth = popupView.findViewById(R.id.citybirth_close);
                close_citybirth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        user_typing.clearFocus();
                        MyApplication.closeKeyboard(user_typing);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                user_typing.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // From 3 characters on, the text is cut at its first comma, then at its
                        // first "(". For example, "Nice (06), France" becomes "Nice (06)" and then
                        // "Nice ", which retrieveCities trims and lowercases to "nice". Typing
                        // "(ab" leaves an empty name and sends no request.
                        if (s.length() >= 3) {
                            String cityFullName = user_typing.getText().toString().trim();
                            String cityWithoutCountry = cityFullName.substring(0, cityFullName.contains(",") ? cityFullName.indexOf(",") : cityFullName.length());
                            String city = cityWithoutCountry.substring(0, cityWithoutCountry.contains("(") ? cityWithoutCountry.indexOf("(") : cityWithoutCountry.length());
                            if (city.length() > 0) {
                                // The map is emptied before each request, so the response fills it
                                // from scratch and in order.
                                result_query.clear();
                                retrieveCities(city);
                            }
                        } else {
                            // Below 3 characters, the map is emptied and the list shows one
                            // disabled not-found row, so nothing can be chosen.
                            result_query.clear();
                            ArrayAdapter adapter = new ArrayAdapter<String>(WhatIsMySign.this, android.R.layout.simple_list_item_1, new String[]{getString(R.string.not_found_city)}) {
                                @NonNull
                                @Override
                                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);
                                    TextView tv = view.findViewById(android.R.id.text1);
                                    tv.setTextColor(Color.BLACK);
                                    // The font is loaded from assets each time a row is drawn.
                                    Typeface FONT = Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Regular.ttf");
                                    tv.setTypeface(FONT);
                                    return view;
                                }
                            };
                            list_city_query.setAdapter(adapter);
                            list_city_query.setClickable(false);
                            list_city_query.setEnabled(false);
                            list_city_query.setFocusable(false);
                            list_city_query.setFocusableInTouchMode(false);
                            list_city_query.setVerticalScrollBarEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                user_typing.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down is handled, so the matching key-up does not repeat the
                        // action.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    return true;
                                case KeyEvent.KEYCODE_BACK:
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    // falls through: back also runs the search
                                case KeyEvent.KEYCODE_ENTER:
                                    String cityFullName = user_typing.getText().toString().trim();

                                    // The text is cut at whichever comes first, a comma or "(", so
                                    // "Lyon, France" searches "Lyon". There is no 3-character
                                    // minimum here, so Enter can search a one-letter name.
                                    int commaIndex = cityFullName.contains(",") ? cityFullName.indexOf(",") : cityFullName.length();
                                    int parenthesisIndex = cityFullName.contains("(") ? cityFullName.indexOf("(") : cityFullName.length();

                                    MyApplication.closeKeyboard(user_typing);

                                    String cityWithoutCountry = cityFullName.substring(0, Math.min(commaIndex, parenthesisIndex));

                                    if (cityWithoutCountry.length() > 0) {
                                        result_query.clear();
                                        retrieveCities(cityWithoutCountry);
                                    }
                                    // Returning true consumes the key, so the search field does
                                    // not also handle it.
                                    return true;
                            }
                        }
                        return false;
                    }
                });

                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Outside touches reach this handler because setOutsideTouchable(true) was
                        // set above.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            MyApplication.closeKeyboard(user_typing);
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Every way of closing the popup ends here, so the keyboard is closed even
                        // when the caller already did it.
                        MyApplication.closeKeyboard(user_typing);
                    }
                });

                valid_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("Horoscope", "click OK Custom ALERTDIALOG");
                        wims_hob.clearFocus();
                        wims_cob.clearFocus();
                        wims_dob.clearFocus();
                        String cityFullName = user_typing.getText().toString().trim();
                        // Same truncation as the Enter key: the earlier of the first comma or "("
                        // ends the name.
                        String cityWithoutCountry = cityFullName.substring(0, Math.min(cityFullName.contains(",") ? cityFullName.indexOf(",") : cityFullName.length(), cityFullName.contains("(") ? cityFullName.indexOf("(") : cityFullName.length()));

                        if (cityWithoutCountry.length() > 0) {
                            result_query.clear();
                            retrieveCities(cityWithoutCountry);
                        }
                    }
                });

                list_city_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // keySet order matches the rows built from values() in retrieveCities, so
                        // values[position] is the tapped row's id. The guard skips an empty map,
                        // which is the case when the disabled not-found row is shown.
                        Object[] values = result_query.keySet().toArray();
                        if(values != null && values.length > 0 && result_query.size() > 0) {
                            String cityFullName = result_query.get(values[position]);
                            Log.i("RESULTATS", "geonameid = " + values[position].toString() + " // ville = " + cityFullName);
                            // A 25-character name shows 18 characters plus "…". The full text is
                            // kept in wims_cob_geonameFull, and the shown text still meets
                            // isComplete's 3-character minimum.
                            if(cityFullName.length() > 18) {
                                wims_cob.setText(cityFullName.substring(0, 18) + "…");
                            } else {
                                wims_cob.setText(cityFullName);
                            }
                            wims_cob_geonameid = values[position].toString();
                            wims_cob_geonameFull = cityFullName;
                            wims_cob.validateAndUpdate();
                            MyApplication.closeKeyboard(user_typing);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Requires at least 5 characters of date text, 3 of hour text and 3 of city text. "05-03-1990"
     * (10) and "14:07" (5) both pass. The empty-string tests are already implied by the length
     * tests.
     */
    private boolean isComplete()
    {
        if(!wims_dob.getText().toString().trim().equalsIgnoreCase("")
        && wims_dob.getText().toString().trim().length() >= 5
        && !wims_hob.getText().toString().trim().equalsIgnoreCase("")
        && wims_hob.getText().toString().trim().length() >= 3
        && !wims_cob.getText().toString().trim().equalsIgnoreCase("")
        && wims_cob.getText().toString().trim().length() >= 3)
        {
            return true;
        } else {
            return false;
        }
    }

    // ANIMATION VERIFICATION INPUTS COMPLETED
    public void onShake(View v) {
        // Plays the shake animation resource on the given layout. shakeError calls it once for
        // each failing field.
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    /**
     * Applies isComplete's thresholds field by field, so several fields can shake at once. It
     * returns true in every case.
     */
    private boolean shakeError(){
        RelativeLayout wims_dob_layout = findViewById(R.id.wims_dob_layout);
        RelativeLayout wims_hob_layout = findViewById(R.id.wims_hob_layout);
        RelativeLayout wims_cob_layout = findViewById(R.id.wims_cob_layout);
        if(wims_dob.getText().toString().trim().equalsIgnoreCase("") || wims_dob.getText().toString().trim().length() < 5)
        {
            onShake(wims_dob_layout);
        }
        if(wims_hob.getText().toString().trim().equalsIgnoreCase("") || wims_hob.getText().toString().trim().length() < 3)
        {
            onShake(wims_hob_layout);
        }
        if(wims_cob.getText().toString().trim().equalsIgnoreCase("") || wims_cob.getText().toString().trim().length() < 3)
        {
            onShake(wims_cob_layout);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() closes the screen even if the parent's back handling does not.
        finish();
    }

    
    /**
     * Asks City.getCities for the lowercased, trimmed name. The callback fills result_query and
     * rebuilds the popup list. Callers empty the map first.
     */
    private void retrieveCities(String city){


        ActivityCallback activityCallback = new ActivityCallback<List<City>>() {
            @Override
            public void onResponse(List<City> response) {
                Log.i("Nb cities", String.valueOf(response.size()));
                result_query.clear();
                try {
                    // Keys are id strings. A duplicate id overwrites the earlier text but keeps
                    // its first position, so the list can be shorter than the response. An
                    // exception mid-loop keeps the entries added so far, and the list is still
                    // built.
                    for (int i = 0; i < response.size(); i++) {
                        City city = response.get(i);
                        result_query.put(String.valueOf(city.getId()), city.toStringForUser());
                    }
                } catch (Exception e) {
                }
                ArrayAdapter adapter;
                if (!result_query.isEmpty()) {
                    Object[] values = result_query.values().toArray();
                    // values() iterates in the same insertion order as the keySet read in
                    // onItemClick, keeping rows and ids aligned.
                    String[] aHop = Arrays.asList(values).toArray(new String[values.length]);
                    adapter = new ArrayAdapter<String>(WhatIsMySign.this,
                            android.R.layout.simple_list_item_1, aHop) {
                        @NonNull
                        @Override
                        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            Typeface FONT = Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Regular.ttf");
                            tv.setTypeface(FONT);
                            return view;
                        }
                    };
                    // The list is only enabled when there are real results, so the not-found row
                    // can never be tapped.
                    list_city_query.setClickable(true);
                    list_city_query.setEnabled(true);
                    list_city_query.setFocusable(true);
                    list_city_query.setFocusableInTouchMode(true);
                    list_city_query.setVerticalScrollBarEnabled(true);
                } else {
                    // An empty response shows the single disabled not-found row, as for fewer than
                    // 3 typed characters.
                    adapter = new ArrayAdapter<String>(WhatIsMySign.this, android.R.layout.simple_list_item_1, new String[]{getString(R.string.not_found_city)}) {
                        @NonNull
                        @Override
                        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            Typeface FONT = Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Regular.ttf");
                            tv.setTypeface(FONT);
                            return view;
                        }
                    };
                    list_city_query.setClickable(false);
                    list_city_query.setEnabled(false);
                    list_city_query.setFocusable(false);
                    list_city_query.setFocusableInTouchMode(false);
                    list_city_query.setVerticalScrollBarEnabled(false);
                }
                list_city_query.setAdapter(adapter);
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error){
                // A failed search shows the same error alert as a failed result-screen launch. The
                // popup and the map stay as they were.
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(WhatIsMySign.this).create();
                alertDialog.setTitle(getString(R.string.title_error));
                alertDialog.setMessage(getString(R.string.error_parse));
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        };
        // toLowerCase uses the default locale.
        City.getCities(city.toLowerCase().trim(), activityCallback);
    }

}
