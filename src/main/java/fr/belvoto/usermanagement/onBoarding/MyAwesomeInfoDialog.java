/*
 * Builds an info-style dialog with up to three buttons and an optional phone-number row made of a
 * text field and a country picker. The constructor looks up the views inside the layout from
 * getLayout and applies default colors, and each fluent setter restyles or reveals one view and
 * returns this for chaining. The positive button's listener checks the phone number with
 * libphonenumber whenever the phone row is visible. A valid number is rewritten in national format
 * before the callback runs and the dialog closes; an empty, invalid or unparsable number shakes
 * the field and keeps the dialog open.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.rilixtech.CountryCodePicker;

import fr.belvoto.usermanagement.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public class MyAwesomeInfoDialog extends AwesomeDialogBuilder<MyAwesomeInfoDialog>{

    private Button positiveButton = null;
    private Button negativeButton = null;
    private Button neutralButton = null;
    private EditText phoneNumber = null;
    private CountryCodePicker ccp;
    private LinearLayout phoneNumberInput;
    private RelativeLayout dialogBody = null;
    private PhoneNumberUtil util = null;

    /**
     * Every setter below checks its view for null before using it, so a missing id in the layout
     * leaves that feature inert rather than failing.
     */
    public MyAwesomeInfoDialog(final Context contex) {
        super(contex);
        positiveButton = (Button) findView(R.id.btDialogYes);
        negativeButton = (Button) findView(R.id.btDialogNo);
        neutralButton = (Button) findView(R.id.btDialogNeutral);
        dialogBody = (RelativeLayout) findView(R.id.dialog_body);
        phoneNumber = (EditText) findView(R.id.user_phone_number);
        ccp = (CountryCodePicker) findView(R.id.ccp);
        phoneNumberInput = (LinearLayout) findView(R.id.layoutPhone);
        // All three buttons start with the info background color until the caller overrides them.
        setColoredCircle(R.color.dialogInfoBackgroundColor);
        setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
        setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
        setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
        setNeutralButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
        setCancelable(true);
        // One parser instance per dialog, reused by every positive click.
        this.util = PhoneNumberUtil.createInstance(getContext());
    }

    public MyAwesomeInfoDialog setDialogBodyBackgroundColor(@ColorRes int colorRes) {
        if (dialogBody != null)
            dialogBody.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    /**
     * Installing a new closure replaces the previous listener; the phone row's visibility at click
     * time, not at setup time, decides which branch runs.
     */
    public MyAwesomeInfoDialog setPositiveButtonClick(final Closure selectedYes) {
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row becomes visible only through setCountryDefault, so without that call the
                // positive button never validates.
                if (phoneNumberInput != null && phoneNumberInput.getVisibility() == View.VISIBLE) {
                    try {
                        // The text is read against the country code currently chosen in the
                        // picker; an empty field shakes without being parsed.
                        if (phoneNumber.getText().length() > 0 && util.isValidNumber(util.parse(phoneNumber.getText(), ccp.getSelectedCountryNameCode()))) {
                            // The number is parsed a second time for formatting, and the field is
                            // rewritten before the closure runs, so getEditTextContent inside the
                            // closure returns the national-format text.
                            phoneNumber.setText(util.format(util.parse(phoneNumber.getText(), ccp.getSelectedCountryNameCode()), PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                            if (selectedYes != null)
                                selectedYes.exec();
                            hideKeyboard(v);
                            hide();
                        }
                        else {
                            phoneNumber.startAnimation(shakeError());
                        }
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                        phoneNumber.startAnimation(shakeError());
                    }
                } else {
                    // Unlike the validated path, this branch leaves the keyboard as it is.
                    if (selectedYes != null)
                        selectedYes.exec();
                    hide();
                }
            }
        });
        return this;
    }

    /**
     * The keyboard is hidden before the closure runs, then the dialog closes.
     */
    public MyAwesomeInfoDialog setNegativeButtonClick(final Closure selectedNo) {
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (selectedNo != null)
                    selectedNo.exec();
                hide();
            }
        });
        return this;
    }

    /**
     * Runs the closure and closes without touching the keyboard.
     */
    public MyAwesomeInfoDialog setNeutralButtonClick(final Closure selectedNeutral) {
        this.neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedNeutral != null)
                    selectedNeutral.exec();
                hide();
            }
        });
        return this;
    }

    public MyAwesomeInfoDialog setPositiveButtonbackgroundColor(@ColorRes int colorRes) {
        if (positiveButton != null)
            positiveButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public MyAwesomeInfoDialog setPositiveButtonTextColor(@ColorRes int colorRes) {
        if (positiveButton != null)
            positiveButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * Setting the positive text also makes the button visible.
     */
    public MyAwesomeInfoDialog setPositiveButtonText(String text) {
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MyAwesomeInfoDialog setNegativeButtonbackgroundColor(@ColorRes int colorRes) {
        if (negativeButton != null)
            negativeButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    /**
     * Only the text changes; the negative button is made visible by setNegativeButtonTextColor.
     */
    public MyAwesomeInfoDialog setNegativeButtonText(String text) {
        if (negativeButton != null) {
            negativeButton.setText(text);
        }
        return this;
    }


    /**
     * Besides coloring the text, this is the call that makes the negative button visible.
     */
    public MyAwesomeInfoDialog setNegativeButtonTextColor(@ColorRes int colorRes) {
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            negativeButton.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public MyAwesomeInfoDialog setNeutralButtonbackgroundColor(@ColorRes int colorRes) {
        if (neutralButton != null)
            neutralButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public MyAwesomeInfoDialog setNeutralButtonText(String text) {
        if (neutralButton != null) {
            neutralButton.setText(text);
        }
        return this;
    }

    /**
     * As with the negative button, this color setter is what reveals the neutral button.
     */
    public MyAwesomeInfoDialog setNeutralButtonTextColor(@ColorRes int colorRes) {
        if (neutralButton != null) {
            neutralButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
            neutralButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Setting a hint also makes the phone field visible.
     */
    public MyAwesomeInfoDialog setEditTextHint(String hint) {
        if (phoneNumber != null) {
            phoneNumber.setHint(hint);
            phoneNumber.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Reveals the whole phone row, which switches the positive button to its validating branch.
     */
    public MyAwesomeInfoDialog setCountryDefault(String defaultCode) {
        if (ccp != null) {
            phoneNumberInput.setVisibility(View.VISIBLE);
            ccp.setDefaultCountryUsingNameCode(defaultCode);
        }
        return this;
    }

    public MyAwesomeInfoDialog setEditTextColor(@ColorRes int colorRes) {
        if (phoneNumber != null)
            phoneNumber.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public MyAwesomeInfoDialog setEditTextBackgroundColor(@ColorRes int colorRes) {
        if (phoneNumber != null)
            phoneNumber.getBackground().setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    /**
     * Returns the picker's selected country name code, or null when there is no picker.
     */
    public String getCountryContent() {
        if (ccp != null)
            return ccp.getSelectedCountryNameCode();
        return null;
    }

    public CountryCodePicker getCountryField() {
        return ccp;
    }

    /**
     * Returns the field's current text, which after a valid positive click is the reformatted
     * national number.
     */
    public String getEditTextContent() {
        if (phoneNumber != null)
            return phoneNumber.getText().toString();
        return null;
    }

    public EditText getEditText() {
        return phoneNumber;
    }

    @Override
    protected int getLayout() {
        // Every findView lookup in the constructor resolves against this layout.
        return R.layout.dialog_confidential_code;
    }

    /**
     * Shifts the view 10 px sideways; CycleInterpolator(4) turns that into four back-and-forth
     * swings over 600 ms. Each call also fires haptic feedback on the phone field.
     */
    public TranslateAnimation  shakeError() {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(600);
        shake.setInterpolator(new CycleInterpolator(4));
        phoneNumber.performHapticFeedback(1, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        return shake;
    }

    /**
     * HIDE_NOT_ALWAYS keeps the keyboard open when it was forced open rather than shown
     * implicitly.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
