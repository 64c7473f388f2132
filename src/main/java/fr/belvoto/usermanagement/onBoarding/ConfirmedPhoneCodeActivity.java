/*
 * Screen where a signed-in user enters the six-digit code sent to their phone number and submits
 * it for validation. onCreate reads the current user from the UserManagement singleton, colours
 * the window by gender and wires the controls: the Next button and pin completion call
 * confirmValidationCode, the missing-code link opens a dialog that can resend the code or open the
 * number-change dialog, and that dialog calls updatePhoneNumber. Each network call shows a
 * non-cancelable progress dialog, dismisses it in both callbacks, then shows a result dialog. The
 * fromConnectionView extra decides whether leaving the screen first launches the activity that
 * UserManagement names as next after onboarding.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.poovam.pinedittextfield.SquarePinField;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Api;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.tlmqbatch.ToolsBatch;
import fr.belvoto.usermanagement.R;
import fr.belvoto.usermanagement.Tools;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static android.os.Build.VERSION.SDK_INT;

public class ConfirmedPhoneCodeActivity extends Activity {
    /**
     * Pin input holding the typed code; it stays null when onCreate takes the no-user branch.
     */
    private SquarePinField confidentialCode;
    private TextView phoneNumber;
    /**
     * Read once from the launching intent; when true, Later and Back always ask for confirmation,
     * and every exit path forwards this flag to the next onboarding activity.
     */
    private boolean fromConnectionView;

    private RelativeLayout mainLayout;
    /**
     * Error codes compared with Error.getCode() in confirmValidationCode's onError; the two
     * already-redeemed codes lead to a success-styled popup followed by updateUser, and the
     * wrong-code one leads to a warning that keeps the screen open.
     */
    private int PHONE_NUMBER_WRONG_VALIDATION_CODE_ERRNO = 1015;
    private int PHONE_NUMBER_ALREADY_REDEEMED_BONUS_ERRNO = 1016;
    private int USER_ALREADY_REDEEMED_PHONE_NUMBER_BONUS_ERRNO = 1017;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        Tools.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the window when it opens so the
        // pin field and buttons stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_confirmed_phone_code);
        // Defaults to false when the extra is absent.
        fromConnectionView = getIntent().getBooleanExtra("fromConnectionView", false);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        // Without a current user only the error dialog is shown and no listener or view field is
        // set up; its OK button finishes the activity.
        if (UserManagement.getInstance().getCurrentUser() == null){
            errorUser();
        } else {
            // Gender 1 selects the blue theme; any other value, including null, falls through to
            // the red theme for the status bar, background gradient and Next button text.
            if (UserManagement.getInstance().getCurrentUser().getGender() != null) {
                if (UserManagement.getInstance().getCurrentUser().getGender() == 1) {
                    // Window.setStatusBarColor exists only from API 21, so older devices keep
                    // their default status bar colour.
                    if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.title_blue));
                    }
                    mainLayout.setBackground(getResources().getDrawable(R.drawable.blue_gradient));
                    ((Button) findViewById(R.id.next)).setTextColor(getResources().getColor(R.color.title_blue));
                } else {
                    if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.title_red));
                    }
                    mainLayout.setBackground(getResources().getDrawable(R.drawable.red_gradient));
                    ((Button) findViewById(R.id.next)).setTextColor(getResources().getColor(R.color.title_red));
                }
            } else {
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.title_red));
                }
                mainLayout.setBackground(getResources().getDrawable(R.drawable.red_gradient));
                ((Button) findViewById(R.id.next)).setTextColor(getResources().getColor(R.color.title_red));
            }

            confidentialCode = (SquarePinField) findViewById(R.id.confidential);
            phoneNumber = (TextView) findViewById(R.id.phone_number);
            // Shows the number the code was sent to; updatePhoneNumber refreshes it after a
            // change.
            phoneNumber.setText(UserManagement.getInstance().getCurrentUser().getPhoneNumber());

            findViewById(R.id.next).setOnClickListener(view -> {
                // Only a code of exactly six characters is submitted; for example "12345" shows
                // the empty-input warning instead of calling the server.
                if (confidentialCode.getText().length() == 6) {
                    confirmValidationCode(confidentialCode.getText().toString());
                } else {
                    showErrorAlert();
                }
            });
            // Records a visit to this page with ToolsBatch under the phone-validation key string.
            ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_PHONE_VALIDATION_KEY));
            findViewById(R.id.missingCode).setOnClickListener(view -> {
                popupReceiveNewCode();
            });

            findViewById(R.id.wrongPhoneNumber).setOnClickListener(view -> {
                popupWrongPhoneNumber();
            });

            // Runs when the pin field is completely filled, so a full code is submitted without
            // pressing Next; the keyboard is hidden first so the progress dialog is not covered.
            confidentialCode.setOnTextCompleteListener(s -> {
                hideKeyboard(mainLayout.getRootView());
                confirmValidationCode(s);
                return false;
            });

            // Tapping the field clears the current code and turns the cursor back on, undoing the
            // setCursorEnabled(false) done by hideKeyboard.
            confidentialCode.setOnClickListener(view -> {
                confidentialCode.setText("");
                confidentialCode.setCursorEnabled(true);

            });

            // Touching the background hides the keyboard; returning false leaves the event
            // unconsumed.
            mainLayout.setOnTouchListener((v, event) -> {
                hideKeyboard(v);
                return false; }
            );

            // Coming from the connection view always asks for confirmation; otherwise confirmation
            // is asked only while the number is unvalidated and the validated_phone_number bonus
            // is absent, and in every other case the screen simply closes.
            findViewById(R.id.later).setOnClickListener(view -> {
                if(fromConnectionView){
                    showCreditPopUpAd();
                } else if (!UserManagement.getInstance().getCurrentUser().getPhoneNumberValidated() &&
                        !UserManagement.getInstance().getCurrentUser().asBonus("validated_phone_number")) {
                    showCreditPopUpAd();
                } else {
                    finish();
                }
            });
        }
    }

    /**
     * Shown when there is no current user; the only way out is confirming, which finishes the
     * activity.
     */
    private void errorUser() {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText(getString(R.string.error))
                .setContentText(getString(R.string.error_connection))
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Warning shown when Next is pressed with fewer or more than six characters; it only dismisses
     * and the screen stays open.
     */
    private void showErrorAlert() {
        SweetAlertDialog dialogCredit = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.onboarding_abort_popup_title))
                .setContentText(getResources().getString(R.string.phone_validation_input_empty))
                .setConfirmText("Ok")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                });
        dialogCredit.show();
    }

    /**
     * Confirmation before leaving without validating: No cancels and stays, Yes dismisses, starts
     * the next onboarding activity when fromConnectionView is set and one is configured, then
     * finishes.
     */
    private void showCreditPopUpAd() {
        SweetAlertDialog dialogCredit = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.onboarding_abort_popup_title))
                .setContentText(getResources().getString(R.string.onboarding_abort_popup_message))
                .setCancelText(getResources().getString(R.string.onboarding_no))
                .setConfirmText(getResources().getString(R.string.onboarding_yes))
                .showCancelButton(true)
                .setCancelClickListener(SweetAlertDialog::cancel)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    if (fromConnectionView && UserManagement.getInstance().getNextActivityAfterOnBoarding() != null) {
                        final Intent nextIntent = new Intent(this, UserManagement.getInstance().getNextActivityAfterOnBoarding());
                        nextIntent.putExtra("fromConnectionView", fromConnectionView);
                        startActivity(nextIntent);
                    }
                    finish();
                });
        dialogCredit.show();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the Later button, with an extra null-user check; fromConnectionView is tested
        // first because showCreditPopUpAd does not read the current user.
        if(fromConnectionView){
            showCreditPopUpAd();
        } else if (UserManagement.getInstance().getCurrentUser() == null) {
            finish();
        } else if (!UserManagement.getInstance().getCurrentUser().getPhoneNumberValidated() &&
                !UserManagement.getInstance().getCurrentUser().asBonus("validated_phone_number")) {
            showCreditPopUpAd();
        } else {
            finish();
        }
    }

    /**
     * Pop up to advise the user to enter a new code and allow the user to change his number.
     */
    private void popupReceiveNewCode() {
        // The message is formatted with the current phone number; the neutral button resends the
        // code, the positive one opens the number-change dialog, and the negative one only hides
        // the keyboard.
        final MyAwesomeInfoDialog receiveCodeDialog = new MyAwesomeInfoDialog(this)
                .setTitle(getResources().getString(R.string.phone_validation_code_not_received_popup_title))
                .setMessage(getResources().getString(R.string.phone_validation_code_not_received_popup_message,
                        UserManagement.getInstance().getCurrentUser().getPhoneNumber()))
                .setColoredCircle(R.color.grey)
                .setDialogIconAndColor(R.drawable.question_mark, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getResources().getString(R.string.phone_validation_code_not_received_popup_change_number_button))
                .setPositiveButtonbackgroundColor(R.color.grey)
                .setPositiveButtonTextColor(R.color.white)
                .setNeutralButtonText(getResources().getString(R.string.phone_validation_code_not_received_popup_send_again_button))
                .setNeutralButtonbackgroundColor(R.color.grey)
                .setNeutralButtonTextColor(R.color.white)
                .setNegativeButtonText(getResources().getString(R.string.phone_validation_wrong_phone_number_popup_cancel))
                .setNegativeButtonbackgroundColor(R.color.grey)
                .setNegativeButtonTextColor(R.color.white)
                .setNeutralButtonClick(() -> {
                    resendValidationCode();
                })
                .setNegativeButtonClick(() -> {
                    // This part the user cancel.
                    hideKeyboard(mainLayout);
                });
        receiveCodeDialog.setPositiveButtonClick(() -> {
            popupWrongPhoneNumber();
        });
        receiveCodeDialog.show();
    }

    private void popupWrongPhoneNumber() {
        // Same colour rule as onCreate: gender 1 gives blue, anything else including null gives
        // red, used for the circle and both buttons.
        int colorId = UserManagement.getInstance().getCurrentUser().getGender() != null
                && UserManagement.getInstance().getCurrentUser().getGender() == 1 ? R.color.title_blue : R.color.title_red;

        // The edit text hint shows the current number, and the country selector defaults to the
        // user's region code or, when that is null, the device locale's country.
        final MyAwesomeInfoDialog phoneNumberDialog = new MyAwesomeInfoDialog(this)
                .setTitle(getResources().getString(R.string.phone_validation_wrong_phonenumber))
                .setMessage(getResources().getString(R.string.phone_validation_wrong_phone_number_popup_message))
                .setColoredCircle(colorId)
                .setDialogIconAndColor(R.drawable.pencil_mark, R.color.white)
                .setCancelable(true)
                .setEditTextHint(UserManagement.getInstance().getCurrentUser().getPhoneNumber())
                .setEditTextColor(R.color.black)
                .setPositiveButtonText(getResources().getString(R.string.phone_validation_wrong_phone_number_popup_save))
                .setPositiveButtonbackgroundColor(colorId)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(getResources().getString(R.string.phone_validation_wrong_phone_number_popup_cancel))
                .setNegativeButtonbackgroundColor(colorId)
                .setNegativeButtonTextColor(R.color.white)
                .setCountryDefault((null == UserManagement.getInstance().getCurrentUser().getPhoneNumberRegionCode()) ? Locale.getDefault().getCountry() : UserManagement.getInstance().getCurrentUser().getPhoneNumberRegionCode())
                .setNegativeButtonClick(() -> {
                    // This part the user cancel.
                });
        // A null entry is ignored; any other text, even empty, is sent together with the selected
        // country to updatePhoneNumber.
        phoneNumberDialog.setPositiveButtonClick(() -> {
            String phonenumber = phoneNumberDialog.getEditTextContent();
            if (phonenumber != null) {
                updatePhoneNumber(phonenumber, phoneNumberDialog.getCountryContent());
            }
        });
        phoneNumberDialog.show();
    }

    /**
     * Besides closing the keyboard for the given view's window, disables the pin field cursor
     * until the field is tapped again.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        confidentialCode.setCursorEnabled(false);
    }

    /**
     * Asks the server to send a new code; success shows a confirmation dialog and failure shows
     * the server message in a warning without changing the user.
     */
    private void resendValidationCode() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.app_name));
        pDialog.setContentText(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();
        TLMQUser.resendValidationCode(new ActivityCallback<Api>() {
            @Override
            public void onResponse(Api response) {
                // Any exception from dismissing the progress dialog is swallowed so the result
                // dialog is still shown.
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                final SweetAlertDialog dialog = new SweetAlertDialog(ConfirmedPhoneCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.phone_validation_code_sent_again_title))
                        .setContentText(getString(R.string.phone_validation_code_sent_again_message))
                        .setConfirmText(getString(R.string.onboarding_continue))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                dialog.show();
            }

            @Override
            public void onError(Error error) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                showPopUp(false, error.getMsg(), false);
            }
        });
    }

    /**
     * Sends the typed code to the server; on success the returned user replaces the current one,
     * on failure the error code chooses the popup.
     */
    private void confirmValidationCode(String s) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.app_name));
        pDialog.setContentText(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();
        TLMQUser.validatePhoneNumber(s, new ActivityCallback<TLMQUser>() {
            @Override
            public void onResponse(TLMQUser response) {
                // Reports completion of the phone step to ToolsBatch before any UI change.
                ToolsBatch.phoneNumberFinished();
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                // The bonus is checked on the user held before setCurrentUser replaces it, so the
                // coin animation plays only when the bonus had not yet been granted; both branches
                // then store the returned user.
                if (!UserManagement.getInstance().getCurrentUser().asBonus("validated_phone_number")) {
                    // An explosion of little coins to reward the user
                    UserManagement.getInstance().setCurrentUser(response);
                    explodedCoinAnimation();
                } else {
                    // The bonus has already been granted, no coin animation
                    UserManagement.getInstance().setCurrentUser(response);
                    final SweetAlertDialog dialog = new SweetAlertDialog(ConfirmedPhoneCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.onboarding_success))
                            .setContentText(getString(R.string.onboarding_validation_success_popup_message))
                            .setConfirmText(getString(R.string.onboarding_continue))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                if (fromConnectionView && UserManagement.getInstance().getNextActivityAfterOnBoarding() != null) {
                                    final Intent nextIntent = new Intent(ConfirmedPhoneCodeActivity.this, UserManagement.getInstance().getNextActivityAfterOnBoarding());
                                    nextIntent.putExtra("fromConnectionView", fromConnectionView);
                                    startActivity(nextIntent);
                                }
                                finish();
                            });
                    // Not cancelable, so the user must press continue, which is the only path that
                    // leaves the screen from here.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onError(Error error) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }

                // Already-redeemed errors show a success-type popup whose OK triggers updateUser,
                // which then leaves the screen; a wrong code shows the server message and keeps
                // the screen for another try; any other error, including a null one, shows the
                // plain text "Error".
                if (error != null && (error.getCode() == USER_ALREADY_REDEEMED_PHONE_NUMBER_BONUS_ERRNO || error.getCode() == PHONE_NUMBER_ALREADY_REDEEMED_BONUS_ERRNO)) {
                    showPopUp(true, error.getMsg(), true);
                } else if (error != null && error.getCode() == PHONE_NUMBER_WRONG_VALIDATION_CODE_ERRNO) {
                    showPopUp(false, error.getMsg(), false);
                } else {
                    showPopUp(false, "Error", false);
                }
            }
        });
    }

    /**
     * Final congratulation dialog; continuing launches the next onboarding activity when coming
     * from the connection view and one is configured, then finishes.
     */
    final void showCongrateMessage() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.phone_validation_end_congratulations_title))
                .setContentText(getString(R.string.phone_validation_end_congratulations_message))
                .setConfirmText(getString(R.string.onboarding_continue));
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            if (fromConnectionView && UserManagement.getInstance().getNextActivityAfterOnBoarding() != null){
                final Intent nextIntent = new Intent(this, UserManagement.getInstance().getNextActivityAfterOnBoarding());
                nextIntent.putExtra("fromConnectionView", fromConnectionView);
                startActivity(nextIntent);
            }
            finish();
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the user from the server and then leaves the screen the same way whether the call
     * succeeds or fails; the response is not read here.
     */
    private void updateUser() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.app_name));
        pDialog.setContentText(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();
        TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
            @Override
            public void onResponse(TLMQUser response) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                if (fromConnectionView && UserManagement.getInstance().getNextActivityAfterOnBoarding() != null){
                    final Intent nextIntent = new Intent(ConfirmedPhoneCodeActivity.this, UserManagement.getInstance().getNextActivityAfterOnBoarding());
                    nextIntent.putExtra("fromConnectionView", fromConnectionView);
                    startActivity(nextIntent);
                }
                finish();
            }

            @Override
            public void onError(Error error) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                if (fromConnectionView && UserManagement.getInstance().getNextActivityAfterOnBoarding() != null){
                    final Intent nextIntent = new Intent(ConfirmedPhoneCodeActivity.this, UserManagement.getInstance().getNextActivityAfterOnBoarding());
                    nextIntent.putExtra("fromConnectionView", fromConnectionView);
                    startActivity(nextIntent);
                }
                finish();
            }
        });
    }

    /**
     * success picks the success or warning dialog style; when updateUserAfter is true, OK starts
     * updateUser before the dialog is dismissed.
     */
    private void showPopUp(boolean success, String error, boolean updateUserAfter) {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.app_name))
                .setContentText(error)
                .setConfirmText("Ok")
                .setConfirmClickListener(sweetAlertDialog -> {
                    if (updateUserAfter) {
                        updateUser();
                    }
                    sweetAlertDialog.dismissWithAnimation();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the new number to the server; on success the displayed number is refreshed, on failure
     * the server message or a connection error is shown.
     */
    private void updatePhoneNumber(String phone, String countryRegionCode) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.app_name));
        pDialog.setContentText(getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.show();

        final ActivityCallback<UserResponse> callback = new ActivityCallback<UserResponse>() {
            @Override
            public void onResponse(UserResponse response) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                new SweetAlertDialog(ConfirmedPhoneCodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.phone_validation_new_phone_saved_title))
                        .setContentText(getString(R.string.phone_validation_new_phone_saved_message))
                        .setConfirmText(getString(R.string.onboarding_continue))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // The label is refreshed from the user held by UserManagement when
                            // continue is tapped, not from the phone argument.
                            phoneNumber.setText(UserManagement.getInstance().getCurrentUser().getPhoneNumber());
                            sweetAlertDialog.dismissWithAnimation();
                        })
                        .show();
            }

            @Override
            public void onError(Error error) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                } catch (final Exception e) {
                    // Ignore
                }
                // TextUtils.isEmpty is true for null as well as "", so either falls back to the
                // connection error text.
                new SweetAlertDialog(ConfirmedPhoneCodeActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(TextUtils.isEmpty(error.getMsg()) ? getString(R.string.error_connection) : error.getMsg())
                        .setConfirmText("Ok")
                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())
                        .show();
            }
        };
        // The number is trimmed before sending, so " 612345678 " is sent as "612345678"; the
        // region code is sent as given and the device's Android ID goes with the request.
        final Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone.trim());
        params.put("phoneNumberRegionCode", countryRegionCode);
        TLMQUser.updateUser(params, UserManagement.getInstance().getDeviceInfo().getAndroidID(), callback);
    }

    /**
     * Method to translate the coin explosion on the middle screen
     */
    private void explodedCoinAnimation() {
        // Posting to the layout queues the work on the UI thread after pending layout, so width
        // and height are read once the view has been measured.
        mainLayout.post(() -> {
            // mid is the screen centre shifted by 50 on each axis so a 100x100 coin sits centred;
            // on a 1080x1920 layout mid is (490, 910).
            final int width = mainLayout.getWidth();
            final int height = mainLayout.getHeight();

            // Mid view coordinates
            final PointF mid = new PointF((width >> 1) - 50, (height >> 1) - 50);

            // radius is the distance from the layout's top-left corner to mid; for mid (490, 910)
            // it is about 1033.5, and it is handed to each coin's listener.
            final float radius = (float) Math.sqrt(Math.pow(mid.x, 2) + Math.pow(mid.y, 2));

            // Coins are spaced 36 degrees apart, so i from 0 to 9 covers angles 0 to 324 around
            // the centre.
            for (int i = 0; i < 10; i++) { // to generate 10 coins around the centre

                final float angle = i * 36.0f;

                final ImageView coin = new ImageView(getApplicationContext());
                final Drawable coinDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.new_coin);
                coin.setImageDrawable(coinDrawable);
                // Each coin is added at mid with a 100x100 size and starts invisible.
                mainLayout.addView(coin);
                coin.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
                coin.setX(mid.x);
                coin.setY(mid.y);
                coin.setVisibility(View.INVISIBLE);
                setContentView(mainLayout);

                // The distance is fixed at 260 pixels for every coin; for i = 1 (36 degrees) the
                // offset is about (210.3, 152.8).
                final PointF randomCoinCoordinates = getCoordinatesForCoinWithAngle(angle, 260.0f);

                // Each flight lasts 300 ms and starts i * 100 ms later, so the ten coins leave in
                // sequence from 0 to 900 ms.
                coin.animate()
                        .x(mid.x + randomCoinCoordinates.x)
                        .y(mid.y + randomCoinCoordinates.y)
                        .setDuration(300)
                        .setStartDelay(i * 100)
                        .setListener(new CoinSpreadAnimatorListener(this, coin, angle, radius, mid, i))
                        .start();
            }
        });
    }

    /**
     * Method to get coordinates for a coin to be put in a circle.
     *
     * @param angle          angle of the coin in degrees
     * @param randomDistance distance of the coin from the centre
     * @return coordinates of the coin in circle
     */
    final PointF getCoordinatesForCoinWithAngle(final float angle, final float randomDistance) {
        // Polar to screen coordinates; because screen y grows downward, angles turn clockwise, so
        // 90 degrees at distance 260 gives (0, 260), straight below the centre.
        final float x = (float) Math.cos(Math.toRadians(angle)) * randomDistance;
        final float y = (float) Math.sin(Math.toRadians(angle)) * randomDistance;
        return new PointF(x, y);
    }
}
