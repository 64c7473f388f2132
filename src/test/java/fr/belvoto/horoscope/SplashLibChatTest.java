/*
 * Checks the intro pages the launcher opens at start. My_iHoroscope finishes at once and hands off
 * to SplashLibChat, whose pager holds four pages that the arrows move through. Go then starts
 * My_iHoroscope again, and this time the home pager shows instead of the intro.
 */
package fr.belvoto.horoscope;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher shows the intro pages once, at the start. */
@RunWith(RobolectricTestRunner.class)
public class SplashLibChatTest {

    @Test
    public void theLauncherShowsTheIntroPagesOnceAndGoOpensTheHome() throws Exception {
        SignTestSupport.api();
        ShadowChoreographer.setPaused(true); // the home's pages animate for as long as they show
        My_iHoroscope launcher = Robolectric.buildActivity(My_iHoroscope.class).setup().get();
        // The launcher only routes to the intro, so it is already finishing after setup.
        assertTrue(launcher.isFinishing());
        SplashLibChat splash = Robolectric.buildActivity(SplashLibChat.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals(4, splash.viewPager.getAdapter().getCount());
        // Four taps from page 0 would reach index 4 on a four-page pager, but the next arrow stops
        // at the last page, index 3.
        for (int tap = 0; tap < 4; tap++) {
            splash.nextArrow.performClick();
            // The page change is posted, so the looper is idled after each tap.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, splash.viewPager.getCurrentItem());
        splash.prevArrow.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, splash.viewPager.getCurrentItem());

        splash.findViewById(R.id.go_root).performClick();
        // Go must start the launcher class again rather than the home directly.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(My_iHoroscope.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the home goes on as before, without the intro again
        My_iHoroscope home = Robolectric.buildActivity(My_iHoroscope.class, next).setup().get();
        // The home pager shows that the second launch skipped the intro.
        assertNotNull(home.findViewById(R.id.home_pager));
    }
}
