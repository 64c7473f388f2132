/*
 * Collects another person's birth date, birth time and birth city, asks a remote service for that
 * person's zodiac sign id, and opens the result screen. onCreate binds the views, the back, help
 * and validate buttons, and reads previously entered values from the launching intent's extras.
 * onStart applies those saved values once, then attaches the date picker, time picker,
 * unknown-time checkbox and city-search popup. Typing in the popup feeds retrieveCities, which
 * fills result_query (city id to label) and the list in the same order, so a tapped row maps back
 * to its id. Validate checks isComplete, shows a progress dialog and calls calculateSkymap, whose
 * callback forwards every field plus the sign id to CompatWhatIsHisSignFinded under the same extra
 * keys onCreate reads.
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
import android.view.animation.Animation;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import fr.belvoto.horoscope.model.ZodiacSignId;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.usermanagement.model.City;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class CompatWhatIsHisSign extends SuperActivity {
    /**
     * Tag used by calculateSkymap's log line, for example "Horoscope-CompatWhatIsHisSign".
     */
    private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();
    private InputMethodManager imm;
    private EditText user_typing;
    private ListView list_city_query;
    private RelativeLayout valid_city;
    /**
     * The date, time and city fields; each is paired in onCreate with a check-mark image through
     * giveImageView and refreshed with validateAndUpdate whenever its text is set
     * programmatically.
     */
    private MyEditText compat_wihs_dob, compat_wihs_hob, compat_wihs_cob;
    private RelativeLayout validate;
    private ImageView compat_wihs_interr;
    /**
     * City id (as a string) to display label, in insertion order; the list adapter is built from
     * values() in the same order, so a row position is also an index into keySet().
     */
    private LinkedHashMap<String, String> result_query;
    /**
     * Text of the most recent city request; a response is applied only if it was made for this
     * exact text.
     */
    private String last_city_query;
    /**
     * Set on the first onStart so the saved extras are copied into the fields only once, and later
     * restarts of the activity do not overwrite what the user has since entered.
     */
    private boolean savedValuesApplied = false;
    private CheckBox compat_wihs_hob_unknown_checkbox;
    /**
     * Current birth values as zero-padded strings, e.g. "07", "03", "1990"; they stay null until a
     * picker, the saved extras or the checkbox sets them.
     */
    private String dob_day, dob_month, dob_year;
    private String hob_hour, hob_minute;
    /**
     * Id and full label of the chosen city; the field itself may show a truncated label, so the
     * full one is kept here for forwarding.
     */
    private String compat_wihs_cob_geonameid, compat_wihs_cob_geonameFull;

    /**
     * Passed through unchanged to the result screen; read from "compat_sign_me" with -1 when the
     * key is missing, and left at 0 when the intent has no extras at all.
     */
    private int position_me;
    /**
     * Values received from the launching intent; an empty string means nothing was saved for that
     * part.
     */
    private String saved_dob_day, saved_dob_month, saved_dob_year;
    private String saved_hob_hour, saved_hob_minute;
    private String saved_compat_wihs_cob_geonameid, saved_compat_wihs_cob_geonameFull;

    /**
     * Blocking progress dialog shown from the validate click until calculateSkymap's callback
     * dismisses it.
     */
    private ProgressDialog dialog;

    /**
     * Binds views and button listeners and reads the saved extras; the field listeners that depend
     * on those values are attached later in onStart.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compat_what_is_his_sign);

        // Lets the layout extend under the status bar, whose colour is then set to the compat
        // bottom colour.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        MyApplication.setLightStatusBar(getWindow().getDecorView(), getWindow(), 0, ContextCompat.getColor(this, R.color.bottom_bg_compat));

        dialog = new ProgressDialog(this);

        //Back button
        ImageView back_button = (ImageView) findViewById(R.id.compat_wihs_back);
        // Goes back by starting CompatChoice explicitly and finishing, so this screen does not
        // remain in the back stack.
        back_button.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CompatChoice.class);
                startActivity(i);
                finish();
            }
        });

        //Interrogation
        compat_wihs_interr = (ImageView) findViewById(R.id.compat_wihs_interr);
        // Shows a non-cancelable help message that closes only through its OK button.
        compat_wihs_interr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(CompatWhatIsHisSign.this);
                builder1.setMessage(getString(R.string.alertview_comcarte))
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });


        //Initialisation des variables
        compat_wihs_dob = (MyEditText) findViewById(R.id.compat_wihs_dob);
        compat_wihs_hob = (MyEditText) findViewById(R.id.compat_wihs_hob);
        compat_wihs_cob = (MyEditText) findViewById(R.id.compat_wihs_cob);

        // TYPE_NULL keeps the soft keyboard from opening on the date and time fields, since their
        // values come only from the picker dialogs.
        compat_wihs_dob.setInputType(InputType.TYPE_NULL);
        compat_wihs_hob.setInputType(InputType.TYPE_NULL);

        ImageView compat_wihs_dob_valid = (ImageView) findViewById(R.id.compat_wihs_dob_valid);
        ImageView compat_wihs_hob_valid = (ImageView) findViewById(R.id.compat_wihs_hob_valid);
        ImageView compat_wihs_cob_valid = (ImageView) findViewById(R.id.compat_wihs_cob_valid);

        // Each field gets its check-mark image so validateAndUpdate can show whether the field is
        // filled.
        compat_wihs_dob.giveImageView(CompatWhatIsHisSign.this, compat_wihs_dob_valid);
        compat_wihs_hob.giveImageView(CompatWhatIsHisSign.this, compat_wihs_hob_valid);
        compat_wihs_cob.giveImageView(CompatWhatIsHisSign.this, compat_wihs_cob_valid);

        compat_wihs_hob_unknown_checkbox = (CheckBox) findViewById(R.id.compat_wihs_hob_unknown_checkbox);
        compat_wihs_hob_unknown_checkbox.setChecked(false);

        result_query = new LinkedHashMap<>();

        RelativeLayout compat_wihs_hob_unknown_layout;
        compat_wihs_hob_unknown_layout = (RelativeLayout) findViewById(R.id.compat_wihs_hob_unknown_layout);
        // Tapping anywhere on the row toggles the checkbox, which triggers the checked-change
        // listener attached in onStart.
        compat_wihs_hob_unknown_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                compat_wihs_hob_unknown_checkbox.setChecked(!compat_wihs_hob_unknown_checkbox.isChecked());
            }
        });

        validate = (RelativeLayout) findViewById(R.id.compat_wihs_validate);
        validate.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View v) {
                // When all three fields look filled, a request is sent; otherwise the phone
                // vibrates for 250 ms and each field that fails the same length test shakes.
                if (isComplete()) {
                    dialog.setMessage(getString(R.string.connecting));
                    // The back key is swallowed while the progress dialog is up, so it cannot be
                    // dismissed before the request's callback does so.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                    MyApplication.closeKeyboard(user_typing);

                    // Builds the request values in year-month-day and hour:minute form, e.g. day
                    // "07", month "03", year "1990" give "1990-03-07", and hour "08", minute "05"
                    // give "08:05".
                    String birthDate = dob_year + "-" + dob_month + "-" + dob_day;
                    String birthTime = hob_hour + ":" + hob_minute;
                    // Any throwable raised while starting the request only dismisses the progress
                    // dialog, so the screen is not left blocked behind it.
                    try {
                        calculateSkymap(birthDate, birthTime, compat_wihs_cob_geonameid);
                    } catch (Throwable e) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e2) {
                        }
                    }

                } else {
                    vibrate(250);
                    shakeError();
                }
            }
        });

        // With no extras every saved value becomes an empty string, which onStart reads as
        // "nothing to restore".
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            saved_dob_day = "";
            saved_dob_month = "";
            saved_dob_year = "";
            saved_hob_hour = "";
            saved_hob_minute = "";
            saved_compat_wihs_cob_geonameid = "";
            saved_compat_wihs_cob_geonameFull = "";
        } else {
            // Each string extra defaults to "" so the length checks in onStart never meet null.
            position_me = extras.getInt("compat_sign_me", -1);
            saved_dob_day = extras.getString("compat_wihs_saved_dob_day", "");
            saved_dob_month = extras.getString("compat_wihs_saved_dob_month", "");
            saved_dob_year = extras.getString("compat_wihs_saved_dob_year", "");
            saved_hob_hour = extras.getString("compat_wihs_saved_hob_hour", "");
            saved_hob_minute = extras.getString("compat_wihs_saved_hob_minute", "");
            saved_compat_wihs_cob_geonameid = extras.getString("compat_wihs_saved_compat_wihs_cob_geonameid", "");
            saved_compat_wihs_cob_geonameFull = extras.getString("compat_wihs_saved_compat_wihs_cob_geonameFull", "");
        }
    }

    @SuppressWarnings("deprecation")
    private void vibrate(int duration) {
        Vibrator vibs = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibs.vibrate(duration);
    }

    /**
     * The restore block runs only on the first start; the click and checked-change listeners below
     * are attached again on every start, each replacing the previous one.
     */
    protected void onStart() {
        super.onStart();

        if (!savedValuesApplied) {
        savedValuesApplied = true;
        // The date is restored only when day, month and year are all present; otherwise focus is
        // put on the date field so the user starts there.
        if (saved_dob_day.length() > 0 && saved_dob_month.length() > 0 && saved_dob_year.length() > 0) {
            dob_day = saved_dob_day;
            dob_month = saved_dob_month;
            dob_year = saved_dob_year;
            // Shown as day-month-year, e.g. "07-03-1990", while the request uses year-month-day.
            compat_wihs_dob.setText(saved_dob_day + "-" + saved_dob_month + "-" + saved_dob_year);
            compat_wihs_dob.validateAndUpdate();
        } else {
            compat_wihs_dob.requestFocus();
        }

        // Time is restored only when both hour and minute are present; the unknown-time checkbox
        // state is not restored here.
        if (saved_hob_hour.length() > 0 && saved_hob_minute.length() > 0) {
            hob_hour = saved_hob_hour;
            hob_minute = saved_hob_minute;
            compat_wihs_hob.setText(saved_hob_hour + ":" + saved_hob_minute);
            compat_wihs_hob.validateAndUpdate();
        }

        // The city needs both id and label; the id alone is what the request uses, the label is
        // only displayed.
        if (saved_compat_wihs_cob_geonameFull.length() > 0 && saved_compat_wihs_cob_geonameid.length() > 0) {
            compat_wihs_cob_geonameid = saved_compat_wihs_cob_geonameid;
            compat_wihs_cob_geonameFull = saved_compat_wihs_cob_geonameFull;
            // Labels over 20 characters show their first 20 characters plus "...", e.g. a
            // 26-character label shows 23 characters.
            if (compat_wihs_cob_geonameFull.length() > 20) {
                compat_wihs_cob.setText(compat_wihs_cob_geonameFull.substring(0, 20) + "...");
            } else {
                compat_wihs_cob.setText(compat_wihs_cob_geonameFull);
            }
            compat_wihs_cob.validateAndUpdate();
            // Moves focus to the main layout so no field stays focused after the city is restored.
            findViewById(R.id.mainLayout).requestFocus();
        }
        }



        // Opens a date picker preset to the stored date, or to a default when there is none.
        compat_wihs_dob.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View v) {
                int jour, mois, annee;
                // Si jamais on a déjà reseigné l'age de la personne
                try {
                    // Integer.valueOf throws NumberFormatException on null or non-numeric text,
                    // which sends the flow to the default date; the month is reduced by one
                    // because the picker counts months from 0.
                    jour = Integer.valueOf(dob_day);
                    mois = Integer.valueOf(dob_month) - 1;
                    annee = Integer.valueOf(dob_year);
                } catch (Exception e) {
                    // Sinon on propose le 1er janvier d'il y a 25 ans
                    Calendar actuelle = Calendar.getInstance();
                    // Default is 1 January of the year 25 years before the current one.
                    actuelle.add(Calendar.YEAR, -25);

                    annee = actuelle.get(Calendar.YEAR);
                    mois = 0;
                    jour = 1;
                }
                // On créé la boite de dialogue
                DatePickerDialog date = new DatePickerDialog(CompatWhatIsHisSign.this, android.R.style.Theme_DeviceDefault_Dialog, new DatePickerDialog.OnDateSetListener() {
                    // Cet écouteur est utilisé lorsqu'on choisit une date
                    public void onDateSet(DatePicker view, int year_selected, int monthOfYear, int dayOfMonth) {
                        // Pads day and month to two digits: day 7 becomes "07", and monthOfYear 2
                        // (March, counted from 0) becomes "03".
                        if (dayOfMonth < 10) {
                            dob_day = "0" + dayOfMonth;
                        } else {
                            dob_day = String.valueOf(dayOfMonth);
                        }
                        if (monthOfYear + 1 < 10) {
                            dob_month = "0" + (monthOfYear + 1);
                        } else {
                            dob_month = String.valueOf(monthOfYear + 1);
                        }
                        dob_year = String.valueOf(year_selected);

                        //Mise à jour du texte sur le bouton
                        compat_wihs_dob.setText(dob_day + "-" + dob_month + "-" + dob_year);
                    }
                }, annee, mois, jour);

                // Ecouteur à la fermeture de la boite de dialogue
                date.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After the dialog closes, the keyboard is kept hidden and focus moves on
                        // to the time field, guiding the user to the next input.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        compat_wihs_hob.requestFocus();
                    }
                });

                // Caps the selectable date at the current time, so a future birth date cannot be
                // picked.
                Date curr = new Date();
                curr.setTime(Calendar.getInstance().getTimeInMillis());
                date.getDatePicker().setMaxDate(curr.getTime());
                date.show();
            }
        });

        // Opens a time picker that always starts at 12:00, using the device's 12- or 24-hour
        // setting.
        compat_wihs_hob.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View v) {
                // On créé la boite de dialogue
                TimePickerDialog date = new TimePickerDialog(CompatWhatIsHisSign.this, android.R.style.Theme_DeviceDefault_Dialog, new TimePickerDialog.OnTimeSetListener() {
                    // Cet écouteur est utilisé lorsqu'on choisit une heure
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Pads to two digits: 9 h 5 min becomes "09" and "05", shown as "09:05".
                        if (hourOfDay < 10) {
                            hob_hour = "0" + hourOfDay;
                        } else {
                            hob_hour = String.valueOf(hourOfDay);
                        }
                        if (minute < 10) {
                            hob_minute = "0" + minute;
                        } else {
                            hob_minute = String.valueOf(minute);
                        }

                        compat_wihs_hob.setText(hob_hour + ":" + hob_minute);
                        // Picking a real time clears the unknown-time box; if it was checked, its
                        // listener runs and rewrites the field from the hour and minute just
                        // stored.
                        compat_wihs_hob_unknown_checkbox.setChecked(false);
                    }
                }, 12, 0, DateFormat.is24HourFormat(CompatWhatIsHisSign.this));

                // Ecouteur à la fermeture de la boite de dialogue
                date.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Focus moves on to the city field after the time dialog closes.
                        compat_wihs_cob.requestFocus();
                    }
                });
                date.show();
            }
        });

        compat_wihs_hob_unknown_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: the field shows the unknown-time text and the time sent to the service
                // is forced to 12:00.
                if (isChecked) {
                    compat_wihs_hob.setText(getString(R.string.case_heurinc));
                    hob_hour="12";
                    hob_minute="00";
                } else {
                    // Unchecking when the time is 12:00 treats it as the placeholder and empties
                    // the field, so a time of exactly 12:00 picked by the user is cleared too; any
                    // other time is shown again.
                    if (hob_hour.equalsIgnoreCase("12") && hob_minute.equalsIgnoreCase("00")) {
                        compat_wihs_hob.setText("");
                    } else {
                        compat_wihs_hob.setText(hob_hour + ":" + hob_minute);
                    }
                }
                // Refreshes the check-mark image after every change of the checkbox.
                compat_wihs_hob.validateAndUpdate();
            }
        });

        // Opens a popup with a search box and a result list for choosing the birth city.
        compat_wihs_cob.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View v) {
                // Takes focus off the field before the popup appears.
                findViewById(R.id.mainLayout).requestFocus();

                // On récupère le gestionnaire de couche, pour injecter notre layout personnalisé d'alertdialog
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.citybirth_custom, (ViewGroup) findViewById(R.id.background_citybirth));

                //Create popup window
                final PopupWindow popupWindow;
                // Width fills the screen and the popup is focusable so its search box can receive
                // keyboard input.
                popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

                //XXX Compatibilité Android Marshmallow
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }

                //Affichage du popup en haut de l'écran
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);

                //Add dim sur le fond du layout
                View container = (View) popupWindow.getContentView().getParent();
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.3f;
                windowManager.updateViewLayout(container, p);

                //Lancement du clavier
                try {
                    // Opens the keyboard for the search box; any failure is only logged.
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (Exception e) {
                    Log.e("Affichage clavier", e.getMessage());
                }

                // Recuperation des champs rentrees par l'utilsateur
                user_typing = (EditText) customView.findViewById(R.id.editText_citybirth);
                list_city_query = (ListView) customView.findViewById(R.id.list_citybirth);
                valid_city = (RelativeLayout) customView.findViewById(R.id.button_valid_city);

                //Fermeture
                ImageView close_popup = (ImageView) customView.findViewById(R.id.citybirth_close);
                close_popup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        user_typing.clearFocus();
                        MyApplication.closeKeyboard(user_typing);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                // Searches as the user types once the text reaches 3 characters; fewer characters
                // show a single disabled "not found" row instead.
                user_typing.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() >= 3) {
                            String tmp = user_typing.getText().toString().trim();
                            // The query is cut at the first comma or opening parenthesis,
                            // whichever comes first, so a typed label keeps only its name: "Paris
                            // (75), France" has "(" at 6 and "," at 10, giving "Paris ".
                            int first_cutting = tmp.length();
                            int second_cutting = tmp.length();

                            if (tmp.contains(","))
                                first_cutting = tmp.indexOf(",");
                            if (tmp.contains("("))
                                second_cutting = tmp.indexOf("(");

                            tmp = tmp.substring(0, Math.min(first_cutting, second_cutting));

                            if (tmp.length() > 0) {
                                result_query.clear();
                                retrieveCities(tmp);
                            }
                        } else {
                            result_query.clear();
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(CompatWhatIsHisSign.this,
                                    android.R.layout.simple_list_item_1, new String[]{getString(R.string.not_found_city)}) {
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getView(position, convertView, parent);
                                    ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                                    ((TextView) v.findViewById(android.R.id.text1)).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Regular.ttf"));
                                    return v;
                                }
                            };
                            list_city_query.setAdapter(adapter);

                            // The placeholder row is disabled so it cannot be chosen as a city.
                            list_city_query.setClickable(false);
                            list_city_query.setEnabled(false);
                            list_city_query.setFocusable(false);
                            list_city_query.setFocusableInTouchMode(false);
                            list_city_query.setVerticalScrollBarEnabled(false);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

                // DPAD_CENTER is consumed with no action; BACK dismisses the popup and then falls
                // through into the ENTER case, so both end by running the search on the cut text,
                // and only key-down events are handled.
                user_typing.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    return true;
                                case KeyEvent.KEYCODE_BACK:
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    // puis on lance la recherche comme pour Entrée
                                case KeyEvent.KEYCODE_ENTER:
                                    String tmp = user_typing.getText().toString().trim();
                                    int first_cutting = tmp.length();
                                    int second_cutting = tmp.length();

                                    if (tmp.contains(","))
                                        first_cutting = tmp.indexOf(",");
                                    if (tmp.contains("("))
                                        second_cutting = tmp.indexOf("(");

                                    tmp = tmp.substring(0, Math.min(first_cutting, second_cutting));

                                    if (tmp.length() > 0) {
                                        // Enter closes the keyboard before searching, unlike
                                        // typing, and does not clear result_query first;
                                        // retrieveCities' callback clears it anyway.
                                        MyApplication.closeKeyboard(user_typing);
                                        retrieveCities(tmp);
                                    }
                                    return true;
                            }
                        }

                        return false;
                    }
                });

                // A touch outside the popup closes the keyboard and dismisses it, consuming the
                // event.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            MyApplication.closeKeyboard(user_typing);
                            popupWindow.dismiss();
                            return true;
                        }

                        return false;
                    }
                });

                // Every way of closing the popup ends by hiding the keyboard.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        MyApplication.closeKeyboard(user_typing);
                    }
                });

                // The OK button runs the same cut-and-search as typing but leaves the popup open
                // so the user can pick from the list.
                valid_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        Log.i("Horoscope", "click OK Custom ALERTDIALOG");
                        String tmp = user_typing.getText().toString().trim();
                        int first_cutting = tmp.length();
                        int second_cutting = tmp.length();

                        if (tmp.contains(","))
                            first_cutting = tmp.indexOf(",");
                        if (tmp.contains("("))
                            second_cutting = tmp.indexOf("(");

                        tmp = tmp.substring(0, Math.min(first_cutting, second_cutting));

                        if (tmp.length() > 0) {
                            result_query.clear();
                            retrieveCities(tmp);
                        }
                    }
                });

                // Maps the tapped row to its city id through the shared insertion order of
                // result_query.
                list_city_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object[] tab_geonameid = result_query.keySet().toArray();
                        // Guards against a position with no entry, e.g. the single "not found" row
                        // while result_query is empty.
                        if (position >= tab_geonameid.length) {
                            return;
                        }
                        String choix_user = result_query.get(tab_geonameid[position]);
                        Log.i("RESULTATS", "geonameid = " + tab_geonameid[position].toString() + " // ville = " + choix_user);
                        // Labels over 20 characters show their first 18 plus an ellipsis
                        // character, e.g. a 30-character label shows 19 characters; the full label
                        // is kept separately.
                        if (choix_user.length() > 20) {
                            compat_wihs_cob.setText(choix_user.substring(0, 18) + "…");
                        } else {
                            compat_wihs_cob.setText(choix_user);
                        }
                        compat_wihs_cob_geonameid = tab_geonameid[position].toString();
                        compat_wihs_cob_geonameFull = choix_user;
                        // Stores the id and full label, refreshes the check mark, then closes the
                        // keyboard and the popup.
                        compat_wihs_cob.validateAndUpdate();
                        MyApplication.closeKeyboard(user_typing);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

            }
        });
    }

    /**
     * Judges completeness from the displayed text only, after trimming: date at least 5
     * characters, time and city at least 3; e.g. "07-03-1990" (10) passes, and the unknown-time
     * text passes when it has 3 or more characters.
     */
    private boolean isComplete() {
        if (!compat_wihs_dob.getText().toString().trim().equalsIgnoreCase("") && compat_wihs_dob.getText().toString().trim().length() >= 5 &&
                !compat_wihs_hob.getText().toString().trim().equalsIgnoreCase("") && compat_wihs_hob.getText().toString().trim().length() >= 3 &&
                !compat_wihs_cob.getText().toString().trim().equalsIgnoreCase("") && compat_wihs_cob.getText().toString().trim().length() >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Loads the shake animation each time and plays it on the given view.
     */
    public void onShake(View target) {
        final Animation shake = AnimationUtils.loadAnimation(CompatWhatIsHisSign.this, R.anim.shake);
        target.startAnimation(shake);
    }

    /**
     * Shakes each field's row that fails the same length test as isComplete, so only the missing
     * parts move; the result is always true.
     */
    private boolean shakeError() {
        RelativeLayout compat_wihs_dob_layout = (RelativeLayout) findViewById(R.id.compat_wihs_dob_layout);
        RelativeLayout compat_wihs_hob_layout = (RelativeLayout) findViewById(R.id.compat_wihs_hob_layout);
        RelativeLayout compat_wihs_cob_layout = (RelativeLayout) findViewById(R.id.compat_wihs_cob_layout);

        if (compat_wihs_dob.getText().toString().trim().equalsIgnoreCase("") || compat_wihs_dob.getText().toString().trim().length() < 5) {
            onShake(compat_wihs_dob_layout);
        }
        if (compat_wihs_hob.getText().toString().trim().equalsIgnoreCase("") || compat_wihs_hob.getText().toString().trim().length() < 3) {
            onShake(compat_wihs_hob_layout);
        }
        if (compat_wihs_cob.getText().toString().trim().equalsIgnoreCase("") || compat_wihs_cob.getText().toString().trim().length() < 3) {
            onShake(compat_wihs_cob_layout);
        }

        return true;
    }

    /**
     * Requests cities matching the text and fills the popup list from the reply.
     */
    private void retrieveCities(final String mycitytostring) {
        // Recorded before the request so each reply can be checked against the latest query.
        last_city_query = mycitytostring;
        ActivityCallback cb = new ActivityCallback<List<City>>() {
            @Override
            public void onResponse(List<City> cities) {
                // Drops stale replies: if "Lyo" and then "Lyon" are sent and the "Lyo" reply
                // arrives last, it no longer matches and is ignored.
                if (!mycitytostring.equals(last_city_query)) {
                    return;
                }
                result_query.clear();
                ArrayAdapter<String> adapter;
                Log.i("Nb cities", String.valueOf(cities.size()));
                // An exception while copying cities is swallowed; the entries added before it are
                // kept and shown.
                try {
                    for (int i = 0; i < cities.size(); i++) {
                        City city = cities.get(i);
                        // Keys are the city ids as strings; a repeated id replaces the label but
                        // keeps its first position, so the list never has two rows for one id.
                        result_query.put(String.valueOf(city.getId()), city.toStringForUser());
                    }


                } catch (Exception e) {

                }
                if (!result_query.isEmpty()) {
                    // values() is read in insertion order, matching keySet() used on click, then
                    // copied into a String array for the adapter.
                    final Object[] tmp_city_queries = result_query.values().toArray();
                    String[] city_queries = Arrays.asList(tmp_city_queries).toArray(new String[tmp_city_queries.length]);

                    adapter = new ArrayAdapter<String>(CompatWhatIsHisSign.this,
                            android.R.layout.simple_list_item_1, city_queries) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                            ((TextView) v.findViewById(android.R.id.text1)).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Regular.ttf"));
                            return v;
                        }
                    };

                    // Re-enables the list that the placeholder state disabled, so rows can be
                    // tapped.
                    list_city_query.setClickable(true);
                    list_city_query.setEnabled(true);
                    list_city_query.setFocusable(true);
                    list_city_query.setFocusableInTouchMode(true);
                    list_city_query.setVerticalScrollBarEnabled(true);

                } else {
                    // An empty reply shows the "not found" row and disables the list, as for short
                    // input.
                    String[] not_found = new String[]{getString(R.string.not_found_city)};

                    adapter = new ArrayAdapter<String>(CompatWhatIsHisSign.this,
                            android.R.layout.simple_list_item_1, not_found) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                            ((TextView) v.findViewById(android.R.id.text1)).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Regular.ttf"));
                            return v;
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
            public void onError(fr.belvoto.telenet.model.Error error) {
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(CompatWhatIsHisSign.this).create();
                alertDialog.setTitle(getString(R.string.title_error));
                alertDialog.setMessage(getString(R.string.error_parse));
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        };

        // The request text is lowercased and trimmed, while last_city_query keeps the same
        // untouched text, so the stale check still compares like with like.
        City.getCities(mycitytostring.toLowerCase().trim(), cb);
    }

    /**
     * Asks the service for the sign id from date, time and city id, then opens the result screen
     * or shows an error.
     */
    private void calculateSkymap(String birthDate, String birthTime, String cityId) {
        ActivityCallback cb = new ActivityCallback<ZodiacSignId>() {
            @Override
            public void onResponse(ZodiacSignId zodiacSign) {
                Log.i(LOG_TAG, "calculateSkymap with response=" + zodiacSign.toString());
                // The progress dialog is dismissed first; exceptions from dismissing are ignored.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
                try {
                    // Forwards the sign id and every entered value under the same keys onCreate
                    // reads, plus the unknown-time checkbox state and the position passed in.
                    Intent i = new Intent(getApplicationContext(), CompatWhatIsHisSignFinded.class);
                    i.putExtra("compat_sign_me", position_me);
                    i.putExtra("compat_wihs_sign", zodiacSign.getZodiacSignId());
                    i.putExtra("compat_wihs_saved_dob_day", dob_day);
                    i.putExtra("compat_wihs_saved_dob_month", dob_month);
                    i.putExtra("compat_wihs_saved_dob_year", dob_year);
                    i.putExtra("compat_wihs_saved_hob_hour", hob_hour);
                    i.putExtra("compat_wihs_saved_hob_minute", hob_minute);
                    i.putExtra("compat_wihs_saved_compat_wihs_hob_unknown_checkbox", compat_wihs_hob_unknown_checkbox.isChecked());
                    i.putExtra("compat_wihs_saved_compat_wihs_cob_geonameid", compat_wihs_cob_geonameid);
                    i.putExtra("compat_wihs_saved_compat_wihs_cob_geonameFull", compat_wihs_cob_geonameFull);
                    startActivity(i);
                    // Finishing removes this screen from the back stack once the result screen is
                    // started.
                    finish();
                } catch (Throwable e) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e2) {
                    }
                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(CompatWhatIsHisSign.this).create();
                    alertDialog.setTitle(getString(R.string.title_error));
                    alertDialog.setMessage(getString(R.string.error_parse));
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e2) {
                }
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(CompatWhatIsHisSign.this).create();
                alertDialog.setTitle(getString(R.string.title_error));
                alertDialog.setMessage(getString(R.string.error_parse));
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        };

        // Starts the asynchronous request; the result arrives only through the callback above.
        ZodiacSignId.getZodiacSignId(birthDate, birthTime, cityId, cb);
    }
}
