package fr.belvoto.horoscope;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing in the app opens the intro pages; the screen is started on its own. */
@RunWith(RobolectricTestRunner.class)
public class SplashLibChatTest {

    @Test
    public void arrowsTurnThePagesAndGoOpensTheHomeScreen() {
        SplashLibChat splash = Robolectric.buildActivity(SplashLibChat.class).setup().get();
        assertEquals(4, splash.viewPager.getAdapter().getCount());
        for (int tap = 0; tap < 4; tap++) {
            splash.nextArrow.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, splash.viewPager.getCurrentItem());
        splash.prevArrow.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, splash.viewPager.getCurrentItem());

        splash.findViewById(R.id.go_root).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(My_iHoroscope.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
