/*
 * Runs a six-step onboarding flow (gender, first name, birth date, birth time, birth city, phone
 * number) inside one shared layout whose text, icon and visible widgets are swapped for each step.
 * The int pos is both the current step and the index into the ViewInfo list layout_2.
 * checkProfileAlreadySetted fills layout_2 from the current user, or initLayout fills it when
 * there is none, always in that order and with a credit value per step. Moving forward goes
 * through checkSwipe, which validates the step, records it into tmpUser and starts coin animations
 * that move credits into creditBalance; the last step calls saveUser to send the collected fields.
 * Birth-city search runs in a popup that queries cities after a debounce, and a successful save
 * either ends the flow or routes on to phone-code confirmation.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rilixtech.CountryCodePicker;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.tlmqbatch.ToolsBatch;
import fr.belvoto.usermanagement.R;
import fr.belvoto.usermanagement.Tools;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.consentManager.ConsentManager;
import fr.belvoto.usermanagement.consentManager.CustomConsentView;
import fr.belvoto.usermanagement.model.City;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;

/**
 * The step logic relies on layout_2 always holding exactly six entries in the order gender, name,
 * date, time, city, phone. getDateContentWithName, getCityContentWithGender, checkSwipe,
 * changeHintForAnimation and the switch in animateSlide all address entries by these fixed
 * indices.
 */
public class OnBoardingActivity extends Activity {
    private ImageView male;
    private ImageView female;
    private RelativeLayout genderLayout;
    private ImageView img;

    private TextView info;
	private TextView infoHide;
    private RelativeLayout dobLayout;
    private TimePicker userTob;
    private DatePicker userDob;
    private WesternAstrologyHelper astrologyHelper;
    private RelativeLayout tobLayout;

    private TextView knowTime;
    private EditText user_typing;
    private ListView list_city_query;
    /**
     * Current step index, from 0 to 5. Next and swipe-left clamp it at layout_2.size() - 1, and
     * Previous and swipe-right clamp it at 0. Every animation callback reads it when it fires, not
     * when it was scheduled.
     */
    int pos =0;
    /**
     * One ViewInfo per step, carrying its text, icon, hint strings and remaining credit count. A
     * step's count is set to 0 once its coins land, so the sum of all counts is the credit still
     * on offer.
     */
    private ArrayList<ViewInfo> layout_2 = new ArrayList<>();

    private RelativeLayout confidentialCodeLayout;
    private TLMQUser user;
    /**
     * Collects the values the user confirms step by step, plus those already on the profile.
     * saveUser builds its request from this object, and reads widgets directly only for gender and
     * the phone region code.
     */
    private TLMQUser tmpUser;
    /**
     * Created in onCreate before initFields runs, because checkProfileAlreadySetted parses the
     * stored phone number with it.
     */
    private PhoneNumberUtil util = null;
    /**
     * The phone number stored on the profile when the screen opened, or empty if there was none.
     * saveUser compares it with the newly entered number to decide whether code confirmation can
     * be skipped.
     */
    private String phoneNumber = "";

    /**
     * Two flags: index 0 for the male choice and index 1 for the female one. The click handlers
     * keep at most one of them true. Both false means no choice yet, which checkSwipe rejects at
     * step 0.
     */
    private ArrayList<Boolean> gender;

    private EditText userNameInput;
    private EditText userCityInput;
    private EditText userPhoneNumberInput;
    private CountryCodePicker countryCodePicker;
    private TextView errorPhoneNumber;

    /**
     * True while the layout is in its keyboard-closed state. The global-layout listener flips it
     * so the keyboard animations run once per open or close, rather than on every layout pass.
     */
    private Boolean isFirst = true;
    private LinearLayout childLayout;
    private ImageView previous;
    /**
     * Elapsed-realtime timestamp of the last accepted navigation, read and updated only by
     * canSwipeInTime.
     */
    private long mLastClickTime = 0;
    /**
     * Credits already earned. It starts at the count of fields the profile already had, and grows
     * each time a coin animation lands.
     */
    private Integer creditBalance = 0;
    private TextView giftBalance;
    private ImageView giftPicture;
    private Button nextButton;
    private SwippeableRelativeLayout swipe;
    private PageIndicatorView indicatorView;
    private InputMethodManager imm;
    /**
     * City search results keyed by city id (as a string), with the display text as value. Its
     * insertion order is the adapter's row order, which the list click handler uses to map a row
     * position back to an id.
     */
    private LinkedHashMap<String, String> result_query;
    /**
     * The pattern of the most recent city request; responses to older patterns are dropped.
     */
    private String lastCityPattern;

    private GestureDetector mGestureDetector;
    private ImageView signIcon;
    /**
     * Saved by animationNotShow2 and restored by animationShow1; they stay null until the keyboard
     * has opened once.
     */
    private Float scaleX,scaleY;
    private PopupWindow pw;
	private Integer pictureWidth=0,pictureHeight=0;
    /**
     * Intent extra read in onCreate. When it is true, leaving or finishing the flow passes the
     * flag on to the next activity.
     */
    private Boolean fromConnectionView;
    private LinearLayout consentPhoneNumber;
    /**
     * Set only when the consent request succeeds. saveUser's success path sends consents only when
     * it is non-null.
     */
    private CustomConsentView consentView;
    private ProgressBar progressConsentPhoneNumber;

	/**
	 * The order of setup matters. The content view must be set before initFields looks up views.
	 * util must exist before initFields, because the profile prefill parses the stored phone
	 * number with it. The listeners wired afterwards all change pos and call refreshView to
	 * animate to the new step.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Tools.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

        // From API 21 the status bar is coloured directly. On older versions only the soft input
        // mode is set to resize, and any failure doing so is ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.title_blue));
        } else {
            try {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } catch (Exception e) {
            }
        }

		// Set the boarding view
		setContentView(R.layout.on_boarding_view);
        fromConnectionView = getIntent().getBooleanExtra("fromConnectionView", false);
		util = PhoneNumberUtil.createInstance(getApplicationContext());

		// Initialise layout and listener
		initFields();

		// Next is ignored within 800 ms of the previous navigation. Otherwise it advances only if
		// checkSwipe accepts the current step, clamping at the last step; at step 5 the clamp
		// keeps pos at 5, so a repeated validation stays on the phone step.
		findViewById(R.id.next).setOnClickListener(v -> {
			if(!canSwipeInTime()) return;
			if (checkSwipe()) {
				pos = pos < layout_2.size() - 1 ? pos + 1 : layout_2.size() - 1;
				refreshView();
			}
		});
		// Acts only when male is not already selected, so repeated taps replay no animation.
		// Selecting one gender clears the other, switches the theme colours and rewrites the city
		// step's text, which depends on gender.
		male.setOnClickListener(v -> {
			if (!gender.get(0)) {
				animateImageView(male, getResources().getColor(android.R.color.white), female, getResources().getColor(R.color.dot_blue));
				gender.set(0, true);
				gender.set(1, false);
				refreshBackgroundColor(R.drawable.blue_gradient, R.color.dot_blue, R.color.title_blue);
				getCityContentWithGender();
			}
		});
		// Mirror of the male handler, applying the red theme and setting index 1.
		female.setOnClickListener(v -> {
			if (!gender.get(1)) {
				animateImageView(female, getResources().getColor(android.R.color.white), male, getResources().getColor(R.color.dot_red));
				gender.set(1, true);
				gender.set(0, false);
				refreshBackgroundColor(R.drawable.red_gradient, R.color.dot_red, R.color.title_red);
				getCityContentWithGender();
			}
		});
		// Moves back one step without going through canSwipeInTime.
		errorPhoneNumber.setOnClickListener(view -> {
			pos -= 1;
			refreshView();
		});

		// Tapping the city field opens the city search popup; the field's text is later set from
		// the row picked there.
		userCityInput.setOnClickListener(this::initiatePopupWindow);

	    // Adapt the layout when the keyboard is shown or hidden.
		childLayout.getViewTreeObserver().addOnGlobalLayoutListener(() ->
		    {	
		        // Skipped on step 2, the date picker step. When the keyboard first appears, the
		        // Next button is hidden and the shrink animation runs. When the keyboard goes
		        // away, the button and layout are restored. The keyboard test is always measured
		        // from userNameInput's window, whatever the step.
		        if(pos != 2) {
			    	if (isKeyboardOpen(userNameInput)) {
			    		if (isFirst) {
			    			isFirst = false;
			    			nextButton.setVisibility(View.GONE);
			    			animationNotShow2();
			    		}
					} else {
						if (!isFirst) {
			    			isFirst = true;
							nextButton.setVisibility(View.VISIBLE);
			    			animationShow1();
			    		}
					}
				}
		    }
		);

	    // Previous step button.
		previous.setOnClickListener((View v) -> {
			// At step 0 there is no earlier step, so pos stays 0 and the abort confirmation is
			// shown instead of an animation.
			if(!canSwipeInTime()) return;
			int tmpPos = pos;
            pos = pos > 0 ? pos - 1 : 0;
            if(pos == tmpPos){
                popupErrorSave();
            }else{
                refreshView();
            }
        });

		// Toggles between a known and an unknown birth time. Marking the time unknown disables the
		// picker, sets it to 00:00 (the value the prefill treats as unknown), records it through
		// checkSwipe and moves straight to the next step; checkSwipe's result is not consulted,
		// and at step 3 it always returns true. Re-enabling fills the picker with the current
		// time.
		knowTime.setOnClickListener( (v) -> {
	    	if (userTob.isEnabled()) {
	    		userTob.setEnabled(false);
	    		knowTime.setText(getResources().getString(R.string.onboarding_hour_know));
                userTob.setCurrentHour(0);
                userTob.setCurrentMinute(0);
                checkSwipe();
                pos += 1;
                refreshView();
			} else {
	    		userTob.setEnabled(true);
	    		userTob.setCurrentHour(new Date().getHours());
	    		userTob.setCurrentMinute(new Date().getMinutes());
	    		knowTime.setText(getResources().getString(R.string.onboarding_hour_not_know));
			}
		});
		userPhoneNumberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					Phonenumber.PhoneNumber phone = util.parse(userPhoneNumberInput.getText(), countryCodePicker.getSelectedCountryNameCode());
					userPhoneNumberInput.removeTextChangedListener(this);
					s.clear();
					s.append(util.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
					userPhoneNumberInput.addTextChangedListener(this);
				} catch (NumberParseException e) {
					e.printStackTrace();
					Log.i("DEBUG", "ERROR PHONE NUMBER : " + e.getMessage());
				}
			}
		});
	}

    /**
     * The system back key never leaves directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        popupErrorSave();
    }

    /**
     * Debounces navigation for Next, Previous and both swipe directions. A rejected call does not
     * update mLastClickTime. So with an accepted tap at 1000 ms, a tap at 1500 ms is ignored (500
     * < 800) and one at 1900 ms is accepted (900 is not below 800).
     */
    private Boolean canSwipeInTime(){
        // Ignore clicks within 800 ms of the previous one
        if(SystemClock.elapsedRealtime() - mLastClickTime < 800){
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Asks whether to abandon onboarding. The message depends on creditBonusIsAvailable, which
     * also hides or refreshes the gift counter as a side effect. On confirmation, the configured
     * next activity is started only when the flow came from the connection view, and the screen
     * finishes in every confirmed case. Cancelling just closes the dialog.
     */
    private void popupErrorSave(){
        SweetAlertDialog pDialog = new SweetAlertDialog(OnBoardingActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.onboarding_abort_popup_title))
                .setContentText(creditBonusIsAvailable() ? getResources().getString(R.string.onboarding_abort_popup_message) : getResources().getString(R.string.onboarding_informations_not_save))
                .setCancelText(getResources().getString(R.string.onboarding_no))
                .setConfirmText(getResources().getString(R.string.onboarding_yes))
                .showCancelButton(true).setCancelClickListener(SweetAlertDialog::cancel)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    if(fromConnectionView && UserManagement.getInstance().getNextActivityAfterOnBoarding() != null) {
                        Intent toNextActivity = new Intent(OnBoardingActivity.this, UserManagement.getInstance().getNextActivityAfterOnBoarding());
                        toNextActivity.putExtra("fromConnectionView", fromConnectionView);
                        startActivity(toNextActivity);
                    }
                    OnBoardingActivity.this.finish();
                }).show();
    }

    /**
     * Applies a gender theme from resource ids, not resolved colours. The background drawable and
     * the unselected indicator colour change on every version. The input tints, the Next text
     * colour and the status bar colour change only from API 21.
     */
    private void refreshBackgroundColor(int id_background, int id_dot_color, int id_color_black) {
        swipe.setBackground(getResources().getDrawable(id_background));
        indicatorView.setUnselectedColor(getResources().getColor(id_dot_color));
            if (Build.VERSION.SDK_INT >= 21) {
                userNameInput.setBackgroundTintList(ContextCompat.getColorStateList(OnBoardingActivity.this, id_dot_color));
                userCityInput.setBackgroundTintList(ContextCompat.getColorStateList(OnBoardingActivity.this, id_dot_color));
                userPhoneNumberInput.setBackgroundTintList(ContextCompat.getColorStateList(OnBoardingActivity.this, id_dot_color));
                nextButton.setTextColor(ContextCompat.getColorStateList(OnBoardingActivity.this, id_dot_color));
                getWindow().setStatusBarColor(getResources().getColor(id_color_black));
            }
    }

    /**
     * Does nothing when pos is past the last step. Otherwise animateSlide reads pos when its
     * fade-in starts, so the displayed step is whatever pos holds at that moment.
     */
    private void refreshView(){
        if (pos <= layout_2.size() - 1) {
            // Animate out the layout, then show the data of the new step
            animateSlide();
        }
    }

    /**
     * Hides the soft keyboard attached to the view's window. HIDE_NOT_ALWAYS keeps it up only if
     * it was shown with SHOW_FORCED.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	/**
	 * Looks up views, sets up the pickers and gestures, then builds the step list.
	 * checkProfileAlreadySetted must come after all view lookups and the gender list, because it
	 * selects gender images, fills inputs and starts the first slide animation.
	 */
	private void initFields() {


		// Cache the views.
        swipe = findViewById(R.id.main_layout);
        indicatorView = findViewById(R.id.indicator);
        childLayout = findViewById(R.id.child);
        userCityInput = findViewById(R.id.user_city);
		userNameInput = findViewById(R.id.user_name);
        genderLayout = findViewById(R.id.gender_input);
		male = findViewById(R.id.male);
		male.setColorFilter(getResources().getColor(R.color.dot_blue));
		female = findViewById(R.id.female);
		female.setColorFilter(getResources().getColor(R.color.dot_blue));
		userPhoneNumberInput = findViewById(R.id.user_phone_number);
		info = findViewById(R.id.text);
		infoHide = findViewById(R.id.infoHide);
		img = findViewById(R.id.img);
		userTob = findViewById(R.id.user_tob);
		userDob = findViewById(R.id.user_dob);
        tobLayout = findViewById(R.id.time_input);
        dobLayout = findViewById(R.id.date_input);
		knowTime = findViewById(R.id.know_tob);
		previous = findViewById(R.id.previous);
		giftBalance = findViewById(R.id.gift_text);
		giftPicture = findViewById(R.id.gift_pict);
		signIcon = findViewById(R.id.date);
        confidentialCodeLayout =  findViewById(R.id.confidential_input);
        errorPhoneNumber = findViewById(R.id.mistake_number);
        nextButton = findViewById(R.id.next);
        gender = new ArrayList<>();
        countryCodePicker = findViewById(R.id.ccp);

        // Both genders start unselected; the prefill may then set one.
        gender.add(false);
        gender.add(false);

		userTob.setIs24HourView(true);
		// Birth dates are limited to at least 18 years ago, and the picker opens 19 years back.
		// Joda months run 1 to 12 while DatePicker months run 0 to 11, hence the minus one: Joda
		// month 4 becomes picker month 3.
		userDob.setMaxDate(new DateTime().minusYears(18).getMillis());
		astrologyHelper = new WesternAstrologyHelper();
		userDob.init(
				new DateTime().minusYears(19).getYear()
				, new DateTime().minusYears(19).getMonthOfYear() - 1
				,new DateTime().minusYears(19).getDayOfMonth(),
			new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					analyseAstrologieSign(view);
				}
			});

		consentPhoneNumber =  findViewById(R.id.consent_phone_number_layout);
		progressConsentPhoneNumber = findViewById(R.id.progress_consent_phone_number);

		// Run once here so the sign icon matches the initial date before the user changes it.
		analyseAstrologieSign(userDob);
		initGesturePreference();
		setSizeOfField();
        checkProfileAlreadySetted();

        // Requested last. The consent view is added asynchronously when the response arrives.
        getPhoneNumberConsent();
    }

	/**
	 * Shows a spinner and asks ConsentManager for a consent layout styled with the white colour
	 * and small font resources. On success the view is kept in consentView and added to the phone
	 * step's container. The spinner hides on either outcome.
	 */
	private void getPhoneNumberConsent() {
		progressConsentPhoneNumber.setVisibility(View.VISIBLE);
		ConsentManager.getInstance().createConsentLayout("5", new ActivityCallback<CustomConsentView>() {

			@Override
			public void onResponse(CustomConsentView consentView) {
				Log.i("DEBUG","onResponse");
				OnBoardingActivity.this.consentView = consentView;
				consentPhoneNumber.addView(consentView.getView());
				progressConsentPhoneNumber.setVisibility(View.GONE);
			}

			@Override
			public void onError(fr.belvoto.telenet.model.Error error) {
				Log.i("DEBUG","onError=" + error);
				progressConsentPhoneNumber.setVisibility(View.GONE);
			}
		},this,R.color.white, R.dimen.small_font);
	}

	/**
	 * Builds a Date from the picker with the legacy constructor, whose year is offset from 1900
	 * and whose month is 0-based like DatePicker's; 1990-03-05 on the picker becomes new Date(90,
	 * 2, 5). The sign's drawable is looked up by resource name. If there is no sign, no drawable
	 * name or no icon view, the icon keeps its current image.
	 */
	private void analyseAstrologieSign(DatePicker view) {
		Date result = new Date(view.getYear() - 1900, view.getMonth(), view.getDayOfMonth());
		WesternAstrologyHelper.AstrologicalSign sign = astrologyHelper.getGoodAstrologicalSign(result);
		if (sign == null || sign.getDrawable() == null || signIcon == null) {
			return;
		}
		signIcon.setImageResource(
				getResources().getIdentifier(sign.getDrawable(), "drawable", getPackageName()));
	}
    /**
     * Screens up to 1920 pixels tall, measured in raw pixels from the default display, get smaller
     * fixed text sizes: 17 for labels and 12 for the time toggle. Taller screens keep the layout's
     * sizes.
     */
    private void setSizeOfField() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		if (height <= 1920) {
			info.setTextSize(17.0f);
			infoHide.setTextSize(17.0f);
			((TextView) findViewById(R.id.female_text)).setTextSize(17.0f);
			((TextView) findViewById(R.id.male_text)).setTextSize(17.0f);
			knowTime.setTextSize(12.0f);
		}
    }

    /**
     * Builds the six steps from the current user. Each field already on the profile is copied into
     * tmpUser and shown in its input, adds to creditBalance (1 per field, 5 for the phone) and
     * gets a step worth 0 credits. Each missing field gets defaultValue. A missing phone always
     * offers 5. With no current user, initLayout offers the full reward on every step.
     */
    private void checkProfileAlreadySetted() {
        user = UserManagement.getInstance().getCurrentUser();
        tmpUser = new TLMQUser();
        if(user != null) {
            boolean phoneNumberValidated = user.asBonus("validated_phone_number");
            Integer defaultValue = 0;
            // defaultValue is 1 unless the validated-phone bonus was already granted, in which
            // case it is 0. For example, a user with gender and first name but no such bonus
            // starts with creditBalance 2 and steps worth 0, 0, 1, 1, 1 and 5.
            if (!phoneNumberValidated)
                defaultValue = 1;
            // Gender 1 maps to index 0 (male) and gender 2 to index 1 (female); saveUser sends the
            // flags back the same way. Any other value leaves both unselected.
            if(user.getGender() == 1){
                creditBalance += 1;
                gender.set(0, true);
                tmpUser.setGender(Integer.toString(1));
                animateImageView(male, getResources().getColor(android.R.color.white), female, getResources().getColor(R.color.dot_blue));
                refreshBackgroundColor(R.drawable.blue_gradient, R.color.dot_blue, R.color.title_blue);
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_gender_content), false,0,"", ""));
            }
            else if(user.getGender() == 2){
                gender.set(1, true);
                creditBalance += 1;
                tmpUser.setGender(Integer.toString(2));
                animateImageView(female, getResources().getColor(android.R.color.white), male, getResources().getColor(R.color.dot_red));
                refreshBackgroundColor(R.drawable.red_gradient, R.color.dot_red, R.color.title_red);
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_gender_content), false,0,"", ""));
            } else {
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_gender_content), false, defaultValue,"", ""));
            }
            if(user.getFirstname() != null && user.getFirstname().length() > 0) {
                creditBalance += 1;
                tmpUser.setFirstname(user.getFirstname());
                userNameInput.setText(user.getFirstname());
                layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user), getResources().getString(R.string.onboarding_name_content), false, 0, getResources().getString(R.string.onboarding_name_placeholder), getResources().getString(R.string.onboarding_name_hint)));
            }else {
                layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user), getResources().getString(R.string.onboarding_name_content), false, defaultValue, getResources().getString(R.string.onboarding_name_placeholder), getResources().getString(R.string.onboarding_name_hint)));
            }

            // The date is expected as yyyy-MM-dd, exactly 10 characters, and is prefilled only
            // when a birth time also exists. For example, 1990-03-05 gives year 1990, month 3 (2
            // on the picker) and day 5.
            if(user.getBirthDate() != null && user.getBirthDate().length() == 10 && user.getBirthTime() != null){
                creditBalance += 1;
                tmpUser.setBirthDate(user.getBirthDate());
                String year = user.getBirthDate().substring(0,4);
                String month = user.getBirthDate().substring(5,7);
                String day = user.getBirthDate().substring(8,10);
                userDob.updateDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_birthday_content), false, 0,"", ""));
            } else {
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_birthday_content), false, defaultValue,"", ""));
            }

            // The time is expected as HH:mm. 00:00 is read as time unknown, so the picker is
            // disabled and the toggle text switched, matching what the knowTime toggle stores.
            if(user.getBirthTime() != null && user.getBirthTime().length() == 5){
                creditBalance += 1;
                tmpUser.setBirthTime(user.getBirthTime());
                String hour = user.getBirthTime().substring(0,2);
                String minute = user.getBirthTime().substring(3,5);
                userTob.setCurrentHour(Integer.parseInt(hour));
                userTob.setCurrentMinute(Integer.parseInt(minute));
                if(userTob.getCurrentHour() == 0 && userTob.getCurrentMinute() == 0){
                    userTob.setEnabled(false);
                    knowTime.setText(getResources().getString(R.string.onboarding_hour_know));
                }
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_hour_content), false, 0,"", ""));
            }else{
                layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_hour_content), false, defaultValue,"", ""));
            }
            // A city counts only when it has a positive id and a name longer than two characters.
            if(user.getCityOfBirthId() > 0 && user.getCityOfBirthName() != null && user.getCityOfBirthName().length() > 2){
                creditBalance += 1;
                tmpUser.setCityOfBirthId(user.getCityOfBirthId());
                tmpUser.setCityOfBirthName(user.getCityOfBirthName());
                userCityInput.setText(user.getCityOfBirthName());
                layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.map_marker_outline_white), getResources().getString(R.string.onboarding_city_content_male), false, 0, getResources().getString(R.string.onboarding_city_placeholder),""));
            }else{
                layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.map_marker_outline_white), getResources().getString(R.string.onboarding_city_content_male), false, defaultValue, getResources().getString(R.string.onboarding_city_placeholder),""));
            }

            // The stored number is kept in phoneNumber for the comparison after saving. The picker
            // country is the profile's region code, or the device locale's country when none is
            // stored. The number is shown in national format, or raw if it cannot be parsed.
            if(user.getPhoneNumber() != null && user.getPhoneNumber().length() > 0){
                creditBalance += 5;
                tmpUser.setPhoneNumber(user.getPhoneNumber());
                phoneNumber = user.getPhoneNumber();
				String regionCode =
						UserManagement.getInstance().getCurrentUser().getPhoneNumberRegionCode() == null
								? Locale.getDefault().getCountry() :  UserManagement.getInstance().getCurrentUser().getPhoneNumberRegionCode();
				countryCodePicker.setCountryForNameCode(regionCode);
				try {
					Phonenumber.PhoneNumber phone = util.parse(user.getPhoneNumber(), countryCodePicker.getSelectedCountryNameCode());
					userPhoneNumberInput.setText(util.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
				} catch (NumberParseException e) {
					userPhoneNumberInput.setText(user.getPhoneNumber());
				}

				layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.phone_white_outline), getResources().getString(R.string.onboarding_phonenumber_content_with_credit), false, 0, getResources().getString(R.string.onboarding_phonenumber_placeholder),getResources().getString(R.string.onboarding_phonenumber_hint)));
			}else {
                layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.phone_white_outline), getResources().getString(R.string.onboarding_phonenumber_content), false, 5, getResources().getString(R.string.onboarding_phonenumber_placeholder),getResources().getString(R.string.onboarding_phonenumber_hint)));
            }
        }else {
            initLayout();
        }
        // These calls run in both branches. The city text follows the selected gender, the
        // birthday text takes tmpUser's first name, and creditBonusIsAvailable hides the gift
        // counter when nothing is left to earn. The indicator gets one dot per step before the
        // first slide shows step pos.
        getCityContentWithGender();
        getDateContentWithName();
        creditBonusIsAvailable();
        indicatorView.setCount(layout_2.size());
        indicatorView.setAnimationType(AnimationType.THIN_WORM);
        indicatorView.setSelection(pos - 1);
        animateSlide();
    }

    /**
     * Sums the credits still offered by all steps. It hides the gift views and returns false only
     * when that sum is 0 and the current user has the validated-phone bonus. Otherwise it shows
     * creditBalance and returns true, which is always the case when there is no current user.
     */
    private boolean creditBonusIsAvailable() {
        int creditBonus = 0;
        for (int i = 0; i < layout_2.size(); i++) {
            creditBonus += layout_2.get(i).getNumberOfCredits();
        }
        if (creditBonus == 0 && UserManagement.getInstance().getCurrentUser() != null
                && UserManagement.getInstance().getCurrentUser().asBonus("validated_phone_number")) {
            // Hide the gift component
            giftBalance.setVisibility(View.INVISIBLE);
            giftPicture.setVisibility(View.INVISIBLE);
            return false;
        }
        giftBalance.setText(getResources().getString(R.string.onboarding_number_of_credits, creditBalance));
        return true;
    }

	/**
	 * Rewrites step 4's text from the gender flags. The female wording is used whenever male is
	 * not selected, including before any choice is made.
	 */
	private void getCityContentWithGender() {
    	if (gender.get(0)) {
			layout_2.get(4).setText(getResources().getString(R.string.onboarding_city_content_male));
		} else {
			layout_2.get(4).setText(getResources().getString(R.string.onboarding_city_content_female));
		}
	}

	/**
	 * Formats step 2's text with tmpUser's first name. It is called at setup and again when step 1
	 * accepts a name, so the birthday text carries the latest confirmed name.
	 */
	private void getDateContentWithName() {
        layout_2.get(2).setText(getResources().getString(R.string.onboarding_birthday_content, tmpUser.getFirstname()));
    }

	/**
	 * Steps for a screen with no current user: 1 credit for each of the first five steps and 5 for
	 * the phone, 10 in total.
	 */
	private void initLayout() {
		layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_gender_content), false, 1,"", ""));
		layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user), getResources().getString(R.string.onboarding_name_content), false, 1, getResources().getString(R.string.onboarding_name_placeholder), getResources().getString(R.string.onboarding_name_hint)));
		layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_birthday_content), false, 1,"", ""));
		layout_2.add(new ViewInfo(null, getResources().getString(R.string.onboarding_hour_content), false, 1,"", ""));
		layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.map_marker_outline_white), getResources().getString(R.string.onboarding_city_content_male), false, 1, getResources().getString(R.string.onboarding_city_placeholder),""));
		layout_2.add(new ViewInfo(ContextCompat.getDrawable(getApplicationContext(), R.drawable.phone_white_outline), getResources().getString(R.string.onboarding_phonenumber_content), false, 5, getResources().getString(R.string.onboarding_phonenumber_placeholder),getResources().getString(R.string.onboarding_phonenumber_hint)));
	}

	/**
	 * Swipes mirror the buttons: right goes back (or asks to abort at step 0), and left goes
	 * forward only if checkSwipe accepts. Both reset isFirst so the keyboard listener treats the
	 * layout as closed again, both hide the keyboard, and both share the 800 ms debounce. A plain
	 * touch only hides the keyboard.
	 */
	private void initGesturePreference() {
		mGestureDetector = new GestureDetector(getApplicationContext(), new CustomGestureListener(swipe) {
            @Override
            public boolean onSwipeRight() {
				if(!canSwipeInTime()) return false;
                if(!isFirst)
                    isFirst = true;
                int tmpPos = pos;
                pos = pos > 0 ? pos - 1 : 0;
                if(pos == tmpPos) {
                    popupErrorSave();
                    return false;
                }
                hideKeyboard(getView());
                refreshView();
                return false;
            }

            @Override
            public boolean onSwipeLeft() {
				if(!canSwipeInTime()) return false;
                if (checkSwipe()) {
                    if(!isFirst)
                        isFirst = true;
                    pos = pos < layout_2.size() - 1 ? pos + 1 : layout_2.size() - 1;
                    hideKeyboard(getView());
                    refreshView();}
                return false;
            }
            @Override
            public boolean onTouch(View v) {
                hideKeyboard(v);
                return false;
            }
		});
		swipe.setGestureDetector(mGestureDetector);

		// Reports the event as consumed unless both the gesture detector and the activity's own
		// onTouchEvent return true.
		swipe.setOnTouchListener((v, event) -> {
			return !mGestureDetector.onTouchEvent(event) || !OnBoardingActivity.super.onTouchEvent(event);
		});
	}

    /**
     * Fades both images out over 200 ms, then fades them back in with the new colour filters
     * applied as the fade-in starts, so the colour swap happens while they are faded. The
     * one-element array lets the inner listener replace the animation held in a variable the
     * anonymous class captures. The same Animation object is started on both views.
     */
    public void animateImageView(ImageView v1, int color1, ImageView v2, int color2) {
        final Animation[] aniSlide = {AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out)};
        aniSlide[0].setDuration(200);
        aniSlide[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) { 
                aniSlide[0] = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_in);
                aniSlide[0].setDuration(200);
                aniSlide[0].setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // A factor of 1.0 leaves each colour's alpha as it is.
                        int adjustedColor1 = adjustAlpha(color1, 1.0f);
                        v1.setColorFilter(adjustedColor1, PorterDuff.Mode.SRC_ATOP);
                        int adjustedColor2 = adjustAlpha(color2, 1.0f);
                        v2.setColorFilter(adjustedColor2, PorterDuff.Mode.SRC_ATOP);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                 });
                v1.startAnimation(aniSlide[0]);
                v2.startAnimation(aniSlide[0]);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
         });
         v1.startAnimation(aniSlide[0]);
         v2.startAnimation(aniSlide[0]);
    }

	/**
	 * Fades the step container out, then back in. The step's content is applied when the fade-in
	 * starts, reading pos and layout_2 at that moment. Each case shows its own widgets and hides
	 * those of the neighbouring steps, since the shown callers move pos by one step at a time.
	 * Each case then records the page through ToolsBatch.visitedPage with that step's key.
	 */
	private void animateSlide() {

		final Animation[] aniSlide = {AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out)};
		aniSlide[0].setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				aniSlide[0] = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.fade_in);
				aniSlide[0].setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						info.setText(layout_2.get(pos).getText());
						img.setImageDrawable(layout_2.get(pos).getAsset());
						switch (pos) {
							case 0 :
                                genderLayout.setVisibility(View.VISIBLE);
                                userNameInput.setVisibility(View.INVISIBLE);
                                img.setVisibility(View.INVISIBLE);
								infoHide.setVisibility(View.INVISIBLE);
								info.setVisibility(View.VISIBLE);
                                ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_ONBOARDING_GENDER_KEY));
								break;
							case 1 :
								img.setVisibility(View.VISIBLE);
								userNameInput.setVisibility(View.VISIBLE);
								genderLayout.setVisibility(View.INVISIBLE);
                                dobLayout.setVisibility(View.INVISIBLE);
								changeHintForAnimation(false);
								info.setVisibility(View.VISIBLE);
                                ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_ONBOARDING_FIRSTNAME_KEY));
								break;
							case 2 :
                                userNameInput.setVisibility(View.INVISIBLE);
                                tobLayout.setVisibility(View.INVISIBLE);
								infoHide.setVisibility(View.INVISIBLE);
                                dobLayout.setVisibility(View.VISIBLE);
								info.setVisibility(View.VISIBLE);
                                ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_ONBOARDING_DATE_OF_BIRTH_KEY));
								break;
							case 3 :
                                dobLayout.setVisibility(View.INVISIBLE);
                                tobLayout.setVisibility(View.VISIBLE);
								userCityInput.setVisibility(View.INVISIBLE);
								infoHide.setVisibility(View.INVISIBLE);
								info.setVisibility(View.VISIBLE);
                                ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_ONBOARDING_TIME_OF_BIRTH_KEY));
								break;
							case 4 :
                                tobLayout.setVisibility(View.INVISIBLE);
                                userCityInput.setVisibility(View.VISIBLE);
                                tobLayout.setVisibility(View.INVISIBLE);
								changeHintForAnimation(false);
								userPhoneNumberInput.setVisibility(View.INVISIBLE);
                                consentPhoneNumber.setVisibility(View.INVISIBLE);
								countryCodePicker.setVisibility(View.INVISIBLE);
								info.setVisibility(View.VISIBLE);
								nextButton.setText(R.string.onboarding_continue);
                                ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_ONBOARDING_CITY_OF_BIRTH_KEY));
								break;
                            case 5 :
                                // The icon is resized to a square one sixth of its intrinsic
                                // height, so a 600 px tall drawable gives 100 x 100. This case has
                                // no break and falls into default, which only breaks, so the
                                // indicator update below still runs.
                                pictureWidth = img.getDrawable().getIntrinsicWidth();
                                pictureHeight = img.getDrawable().getIntrinsicHeight();
                                img.getLayoutParams().width = pictureHeight / 6;
                                img.getLayoutParams().height = pictureHeight / 6;
                                userCityInput.setVisibility(View.INVISIBLE);
                                userPhoneNumberInput.setVisibility(View.VISIBLE);
                                consentPhoneNumber.setVisibility(View.VISIBLE);
								countryCodePicker.setVisibility(View.VISIBLE);
                                confidentialCodeLayout.setVisibility(View.INVISIBLE);
                                nextButton.setText(R.string.onboarding_valid);
                                findViewById(R.id.mistake_number).setVisibility(View.INVISIBLE);
                                img.setVisibility(View.VISIBLE);
								changeHintForAnimation(false);
                                info.setVisibility(View.VISIBLE);
                                ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_ONBOARDING_PHONE_NUMBER_KEY));
							default :
								break;
						}
						// The indicator follows pos on every step change.
						indicatorView.setSelection(pos);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
					}
				});
				childLayout.startAnimation(aniSlide[0]);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		childLayout.startAnimation(aniSlide[0]);
	}

	/**
	 * Scales only the alpha channel, with rounding, and keeps RGB unchanged. For example, alpha
	 * 128 with factor 0.5 gives 64.
	 */
	public int adjustAlpha(int color, float factor) {
	    int alpha = Math.round(Color.alpha(color) * factor);
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Compares the root view's height with the bottom of the visible window frame; a gap over 15 %
	 * of the root height counts as the keyboard. With a 2000 px root and a visible bottom at 1400
	 * px, the gap is 600 px, above the 300 px limit, so it returns true.
	 */
	private Boolean isKeyboardOpen(View rootView) {
	    final Rect r = new Rect();
	    //r will be populated with the coordinates of your view that area still visible.
	    rootView.getWindowVisibleDisplayFrame(r);

	    final int heightDiff = rootView.getRootView().getHeight() - r.bottom;
	    if (heightDiff > rootView.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard
	        return true;
	    }
	    return false;
	}

	/**
	 * Restores the icon scale saved by animationNotShow2 over 300 ms and puts the hints back in
	 * their resting form. scaleX and scaleY are set only by animationNotShow2. The global-layout
	 * listener calls this only after isFirst was cleared, which happens in the same branch as that
	 * call, so both values are set by then.
	 */
	private void animationShow1() {
		info.setVisibility(View.VISIBLE);
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(img, "scaleX", scaleX);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(img, "scaleY", scaleY);
		scaleDownX.setDuration(300);
		scaleDownY.setDuration(300);
	
		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownY).with(scaleDownX);
		scaleDown.start();
		changeHintForAnimation(false);
	}

	/**
	 * Runs when the keyboard opens. It slides the info text up; when that ends it hides the text
	 * and sets the Next button's vertical translation to the gift picture's Y. Over 100 ms it then
	 * shrinks the icon to 0.8 and lifts the floating label by 20 px, and finally switches the
	 * hints to their keyboard form. The saved scales are read from the main layout, not from the
	 * icon.
	 */
	private void animationNotShow2() {
		final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
		        R.anim.slide_up);
		RelativeLayout cg = findViewById(R.id.main_layout);
		scaleX = cg.getScaleX();
		scaleY = cg.getScaleY();
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(img, "scaleX", (float) 0.8);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(img, "scaleY", (float) 0.8);
	
		scaleDownX.setDuration(100);
		scaleDownY.setDuration(100);

		ObjectAnimator translateY = ObjectAnimator.ofFloat(infoHide, "translationY", -20.0f);
		translateY.setDuration(100);
		
	
		final AnimatorSet scaleDown = new AnimatorSet();
		final AnimatorSet moveUp = new AnimatorSet();

		moveUp.play(translateY);

		scaleDown.play(scaleDownY).with(scaleDownX);
		animSlideUp.setAnimationListener(new Animation.AnimationListener()
	            {
	                @Override public void onAnimationEnd(Animation animation)
	                {
						info.setVisibility(View.GONE);
						nextButton.animate()
								.translationY(giftPicture.getY())
								.setDuration(300)
								.start();
	                    scaleDown.start();
	                    moveUp.start();
	                    changeHintForAnimation(true);
	                }
	                @Override public void onAnimationRepeat(Animation animation) {}
	                @Override public void onAnimationStart(Animation animation) {}
	            });
	
		info.startAnimation(animSlideUp);
	}

	/**
	 * Only steps 1, 4 and 5 have text inputs. With the keyboard up (true), the input shows the
	 * step's hint and the floating label always shows the field name. At rest (false), the field
	 * name serves as the input's hint, and the label shows only once the input has text. For other
	 * steps, false still sets the label text but leaves its visibility alone.
	 */
	private void changeHintForAnimation(Boolean AnimationIsPlaying) {

		if (AnimationIsPlaying) {
			switch (pos) {
			case 1 : 
				userNameInput.setHint(layout_2.get(pos).getHint());
				infoHide.setText(layout_2.get(pos).getField());
				infoHide.setVisibility(View.VISIBLE);
				break;
            case 4 :
				userCityInput.setHint(layout_2.get(pos).getHint());
				infoHide.setText(layout_2.get(pos).getField());
				infoHide.setVisibility(View.VISIBLE);
				break;
			case 5 :
				userPhoneNumberInput.setHint(layout_2.get(pos).getHint());
				infoHide.setText(layout_2.get(pos).getField());
				infoHide.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			infoHide.setText(layout_2.get(pos).getField());
			switch (pos) {
			case 1 : 
				userNameInput.setHint(layout_2.get(pos).getField());
				if (userNameInput.getText().length() == 0) {
					infoHide.setVisibility(View.INVISIBLE);
				} else {
					infoHide.setVisibility(View.VISIBLE);
				}
				break;
            case 4 : 
                userCityInput.setHint(layout_2.get(pos).getField());
                if (userCityInput.getText().length() == 0) {
                    infoHide.setVisibility(View.INVISIBLE);
                } else {
                    infoHide.setVisibility(View.VISIBLE);
                }
                break;
            case 5 :
                userPhoneNumberInput.setHint(layout_2.get(pos).getField());
                if (userPhoneNumberInput.getText().length() == 0) {
                    infoHide.setVisibility(View.INVISIBLE);
                } else {
                    infoHide.setVisibility(View.VISIBLE);
                }
                break;
			}
		}
	}

	/**
	 * Validates the current step and stores its value in tmpUser. On rejection the failing widget
	 * shakes and false is returned. Step 2 has no case and always passes: its picker is bounded by
	 * maxDate, and its value is stored together with the time at step 3. Each accepted step starts
	 * the coin animation for its remaining credits, and callers advance pos afterwards.
	 */
	private boolean checkSwipe() {
		switch (pos) {
		case 0 :
			if (!gender.get(0) && !gender.get(1)) {
				genderLayout.startAnimation(shakeError());
				return false;
			}
			break;
		case 1 :
			// The length is checked before trimming, and the trimmed name is stored. So " Al"
			// passes with 3 characters and is saved as "Al". An accepted name also refreshes the
			// birthday text.
			if (userNameInput.getText().length() > 2) {
				tmpUser.setFirstname(userNameInput.getText().toString().trim());
				getDateContentWithName();
				break;
			} else {
				userNameInput.startAnimation(shakeError());
				return false;
			}
		case 3 : 
			updateDisplayDate();
			break;
		case 4 :
			// Only non-empty text is required here; the city id in tmpUser comes from the popup's
			// list selection.
			if (userCityInput.getText().length() > 0) {
				break;
			}
			else {
				userCityInput.startAnimation(shakeError());
				return false ;
			}
		case 5 :
			// A number is accepted only if it is non-empty and valid for the selected country, and
			// acceptance saves the whole profile at once. Text that fails to parse returns false
			// without the shake.
			try {
				if (userPhoneNumberInput.getText().length() == 0 || !util.isValidNumber(util.parse(userPhoneNumberInput.getText(), countryCodePicker.getSelectedCountryNameCode()))) {
					userPhoneNumberInput.startAnimation(shakeError());
					return false;
				}  else {
                    tmpUser.setPhoneNumber(userPhoneNumberInput.getText().toString().trim());
                    saveUser();
					break;
				}
			} catch (NumberParseException e) {
				e.printStackTrace();
				return false;
			}
		}
		createBonusesAnimation();
		return true;
	}

    /**
     * Zero-pads to two digits: 7 gives "07", and 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Combines the date and time pickers into tmpUser's birthDate (yyyy-MM-dd) and birthTime
     * (HH:mm). Picker year 1990, month 2, day 5 at 7:04 gives "1990-03-05" and "07:04"; the
     * Calendar round-trip adds one to the 0-based month. An unknown time is stored as 00:00,
     * because the toggle sets the picker to it.
     */
    private void updateDisplayDate() {
        Date date = new Date(userDob.getYear() -1900, userDob.getMonth(), userDob.getDayOfMonth(), userTob.getCurrentHour(), userTob.getCurrentMinute());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String day  = pad(calendar.get(Calendar.DAY_OF_MONTH));
        String monthString  = pad(calendar.get(Calendar.MONTH)+1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String hour  = pad(calendar.get(Calendar.HOUR_OF_DAY));
        String minute  = pad(calendar.get(Calendar.MINUTE));
        tmpUser.setBirthDate(year +"-"+ monthString +"-"+ day);
        tmpUser.setBirthTime(hour +":"+ minute);

        Log.i("DEBUG", "DATE : " + tmpUser.getBirthDate() + " TIME : " + tmpUser.getBirthTime());
    }

	/**
	 * Returns a 600 ms shake: a 10 px horizontal offset driven by CycleInterpolator(4), so it
	 * swings four times. Haptic feedback is issued through userCityInput whichever field will
	 * shake, and it ignores the global haptic setting.
	 */
	public TranslateAnimation shakeError() {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(600);
		shake.setInterpolator(new CycleInterpolator(4));
		userCityInput.performHapticFeedback(
				HapticFeedbackConstants.VIRTUAL_KEY,
				HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		return shake;
	}

	/**
	 * Spawns one animated coin per credit still offered by the current step, each 100 x 80 px and
	 * centred near the bottom of the root layout. Each coin first jumps 60 to 179 px up and to the
	 * left over 300 ms, then translate flies it to the gift icon. A step worth 0 credits spawns
	 * nothing, so steps already earned give no coins.
	 */
	public void createBonusesAnimation() {
	    // Shared by all coins of one burst so the flip sound plays only once, on the first coin to
	    // start.
	    final boolean[] soundIsPlay={false};
		ArrayList<ImageView> testArray = new ArrayList<>();
		for (int i = 0; i < layout_2.get(pos).getNumberOfCredits(); i++) {
			ImageView imageView = new ImageView(this.getApplicationContext());
			Glide.with(this.getApplicationContext())
                    .asGif()
					.load(R.drawable.coin_fast_loop)
					.into(imageView);
			swipe.addView(imageView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 80);
			params.alignWithParent = true;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, userNameInput.getId());
			params.bottomMargin = 300;
			imageView.setLayoutParams(params);
			setContentView(swipe);
			testArray.add(imageView);
		}
		for (ImageView img : testArray) {
			Random rand = new Random();
			final int randomNum = rand.nextInt(120) + 60;
			final int randomNum2 = rand.nextInt(120) + 60;
			img.animate()
					.translationX(-randomNum)
					.translationY(-randomNum2)
					.setDuration(300)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {
                            if(!soundIsPlay[0]){
                                try {
                                    MediaPlayer sound = MediaPlayer.create(OnBoardingActivity.this, R.raw.coin_flip);
                                    // Each player releases itself on completion. A failure to
                                    // create or start it is caught and logged, and the coins still
                                    // fly.
                                    sound.setOnCompletionListener(MediaPlayer::release);
                                    sound.start();
                                    soundIsPlay[0] = true;
                                }catch(Exception e){
                                    Log.e("[onBoarding]","coin_flip : Can't create sound");
                                }
                            }
						}
						@Override
						public void onAnimationEnd(Animator animator) {
							// The delay is the coin count divided by 10 in integer milliseconds,
							// so bursts of fewer than 10 coins start at once.
							translate(img, giftPicture, testArray.size() / 10);
						}

						@Override
						public void onAnimationCancel(Animator animator) {

						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}
					}).start();
		}
	}

	/**
	 * Flies a coin to the gift view, offset by (25, 35), over 800 ms, then hides it and updates
	 * the credits. Every coin runs that update, but the first one sets the step's count to 0, so
	 * the rest add nothing and each step is credited once.
	 */
	private void translate(View view4, View last, long delay) {
		view4.animate()
				.x(last.getX() + 25)
				.y(last.getY() + 35)
				.setDuration(800)
				.setStartDelay(delay)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// A haptic failure is logged and does not stop the credit update.
						try {
                            last.performHapticFeedback(
                                    HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }
                        catch(Exception e){
						    Log.e("[onBoarding]","performHapticFeedback: Can't create vibrate");
                        }
						view4.setVisibility(View.GONE);

                        // By the time a coin lands, pos already names the step after the validated
                        // one, so pos - 1 is credited. Step 5 is the exception: validating the
                        // phone keeps pos at 5, and the previous step is already 0, so the phone's
                        // own credits are taken with the jackpot sound. For a fresh user,
                        // validating the city gives pos 5 with step 4 holding 1, so the else
                        // branch adds 1; validating the phone then adds 5.
                        if(pos == 5 && layout_2.get(pos -1).getNumberOfCredits() == 0 && layout_2.get(pos).getNumberOfCredits() != 0){
                            try {
                                MediaPlayer sound = MediaPlayer.create(OnBoardingActivity.this, R.raw.coins_jackpots);
                                sound.setOnCompletionListener(MediaPlayer::release);
                                sound.start();
                            }catch(Exception e){
                                Log.e("[onBoarding]","coins_jackpot_wav: Can't create sound");
                            }
                            creditBalance += layout_2.get(pos).getNumberOfCredits();
                            layout_2.get(pos).setNumberOfCredits(0);
                        }else if (pos > 0) {
                            if(layout_2.get(pos -1).getNumberOfCredits() != 0){
                                try {
                                    MediaPlayer sound = MediaPlayer.create(OnBoardingActivity.this, R.raw.coin_drop);
                                    sound.setOnCompletionListener(MediaPlayer::release);
                                    sound.start();
                                }catch(Exception e){
                                    Log.e("[onBoarding]","coin_drop: Can't create sound");
                                }
                            }
                            creditBalance += layout_2.get(pos - 1).getNumberOfCredits();
                            layout_2.get(pos - 1).setNumberOfCredits(0);
                        }
						giftBalance.setText(getResources().getString(R.string.onboarding_number_of_credits, creditBalance));
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				}).start();
	}

    /**
     * Shows a blocking progress dialog and sends the collected fields to TLMQUser.updateUser with
     * the device's Android ID. The same callback receives both success and error. Only fields
     * passing their length or id checks are included. Gender is always sent: 1 when the male flag
     * is set, 2 otherwise.
     */
    private void saveUser() {
		final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		pDialog.setTitleText(getString(R.string.app_name));
		pDialog.setContentText(getString(R.string.loading));
		pDialog.setCancelable(false);
		pDialog.show();

		ActivityCallback failureCallback = new ActivityCallback<UserResponse>() {

			public void onResponse(UserResponse result) {
				try {if (pDialog.isShowing()) {
					pDialog.dismiss();} } catch (final Exception ignored) {}
					new SweetAlertDialog(OnBoardingActivity.this, SweetAlertDialog.SUCCESS_TYPE)
							.setTitleText(getString(R.string.onboarding_success))
							.setContentText(getString(R.string.onboarding_validation_success_popup_message))
							.setConfirmText(getString(R.string.onboarding_continue))
							.setConfirmClickListener(sDialog -> {
								sDialog.dismissWithAnimation();
								// Consents are sent only if the consent view loaded earlier.
								if (consentView != null) {
									consentView.sendConsents("mobile/onboarding-phone-number");
								}
								if(fromConnectionView){
								    // Code confirmation is skipped only when the profile's phone
								    // is already validated and the saved number equals the one the
								    // screen opened with, compared ignoring case; otherwise
								    // ConfirmedPhoneCodeActivity takes over. From the connection
								    // view, the flag is forwarded and the configured next
								    // activity, if any, is started.
								    if(UserManagement.getInstance().getCurrentUser().getPhoneNumberValidated() && phoneNumber.equalsIgnoreCase(tmpUser.getPhoneNumber())){
										if(UserManagement.getInstance().getNextActivityAfterOnBoarding() != null)
											startActivity(new Intent(OnBoardingActivity.this, UserManagement.getInstance().getNextActivityAfterOnBoarding()));
										OnBoardingActivity.this.finish();
                                    }else{
                                        Intent intent = new Intent(OnBoardingActivity.this, ConfirmedPhoneCodeActivity.class);
                                        intent.putExtra("fromConnectionView", fromConnectionView);
                                        startActivity(intent);
                                        OnBoardingActivity.this.finish();
                                    }
                                }else{
                                    // Same rule outside the connection view, except that the
                                    // original number is trimmed before comparing and the screen
                                    // simply finishes.
                                    if (UserManagement.getInstance().getCurrentUser().getPhoneNumberValidated() && phoneNumber.trim().equalsIgnoreCase(tmpUser.getPhoneNumber())){
                                        OnBoardingActivity.this.finish();
                                    }else{
                                        startActivity(new Intent(OnBoardingActivity.this, ConfirmedPhoneCodeActivity.class));
                                        OnBoardingActivity.this.finish();
                                    }
                                }
								}).show();
                }

            // Shows the server message when there is one, otherwise a generic connection error.
            // pos is unchanged, so the user stays on the phone step and can retry.
            public void onError(fr.belvoto.telenet.model.Error error) {
                // Close the progress dialog and show the error
                try {if (pDialog.isShowing()) {
					pDialog.dismiss();
				}} catch (final Exception ignored) {}
                new SweetAlertDialog(OnBoardingActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(TextUtils.isEmpty(error.getMsg()) ? getString(R.string.error_connection) : error.getMsg())
                        .setConfirmText("Ok")
                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("gender", (gender.get(0) ? "1" : "2"));
        if(tmpUser.getFirstname() != null && tmpUser.getFirstname().length() > 2)
            map.put("firstname", tmpUser.getFirstname().trim());
        if(tmpUser.getBirthDate() != null && tmpUser.getBirthDate().length() > 2)
            map.put("birthDate", tmpUser.getBirthDate().trim());
        if(tmpUser.getBirthTime() != null && tmpUser.getBirthTime().length() > 2)
            map.put("birthTime", tmpUser.getBirthTime().trim());
        if(tmpUser.getCityOfBirthId() > 0 && tmpUser.getCityOfBirthName() != null && tmpUser.getCityOfBirthName().length() > 2)
            map.put("cityOfBirthId", String.valueOf(tmpUser.getCityOfBirthId()));
        if(tmpUser.getPhoneNumber() != null && tmpUser.getPhoneNumber().length() > 2) {
            map.put("phoneNumber", tmpUser.getPhoneNumber().trim());
            // The region code comes from the current picker selection, the same country checkSwipe
            // used to validate the number.
            map.put("phoneNumberRegionCode", countryCodePicker.getSelectedCountryNameCode());
        }
        TLMQUser.updateUser(map, UserManagement.getInstance().getDeviceInfo().getAndroidID(), failureCallback);
    }

    /**
     * Opens a centred, dimmed city search popup. Typing 3 or more characters schedules a search
     * 300 ms later and cancels any pending one, so only pauses in typing reach retrieveCities.
     * Enter, back and the validate button search at once. Picking a result stores its id and name
     * in tmpUser and shows the name in the city field. Any exception while building the popup is
     * only printed.
     */
    private void initiatePopupWindow(final View anchor) {
		final Handler myHandler = new Handler();
		final String[] temp_search = {""};
		final Runnable myRunnable[] = {null};
		result_query = new LinkedHashMap<>();
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View layout = inflater.inflate(R.layout.citysearch, (ViewGroup) findViewById(R.id.background_citybirth));
            // When male is not selected the popup takes the red styling; the text field's tint is
            // applied only from API 21.
            if(!gender.get(0)){
				layout.findViewById(R.id.button_valid_city).setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_corner_profile_red));
				if (Build.VERSION.SDK_INT >= 21) {
					layout.findViewById(R.id.editText_citybirth).setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.title_red));
				}
			}
			pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			// Before API 23 a PopupWindow reacts to outside touches and the back key only when it
			// has a background, so an empty one is supplied.
			if(Build.VERSION.SDK_INT < 23) {
				pw.setBackgroundDrawable(new BitmapDrawable());
			}
			// display the popup in the center
			pw.showAtLocation(anchor, Gravity.CENTER, 0, 0);

			// The dim can be applied only after showAtLocation, because the popup's container view
			// and its window layout params exist only once it is shown.
			View container = (View) pw.getContentView().getParent();
			WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
			WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
			p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			p.dimAmount = 0.3f;
			wm.updateViewLayout(container, p);

			Button validCityBirth = layout.findViewById(R.id.button_valid_city);
			list_city_query = layout.findViewById(R.id.list_citybirth);

			user_typing = layout.findViewById(R.id.editText_citybirth);

			TextView titleCityBirth = layout.findViewById(R.id.title_citybirth);
			titleCityBirth.setText(R.string.birth_date_place);

			user_typing.addTextChangedListener(new TextWatcher() {
						                       
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (myRunnable[0] != null) {
						myHandler.removeCallbacks(myRunnable[0]);
					}
					// s.length() counts the raw text, spaces included, while the pattern is cut
					// from the trimmed text at the first comma or opening parenthesis. So "Paris,
					// France" searches "Paris", and "Lyon (69)" searches "Lyon ", which
					// retrieveCities trims.
					if (s.length() >= 3) {
						String input = user_typing.getText().toString().trim();
						int pos1 = input.length();
						if (input.contains(",")) {
							pos1 = input.indexOf(",");
						}
						int pos2 = input.length();
						if (input.contains("(")) {
							pos2 = input.indexOf("(");
						}
						int tmp_pos = Math.min(pos1, pos2);
						String pattern = input.substring(0, tmp_pos);
						if (pattern.length() > 0) {
							result_query.clear();
							// The array holders let the anonymous watcher replace the pending
							// runnable and pattern; the runnable reads temp_search when it runs.
							temp_search[0] = pattern;
							myRunnable[0] = () -> retrieveCities(temp_search[0]);
							myHandler.postDelayed(myRunnable[0], 300);
						}
					} else {
						// Under 3 characters, earlier results are discarded and the list shows a
						// single disabled hint row.
						result_query.clear();
						String[] values = new String[]{getString(R.string.missing_characters_city)};
						ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, values) {
                            @Override
							public View getView(int position, View convertView, ViewGroup parent) {
								View v = super.getView(position, convertView, parent);
								TextView text = v.findViewById(android.R.id.text1);
								text.setTextColor(Color.BLACK);
								text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
								text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
								text.setGravity(Gravity.CENTER);
								return v;
							}
						};
						list_city_query.setAdapter(arrayAdapter);

						list_city_query.setClickable(false);
						list_city_query.setEnabled(false);
						list_city_query.setFocusable(false);
						list_city_query.setFocusableInTouchMode(false);
						list_city_query.setVerticalScrollBarEnabled(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			// DPAD_CENTER is swallowed. Back dismisses the popup and then falls through to the
			// Enter handling, so it also starts a search for the current text. Enter searches at
			// once, without the debounce.
			user_typing.setOnKeyListener((v, keyCode, event) -> {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
							return true;
						case KeyEvent.KEYCODE_BACK:
							if (pw != null && pw.isShowing())
								pw.dismiss();
							// fall through
						case KeyEvent.KEYCODE_ENTER:
							String input = user_typing.getText().toString().trim();
							int pos1 = input.length();
							if (input.contains(",")) {
								pos1 = input.indexOf(",");
							}
							int pos2 = input.length();
							if (input.contains("(")) {
								pos2 = input.indexOf("(");
							}
							hideKeyboard(user_typing);

							String pattern = input.substring(0,
									Math.min(pos1, pos2));

							if (pattern.length() > 0) {
								result_query.clear();
								retrieveCities(pattern);
							}
							return true;
					}
				return false;
			});

			// Validate button
			// Click listener

            validCityBirth.setOnClickListener(v -> {
                // Applies the same pattern cut as typing. When the pattern is non-empty it hides
                // the keyboard and searches straight away; the popup stays open until a row is
                // picked.
                String input = user_typing.getText().toString().trim();
                int pos1 = input.length();
                if (input.contains(",")) {
                    pos1 = input.indexOf(",");
                }
                int pos2 = input.length();
                if (input.contains("(")) {
                    pos2 = input.indexOf("(");
                }
                String pattern = input.substring(0, Math.min(pos1, pos2));
                if (pattern.length() > 0) {
                    result_query.clear();
                    try {
                        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                    } catch (Exception ignored){
                    }
                    retrieveCities(pattern);
                }
            });
			// A touch outside the popup hides the keyboard and dismisses the popup. Any other
			// touch only hides the keyboard and is passed on.
			pw.setTouchInterceptor((v, event) -> {
				// Special stuff to operate correctly outside click
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					hideKeyboard(v);
					pw.dismiss();
					return true;
				}
				hideKeyboard(v);
				return false;
			});
			// The keyboard is hidden whenever the popup closes, whichever path closed it.
			pw.setOnDismissListener(() -> imm.hideSoftInputFromWindow(layout.getWindowToken(), 0));
			// Rows line up with result_query's key order because the adapter was built from its
			// values in the same insertion order, so the row position indexes the id array. Clicks
			// with no matching id, such as on a hint row while the map is empty, are ignored.
			list_city_query.setOnItemClickListener((parent, view, position, id) -> {
				Object[] tmp = result_query.keySet().toArray();
				if (tmp == null || tmp.length <= position) {
					return;
				}
				if (result_query == null || result_query.size() == 0
						|| tmp[position] == null) {
					return;
				}

				String user_text = result_query.get(tmp[position]);
				tmpUser.setCityOfBirthName(user_text);
				// Keys are ids stored as strings and are parsed back to int here.
				tmpUser.setCityOfBirthId(Integer.parseInt(tmp[position].toString()));
				if (pw.isShowing()) {
					hideKeyboard(view);
					userCityInput.setText(user_text);

					pw.dismiss();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Requests cities for the lower-cased, trimmed pattern, then fills result_query and the list
     * from the response. lastCityPattern makes late answers harmless: if "par" and then "pari" are
     * requested, a reply for "par" that arrives afterwards is dropped. Results are appended to
     * result_query, which the callers clear before each request.
     */
    private void retrieveCities(final String pattern) {
		lastCityPattern = pattern;
		ActivityCallback failureCallback = new ActivityCallback<List<City>>() {

			@Override
			public void onResponse(List<City> result) {
				if (!pattern.equals(lastCityPattern)) return;
				Log.i("Nb cities", "" + result.size());
				try {
					// An exception while reading entries is swallowed, keeping the entries added
					// before it.
					for (int i = 0; i < result.size(); i++) {
						City cityTmp = result.get(i);
						result_query.put(String.valueOf(cityTmp.getId()),
								cityTmp.toStringForUser());
					}
				} catch (Exception e) {
				}
				ArrayAdapter arrayAdapter = null;
				// With results the list becomes clickable; with none, a single disabled not-found
				// row is shown instead.
				if (!result_query.isEmpty()) {
					Object[] values = result_query.values().toArray();
					String[] string_values = Arrays.asList(values).toArray(new String[values.length]);
					arrayAdapter = new ArrayAdapter<String>(OnBoardingActivity.this, android.R.layout.simple_list_item_1, string_values) {
						public View getView(int position, View convertView, ViewGroup parent) {
							View v = super.getView(position, convertView, parent);
							TextView text = v.findViewById(android.R.id.text1);
							text.setTextColor(Color.BLACK);
							text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
							text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
							text.setGravity(Gravity.CENTER);
							return v;
						}
					};

					list_city_query.setClickable(true);
					list_city_query.setEnabled(true);
					list_city_query.setFocusable(true);
					list_city_query.setFocusableInTouchMode(true);
					list_city_query.setVerticalScrollBarEnabled(true);
				} else {
					String[] values = new String[]{getString(R.string.not_found_city)};
					arrayAdapter = new ArrayAdapter<String>(OnBoardingActivity.this, android.R.layout.simple_list_item_1, values) {
						public View getView(int position, View convertView, ViewGroup parent) {
							View v = super.getView(position, convertView, parent);
							TextView text = v.findViewById(android.R.id.text1);
							text.setTextColor(Color.BLACK);
							text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
							text.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
							text.setGravity(Gravity.CENTER);

							return v;
						}
					};

					list_city_query.setClickable(false);
					list_city_query.setEnabled(false);
					list_city_query.setFocusable(false);
					list_city_query.setFocusableInTouchMode(false);
					list_city_query.setVerticalScrollBarEnabled(false);
				}
				list_city_query.setAdapter(arrayAdapter);
			}

			// Any request failure shows a generic parse-error alert, and the list keeps its
			// previous contents.
			public void onError(final fr.belvoto.telenet.model.Error error) {
				// Show a parse error dialog
				AlertDialog alertDialog = new AlertDialog.Builder(OnBoardingActivity.this).create();
				alertDialog.setTitle(getString(R.string.error));
				alertDialog.setMessage(getString(R.string.error_parse));
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
				alertDialog.show();
			}
		};
		City.getCities(pattern.toLowerCase().trim(), failureCallback);
	}
}
