/*
 * Process-wide holder for the signed-in user and the screen routing of the account flow. init must
 * run first: it keeps the application Context, the DeviceInfo, and the activities to open after
 * login and after onboarding. The other fields are filled later through their setters.
 * getStoredUserProfile reads a Java-serialized UserProfile from the app's private files.
 */
package fr.belvoto.usermanagement;

import android.content.Context;
import android.content.Intent;

import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.model.Resource;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.UserProfile;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Holds the signed-in user and the app's wiring for the account screens.
 */
public class UserManagement {

    /**
     * Name of the private file that holds the serialized legacy profile.
     */
    private static final String FILENAME_USERPROFILE = "horoscope_user_profile";

    private static UserManagement instance;

    private Context context;
    private DeviceInfo deviceInfo;
    private TLMQUser currentUser;
    /**
     * Target of getNextIntent, set through setNextActivity and kept apart from the two targets
     * given to init.
     */
    private Class<?> nextActivity;
    private Class<?> nextActivityAfterLogin;
    private Class<?> nextActivityAfterOnBoarding;
    private List<Resource> listResoucesLanding;
    private boolean accountAlreadyExisted;

    /**
     * Created lazily under the class lock; nothing is loaded until init runs.
     */
    public static synchronized UserManagement getInstance() {
        if (instance == null) {
            instance = new UserManagement();
        }
        return instance;
    }

    public void init(Context context, DeviceInfo deviceInfo, Class<?> nextActivityAfterLogin, Class<?> nextActivityAfterOnBoarding) {
        // Keeps the application Context so that the singleton doesn't keep an Activity alive.
        this.context = context.getApplicationContext();
        this.deviceInfo = deviceInfo;
        this.nextActivityAfterLogin = nextActivityAfterLogin;
        this.nextActivityAfterOnBoarding = nextActivityAfterOnBoarding;
    }

    public Context getContext() {
        return context;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public TLMQUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(TLMQUser currentUser) {
        this.currentUser = currentUser;
    }

    public void cleanCurrentUser() {
        currentUser = null;
    }

    /** The legacy profile the app saved before accounts existed, or null. */
    public UserProfile getStoredUserProfile(Context context) throws Exception {
        // A missing file throws FileNotFoundException to the caller, and try-with-resources closes
        // both streams either way.
        try (FileInputStream fis = context.openFileInput(FILENAME_USERPROFILE); ObjectInputStream ois = new ObjectInputStream(fis)) {
            return (UserProfile) ois.readObject();
        }
    }

    public Class<?> getNextActivity() {
        return nextActivity;
    }

    public void setNextActivity(Class<?> nextActivity) {
        this.nextActivity = nextActivity;
    }

    /**
     * Needs setNextActivity first, because the Intent's target class comes from nextActivity.
     */
    public Intent getNextIntent(Context context) {
        return new Intent(context, nextActivity);
    }

    public Class<?> getNextActivityAfterLogin() {
        return nextActivityAfterLogin;
    }

    public Class<?> getNextActivityAfterOnBoarding() {
        return nextActivityAfterOnBoarding;
    }

    public List<Resource> getListResoucesLanding() {
        return listResoucesLanding;
    }

    public void setListResoucesLanding(List<Resource> listResoucesLanding) {
        this.listResoucesLanding = listResoucesLanding;
    }

    public boolean isAccountAlreadyExisted() {
        return accountAlreadyExisted;
    }

    public void setAccountAlreadyExisted(boolean accountAlreadyExisted) {
        this.accountAlreadyExisted = accountAlreadyExisted;
    }
}
