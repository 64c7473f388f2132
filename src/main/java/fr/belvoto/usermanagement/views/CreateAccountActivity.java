/*
 * Runs an account-creation screen. It loads a consent view from ConsentManager into the layout and
 * lets the user type an email and a password. On save, it checks the fields and the mandatory
 * consents before calling TLMQUser: updateUser when NetworkingHelper already holds a non-empty
 * auth token, createUser otherwise. Both calls share one callback, which either opens onboarding
 * or reports the error. The consentView field is filled asynchronously, so saving cannot succeed
 * until the consent layout has arrived. Back navigation and the "email already used" flow both
 * hand off to the next activity queued in the UserManagement singleton, then clear that slot.
 */
package fr.belvoto.usermanagement.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;
import fr.belvoto.usermanagement.R;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.consentManager.ConsentManager;
import fr.belvoto.usermanagement.consentManager.CustomConsentView;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;
import fr.belvoto.usermanagement.onBoarding.StartOnBoardingActivity;

import java.util.HashMap;
import java.util.Map;

public class CreateAccountActivity extends AppCompatActivity {

    private EditText loginEmail;
    private EditText loginPassword;

    private ImageView showPassword;
    private TextView save;

    /**
     * Null until the callback in getCreateAccountConsent delivers it; the save handler treats null
     * as a validation failure.
     */
    CustomConsentView consentView;

    LinearLayout layout_2;

    /**
     * Toggled by the eye icon; it starts false, so the first tap reveals the text.
     */
    private boolean isShown = false;

    private boolean fromConnectionView = false;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // Read from the launching intent's "fromConnectionView" extra, defaulting to false when
        // the extra is absent.
        fromConnectionView = getIntent().getBooleanExtra("fromConnectionView",false);
        layout_2 = findViewById(R.id.layout);
        progress = findViewById(R.id.progress);

        // Started before the rest of the views are wired; the progress bar shown there stays
        // visible until the consent request answers.
        getCreateAccountConsent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView toolbar_back = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        // If another screen was queued in UserManagement, it is launched and the slot is cleared
        // before closing, so a later back press won't relaunch it.
        toolbar_back.setOnClickListener(v -> {
            if (UserManagement.getInstance().getNextActivity() != null){
                startActivity(UserManagement.getInstance().getNextIntent(CreateAccountActivity.this));
                UserManagement.getInstance().setNextActivity(null);
            }
            finish();
        });


        loginEmail = (EditText) findViewById(R.id.edittext_mail);
        loginPassword = (EditText) findViewById(R.id.edittext_password);
        showPassword = (ImageView) findViewById(R.id.icon_show);

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Worked trace: isShown starts false, so the first tap applies
                // HideReturnsTransformationMethod and shows the text, then flips isShown to true;
                // the next tap restores the password mask.
                if (isShown) {
                    loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isShown = !isShown;
            }
        });

        save = (TextView) findViewById(R.id.profile_save);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close Keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (view == null) focus = new View(CreateAccountActivity.this);
                if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

                // Each field must have three or more characters, so an email "ab" (length 2) fails
                // here and goes to shakeError. A consent view that has not loaded or has unchecked
                // mandatory items also fails here, before any network call.
                if (loginEmail.getText() == null
                        || loginEmail.getText().equals("")
                        || loginEmail.getText().toString().length() <= 2
                        || loginPassword.getText() == null
                        || loginPassword.getText().equals("")
                        || loginPassword.getText().toString().length() <= 2
                        || consentView == null
                        || !consentView.mandatoryIsCheck()) {
                    shakeError();
                } else {

                    // Built up front but shown only once a request is actually sent; it is
                    // non-cancelable, so the user cannot dismiss it while the request is pending.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(CreateAccountActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText(getString(R.string.app_name));
                    pDialog.setContentText(getString(R.string.loading));
                    pDialog.setCancelable(false);

                    // A single callback shared by createUser and updateUser, so both paths end the
                    // same way.
                    ActivityCallback callback = new ActivityCallback<UserResponse>() {
                        @Override
                        public void onResponse(UserResponse response) {
                            // Any exception from dismissing is swallowed so the navigation below
                            // still runs.
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {

                            }
                            Intent i = new Intent(CreateAccountActivity.this, StartOnBoardingActivity.class);
                            i.putExtra("fromConnectionView", true);
                            // The server message is forwarded only when non-empty; otherwise the
                            // onboarding screen receives no "message" extra.
                            if (!TextUtils.isEmpty(response.message))
                                i.putExtra("message", response.message);

                            //save email
                            SharedPreferences.Editor editor = getSharedPreferences("EMAIL_SAVE", Context.MODE_PRIVATE).edit();
                            editor.putString("email", loginEmail.getText().toString());
                            editor.apply();

                            startActivity(i);

                            // Consents are sent only after the account call succeeds, with the
                            // "mobile/create-account" string.
                            consentView.sendConsents("mobile/create-account");
                        }

                        @Override
                        public void onError(Error e) {
                            try {
                                pDialog.dismiss();
                            } catch (Exception ex) {

                            }

                            // Code 1001 is handled as an email already in use, with a dialog that
                            // offers cancel or connect; any other code shows the server's message
                            // in the generic warning from launchAlertDialogProblem.
                            if (e.getCode() == 1001) {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(CreateAccountActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getString(R.string.create_account_message_email_already_used_alert_title))
                                        .setContentText(getString(R.string.create_account_message_email_already_used_alert_message))
                                        .setCancelText(getString(R.string.cancel))
                                        .setConfirmText(getString(R.string.create_account_message_email_already_used_alert_connect))
                                        .showCancelButton(true)
                                        .setCancelClickListener(sDialog1 -> {
                                            sDialog1.dismissWithAnimation();
                                        })
                                        .setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            // The typed email is saved under the same key as on
                                            // success before leaving the screen.
                                            SharedPreferences.Editor editor = getSharedPreferences("EMAIL_SAVE", Context.MODE_PRIVATE).edit();
                                            editor.putString("email", loginEmail.getText().toString());
                                            editor.apply();

                                            if (UserManagement.getInstance().getNextActivity() != null){
                                                Intent i = UserManagement.getInstance().getNextIntent(CreateAccountActivity.this);
                                                // The queued activity's intent gets SHOW_CONNECTION
                                                // set to true, and the slot is cleared after launch
                                                // so the same activity isn't started twice.
                                                i.putExtra("SHOW_CONNECTION",true);
                                                startActivity(i);
                                                UserManagement.getInstance().setNextActivity(null);
                                            }
                                            finish();
                                        });


                                alertDialog.show();
                            } else {
                                launchAlertDialogProblem(e.getMsg());
                            }
                        }
                    };

                    // Email format is checked here, after the length checks, on the trimmed text;
                    // the password is also sent trimmed, so surrounding spaces are dropped from
                    // both values.
                    if (Utils.isValidMail(loginEmail.getText().toString().trim())) {

                        // The consent check is repeated here except when the app language is "es";
                        // both branches then build the same two parameters and pick update or
                        // create the same way.
                        if (!DeviceInfo.getInstance(CreateAccountActivity.this, CreateAccountActivity.this).appLanguage.equalsIgnoreCase("es")) {
                            if (consentView.mandatoryIsCheck()) {
                                Map<String, String> params = new HashMap<>();
                                params.put("email", loginEmail.getText().toString().trim());
                                params.put("password", loginPassword.getText().toString().trim());
                                pDialog.show();

                                // With a non-empty auth token the data goes to updateUser together
                                // with the Android ID from UserManagement's DeviceInfo; with a
                                // null or empty token a new user is created.
                                if (NetworkingHelper.getInstance().getAuthToken() != null && !NetworkingHelper.getInstance().getAuthToken().isEmpty()) {
                                    TLMQUser.updateUser(params, UserManagement.getInstance().getDeviceInfo().getAndroidID(), callback);
                                } else {
                                    TLMQUser.createUser(params, callback);
                                }
                            } else {
                                shakeError();
                            }
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", loginEmail.getText().toString().trim());
                            params.put("password", loginPassword.getText().toString().trim());
                            pDialog.show();

                            if (NetworkingHelper.getInstance().getAuthToken() != null && !NetworkingHelper.getInstance().getAuthToken().isEmpty()) {
                                TLMQUser.updateUser(params, UserManagement.getInstance().getDeviceInfo().getAndroidID(), callback);
                            } else {
                                TLMQUser.createUser(params, callback);
                            }
                        }
                    } else {
                        shakeError();
                    }
                }
            }
        });
    }

    /**
     * Asks ConsentManager for consent layout "1", styled with the black color and medium font size
     * resources, and inserts the returned view into layout_2. The progress bar covers the wait and
     * is hidden on either outcome. On error consentView stays null, so every save attempt fails
     * validation.
     */
    private void getCreateAccountConsent() {
        progress.setVisibility(View.VISIBLE);
        ConsentManager.getInstance().createConsentLayout("1", new ActivityCallback<CustomConsentView>() {
            @Override
            public void onResponse(CustomConsentView response) {
                Log.i("DEBUG", "onResponse");
                consentView = response;
                layout_2.addView(consentView.getView());
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Error error) {
                Log.i("DEBUG", "onError=" + error);
                progress.setVisibility(View.GONE);
            }
        }, this, R.color.black, R.dimen.medium_font);
    }

    /**
     * The lifecycle hooks from here to onDestroy only call the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same hand-off as the toolbar back arrow: launch and clear the queued next activity, then
     * close.
     */
    @Override
    public void onBackPressed() {
        if (UserManagement.getInstance().getNextActivity() != null){
            startActivity(UserManagement.getInstance().getNextIntent(CreateAccountActivity.this));
            UserManagement.getInstance().setNextActivity(null);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Hides the keyboard for each input field separately, printing the stack trace of any failure
     * instead of propagating it, then removes focus from both fields.
     */
    private void unfocusElements() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(loginEmail.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            imm.hideSoftInputFromWindow(loginPassword.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loginEmail.clearFocus();
        loginPassword.clearFocus();
    }

    /**
     * A single-button warning titled with the app name that shows the given message; "Ok" only
     * dismisses it.
     */
    private void launchAlertDialogProblem(String message) {

        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(CreateAccountActivity.this, SweetAlertDialog.WARNING_TYPE);
        mSweetAlertDialog.setTitleText(getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText("Ok")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Plays R.anim.shake on whatever view is passed.
     */
    public void onShake(View view) {
        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(animShake);
    }

    /**
     * Shakes each field at fault but shows at most one toast. A wrong email always produces the
     * "both wrong" message, even when the password is fine. The password-only message appears only
     * when the email passed. Example: a valid email with password "ab" (length 2) shakes only the
     * password field and shows the password message. When both fields pass, as when only the
     * consent is missing, nothing shakes and no message appears.
     */
    private void shakeError() {

        boolean onlyPassword = true;
        // The email counts as wrong if it is empty, shorter than 2 characters after trimming, or
        // rejected by Utils.isValidMail.
        if (loginEmail.getText().toString().trim().equalsIgnoreCase("")  || !(loginEmail.getText().toString().trim().length() >= 2) || !Utils.isValidMail(loginEmail.getText().toString().trim())) {
            onlyPassword = false;
            onShake(loginEmail);
            showErrorMessage(R.string.create_account_message_both_wrong);
        }

        // Password length is measured after trimming here, so "  ab " (length 2 trimmed) is
        // flagged.
        if (loginPassword.getText().toString().trim().equalsIgnoreCase("") || loginPassword.getText().toString().trim().length() <= 2) {
            onShake(loginPassword);
            if (onlyPassword) {
                showErrorMessage(R.string.create_account_message_password_wrong);
            }
        }
    }


    /**
     * Resolves a string resource and delegates to the String overload.
     */
    private void showErrorMessage(int message) {
        showErrorMessage(getString(message));
    }

    private void showErrorMessage(String message) {
        // Close Keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Falls back to a fresh View when nothing has focus, so the keyboard call always has a
        // view to read a window token from.
        if (focus == null) focus = new View(this);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = null;
        // Inflated with no parent and without attaching; the Toast then takes this layout as its
        // custom view, with the text placed in tvText.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast, viewGroup, false);
        TextView textView = (TextView) layout.findViewById(R.id.tvText);
        textView.setText(message);
        Toast mToast = new Toast(this);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }

}
