package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.belvoto.horoscope.model.PersonalizedHoroscope;
import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.UserManagement;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class My_iHoroscopeTest {

    /** Opens the home (as the intent asks, if any) on a fresh install whose user is a Leo, once it shows or fails. */
    static My_iHoroscope start(String apiUrl, Intent intent) throws Exception {
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, apiUrl);
        // a fresh install: another test's session and user stay in the singletons
        NetworkingHelper.getInstance().cleanAuthToken();
        UserManagement.getInstance().cleanCurrentUser();
        DataStorage.getInstance().setCurrentZodiacSignId(5);
        My_iHoroscope home = SignTestSupport.home(intent);
        // the home waits for the user it makes, then for the horoscope; its own dialogs are AppCompat ones,
        // the Play-services check (no Play Store here) shows a plain one
        SignTestSupport.waitFor(() -> !home.getSupportFragmentManager().getFragments().isEmpty()
                || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return home;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }

    private static View page(My_iHoroscope home, String name) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && name.equals(page.getArguments().getString("HomePageView"))) {
                return page.getView();
            }
        }
        return null;
    }

    /** The texts of the page (a PAGES name) once they hold the text. */
    static String shown(My_iHoroscope home, String name, String text) {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            shown = texts(page(home, name));
        }
        assertTrue(shown, shown.contains(text));
        return shown;
    }

    @Test
    public void showsTodaysHoroscopeOfTheUsersSign() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl(), null);

        String love = DataStorage.getInstance().getContent().getContent().getToday().getHoroscopes().getLoveCouple();
        String today = shown(home, "today", love);
        assertTrue(today, today.contains(home.getString(R.string.leo) + " - "));
    }

    /** The chat tile opens the chat; the astro profile tile asks for the profile first while it is incomplete. */
    @Test
    public void tilesOpenTheChatAndAskForTheProfileFirst() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl(), null);

        page(home, "today").findViewById(R.id.homepage_redir_chat_layout).performClick();
        assertEquals(fr.belvoto.telechat.ResumeActivity.class.getName(),
                shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());

        page(home, "today").findViewById(R.id.homepage_redir_profilastro).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());
        assertEquals("AstroProfileActivity", next.getStringExtra("next"));
    }

    /** The personal horoscope tile asks for the profile, then shows the user's horoscope; the seasonal tile its season's part. */
    @Test
    public void horoscopeTilesShowThePersonalAndSeasonalHoroscope() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl(), null);
        page(home, "today").findViewById(R.id.homepage_redir_horoperso).performClick();
        Profile profile = open(shadowOf(home).getNextStartedActivity());
        SignTestSupport.fillIn(profile);
        SignTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getClass() == AlertDialog.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView perso = open(shadowOf(profile).getNextStartedActivity()).findViewById(R.id.horo_reading_text);
        SignTestSupport.waitFor(() -> perso.getText().length() > 0);
        assertTrue(perso.getText().toString(), perso.getText().toString().startsWith("Anna, Pisces\n"));

        page(home, "today").findViewById(R.id.homepage_redir_horosaiso).performClick();
        TextView saiso = open(shadowOf(home).getNextStartedActivity()).findViewById(R.id.horo_reading_text);
        SignTestSupport.waitFor(() -> saiso.getText().length() > 0);
        PersonalizedHoroscope season = DataStorage.getInstance().getPersonalizedHoroscopes().get(1);
        assertEquals(season.getTitle() + "\n" + season.getText(), saiso.getText().toString());
        assertTrue(season.getText(), season.getText().contains("Pisces"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * A restart keeps the session token (in the prefs) and loses the user and sign held in memory; with the API
     * down, the start shows the error, and its Retry gets the home once the API answers.
     */
    @Test
    public void aUserWithASignGetsTheHomeAgainAfterARestartOnceTheApiAnswers() throws Exception {
        SignTestSupport.anonymous();
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        SignTestSupport.fillIn(profile);
        SignTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getClass() == android.app.AlertDialog.class);
        NetworkingHelper.getInstance().cleanAuthToken();
        UserManagement.getInstance().cleanCurrentUser();
        DataStorage.getInstance().setCurrentZodiacSignId(0);

        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, "http://127.0.0.1:1/"); // the API unreachable

        My_iHoroscope home = SignTestSupport.home(null);
        SignTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertNull(page(home, "today"));
        SignTestSupport.api(); // the API answers again: Retry asks for the user
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignTestSupport.waitFor(() -> page(home, "today") != null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(12, DataStorage.getInstance().getPositionSign());
    }

    @Test
    public void aFailedRequestShowsTheError() throws Exception {
        My_iHoroscope home = start("http://127.0.0.1:1/", null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.error_parse), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl(), null);

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit_app), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
