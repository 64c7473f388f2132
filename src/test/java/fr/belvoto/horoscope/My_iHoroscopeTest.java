package fr.belvoto.horoscope;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.UserManagement;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class My_iHoroscopeTest {

    /** Frames run only as the test moves the clock: the pages' pulse animations loop for as long as they show. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private My_iHoroscope start(String apiUrl) throws Exception {
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, apiUrl);
        // a fresh install: another test's session and user stay in the singletons
        NetworkingHelper.getInstance().cleanAuthToken();
        UserManagement.getInstance().cleanCurrentUser();
        DataStorage.getInstance().setCurrentZodiacSignId(5);
        My_iHoroscope home = SignTestSupport.home();
        for (int i = 0; i < 500 && home.getSupportFragmentManager().getFragments().isEmpty()
                && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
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

    private static View today(My_iHoroscope home) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && "today".equals(page.getArguments().getString("HomePageView"))) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void showsTodaysHoroscopeOfTheUsersSign() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl());

        String love = DataStorage.getInstance().getContent().getContent().getToday().getHoroscopes().getLoveCouple();
        String today = "";
        for (int i = 0; i < 100 && !today.contains(love); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            today = texts(today(home));
        }
        assertTrue(today, today.contains(home.getString(R.string.leo) + " - "));
        assertTrue(today, today.contains(love));
    }

    /** The chat tile opens the chat; the astro profile tile asks for the profile first while it is incomplete. */
    @Test
    public void tilesOpenTheChatAndAskForTheProfileFirst() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl());

        today(home).findViewById(R.id.homepage_redir_chat_layout).performClick();
        assertEquals(fr.belvoto.telechat.ResumeActivity.class.getName(),
                shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());

        today(home).findViewById(R.id.homepage_redir_profilastro).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());
        assertEquals("AstroProfileActivity", next.getStringExtra("next"));
    }

    @Test
    public void aFailedRequestShowsTheError() throws Exception {
        My_iHoroscope home = start("http://127.0.0.1:1/");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.error_parse), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        My_iHoroscope home = start(ApiServer.start().getUrl());

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit_app), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
