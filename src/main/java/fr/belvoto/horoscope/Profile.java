/*
 * Collects a user's birth profile on one screen: gender, first name, birth date, birth time or
 * "unknown", and birth city, plus an email and consent boxes depending on the app language. It
 * pre-fills the form from the stored current user and, once the form is valid, submits it.
 * onCreate binds the views, picks the title from the "next" extra and copies the stored user into
 * the saved_* fields. onStart copies those fields into the widgets once and installs the date,
 * time and city pickers, which write the dob_*, hob_* and profil_cob_* fields. The validate click
 * runs isComplete, then calculateSkymap asks for a zodiac sign id, patchCurrentUser sends only the
 * changed fields, and a confirmation dialog opens the activity named by next. The city popup fills
 * result_query through retrieveCities, and a list click maps the row position back to a city id.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.amplitude.api.Amplitude;

import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;
import fr.belvoto.horoscope.model.ZodiacSignId;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.City;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Profile extends SuperActivity {
    /**
     * Resolves to "Horoscope-Profile" because getSimpleName is read from the running class.
     */
    private	final String LOG_TAG = "Horoscope" + "-" + getClass().getSimpleName();
    private MyEditText profil_name;
    private MyEditTextDate profil_dob;
    private RelativeLayout profil_dob_error;
    private CheckBox profil_hob_unknown_checkbox,profil_optin_un_checkbox, profil_optin_deux_checkbox;
    private RadioButton profil_woman, profil_man;
    private MyEditText profil_hob;
    private MyEditText profil_cob;
    private String name;
    /**
     * Two-digit day, two-digit month (1-based) and four-digit year kept as text, set by the date
     * picker or by the onStart pre-fill; the validate click joins them as year-month-day.
     */
    private String dob_day;
    private String dob_month;
    private String dob_year;
    /**
     * Two-digit hour and minute as text. The unknown-hour checkbox stores the pair "25" and "00",
     * which the validate click turns into 12:00 before sending.
     */
    private String hob_hour;
    private String hob_minute;
    private MyEditText profil_email;
    private RelativeLayout validate;
    private RelativeLayout optin_un;
    private RelativeLayout optin_deux;
    private RelativeLayout link_rgpd_title_layout;
    /**
     * Name of the activity to open after a successful save. It also selects the screen title; any
     * value not matched below behaves like "MainActivity".
     */
    private String next = "";
    /**
     * Date tested by isValidDate. onCreate sets it to the current moment, so until a date is
     * picked or restored the 18-year check fails.
     */
    private Date birthday;
    /**
     * Midnight at the start of the previous day, used as the latest date the birth date picker
     * allows.
     */
    private Date yesterday;
    private InputMethodManager imm;
    private TextViewSourceSansProLight profil_gender_title;
    private ProgressDialog dialog;
    /**
     * Values read from the stored user in onCreate. Every String here is assigned in both branches
     * there, so onStart can call length() on them without a null check.
     */
    private String saved_name, saved_wims_cob_geonameid, saved_wims_cob_geonameFull, saved_dob_day, saved_dob_month, saved_dob_year, saved_hob_hour, saved_hob_minute;
    private String saved_email;
    /**
     * 1 for man, 2 for woman, left at 0 when no stored user exists; onStart then preselects woman.
     */
    private int saved_gender;
    private RelativeLayout valid_city;
    private EditText user_typing;
    /**
     * Id and full label of the chosen birth city. The id is sent as cityOfBirthId; the label is
     * what the field shows, possibly shortened.
     */
    private String profil_cob_geonameid;
    private String profil_cob_geonameFull;
    private ListView list_city_query;
    /**
     * City id mapped to display label. Insertion order equals the order of the list rows, so a row
     * position doubles as an index into keySet.
     */
    private LinkedHashMap<String,String> result_query;
    private ScrollView profilScrollview;
    /**
     * Indexed by zodiac sign id minus one, so sign ids 1 to 12 give aries to pisces; id 1 reads
     * index 0, aries.
     */
    private Integer[] signsText = new Integer[]{
            R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius, R.string.pisces
    };

    /**
     * Stays true unless a stored user with a birth date was found. It chooses between the two
     * confirmation messages after saving.
     */
    private boolean creation=true;
    /**
     * onStart runs again every time the activity returns to the foreground; this flag keeps the
     * pre-fill to the first run so user edits are not overwritten.
     */
    private boolean savedValuesApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_astro);
        View decorView = getWindow().getDecorView();
        // Lets the layout draw under the status bar; the next call then sets the bar colour.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        MyApplication.setLightStatusBar(getWindow().getDecorView(),getWindow(),0, ContextCompat.getColor(this,R.color.bottom_bg_signe));

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing "next" key both fall back to "MainActivity".
        if(extras == null) {
            next="MainActivity";
        } else {
            next= extras.getString("next", "MainActivity");
        }
        Log.i("Horoscope", "next = " + next);
        dialog = new ProgressDialog(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        ((ImageView) findViewById(R.id.profil_back)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing; any exception from the input manager is
                // ignored so the back arrow always finishes.
                try { imm.hideSoftInputFromWindow(profil_name.getWindowToken(), 0); } catch(Exception e) {/*rien*/}
                finish();
            }
        });

        profilScrollview = (ScrollView)findViewById(R.id.profil_scrollview);
        TextViewSourceSansProLight title = ((TextViewSourceSansProLight) findViewById(R.id.profil_title));
        // The title text depends on which screen will open after saving; an unknown next gets the
        // same text as MainActivity.
        if (next.equalsIgnoreCase("MainActivity")) {
            title.setText(getString(R.string.profilvide__txt1));
        } else if (next.equalsIgnoreCase("AstroProfileActivity")) {
            title.setText(getString(R.string.profilvide__portraitastro_txt1));
        } else if (next.equalsIgnoreCase("HoroPersoActivity")) {
            title.setText(getString(R.string.profilvide_horoperso_txt1));
        } else if (next.equalsIgnoreCase("HoroSaisoActivity")) {
            title.setText(getString(R.string.profilvide_horosaiso_txt1));
        } else {
            title.setText(getString(R.string.profilvide__txt1));
        }

        profil_gender_title = (TextViewSourceSansProLight) findViewById(R.id.profil_gender_title);
        profil_woman = (RadioButton) findViewById(R.id.profil_woman);
        profil_man = (RadioButton) findViewById(R.id.profil_man);

        // The gender label string is split into three parts. The title runs up to and including
        // the last ':', the woman label lies between the first and last '-', and the man label
        // follows the last '-'. For "Gender: - W - M" this gives "Gender:", "W" and "M". With
        // fewer than two '-' characters the middle substring has its start past its end and
        // throws.
        String tmpChaine = getString(R.string.profilvide_sexe);
        String tmpChaineTitle = tmpChaine.substring(0, tmpChaine.lastIndexOf(":")+1);
        profil_gender_title.setText(tmpChaineTitle.trim());

        String tmpChaineW = tmpChaine.substring(tmpChaine.indexOf("-")+1, tmpChaine.lastIndexOf("-"));
        String tmpChaineM = tmpChaine.substring(tmpChaine.lastIndexOf("-")+1);

        profil_woman.setText(tmpChaineW.trim());
        profil_man.setText(tmpChaineM.trim());

        profil_name = (MyEditText) findViewById(R.id.profil_name);
        profil_dob = (MyEditTextDate) findViewById(R.id.profil_dob);
        profil_hob = (MyEditText) findViewById(R.id.profil_hob);
        profil_cob = (MyEditText) findViewById(R.id.profil_cob);
        profil_email = (MyEditText) findViewById(R.id.profil_email);

        profil_name.setInputType(InputType.TYPE_CLASS_TEXT);
        // TYPE_NULL keeps the soft keyboard from opening for date and hour; both fields open a
        // picker dialog on click, wired in onStart.
        profil_dob.setInputType(InputType.TYPE_NULL);
        profil_hob.setInputType(InputType.TYPE_NULL);
        profil_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        profil_dob_error = (RelativeLayout) findViewById(R.id.profil_dob_error);

        // birthday starts at the current moment so an untouched form fails isValidDate.
        birthday = new Date();
        yesterday = new Date();
        Calendar c = Calendar.getInstance();
        // Day minus one relies on the lenient Calendar rolling back: on the first of a month, day
        // 0 becomes the last day of the previous month. The five-argument set clears hours and
        // minutes but leaves seconds and milliseconds from the current time.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), (c.get(Calendar.DAY_OF_MONTH)-1), 0, 0);
        yesterday.setTime(c.getTimeInMillis());

        ImageView name_outside_image_view = (ImageView) findViewById(R.id.profil_name_valid);
        ImageView dob_outside_image_view = (ImageView) findViewById(R.id.profil_dob_valid);
        ImageView hob_outside_image_view = (ImageView) findViewById(R.id.profil_hob_valid);
        ImageView cob_outside_image_view = (ImageView) findViewById(R.id.profil_cob_valid);
        ImageView email_outside_image_view = (ImageView) findViewById(R.id.profil_email_valid);

        // Each input gets the icon view next to it; the date field also gets the error layout
        // shown beneath it.
        profil_name.giveImageView(this, name_outside_image_view);
        profil_dob.giveImageView(this, dob_outside_image_view, profil_dob_error);
        profil_hob.giveImageView(this, hob_outside_image_view);
        profil_cob.giveImageView(this, cob_outside_image_view);
        profil_email.giveImageView(this, email_outside_image_view);

        profil_hob_unknown_checkbox = (CheckBox) findViewById(R.id.profil_hob_unknown_checkbox);
        profil_hob_unknown_checkbox.setChecked(false);

        profil_optin_un_checkbox = (CheckBox) findViewById(R.id.profil_optin1_checkbox);
        profil_optin_un_checkbox.setChecked(false);

        profil_optin_deux_checkbox = (CheckBox) findViewById(R.id.profil_optin2_checkbox);
        profil_optin_deux_checkbox.setChecked(false);

        optin_un = (RelativeLayout) findViewById(R.id.profil_optin1_layout);
        TextViewSourceSansProLight cgu = (TextViewSourceSansProLight) findViewById(R.id.profil_optin1_text);

        optin_deux = (RelativeLayout) findViewById(R.id.profil_opin2_layout);
        link_rgpd_title_layout = (RelativeLayout) findViewById(R.id.link_rgpd_title_layout);

        RelativeLayout profil_pot2_bonus_layout = (RelativeLayout) findViewById(R.id.profil_opin2_bonus_layout);

        RelativeLayout email_layout = (RelativeLayout) findViewById(R.id.profil_email_layout);

        // Turns on the consent rows, bonus row and email row per language: "fr" shows all four,
        // "es" shows the first consent and email, "de" shows none, and any other language shows
        // both consents and email. isComplete and shakeError follow the same language split.
        String appLanguage = DeviceInfo.getInstance(this,this).appLanguage;

        if(appLanguage.equalsIgnoreCase("fr")) {
            optin_un.setVisibility(View.VISIBLE);
            optin_deux.setVisibility(View.VISIBLE);
            profil_pot2_bonus_layout.setVisibility(View.VISIBLE);
            email_layout.setVisibility(View.VISIBLE);
        } else if(appLanguage.equalsIgnoreCase("es")) {
            optin_un.setVisibility(View.VISIBLE);
            email_layout.setVisibility(View.VISIBLE);
        } else if(appLanguage.equalsIgnoreCase("de")) {
            //rien!
        } else {
            optin_un.setVisibility(View.VISIBLE);
            optin_deux.setVisibility(View.VISIBLE);
            email_layout.setVisibility(View.VISIBLE);
        }

        // Created before any popup opens, since the city listeners clear and fill it.
        result_query = new LinkedHashMap<String,String>();

        // Default values
        TLMQUser tlmqUser = DataStorage.getInstance().getCurrentUser();
        // Pre-fill only happens for a stored user that has a birth date; otherwise every saved_*
        // text is empty and creation stays true.
        if(tlmqUser != null && tlmqUser.getBirthDate() != null) {

            Log.i(LOG_TAG+"-Profile", tlmqUser.getBirthDate());
            // Birth date and time are parsed together as "yyyy-MM-dd HH:mm". A null or malformed
            // time makes the text unparseable, and the catch below blanks the saved date and time
            // together.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date9 = null;
            try {
                date9 = formatter.parse(tlmqUser.getBirthDate()+" "+tlmqUser.getBirthTime());

                Calendar calendar = Calendar.getInstance();
                // The Calendar splits the parsed moment into fields so each part can be padded
                // separately.
                calendar.setTime(date9);

                // Each part is padded to two digits: day 7 gives "07". Calendar.MONTH is
                // zero-based, so MONTH 0 becomes "01". The year is kept as is.
                this.saved_dob_day = (calendar.get(Calendar.DAY_OF_MONTH)<10)? "0"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                this.saved_dob_month = ((calendar.get(Calendar.MONTH)+1)<10)? "0"+String.valueOf((calendar.get(Calendar.MONTH)+1)) : String.valueOf((calendar.get(Calendar.MONTH)+1));
                this.saved_dob_year = String.valueOf(calendar.get(Calendar.YEAR));
                this.saved_hob_hour = (calendar.get(Calendar.HOUR_OF_DAY)<10)? "0"+String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                this.saved_hob_minute = (calendar.get(Calendar.MINUTE)<10)? "0"+String.valueOf(calendar.get(Calendar.MINUTE)) : String.valueOf(calendar.get(Calendar.MINUTE));

            } catch (ParseException e) {
                saved_dob_day = "";
                saved_dob_month = "";
                saved_dob_year = "";
                saved_hob_hour = "";
                saved_hob_minute = "";
                e.printStackTrace();
            }
            // Marks an existing profile even when the date failed to parse, so the "update"
            // confirmation text is used.
            this.creation = false;
            this.saved_gender = tlmqUser.getGender();
            this.saved_name = (tlmqUser.getFirstname() != null)? tlmqUser.getFirstname() : "";
            // Stored as text so it can be compared with the string ids chosen in the city list.
            this.saved_wims_cob_geonameid = String.valueOf(tlmqUser.getCityOfBirthId());
            this.saved_wims_cob_geonameFull = (tlmqUser.getCityOfBirthName() != null)? tlmqUser.getCityOfBirthName() : "";
            this.saved_email = (tlmqUser.getEmail() != null)? tlmqUser.getEmail() : "";

            // The bonus row is hidden for an existing profile even in French, where it was just
            // made visible.
            profil_pot2_bonus_layout.setVisibility(View.GONE);
        } else {
            this.saved_name = "";
            this.saved_dob_day = "";
            this.saved_dob_month = "";
            this.saved_dob_year = "";
            this.saved_hob_hour = "";
            this.saved_hob_minute = "";
            this.saved_wims_cob_geonameid = "";
            this.saved_wims_cob_geonameFull = "";
            this.saved_email = "";
        }

        /****************** Event associé au CheckBox **********************/
        RelativeLayout unknown_checkbox_layout = (RelativeLayout) findViewById(R.id.profil_hob_unknown_layout);
        unknown_checkbox_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                profil_hob_unknown_checkbox.setChecked(!profil_hob_unknown_checkbox.isChecked());
            }
        });

        // The whole consent row toggles its box; only the first consent box is ever required by
        // isComplete.
        optin_un.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                profil_optin_un_checkbox.setChecked(!profil_optin_un_checkbox.isChecked());
            }
        });

        optin_deux.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                profil_optin_deux_checkbox.setChecked(!profil_optin_deux_checkbox.isChecked());
            }
        });

        // Opens the terms page from a string resource in an in-app popup titled "CGUV".
        cgu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmpURL = getString(R.string.profile_checkbox_1_link);
                launchCGVWindow(tmpURL, "CGUV");
            }
        });

        // Opens the data-protection page in the same popup, titled "GDPR".
        link_rgpd_title_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmpURL = getString(R.string.link_rgpd_url);
                launchCGVWindow(tmpURL, "GDPR");
            }
        });

        /****************** Event associé au BT Validate **********************/
        validate = (RelativeLayout) findViewById(R.id.profil_validate);
        validate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a complete form starts the save; otherwise the phone vibrates for 250 ms
                // and every failing field shakes.
                if (isComplete()) {
                    dialog.setMessage(getString(R.string.connecting));
                    // Consumes the back key while the progress dialog is up, so it cannot be
                    // dismissed during the request; other keys pass through.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();

                    // Closes the keyboard tied to the city search field of the popup.
                    MyApplication.closeKeyboard(user_typing);
                    // Gender is sent as 2 for woman and 1 for anything else, matching the values
                    // onStart reads back.
                    int gender=0;
                    if(profil_woman.isChecked()==true) {
                        gender=2;
                    } else {
                        gender=1;
                    }
                    String firstname = profil_name.getText().toString().trim();
                    String email = "";
                    try {
                        email = profil_email.getText().toString().trim();
                    } catch(Throwable t) {/*rien*/}
                    // For example day "05", month "03" and year "1990" give "1990-03-05", the same
                    // layout that the pre-fill parses.
                    String birthDate = dob_year + "-" + dob_month + "-" + dob_day;
                    String birthTime = hob_hour + ":" + hob_minute;
                    // The unknown-hour pair "25:00" is sent as "12:00". onStart later shows a
                    // stored 12:00 as "unknown hour".
                    if(birthTime.equalsIgnoreCase("25:00")) birthTime="12:00";
                    String cityOfBirthId = profil_cob_geonameid;
                    // Only an exception thrown while starting the request lands here; it just
                    // removes the progress dialog and shows no message.
                    try {
                        calculateSkymap(email,gender,firstname,birthDate,birthTime,cityOfBirthId);
                    } catch (Throwable t) {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {}
                    }
                } else {
                    vibrate(250);
                    shakeError();
                }
            }
        });
    }

    /**
     * Returns true only when date is strictly earlier than now minus 18 years, time of day
     * included. Picked dates keep the time of picking, which is earlier than this check's time, so
     * a birthday exactly 18 years ago today passes.
     */
    private boolean isValidDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        Date date18 = calendar.getTime();
        if (date.before(date18)) return true;
        return false;
    }

    /**
     * Duration in milliseconds; the validate click uses 250.
     */
    private void vibrate(int time) {
        Vibrator v = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(time);
    }

    /**
     * Shows url in a full-screen popup containing a WebView, with title in its header. Links stay
     * inside the WebView. The back arrow closes the popup, and a load error blanks the page and
     * shows an alert whose OK also closes the popup.
     */
    private void launchCGVWindow(String url, String title) {

        LayoutInflater layoutInflater  = getLayoutInflater();
        final View view  = layoutInflater.inflate(R.layout.activity_cgu, null);

        // The last argument makes the popup focusable at creation, before the flags below are
        // changed.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        // Consumes touches outside the popup so they neither reach the form nor dismiss the popup.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        TextViewBenchNineRegular text = (TextViewBenchNineRegular) view.findViewById(R.id.title);
        text.setText(title);

        view.findViewById(R.id.cgu_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final WebView webview = (WebView) view.findViewById(R.id.cguWebView);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Multiplies the spinner drawable with a dark colour so it shows on the page background.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF161A20"), PorterDuff.Mode.MULTIPLY);
        progressBar.bringToFront();

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("Horoscope","Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                Log.i("Horoscope","Finished loading URL: " +url);
                // The spinner is hidden after the first page finishes and is not shown again for
                // later links.
                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("Horoscope","Error: " + description);
                // Replaces the failed content with an empty page before the alert appears.
                webview.loadData("<html><body></body></html>", "text/html", null);
				final   AlertDialog alertDialog = new AlertDialog.Builder(Profile.this).create();
				alertDialog.setTitle(getString(R.string.title_error));

				alertDialog.setMessage(getString(R.string.error_parse));

				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Closes both the alert and the popup, so an error always ends the viewer.
						dialog.dismiss();
                        popupWindow.dismiss();
					}
				});

				alertDialog.show();			
			}
        });

        // The spinner becomes visible after loading starts and stays until onPageFinished runs.
        webview.loadUrl(url);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the save as two chained asynchronous steps. getZodiacSignId turns birth date, time and
     * city into a sign id, then patchCurrentUser sends the changed fields. Each failure path
     * dismisses the progress dialog and shows an alert. When nothing changed, patchCurrentUser
     * reports the "nothing to update" message through onError, so the user stays on this screen
     * with that message.
     */
    private void calculateSkymap(final String email, final int gender, final String firstname, final String birthDate, final String birthTime, final String cityOfBirthId) {
        ZodiacSignId.getZodiacSignId(birthDate,birthTime,cityOfBirthId, new ActivityCallback<ZodiacSignId>() {
            @Override
            public void onResponse(final ZodiacSignId zodiacSignId) {
                Log.i(LOG_TAG,"calculateSkymap with response="+zodiacSignId.toString());
                try {
                    // Any exception thrown while building or starting the update, such as no
                    // stored current user, is caught below and shown as the generic error alert.
                    patchCurrentUser(zodiacSignId.getZodiacSignId(), email, gender, firstname, birthDate, birthTime, cityOfBirthId, new ActivityCallback<UserResponse>(){
                        @Override
                        public void onResponse(final UserResponse userResponse) {
                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {/*Rien*/}

                            final AlertDialog alertDialogPresentation = new AlertDialog.Builder(Profile.this).create();
                            alertDialogPresentation.setTitle(getString(R.string.information));
                            // Both messages insert the localized sign name; sign ids must lie in 1
                            // to 12 to index signsText.
                            if(creation) {
                                alertDialogPresentation.setMessage(getString(R.string.av_com2_validprofil_txt, getString(signsText[zodiacSignId.getZodiacSignId()-1])));
                            } else {
                                alertDialogPresentation.setMessage(getString(R.string.av_com5_validprofil_txt1, getString(signsText[zodiacSignId.getZodiacSignId()-1])));
                            }
                            alertDialogPresentation.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alertiview_noapp_bouton), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    // Stay empty when any level of the stored content is missing,
                                    // since every lookup exception is swallowed.
                                    String redir_chat_title="";
                                    String redir_chat_text="";
                                    String redir_chat_button_text="";
                                    try {
                                        redir_chat_title = DataStorage.getInstance().getContent().getContent().getRedirection().getIntrolbl();
                                        redir_chat_text = DataStorage.getInstance().getContent().getContent().getRedirection().getIntrotxt();
                                        redir_chat_button_text = DataStorage.getInstance().getContent().getContent().getRedirection().getLabel();
                                    } catch(Throwable t) {/*rien*/}

                                    //On stocke le Signe dans la data avant d'effacer le content
                                    DataStorage.getInstance().setCurrentZodiacSignId(zodiacSignId.getZodiacSignId());
                                    //On vide le content de Data
                                    DataStorage.getInstance().setContent(null);

                                    // Sends the "profile filled" analytics event once per
                                    // successful save.
                                    Amplitude.getInstance().logEvent("A rempli son profil");

                                    //On lance maintenant la next window!
                                    Intent i;
                                    // Same next mapping as the title in onCreate; an unknown value
                                    // opens the main horoscope screen.
                                    if (next.equalsIgnoreCase("MainActivity")) {
                                        Log.i("Horoscope", "On lance MAIN");
                                        i = new Intent(Profile.this, My_iHoroscope.class);
                                    } else if (next.equalsIgnoreCase("AstroProfileActivity")) {
                                        Log.i("Horoscope", "On lance AstroProfile");
                                        i = new Intent(Profile.this, AstroProfileActivity.class);
                                    } else if (next.equalsIgnoreCase("HoroPersoActivity")) {
                                        Log.i("Horoscope", "On lance HoroPerso");
                                        i = new Intent(Profile.this, HoroPersoActivity.class);
                                    } else if (next.equalsIgnoreCase("HoroSaisoActivity")) {
                                        Log.i("Horoscope", "On lance HoroSaiso");
                                        i = new Intent(Profile.this, HoroSaisoActivity.class);
                                    } else {
                                        i = new Intent(Profile.this, My_iHoroscope.class);
                                    }

                                    // The next screen receives the redirection texts as extras
                                    // because the stored content was just cleared.
                                    i.putExtra("redir_chat_title", redir_chat_title);
                                    i.putExtra("redir_chat_text", redir_chat_text);
                                    i.putExtra("redir_chat_button_text", redir_chat_button_text);

                                    startActivity(i);
                                    // Finishing removes the form from the back stack, so back from
                                    // the next screen does not return here.
                                    finish();

                                }
                            });

                            alertDialogPresentation.show();
                        }
                        @Override
                        public void onError(fr.belvoto.telenet.model.Error error) {
                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {/*Rien*/}
                            final AlertDialog alertDialogError = new AlertDialog.Builder(Profile.this).create();
                            alertDialogError.setTitle(getString(R.string.information));
                            // Shows the message carried by the error, which may be the local
                            // "nothing to update" text from patchCurrentUser.
                            alertDialogError.setMessage(error.getMsg());
                            alertDialogError.show();
                        }
                    });

                } catch(Throwable t) {
                    try { if (dialog.isShowing()) dialog.dismiss(); } catch(Exception e) {/*rien*/}
                    final AlertDialog alertDialogConfirmation = new AlertDialog.Builder(Profile.this).create();
                    alertDialogConfirmation.setTitle(getString(R.string.title_error));
                    alertDialogConfirmation.setMessage(getString(R.string.error_parse));
                    alertDialogConfirmation.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialogConfirmation.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    // Posts show to the UI thread, so the alert appears whichever thread runs this
                    // handler.
                    Profile.this.runOnUiThread(alertDialogConfirmation::show);
                }
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch(Exception e) {/*rien*/}
                // Gérer l'erreur ici
                final AlertDialog alertDialogConfirmation = new AlertDialog.Builder(Profile.this).create();
                alertDialogConfirmation.setTitle(getString(R.string.title_error));
                alertDialogConfirmation.setMessage(getString(R.string.error_parse));
                alertDialogConfirmation.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialogConfirmation.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                Profile.this.runOnUiThread(alertDialogConfirmation::show);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Pre-fill runs only on the first onStart. The listeners below are set again on every
        // onStart and replace the previous ones.
        if (!savedValuesApplied) {
        savedValuesApplied = true;
        // A saved 2 selects woman and a saved 1 selects man. Any other value, including 0 for a
        // new user, preselects woman, so the gender test in isComplete passes after this.
        if (saved_gender == 2) {
            profil_woman.setChecked(true);
            profil_man.setChecked(false);
        }
        else if (saved_gender == 1) {
            profil_woman.setChecked(false);
            profil_man.setChecked(true);
        } else {
            profil_woman.setChecked(true);
        }

        if (saved_name.length() > 0) {
            profil_name.setText(saved_name);
            // Lets the field update its own indicator from the restored text.
            profil_name.validateAndUpdate();
        }

        if (saved_dob_day.length() > 0 && saved_dob_month.length() > 0 && saved_dob_year.length() > 0) {
            // The picker and the validate click read these, so restoring only the text would leave
            // them null.
            dob_day = saved_dob_day;
            dob_month = saved_dob_month;
            dob_year = saved_dob_year;

            // Shown as day-month-year, e.g. "05-03-1990", at least 5 characters as isComplete
            // requires.
            profil_dob.setText(saved_dob_day+"-"+saved_dob_month+"-"+saved_dob_year);

            // Rebuilds birthday from the saved parts for isValidDate; month is converted back to
            // zero-based, and the time of day is the current one.
            Calendar date18 = Calendar.getInstance();
            date18.set(Calendar.YEAR,Integer.valueOf(saved_dob_year));
            date18.set(Calendar.MONTH,Integer.valueOf(saved_dob_month) - 1);
            date18.set(Calendar.DAY_OF_MONTH,Integer.valueOf(saved_dob_day));
            birthday = date18.getTime();

            profil_dob.validateAndUpdate();
        }

        if (saved_hob_hour.length() > 0 && saved_hob_minute.length() > 0) {
            hob_hour = saved_hob_hour;
            hob_minute = saved_hob_minute;
            // A stored 12:00 is shown as "unknown hour" with the box checked. The checked listener
            // is registered further down, so on this first pass it does not run and hob_hour stays
            // "12", which is sent as 12:00 again.
            if ( hob_hour.equalsIgnoreCase("12") && hob_minute.equalsIgnoreCase("00") ) {
                profil_hob.setText(getString(R.string.case_heurinc));
                profil_hob_unknown_checkbox.setChecked(true);
            } else {
                profil_hob.setText(saved_hob_hour+":"+saved_hob_minute);
            }
            profil_hob.validateAndUpdate();
        }

        if (saved_wims_cob_geonameFull.length() > 0 && saved_wims_cob_geonameid.length() > 0) {
            profil_cob_geonameid = saved_wims_cob_geonameid;
            profil_cob_geonameFull = saved_wims_cob_geonameFull;

            // Labels over 20 characters are cut to 18 plus "...": a 25-character name shows 21
            // characters. Names of 19 or 20 characters are shown in full here.
            if(profil_cob_geonameFull.length()>20) profil_cob.setText(saved_wims_cob_geonameFull.substring(0,18)+ "...");
            else profil_cob.setText(saved_wims_cob_geonameFull);
            profil_cob.validateAndUpdate();
        }

        if (saved_email.length() > 0) {
            profil_email.setText(saved_email);
            profil_email.validateAndUpdate();
        }
        }

        //CACHER CLAVIER quand le curseur a finis de TYPE dans le champ
        profil_name.setOnKeyListener(new View.OnKeyListener()
        {
            // Enter only hides the keyboard and is consumed, so no newline reaches the name field.
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    try { imm.hideSoftInputFromWindow(profil_name.getWindowToken(), 0); } catch(Exception e) {/*rien*/}
                    return true;
                }
                return false;
            }
        });

        profil_email.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    // Enter in the email field hides the keyboard, drops focus and scrolls to the
                    // bottom of the form.
                    try { imm.hideSoftInputFromWindow(profil_email.getWindowToken(), 0); } catch(Exception e) {/*rien*/}
                    ((MyEditText) findViewById(R.id.profil_email)).clearFocus();
                    profilScrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    return true;
                }
                return false;
            }
        });

        /****************** Event associé au DatePicker **********************/

        profil_dob.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Initial picker date: the current selection, or 1 January thirty years ago when
                // dob_* are still null or not numbers, since Integer.valueOf throws then.
                int day = 01;
                int month = 0;
                int year = 1900;

                try {
                    day = Integer.valueOf(dob_day);
                    month = Integer.valueOf(dob_month) - 1;
                    year = Integer.valueOf(dob_year);
                } catch (Exception e) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.YEAR, -30);
                    year = c.get(Calendar.YEAR);
                    month = 0;
                    day = 1;
                }

                DatePickerDialog dpDialog = new DatePickerDialog(Profile.this, android.R.style.Theme_DeviceDefault_Dialog,
                        new DatePickerDialog.OnDateSetListener() {
                            // month is zero-based from the picker: day 5 with month 2 gives "05"
                            // and "03", shown as "05-03-yyyy".
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // Recuperer les valeurs selectionnees
                                dob_day = String.valueOf((day < 10) ? "0" + day : day);
                                dob_month = String.valueOf(((month + 1) < 10) ? "0" + (month + 1) : (month + 1));
                                dob_year = String.valueOf(year);

                                profil_dob.setText(dob_day + "-" + dob_month + "-" + dob_year);

                                // birthday gets the picked date with the current time of day,
                                // which isValidDate then tests against now minus 18 years.
                                Calendar date18 = Calendar.getInstance();
                                date18.set(Calendar.YEAR,(year));
                                date18.set(Calendar.MONTH,(month));
                                date18.set(Calendar.DAY_OF_MONTH,(day));
                                birthday = date18.getTime();
                            }
                        }, year, month, day);

                dpDialog.setOnDismissListener(new OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After the picker closes, focus moves on to the hour field without
                        // opening the keyboard; the time picker does the same towards the city
                        // field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        profil_hob.requestFocus();
                    }
                });

                // Yesterday is the latest choosable date, so today and future dates cannot be
                // picked.
                dpDialog.getDatePicker().setMaxDate(yesterday.getTime());
                dpDialog.show();
            }
        });


        /****************** Event associé au TimePicker **********************/
        profil_hob.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // HORAIRE
                TimePickerDialog tpDialog = new TimePickerDialog(Profile.this, android.R.style.Theme_DeviceDefault_Dialog,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                // Recuperer les valeurs selectionnees
                                hob_hour = String.valueOf((hour < 10) ? "0" + hour : hour);
                                hob_minute = String.valueOf((minute < 10) ? "0" + minute : minute);
                                profil_hob.setText(hob_hour + ":" + hob_minute);
                                // Clears the unknown-hour box; if it was checked this runs the
                                // checked listener below.
                                profil_hob_unknown_checkbox.setChecked(false);
                            }
                        }, 12, 0, DateFormat.is24HourFormat(Profile.this));
                tpDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        profil_cob.requestFocus();
                    }
                });
                tpDialog.show();
            }
        });

        profil_hob_unknown_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores the "25":"00" pair and shows the unknown-hour text; the validate
                // click sends it as 12:00.
                if(isChecked == true) {
                    profil_hob.setText(getString(R.string.case_heurinc));
                    hob_hour = "25";
                    hob_minute = "00";
                } else {
                    // Unchecking restores the stored time when there is one; a stored 12:00 counts
                    // as unknown and leaves the field empty. Without a stored time, the current
                    // pair is shown unless it is still the "25":"00" pair.
                    if (saved_hob_hour.length() > 0 && saved_hob_minute.length() > 0) {
                        hob_hour = saved_hob_hour;
                        hob_minute = saved_hob_minute;
                        if ( hob_hour.equalsIgnoreCase("12") && hob_minute.equalsIgnoreCase("00") ) {
                            profil_hob.setText("");
                        } else {
                            profil_hob.setText(saved_hob_hour+":"+saved_hob_minute);
                        }
                    } else {
                        if(hob_hour.equalsIgnoreCase("25")&& hob_minute.equalsIgnoreCase("00")) {
                            profil_hob.setText("");
                        } else {
                            profil_hob.setText(hob_hour + ":" + hob_minute);
                        }
                    }
                }
                // Refreshes the hour field's indicator for either branch.
                profil_hob.validateAndUpdate();
            }
        });

        /****************** Event associé au CityOfBirthPicker **********************/
        profil_cob.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Moves focus to the main layout so the city field is no longer focused while the
                // popup is open.
                findViewById(R.id.mainLayout).requestFocus();

                LayoutInflater layoutInflater
                        = (LayoutInflater)getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.citybirth_custom,(ViewGroup)findViewById(R.id.background_citybirth));
                // Full width, content height, focusable so the search field can take keyboard
                // input.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

				// Before Android M a PopupWindow needs a background drawable for outside touches
				// and the back key to reach it.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
				}
				
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);

                //DIM THE BACKGROUND
                View container = (View) popupWindow.getContentView().getParent();
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.3f;
                wm.updateViewLayout(container, p);

                try {
                    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Asks for the soft keyboard so the user can type a city straight away.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (Exception e) {
                    Log.e("Affichage clavier", e.getMessage());
                }

                // These popup views are kept in fields because the validate click, retrieveCities
                // and the list callbacks read them later.
                user_typing = (EditText) popupView.findViewById(R.id.editText_citybirth);
                list_city_query = (ListView) popupView.findViewById(R.id.list_citybirth);
                valid_city = (RelativeLayout) popupView.findViewById(R.id.button_valid_city);

                ((ImageView) popupView.findViewById(R.id.citybirth_close)).setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View p) {
                        user_typing.clearFocus();
                        MyApplication.closeKeyboard(user_typing);
                        if (popupWindow.isShowing()) popupWindow.dismiss();
                    }
                });

                /* Autosuggest : a partir de 3 caracteres, on recherche les villes ;
                   les villes trouvees sont affichees dans la ListView liee a "result_query" */
                user_typing.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {

                        // From three typed characters on, the text up to the first ',' or '(' is
                        // searched: "Paris (75)" searches "Paris". Every such keystroke starts a
                        // new request.
                        if(s.length() >= 3) {
                            String temp= user_typing.getText().toString().trim();
                            int posVirgule = temp.length();
                            int posParenthese = temp.length();
                            if(temp.contains(",")) posVirgule = temp.indexOf(",");
                            if(temp.contains("(")) posParenthese = temp.indexOf("(");

                            // When the text has neither character, both positions equal its length
                            // and the whole trimmed text is used.
                            String finTypeWim = temp.substring(0, Math.min(posVirgule, posParenthese));
                            if(finTypeWim.length()>0) {
                                result_query.clear();
                                retrieveCities(finTypeWim);
                            }
                        } else {
                            // Under three characters the list shows a single disabled "not found"
                            // row and result_query is empty, so no stale city can be picked.
                            result_query.clear();
                            ArrayAdapter<String> listAdapterQuery = new ArrayAdapter<String>(Profile.this,android.R.layout.simple_list_item_1,new String[]{Profile.this.getString(R.string.not_found_city)}){
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View v = super.getView(position, convertView, parent);
                                    TextView tvListItem = (TextView)v.findViewById(android.R.id.text1);
                                    tvListItem.setTextColor(Color.BLACK);
                                    // Rows use black text in the bundled Source Sans Pro font; the
                                    // same adapter shape is repeated in retrieveCities.
                                    tvListItem.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(),"source-sans-pro/SourceSansPro-Regular.ttf"));
                                    return v;
                                }
                            };
                            list_city_query.setAdapter(listAdapterQuery);
                            list_city_query.setClickable(false);
                            list_city_query.setEnabled(false);
                            list_city_query.setFocusable(false);
                            list_city_query.setFocusableInTouchMode(false);
                            list_city_query.setVerticalScrollBarEnabled(false);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                user_typing.setOnKeyListener(new View.OnKeyListener()
                {
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        // Only key-down events are handled; BACK falls through into the ENTER
                        // case, so it closes the popup and still runs the search.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode)
                            {
                                // Retour : on ferme la popup puis on lance aussi la recherche
                                case KeyEvent.KEYCODE_BACK: if (popupWindow.isShowing())popupWindow.dismiss();
                                case KeyEvent.KEYCODE_ENTER:
                                    String temp= user_typing.getText().toString().trim();
                                    int posVirgule = temp.length();
                                    int posParenthese = temp.length();
                                    if(temp.contains(",")) posVirgule = temp.indexOf(",");
                                    if(temp.contains("(")) posParenthese = temp.indexOf("(");

                                    MyApplication.closeKeyboard(user_typing);

                                    // Same cut as in onTextChanged; an empty result after the cut
                                    // sends no request.
                                    String finTypeWim = temp.substring(0, Math.min(posVirgule, posParenthese));
                                    if(finTypeWim.length()>0) {
                                        result_query.clear();
                                        retrieveCities(finTypeWim);
                                    }

                                    return true;
                                // The D-pad center key is consumed and does nothing.
                                case KeyEvent.KEYCODE_DPAD_CENTER: return true;
                                default: break;
                            }
                        }
                        return false;
                    }
                });

                //DISMISS ON TOUCH OUTSIDE POPUP !
                popupWindow.setTouchInterceptor(new OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        // A touch outside the popup closes the keyboard and the popup and is
                        // consumed.
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                            MyApplication.closeKeyboard(user_typing);
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
                    @Override
                    public void onDismiss() {
                        // Runs on every way the popup closes, so the keyboard never stays open
                        // after it.
                        MyApplication.closeKeyboard(user_typing);
                    }
                });


                // The OK button only reruns the search with the typed text; a city is chosen only
                // by clicking a list row.
                valid_city.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("Horoscope", "click OK Custom ALERTDIALOG");
                        profil_hob.clearFocus();
                        profil_cob.clearFocus();
                        profil_dob.clearFocus();

                        String temp= user_typing.getText().toString().trim();
                        int posVirgule = temp.length();
                        int posParenthese = temp.length();
                        if(temp.contains(",")) posVirgule = temp.indexOf(",");
                        if(temp.contains("(")) posParenthese = temp.indexOf("(");

                        String finTypeWim = temp.substring(0, Math.min(posVirgule, posParenthese));
                        if(finTypeWim.length()>0) {
                            result_query.clear();
                            retrieveCities(finTypeWim);
                        }
                    }
                });

                list_city_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row position indexes the keys in insertion order, which matches the
                        // adapter built from values() in the same order. The length guard skips
                        // positions past the current map, for example after the map was cleared.
                        Object[] keys = result_query.keySet().toArray();
                        if (keys != null && keys.length > position) {
                            if (keys[position] != null) {
                                String nomVille = result_query.get(keys[position]);
                                if (nomVille == null) return;
                                // Labels over 18 characters show their first 18 followed by a
                                // single ellipsis character.
                                if (nomVille.length() > 18) {
                                    profil_cob.setText(String.format("%s\u2026", nomVille.substring(0, 18)));
                                } else {
                                    profil_cob.setText(nomVille);
                                }

                                // Id and full label are kept for submission; the field text may be
                                // the shortened form.
                                profil_cob_geonameid = keys[position].toString();
                                profil_cob_geonameFull = nomVille;
                                profil_cob.validateAndUpdate();

                                MyApplication.closeKeyboard(user_typing);
                                if (popupWindow.isShowing()) popupWindow.dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    public void onShake(View view) {

        // Plays the shake animation on the given view; shakeError applies it to each failing field
        // layout.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);
    }

    private boolean isValidEmail(CharSequence target) {
        // Null is rejected; otherwise the whole text must match Android's email address pattern.
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Checks in order: a gender button checked, non-empty trimmed name, date text of at least 5
     * characters with isValidDate true, hour text of at least 3 characters, city text of at least
     * 3 characters. Then per language: "de" needs nothing more, every other language needs the
     * first consent box when its row is visible, plus a non-empty valid email. Any failing step
     * returns false.
     */
    private boolean isComplete() {

        /* Genre obligatoire */
        if (!profil_woman.isChecked() && !profil_man.isChecked()) return false;

        if (!profil_name.getText().toString().trim().equalsIgnoreCase("") && profil_name.getText().toString().trim().length()>=1) {
            if (!profil_dob.getText().toString().trim().equalsIgnoreCase("") && profil_dob.getText().toString().trim().length()>=5) {
                if (!isValidDate(birthday)) return false;
                if (!profil_hob.getText().toString().trim().equalsIgnoreCase("") && profil_hob.getText().toString().trim().length()>=3) {
                    if (!profil_cob.getText().toString().trim().equalsIgnoreCase("") && profil_cob.getText().toString().trim().length()>=3) {

                        // The language for this branch comes from lang, while onCreate and
                        // shakeError read appLanguage.
                        String appLanguage = DeviceInfo.getInstance(this,this).lang;
                        if(appLanguage.equalsIgnoreCase("fr")) {
                            if(optin_un.getVisibility() != View.GONE) {
                                if (!profil_optin_un_checkbox.isChecked()) return false;
                            }
                            if (!profil_email.getText().toString().trim().equalsIgnoreCase("") && profil_email.getText().toString().trim().length()>=1) {
                                // The email result becomes the final answer, since all other
                                // fields have already passed.
                                return isValidEmail(profil_email.getText().toString().trim());
                            } else {
                                return false;
                            }
                        } else if(appLanguage.equalsIgnoreCase("es")) {
                            if(optin_un.getVisibility() != View.GONE) {
                                if (!profil_optin_un_checkbox.isChecked()) return false;
                            }
                            if (!profil_email.getText().toString().trim().equalsIgnoreCase("") && profil_email.getText().toString().trim().length()>=1) {
                                return isValidEmail(profil_email.getText().toString().trim());
                            } else {
                                return false;
                            }
                        } else if(appLanguage.equalsIgnoreCase("de")) {
                            return true;
                        } else {
                            if(optin_un.getVisibility() != View.GONE) {
                                if (!profil_optin_un_checkbox.isChecked()) return false;
                            }
                            if (!profil_email.getText().toString().trim().equalsIgnoreCase("") && profil_email.getText().toString().trim().length()>=1) {
                                return isValidEmail(profil_email.getText().toString().trim());
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shakes the layout of each field that fails its rule. Name, hour and city are tested for
     * every language. Consent, email, and date with its age check are tested per language, as in
     * isComplete. For "de" only the date text length is checked, not the age. Gender is not
     * shaken.
     */
    private void shakeError() {

        RelativeLayout layout_profil_name = (RelativeLayout) findViewById(R.id.profil_name_layout);
        RelativeLayout layout_profil_dob = (RelativeLayout) findViewById(R.id.profil_dob_layout);
        RelativeLayout layout_profil_hob = (RelativeLayout) findViewById(R.id.profil_hob_layout);
        RelativeLayout layout_profil_cob = (RelativeLayout) findViewById(R.id.profil_cob_layout);
        RelativeLayout layout_profil_email = (RelativeLayout) findViewById(R.id.profil_email_layout);
        RelativeLayout layout_profil_optin_un = (RelativeLayout) findViewById(R.id.profil_optin1_layout);

        if (profil_name.getText().toString().trim().equalsIgnoreCase("") || profil_name.getText().toString().trim().length()<1) {
            onShake(layout_profil_name);
        }
        if (profil_hob.getText().toString().trim().equalsIgnoreCase("") || profil_hob.getText().toString().trim().length()<3) {
            onShake(layout_profil_hob);
        }
        if (profil_cob.getText().toString().trim().equalsIgnoreCase("") || profil_cob.getText().toString().trim().length()<3) {
            onShake(layout_profil_cob);
        }

        String appLanguage = DeviceInfo.getInstance(this,this).appLanguage;
        if(appLanguage.equalsIgnoreCase("fr")) {
            if(optin_un.getVisibility() != View.GONE) {
                if (!profil_optin_un_checkbox.isChecked()) onShake(layout_profil_optin_un);
            }
            if (profil_email.getText().toString().trim().equalsIgnoreCase("") || profil_email.getText().toString().trim().length()<1) {
                onShake(layout_profil_email);
            } else {
                if (!isValidEmail(profil_email.getText().toString().trim())) onShake(layout_profil_email);
            }
            if (profil_dob.getText().toString().trim().equalsIgnoreCase("") || profil_dob.getText().toString().trim().length()<5) {
                onShake(layout_profil_dob);
            } else {
                // Date text is present but the person is under 18, so the date row shakes.
                if (!isValidDate(birthday)) onShake(layout_profil_dob);
            }
        } else if(appLanguage.equalsIgnoreCase("es")) {
            if(optin_un.getVisibility() != View.GONE) {
                if (!profil_optin_un_checkbox.isChecked()) onShake(layout_profil_optin_un);
            }
            if (profil_email.getText().toString().trim().equalsIgnoreCase("") || profil_email.getText().toString().trim().length()<1) {
                onShake(layout_profil_email);
            } else {
                if (!isValidEmail(profil_email.getText().toString().trim())) onShake(layout_profil_email);
            }
            if (profil_dob.getText().toString().trim().equalsIgnoreCase("") || profil_dob.getText().toString().trim().length()<5) {
                onShake(layout_profil_dob);
            } else {
                if (!isValidDate(birthday)) onShake(layout_profil_dob);
            }
        } else if(appLanguage.equalsIgnoreCase("de")) {
            if (profil_dob.getText().toString().trim().equalsIgnoreCase("") || profil_dob.getText().toString().trim().length() < 5) {
                onShake(layout_profil_dob);
            }
        } else {
            if(optin_un.getVisibility() != View.GONE) {
                if (!profil_optin_un_checkbox.isChecked()) onShake(layout_profil_optin_un);
            }
            if (profil_email.getText().toString().trim().equalsIgnoreCase("") || profil_email.getText().toString().trim().length()<1) {
                onShake(layout_profil_email);
            } else {
                if (!isValidEmail(profil_email.getText().toString().trim())) onShake(layout_profil_email);
            }
            if (profil_dob.getText().toString().trim().equalsIgnoreCase("") || profil_dob.getText().toString().trim().length()<5) {
                onShake(layout_profil_dob);
            } else {
                if (!isValidDate(birthday)) onShake(layout_profil_dob);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes explicitly after the default back handling.
        this.finish();

    }

    /**
     * Searches cities matching finTypeWim asynchronously and rebuilds the popup list from the
     * answer. Rows are enabled when cities were found; otherwise a single disabled "not found" row
     * is shown. A failed request shows an error alert and leaves the list as it was.
     */
    private void retrieveCities(String finTypeWim){
        ActivityCallback<List<City>> cityCallback = new ActivityCallback<List<City>>() {
            @Override
            public void onResponse(final List<City> response) {
                Log.i("Nb cities",String.valueOf(response.size()));
                // Cleared again on arrival, so only this response fills the map even if other
                // searches ran in between.
                result_query.clear();
                try {
                    for (int index=0; index < response.size(); index++) {

                        City city = response.get(index);
                        // Keyed by city id as text. A repeated id keeps its first position but
                        // takes the later label, so the row count can be below response.size(); an
                        // exception stops filling but keeps the rows added so far.
                        result_query.put(String.valueOf(city.getId()),city.toStringForUser());

                    }
                } catch(Exception e) {/*Rien*/}
                ArrayAdapter<String> listAdapterQuery;
                if(!result_query.isEmpty()) {
                    // Values are copied in map order into a String array, keeping row i equal to
                    // key i for the click handler.
                    Object[] aKeys = result_query.values().toArray();
                    String[] aValues = Arrays.asList(aKeys).toArray(new String[aKeys.length]);
                    listAdapterQuery = new ArrayAdapter<String>(Profile.this,android.R.layout.simple_list_item_1,aValues){
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            TextView tvListItem = (TextView)v.findViewById(android.R.id.text1);
                            tvListItem.setTextColor(Color.BLACK);
                            tvListItem.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(),"source-sans-pro/SourceSansPro-Regular.ttf"));
                            return v;
                        }
                    };
                    // Enables clicking and scrolling, which the "not found" state turns off.
                    list_city_query.setClickable(true);
                    list_city_query.setEnabled(true);
                    list_city_query.setFocusable(true);
                    list_city_query.setFocusableInTouchMode(true);
                    list_city_query.setVerticalScrollBarEnabled(true);
                } else {
                    listAdapterQuery = new ArrayAdapter<String>(Profile.this,android.R.layout.simple_list_item_1,new String[]{Profile.this.getString(R.string.not_found_city)}){
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            TextView tvListItem = (TextView)v.findViewById(android.R.id.text1);
                            tvListItem.setTextColor(Color.BLACK);
                            tvListItem.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(),"source-sans-pro/SourceSansPro-Regular.ttf"));
                            return v;
                        }
                    };
                    list_city_query.setClickable(false);
                    list_city_query.setEnabled(false);
                    list_city_query.setFocusable(false);
                    list_city_query.setFocusableInTouchMode(false);
                    list_city_query.setVerticalScrollBarEnabled(false);
                }
                list_city_query.setAdapter(listAdapterQuery);
            }
            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                final AlertDialog alertDialogConfirmation = new AlertDialog.Builder(Profile.this).create();
                alertDialogConfirmation.setTitle(getString(R.string.title_error));
                alertDialogConfirmation.setMessage(getString(R.string.error_parse));
                alertDialogConfirmation.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialogConfirmation.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogConfirmation.show();
            }
        };
        // The query is lower-cased and trimmed before the request.
        City.getCities(finTypeWim.toLowerCase().trim(),cityCallback);
    }

    /**
     * Builds a map holding only the fields whose new value differs from the stored current user,
     * then sends it with the device's Android ID. With no differences it calls the callback's
     * onError with the "nothing to update" message and sends nothing. A missing current user
     * throws here, and calculateSkymap's catch turns that into the generic error alert.
     */
    private void patchCurrentUser(int newZodiacSign,
                                  String emailUser, int genderUser, String firstName,
                                  String birthDate, String birthTime,
                                  String cityOfBirthId,
                                  ActivityCallback<UserResponse> activityCallback) {
        final Map<String, String> changedFields = new HashMap<>();

        // Compare each current field with the new value and add to the update set
        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getZodiacSignId(), newZodiacSign)) {
            changedFields.put("zodiacSignId", String.valueOf(newZodiacSign));
        }

        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getGender(), genderUser)) {
            // Gender is sent as "1" when genderUser is 1 and "2" for any other value.
            changedFields.put("gender", (genderUser == 1)? "1" : "2");
        }

        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getEmail(), emailUser)) {
            changedFields.put("email", emailUser);
        }

        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getFirstname(), firstName)) {
            changedFields.put("firstname", firstName);
        }

        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getBirthDate(), birthDate)) {
            changedFields.put("birthDate", birthDate);
        }

        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getBirthTime(), birthTime)) {
            changedFields.put("birthTime", birthTime);
        }

        // The stored id is turned into text before comparison, so a stored 42 equals the chosen
        // "42" and is not sent again.
        if (!Objects.equals(DataStorage.getInstance().getCurrentUser().getCityOfBirthId()+"", cityOfBirthId)) {
            changedFields.put("cityOfBirthId", cityOfBirthId);
        }

        if (!changedFields.isEmpty()) {
            TLMQUser.updateUser(changedFields, UserManagement.getInstance().getDeviceInfo().getAndroidID(), activityCallback);
        } else {
            // A locally built error carries the "nothing to update" message to the same handler
            // that shows server errors.
            fr.belvoto.telenet.model.Error noUpdateError = new fr.belvoto.telenet.model.Error();
            noUpdateError.setMsg(getString(R.string.profile_nothing_to_update));
            activityCallback.onError(noUpdateError);
        }
    }
}
