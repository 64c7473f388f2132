/*
 * Central singleton of the chat, and setApplication must run first. getContext, getApplication and
 * getBackPressedDrawable read the stored Application, and the CurrentActivity tracker only learns
 * of activities once registered there. Screens then use static helpers for Firestore and Storage,
 * dialogs on the activity in front, the onboarding deep link, modal transitions, the credit label
 * and a dim overlay.
 */
package fr.belvoto.telechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import fr.belvoto.telechat.firestore.tools.PendingMessagesManager;
import fr.belvoto.telechat.model.response.ChatResources;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.toolbox.DeepLink.DeepLinkManager;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The chat's facade: the application, the Firestore and Storage entry points, the activity shown,
 * and the small screen helpers the chat's screens share.
 */
public class TeleChat {

    private static TeleChat uniqueInstance;
    /**
     * Static and created with the class, so the same tracker serves every caller whether or not
     * getInstance has run.
     */
    private static final CurrentActivity currentActivity = new CurrentActivity();

    private Application application;
    private boolean canSendImage = true;
    /**
     * Default back behaviour: both the system back and the toolbar arrow just finish the activity.
     */
    private BackPressed backPressed = new BackPressed() {
        @Override
        public void isPressed(Activity activity) {
            activity.finish();
        }

        @Override
        public void toolbarIsPressed(Activity activity) {
            activity.finish();
        }
    };

    /**
     * Lazily creates the one instance; synchronized so two threads calling first cannot each
     * create one.
     */
    public static synchronized TeleChat getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new TeleChat();
        return uniqueInstance;
    }

    /** Follows the activities of the app so that the chat knows the one shown. */
    public void setApplication(Application application) {
        // Registers the tracker only when the Application changes. Calling this again with the
        // same one then does not register it twice and report each activity event twice.
        if (this.application != application) {
            application.registerActivityLifecycleCallbacks(currentActivity);
        }
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        // The Application serves as the Context; null until setApplication has run.
        return application;
    }

    public static CurrentActivity getCurrentActivity() {
        return currentActivity;
    }

    public static FirebaseFirestore getDb() {
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseStorage getFirebaseStorage() {
        return FirebaseStorage.getInstance();
    }

    public void setUserManagement(UserManagement userManagement) {
        // Copies into DataStorage the user that UserManagement holds at this moment.
        DataStorage.getInstance().setCurrentUser(userManagement.getCurrentUser());
    }

    public DeepLinkManager getDeepLinkManager() {
        return DeepLinkManager.getInstance();
    }

    /** Asks the API for the chat's settings (Firestore paths, limits, texts). */
    public void initResources(ApiCallback<ChatResources> callback) {
        NetworkHelper.getInstance().getChatResources(callback);
    }

    public boolean isCanSendImage() {
        return canSendImage;
    }

    public BackPressed getBackPressed() {
        return backPressed;
    }

    public Drawable getBackPressedDrawable() {
        return ContextCompat.getDrawable(application, R.drawable.abc_ic_ab_back_material);
    }

    /** Shows the answer of a purchase on the activity shown. */
    public void launchPaymentPopup(String message, int title) {
        Activity activity = currentActivity.getCurrentActivity();
        // No dialog when no activity is tracked or the one in front is finishing, since a dialog
        // needs a live window.
        if (activity == null || activity.isFinishing()) return;
        // Built on the UI thread, so callers on other threads can use it. title is a string
        // resource id, and message is shown as given.
        activity.runOnUiThread(() -> new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(title))
                .setContentText(message)
                .show());
    }

    /** Sends the user to the onboarding when the profile lacks a first name or a birth date. */
    public static void checkProfileIsFull() {
        TLMQUser user = DataStorage.getInstance().getCurrentUser();
        // The onboarding handler is looked up by key in DeepLinkManager's dictionary; without one
        // registered, or without a user, nothing happens.
        Function1<List<String>, Boolean> onBoarding = DeepLinkManager.getInstance().getDictionary().get("onboarding");
        if (user != null && onBoarding != null && (TextUtils.isEmpty(user.getFirstname()) || TextUtils.isEmpty(user.getBirthDate()))) {
            onBoarding.invoke(Arrays.asList("", "onboarding"));
        }
    }

    public static void goToNextModalActivity(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        // Must follow startActivity directly: the animation applies to the transition just
        // started, with the new screen sliding in from the bottom.
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        if (finish) activity.finish();
    }

    public static void refreshNumberOfCredit(TextView credits, Activity activity) {
        // Skips quietly when there is no label or no user. The text is R.string.credits filled
        // with the balance that counts pending messages.
        if (credits == null || DataStorage.getInstance().getCurrentUser() == null) return;
        activity.runOnUiThread(() -> credits.setText(activity.getString(R.string.credits,
                PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage())));
    }

    public static void applyDim(ViewGroup parent, float dimAmount) {
        Drawable dim = new ColorDrawable(Color.BLACK);
        // Bounds come from the current size, so a parent not yet laid out gets a 0 by 0 dim, and a
        // later resize does not move it.
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // dimAmount 0 to 1 maps to alpha 0 to 255, truncated: 0.5 gives 127.
        dim.setAlpha((int) (255 * dimAmount));
        parent.getOverlay().add(dim);
    }

    public static void clearDim(ViewGroup parent) {
        // Clears every drawable in the overlay, not only one added by applyDim.
        parent.getOverlay().clear();
    }

    /** What the back button of the chat's home screens does. */
    public interface BackPressed {
        void isPressed(Activity activity);

        void toolbarIsPressed(Activity activity);
    }

    /** Keeps the activity last resumed. */
    public static class CurrentActivity implements Application.ActivityLifecycleCallbacks {
        /**
         * Strong reference to the last activity created or resumed, dropped only when that same
         * activity is destroyed.
         */
        private Activity activity;

        public Activity getCurrentActivity() {
            return activity;
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { this.activity = activity; }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { this.activity = activity; }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        /**
         * Compares before clearing, so destroying an activity in the background leaves the one in
         * front tracked.
         */
        @Override public void onActivityDestroyed(Activity activity) { if (this.activity == activity) this.activity = null; }
    }
}
