/*
 * Exercises the shared base screen through Screen, a bare subclass, and RootScreen, which differs
 * only in being created as a root screen. The tests cover the side menu, the back key, ad removal,
 * the rating popup, and the remove-ads and update overlays. These overlays are added straight to
 * the window manager, so the test counts the manager's views. Each test drives the screen with key
 * events and menu clicks and reads the outcome from started intents, dialogs and the default
 * preferences.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.agimind.widget.SlideHolder;

import fr.belvoto.horoscope.billing.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The base screen's jobs, driven through a small screen built on it. */
@RunWith(RobolectricTestRunner.class)
public class MySherlockActivityTest {

    public static class Screen extends MySherlockActivity {
        @Override
        protected void onCreate(Bundle state) {
            // The third argument is true only for RootScreen. It is the one thing that makes back
            // ask before quitting.
            onCreateLayout(state, "notifications", this instanceof RootScreen, true);
        }
    }

    public static class RootScreen extends Screen {
    }

    private static <T extends MySherlockActivity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Calls onKeyDown directly, with a key-down event for the given code.
     */
    private static boolean key(MySherlockActivity a, int code) {
        return a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static Intent next(MySherlockActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void sideMenuOpensClosesAndOpensScreens() {
        Screen a = start(Screen.class);
        SlideHolder menu = (SlideHolder) a.findViewById(R.id.slideHolder);
        // The menu key opens the side menu. Back then closes it and does not finish the screen.
        key(a, KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isOpened());
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isOpened());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.menu_left_compat).performClick();
        assertEquals(CompatChoice.class.getName(), next(a).getComponent().getClassName());
        // Opening another screen from the menu also finishes the current one.
        assertTrue(a.isFinishing());

        a = start(Screen.class);
        a.findViewById(R.id.menu_left_libchat).performClick();
        Intent chat = next(a);
        // The chat screen is named by class name only, and the intent marks that it came from the
        // menu.
        assertEquals("fr.belvoto.horoscope.libchat.EntryPoint", chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("from_menu", false));

        a = start(Screen.class);
        a.findViewById(R.id.menu_left_language).performClick();
        // Item 1 of the language dialog stores fr_FR and restarts the home.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("fr_FR", prefs().getString("horoscope_language", ""));
        assertEquals(My_iHoroscope.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void backOnRootScreenAsksBeforeQuitting() {
        RootScreen a = start(RootScreen.class);
        key(a, KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        // After a refusal, back asks again; accepting finishes the screen once the posted work has
        // run.
        key(a, KeyEvent.KEYCODE_BACK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());

        Screen other = start(Screen.class);
        key(other, KeyEvent.KEYCODE_BACK);
        // A screen that is not a root screen finishes on back without asking.
        assertTrue(other.isFinishing());
    }

    @Test
    public void layoutWithoutAdsWhenAdFree() {
        assertNotNull(start(Screen.class).findViewById(R.id.linearAdMob));
        // Ad-free mode removes the ad container only from screens created afterwards, so a new
        // screen is started to check it.
        DataStorage.getInstance().setEnableNo_ads(RuntimeEnvironment.getApplication());
        assertNull(start(Screen.class).findViewById(R.id.linearAdMob));
    }

    /** Remove-ads from the side menu: unpaid, the ads stay; paid (billing set so by the test), the app is ad-free. */
    @Test
    public void paidRemoveAdsMakesTheAppAdFree() {
        Screen a = start(Screen.class);
        a.findViewById(R.id.menu_left_nopub).performClick();
        assertFalse(PreferencesManager.getInstance().isAdFree(a));
        // Set paid only around the second tap, then reset at once, because the static flag would
        // otherwise leak into other tests.
        BillingHelper.paid = true;
        a.findViewById(R.id.menu_left_nopub).performClick();
        BillingHelper.paid = false;
        assertNull(start(Screen.class).findViewById(R.id.linearAdMob));
    }

    @Test
    public void ratingPopupAfterThreeDays() {
        Screen a = start(Screen.class);
        a.showRatingPopup();
        // On a fresh start the stored timestamp is recent, so no popup appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The timestamp is in seconds: 4 × 86400 = 345600 seconds back, which is past the three
        // days.
        prefs().edit().putString("timestamp_horoscope", String.valueOf(System.currentTimeMillis() / 1000 - 4 * 86400)).commit();
        a.showRatingPopup();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        // Tapping no closes the popup and stores stop_horoscope, which keeps it from showing
        // again.
        popup.findViewById(R.id.layout_no).performClick();
        assertFalse(popup.isShowing());
        assertTrue(prefs().getBoolean("stop_horoscope", false));
    }

    @Test
    public void removeAdsAndUpdateOverlays() throws Exception {
        Screen a = start(Screen.class);
        ShadowWindowManagerImpl windows = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        // With the counter preset at 3, the first run adds no window and the second adds the
        // remove-ads overlay, which its close button removes again.
        prefs().edit().putInt("remove_ads_advert_times", 3).commit();
        a.fullscreenRunnable.run();
        assertEquals(shown, windows.getViews().size());
        a.fullscreenRunnable.run();
        windows.getViews().get(shown).findViewById(R.id.noad_close).performClick();
        assertEquals(shown, windows.getViews().size());

        // A stored latest version code of 99 makes the foreground check add the update overlay.
        prefs().edit().putInt("latest_version_code", 99).commit();
        new ForegroundCheckTask(a).execute();
        SignTestSupport.waitFor(() -> windows.getViews().size() > shown); // the check runs on another thread
        windows.getViews().get(shown).findViewById(R.id.update_go).performClick();
        // The update button opens the market details page.
        assertTrue(next(a).getData().toString().startsWith("market://details"));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
