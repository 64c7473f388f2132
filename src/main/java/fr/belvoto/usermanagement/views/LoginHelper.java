/*
 * Shows a modal login popup over a dimmed activity and switches its fields between three modes:
 * email/password login, asking for a reset code by email, and setting a new password with that
 * code. Each mode is entered by rebinding the click listeners of the validate, lost-password and
 * cancel views, and by changing hints, icons and visibility at the end of 150 ms fade animations.
 * The listeners are built in launchLoginPopup and stored in fields, so each one finds the others
 * when it is clicked, whatever order they were created in. Network calls go through TLMQUser with
 * callbacks that close a progress dialog and then either show the error message in a toast or
 * change the mode. A successful login saves the returned email in the "EMAIL_SAVE" preferences and
 * posts OnGetAuthTokenEvent on the default EventBus. The "passwordLostEmail" default preference
 * decides whether the link for an existing reset code is offered, and it is cleared after a
 * successful reset.
 */
package fr.belvoto.usermanagement.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Api;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.toolbox.Utils;
import fr.belvoto.usermanagement.R;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.events.OnGetAuthTokenEvent;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Needs both a Context, used for inflation, preferences, strings, dialogs and toasts, and the
 * Activity whose window is dimmed and whose keyboard is hidden; launchLoginPopup must be called on
 * the UI thread because it creates and shows views.
 */
public class LoginHelper {


    private Context context = null;
    private Activity currentActivity = null;


    public LoginHelper(Context context, Activity currentActivity) {
        this.context = context;
        this.currentActivity = currentActivity;
    }

    /**
     * Password visibility state shared by every popup this helper launches; false means the next
     * tap on the eye icon switches the password field to plain text.
     */
    private boolean isShown = false;

    /**
     * Builds, shows and wires one popup; all listener fields are assigned before the last two
     * lines attach the initial ones, so the popup starts in login mode.
     */
    public void launchLoginPopup() {


        // Resets this flag on the UserManagement singleton on every launch, before anything is
        // shown.
        UserManagement.getInstance().setAccountAlreadyExisted(false);

        // Hides any keyboard already open on the activity, using the decor view's window token, so
        // it does not sit under the popup.
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentActivity.getWindow().getDecorView().getWindowToken(), 0);

        // The decor root is both the popup's anchor and the view group whose overlay holds the
        // dim; 0.6 becomes alpha 153 in applyDim.
        final ViewGroup root = (ViewGroup) currentActivity.getWindow().getDecorView().getRootView();
        applyDim(root, 0.6f);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_connection_login,
                null);

        // Width is the stored screen width minus 25 dp converted to pixels, height wraps the
        // content, and the constructor's focusable=true lets the edit texts take input.
        final PopupWindow pw = new PopupWindow(layout, ((int) (UserManagement.getInstance().getDeviceInfo().screenWidth - Utils.dpToPx(25))),
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        // ADJUST_RESIZE with INPUT_METHOD_NEEDED lets the popup shrink above the keyboard instead
        // of being covered by it.
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.showAtLocation(root, Gravity.CENTER, 0, 0);
        // These setters run after showAtLocation; PopupWindow applies such changes on the next
        // show or on an update() call, so the popup keeps the focusable state from the constructor
        // while it stays open.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(false);
        pw.setFocusable(false);
        pw.setTouchable(false);


        // Any dismissal, including the back key on a focusable popup, goes through here so the dim
        // overlay never outlives the popup.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim(root);
                pw.dismiss();
            }
        });

        // Returning false hands every touch on to the popup's own views unchanged.
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });


        // The close icon clears the dim itself before dismissing; the dismiss listener then clears
        // the overlay again, which is harmless.
        ImageView dismiss = (ImageView) layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDim(root);
                pw.dismiss();
            }
        });

        final ImageView iconMail = (ImageView) layout.findViewById(R.id.icon_mail);
        final EditText loginMail = (EditText) layout.findViewById(R.id.edittext_mail);
        loginMail.setCursorVisible(true);

        final ImageView iconPassword = (ImageView) layout.findViewById(R.id.icon_password);
        final EditText loginPassword = (EditText) layout.findViewById(R.id.edittext_password);
        loginPassword.setCursorVisible(true);

        final TextView lostPassword = (TextView) layout.findViewById(R.id.lost_password);
        final TextView validate = (TextView) layout.findViewById(R.id.connection_loginP);
        final TextView cancel = (TextView) layout.findViewById(R.id.lost_password_cancel);
        final ImageView showPassword = (ImageView) layout.findViewById(R.id.icon_show);

        // The last email saved by a successful login prefills the mail field; restoredText is also
        // reused when leaving code mode so the field gets this address back.
        SharedPreferences sp = context.getSharedPreferences("EMAIL_SAVE", Context.MODE_PRIVATE);
        final String restoredText = sp.getString("email", null);
        if (restoredText != null) {
            loginMail.setText(restoredText);
        }

        // Cancel only appears in the reset modes, so it starts hidden in login mode.
        cancel.setVisibility(RelativeLayout.GONE);

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A transformation method switches masking without touching the text:
                // PasswordTransformationMethod masks it, HideReturnsTransformationMethod shows it
                // plainly.
                if (isShown)
                    loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                else
                    loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                isShown = !isShown;

            }
        });

        // Login mode listener; it is also rebound to validate when a reset finishes or is
        // cancelled back to login.
        connection = new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // A fresh non-cancelable progress dialog is built on every click, but it is shown
                // only when a request is really sent.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText(context.getString(R.string.app_name));
                pDialog.setContentText(context.getString(R.string.loading));
                pDialog.setCancelable(false);

                final String email = loginMail.getText().toString();
                final String password = loginPassword.getText().toString();
                // If either field is empty the click does nothing at all, with no dialog and no
                // message.
                if (!email.isEmpty() && !password.isEmpty()) {
                    pDialog.show();
                    TLMQUser.loginUser(email, password, new ActivityCallback<UserResponse>() {
                        @Override
                        public void onResponse(UserResponse response) {

                            // Stores the email returned in the server's user object rather than
                            // the typed text, so the next launch prefills that address.
                            SharedPreferences sp2 = context.getSharedPreferences("EMAIL_SAVE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spEdit2 = sp2.edit();
                            spEdit2.putString("email", response.getUser().getEmail());
                            spEdit2.apply();
                            // Dialog dismissal and each keyboard close sit in their own try blocks
                            // so a failure in one step still lets the others and the event post
                            // run.
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                closeKeyboard(loginMail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                closeKeyboard(loginPassword);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The popup is not dismissed here; the posted event is the only signal
                            // of success, and subscribers react to it.
                            EventBus.getDefault().post(new OnGetAuthTokenEvent());

                        }

                        @Override
                        public void onError(Error error) {

                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Login errors keep the popup open and show the server message in a
                            // short toast.
                            Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        };


        // Reset-request mode listener: sends the typed email to ask for a reset code and, on
        // success, turns the popup into code-entry mode.
        reinitViaEmail = new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText(context.getString(R.string.app_name));
                pDialog.setContentText(context.getString(R.string.loading));
                pDialog.setCancelable(false);


                final String email = loginMail.getText().toString();
                // As in login, an empty email field makes the click a no-op.
                if (!email.isEmpty()) {
                    pDialog.show();

                    ActivityCallback passwordLostCallback = new ActivityCallback<Api>() {
                        @Override
                        public void onResponse(Api response) {
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The fade only provides timing; the mode switch is done in
                            // onAnimationEnd so the views change after the 150 ms animation, and
                            // the link text is blanked as soon as it starts.
                            loginPassword.animate()
                                    .alpha(1f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            lostPassword.setText("");
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);

                                            // The mail field is reused to hold the reset code: the
                                            // icon is swapped and tinted black, the text is
                                            // cleared and the hint is replaced.
                                            iconMail.setImageResource(android.R.drawable.ic_dialog_dialer);
                                            iconMail.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                                            loginMail.clearComposingText();
                                            loginMail.setText("");
                                            loginMail.setHint("Code de réinitialisation");
                                            loginMail.requestFocus();

                                            // The password field comes back to hold the new
                                            // password, and validate now calls
                                            // resetPasswordWithCode.
                                            loginPassword.setVisibility(RelativeLayout.VISIBLE);

                                            loginPassword.setHint(context.getString(R.string.login_pop_up_new_password_placeholder_text));
                                            lostPassword.setOnClickListener(lostPasswordClick);
                                            validate.setText(context.getString(R.string.login_pop_up_change_password_button_text));
                                            validate.setOnClickListener(resetPasswordWithCode);
                                            // Cancel in code mode goes back to request mode, not
                                            // to login.
                                            cancel.setOnClickListener(reinitCodeCancelClick);

                                        }
                                    });

                            // The password icon fades back in and is made visible at the end.
                            iconPassword.animate()
                                    .alpha(1f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            iconPassword.setVisibility(RelativeLayout.VISIBLE);
                                        }
                                    });

                            // Fading to 0.01 instead of 0 still leaves the view drawn during the
                            // animation; the GONE set at the end is what really hides the link and
                            // the eye icon.
                            lostPassword.animate()
                                    .alpha(0.01f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            lostPassword.setVisibility(RelativeLayout.GONE);
                                            showPassword.setVisibility(RelativeLayout.GONE);
                                        }
                                    });

                        }

                        @Override
                        public void onError(Error error) {
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    };

                    // The Context is passed with the email; the callback above handles both
                    // results.
                    TLMQUser.passwordLost(email, context, passwordLostCallback);

                }
            }
        };

        // Code-entry mode listener: sends the code and the new password, and on success returns to
        // login mode.
        resetPasswordWithCode = new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText(context.getString(R.string.app_name));
                pDialog.setContentText(context.getString(R.string.loading));
                pDialog.setCancelable(false);

                // In this mode the mail field holds the reset code, so email here is the code
                // passed as the first argument of passwordReset.
                final String email = loginMail.getText().toString();
                final String password = loginPassword.getText().toString();

                if (!email.isEmpty() && !password.isEmpty()) {
                    pDialog.show();

                    // The callback below handles both the success and the error result of the
                    // reset.
                    ActivityCallback passwordResetCallback = new ActivityCallback<Api>() {
                        @Override
                        public void onResponse(Api response) {
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor prefEditor = preferences.edit();
                            // The stored address is read before being cleared; an absent key gives
                            // "", which then empties the mail field at the end of the animation.
                            final String lostEmail = preferences.getString("passwordLostEmail", "");
                            prefEditor.putString("passwordLostEmail", "");
                            prefEditor.apply();

                            // On success every view is restored to login mode at the end of the
                            // fade: connect text and listener, mail icon and hints, an empty
                            // password, and the forgot-password link.
                            loginPassword.animate()
                                    .alpha(1f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            lostPassword.setText("");
                                            cancel.setText("");
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);

                                            loginPassword.setVisibility(RelativeLayout.VISIBLE);

                                            validate.setText(context.getString(R.string.login_pop_up_connect_button_text));
                                            validate.setOnClickListener(connection);
                                            iconMail.setImageResource(R.drawable.mail);
                                            loginMail.setHint(context.getString(R.string.login_pop_up_mail_placeholder_text));

                                            // Puts back the address saved for the reset, so the
                                            // user can log in with the new password right away.
                                            loginMail.setText(lostEmail);

                                            loginPassword.setHint(context.getString(R.string.login_pop_up_password_placeholder_text));
                                            loginPassword.setText("");

                                            lostPassword.setText(context.getString(R.string.login_pop_up_mail_forgot_password_button_text));

                                            lostPassword.setOnClickListener(lostPasswordClick);

                                        }
                                    });

                            iconPassword.animate()
                                    .alpha(1f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            iconPassword.setVisibility(RelativeLayout.VISIBLE);
                                        }
                                    });

                            // The lost-password link is faded in and made visible again.
                            lostPassword.animate()
                                    .alpha(1f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            lostPassword.setVisibility(RelativeLayout.VISIBLE);
                                        }
                                    });

                            // Cancel fades out and is removed from the layout once the popup is
                            // back in login mode.
                            cancel.animate()
                                    .alpha(0.01f).setDuration(150L)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            cancel.setVisibility(RelativeLayout.GONE);
                                        }
                                    });

                        }

                        @Override
                        public void onError(Error error) {

                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A failed reset keeps code-entry mode so the user can correct the
                            // code or the password.
                            Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    };
                    // Arguments are the code typed in the mail field, the new password, the
                    // Context and the callback.
                    TLMQUser.passwordReset(email, password, context, passwordResetCallback);

                }
            }
        };

        // Moves from login mode to reset-request mode without any network call: the password row
        // and eye icon are hidden and cancel is shown.
        lostPasswordClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginPassword.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loginPassword.setVisibility(RelativeLayout.GONE);
                                validate.setText(context.getString(R.string.login_pop_up_reset_password_button_text));
                                // Validate now asks for a reset code instead of logging in.
                                validate.setOnClickListener(reinitViaEmail);

                                // A non-empty stored address offers the link to enter an already
                                // received code; otherwise the link text is blanked and its
                                // listener stays lostPasswordClick.
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                String email = preferences.getString("passwordLostEmail", "");

                                if (email != null && !email.isEmpty()) {
                                    lostPassword.setText(context.getString(R.string.login_pop_up_already_have_reinit_code_button_text));
                                    lostPassword.setOnClickListener(reinitCodeClick);
                                } else {
                                    lostPassword.setText("");
                                }
                            }
                        });

                // The password icon fades out together with the password field and is removed from
                // the layout.
                iconPassword.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                iconPassword.setVisibility(RelativeLayout.GONE);
                            }
                        });

                // The eye icon is hidden too, since there is no password field in request mode.
                showPassword.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showPassword.setVisibility(RelativeLayout.GONE);
                            }
                        });

                // Cancel becomes visible with its text and returns to login mode when tapped.
                cancel.animate()
                        .alpha(1f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                cancel.setVisibility(RelativeLayout.VISIBLE);
                                cancel.setText(R.string.cancel);
                                cancel.setOnClickListener(lostPasswordCancelClick);
                            }
                        });
            }
        };

        // Returns from reset-request mode to login mode, restoring the connect action, the mail
        // icon, both hints and the forgot-password link.
        lostPasswordCancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both texts are cleared when the fade starts, so the old labels are not seen
                // while the views change.
                loginPassword.animate()
                        .alpha(1f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                lostPassword.setText("");
                                cancel.setText("");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                loginPassword.setVisibility(RelativeLayout.VISIBLE);

                                validate.setText(context.getString(R.string.login_pop_up_connect_button_text));
                                validate.setOnClickListener(connection);
                                // The icon resource is reset, but the tint filter and the mail
                                // field's text are not touched here.
                                iconMail.setImageResource(R.drawable.mail);
                                loginMail.setHint(context.getString(R.string.login_pop_up_mail_placeholder_text));
                                loginPassword.setHint(context.getString(R.string.login_pop_up_password_placeholder_text));

                                lostPassword.setText(context.getString(R.string.login_pop_up_mail_forgot_password_button_text));
                                lostPassword.setOnClickListener(lostPasswordClick);

                            }
                        });

                // The password and eye icons are faded back in and made visible.
                iconPassword.animate()
                        .alpha(1f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                iconPassword.setVisibility(RelativeLayout.VISIBLE);
                            }
                        });


                showPassword.animate()
                        .alpha(1f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showPassword.setVisibility(RelativeLayout.VISIBLE);
                            }
                        });

                // Cancel fades out and is set to GONE, as it is in the initial login mode.
                cancel.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                cancel.setVisibility(RelativeLayout.GONE);
                            }
                        });
            }
        };

        // Goes straight from request mode to code-entry mode with no network call, but only when a
        // stored address exists; otherwise the click does nothing.
        reinitCodeClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The same preference check as in lostPasswordClick, repeated here in case the
                // stored value changed since the link was shown.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String email = preferences.getString("passwordLostEmail", "");

                if (email != null && !email.isEmpty()) {
                    loginPassword.animate()
                            .alpha(1f).setDuration(150L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    lostPassword.setText("");
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    loginPassword.setVisibility(RelativeLayout.VISIBLE);

                                    // Same code-entry setup as after a successful reset request,
                                    // except that the hint comes from a string resource.
                                    validate.setText(context.getString(R.string.login_pop_up_change_password_button_text));
                                    validate.setOnClickListener(resetPasswordWithCode);
                                    iconMail.setImageResource(android.R.drawable.ic_dialog_dialer);
                                    iconMail.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                                    loginMail.setHint(context.getString(R.string.login_pop_up_reinit_code_placeholder_text));
                                    loginMail.setText("");
                                    loginPassword.setHint(context.getString(R.string.login_pop_up_new_password_placeholder_text));
                                    lostPassword.setOnClickListener(lostPasswordClick);
                                    cancel.setOnClickListener(reinitCodeCancelClick);
                                }
                            });

                    // The password and eye icons fade back in and are made visible for the
                    // new-password field.
                    iconPassword.animate()
                            .alpha(1f).setDuration(150L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    iconPassword.setVisibility(RelativeLayout.VISIBLE);
                                }
                            });

                    showPassword.animate()
                            .alpha(1f).setDuration(150L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    showPassword.setVisibility(RelativeLayout.VISIBLE);
                                }
                            });

                    // The link is hidden, since the user is already entering a code.
                    lostPassword.animate()
                            .alpha(0.01f).setDuration(150L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    lostPassword.setVisibility(RelativeLayout.GONE);
                                }
                            });
                }
            }
        };

        // Leaves code-entry mode for reset-request mode: the password row is hidden and the mail
        // field becomes an email field again.
        reinitCodeCancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginPassword.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loginPassword.setVisibility(RelativeLayout.GONE);

                                // The tint from code mode is removed along with the icon swap,
                                // unlike in lostPasswordCancelClick.
                                iconMail.setImageResource(R.drawable.mail);
                                iconMail.clearColorFilter();
                                loginMail.setHint(context.getString(R.string.login_pop_up_mail_placeholder_text));
                                validate.setText(context.getString(R.string.login_pop_up_reset_password_button_text));
                                validate.setOnClickListener(reinitViaEmail);
                                // Puts back the email saved at the last login, if there is one;
                                // otherwise the code typed earlier stays in the field.
                                if (restoredText != null) {
                                    loginMail.setText(restoredText);
                                }

                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                String email = preferences.getString("passwordLostEmail", "");

                                // The stored address again decides whether the existing-code link
                                // is offered or its text blanked.
                                if (email != null && !email.isEmpty()) {
                                    lostPassword.setText(context.getString(R.string.login_pop_up_already_have_reinit_code_button_text));
                                    lostPassword.setOnClickListener(reinitCodeClick);
                                } else {
                                    lostPassword.setText("");
                                }

                                // From request mode, cancel leads to login mode again.
                                cancel.setOnClickListener(lostPasswordCancelClick);
                            }
                        });

                // The password and eye icons fade out and are removed from the layout, as in
                // request mode.
                iconPassword.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                iconPassword.setVisibility(RelativeLayout.GONE);
                            }
                        });


                showPassword.animate()
                        .alpha(0.01f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showPassword.setVisibility(RelativeLayout.GONE);
                            }
                        });

                // The lost-password link is shown again so the existing-code option can be
                // reached.
                lostPassword.animate()
                        .alpha(1f).setDuration(150L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                lostPassword.setVisibility(RelativeLayout.VISIBLE);
                            }
                        });
            }
        };


        // Initial login-mode wiring; it must run after every listener field above has been
        // assigned.
        lostPassword.setOnClickListener(lostPasswordClick);
        validate.setOnClickListener(connection);
    }

    /**
     * Mode listeners, assigned in launchLoginPopup; each launch overwrites them, and listeners
     * read these fields when they run, so they always refer to the latest popup's views.
     */
    private View.OnClickListener resetPasswordWithCode;
    private View.OnClickListener reinitViaEmail;
    private View.OnClickListener lostPasswordClick;
    private View.OnClickListener connection;
    private View.OnClickListener lostPasswordCancelClick;
    private View.OnClickListener reinitCodeCancelClick;
    private View.OnClickListener reinitCodeClick;


    /**
     * Hides the keyboard opened for this field's window; any Throwable, including a missing
     * service, is only printed.
     */
    public static void closeKeyboard(EditText editText) {
        try {

            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a black drawable over the whole group; alpha is 255 times dimAmount truncated, e.g. 0.6
     * gives 153. Bounds are the parent's size at call time, so a group not yet laid out gets a
     * 0x0, invisible dim that does not grow later.
     */
    public static void applyDim(ViewGroup parent, float dimAmount) {
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dim.setAlpha((int) (255 * dimAmount));

        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dim);
    }

    /**
     * Clearing the overlay removes every drawable in it, not only the one added by applyDim.
     */
    public static void clearDim(ViewGroup parent) {
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.clear();
    }
}
