package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in API, an anonymous user as the app's start makes it, and the birth form's pickers. */
final class SignTestSupport {

    static void api() throws Exception {
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, ApiServer.start().getUrl());
    }

    static TLMQUser anonymous() throws Exception {
        api();
        UserManagement.getInstance().init(RuntimeEnvironment.getApplication(),
                DataStorage.getInstance().getDeviceInfo(), Activity.class, Activity.class);
        UserManagement.getInstance().cleanCurrentUser();
        NetworkingHelper.getInstance().cleanAuthToken(); // a fresh install: no session left by another test
        TLMQUser.getUserIdToStart(RuntimeEnvironment.getApplication());
        waitFor(() -> UserManagement.getInstance().getCurrentUser() != null);
        return UserManagement.getInstance().getCurrentUser();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // up to a minute: the stand-in server answers on other threads
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Fills the profile form in (a woman born on 5 March 1990 in Paris) and validates it. */
    static void fillIn(Profile profile) throws Exception {
        profile.findViewById(R.id.profil_woman).performClick();
        ((EditText) profile.findViewById(R.id.profil_name)).setText("Anna");
        pickDate(profile.findViewById(R.id.profil_dob), 1990, 3, 5);
        profile.findViewById(R.id.profil_hob_unknown_layout).performClick();
        pickCity(profile, profile.findViewById(R.id.profil_cob), "Paris");
        ((EditText) profile.findViewById(R.id.profil_email)).setText("anna@example.com");
        profile.findViewById(R.id.profil_optin1_layout).performClick();
        profile.findViewById(R.id.profil_validate).performClick();
    }

    /** Fills the profile in and takes its confirmation, as the person would. */
    static void saveProfile(Profile profile) throws Exception {
        fillIn(profile);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getClass() == AlertDialog.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Starts the launcher on a fresh install: the intro pages show first, their Go button opens the home. */
    static My_iHoroscope home(Intent intent) {
        // frames run only as the test moves the clock: the pages' pulse animations loop for as long as they show
        ShadowChoreographer.setPaused(true);
        My_iHoroscope launcher = Robolectric.buildActivity(My_iHoroscope.class).setup().get();
        SplashLibChat intro = Robolectric.buildActivity(SplashLibChat.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.go_root).performClick();
        return Robolectric.buildActivity(My_iHoroscope.class, intent != null ? intent : shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    /** Opens the field's date picker and sets the date (month 1-12). */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog's button posts its click
    }

    /** Opens the city popup from the field, types the query and takes the first city found. */
    static void pickCity(Activity screen, View field, String query) throws Exception {
        field.performClick();
        EditText typing = (EditText) get(screen, "user_typing");
        typing.setText(query);
        ListView list = (ListView) get(screen, "list_city_query");
        waitFor(() -> list.isEnabled() && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
    }

    private static Object get(Activity screen, String name) throws Exception {
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }
}
