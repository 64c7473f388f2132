/*
 * Checks that the month and day wheels of MySign show the sign and its date range, and that
 * tapping the sign opens the home with that sign's index. The home then loads that sign's
 * horoscope from a stub API server.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.widget.TextView;

import fr.belvoto.stubs.api.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySignTest {

    @Test
    public void wheelsGiveTheSignAndOpenItsHoroscope() {
        MySign screen = Robolectric.buildActivity(MySign.class).setup().get();
        // The wheel items are zero-based: month 7 and day 14 are August 15, which is in Leo.
        screen.monthWheel.setCurrentItem(7);
        screen.dayWheel.setCurrentItem(14);
        assertEquals("Leo", ((TextView) screen.findViewById(R.id.signe)).getText().toString());
        assertEquals(screen.getString(R.string.leo_date), ((TextView) screen.findViewById(R.id.dateSigne)).getText().toString());

        screen.findViewById(R.id.mysign_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(My_iHoroscope.class.getName(), next.getComponent().getClassName());
        // Leo is index 4 here, counted from Aries as 0. CompatChoice sends Leo as 5 instead.
        assertEquals(4, next.getIntExtra("position_sign_secure", -1));
        assertEquals(4, PreferencesManager.getInstance().getSignIndex());
    }

    @Test
    public void theHomeShowsTheSignChosen() throws Exception {
        MySign screen = Robolectric.buildActivity(MySign.class).setup().get();
        // Month 10 and day 14 are November 15, which is Scorpio.
        screen.monthWheel.setCurrentItem(10);
        screen.dayWheel.setCurrentItem(14);
        screen.findViewById(R.id.mysign_layout).performClick();

        // Opens the home with the intent MySign started, against a fresh stub API server.
        My_iHoroscope home = My_iHoroscopeTest.start(ApiServer.start().getUrl(), shadowOf(screen).getNextStartedActivity());
        String love = DataStorage.getInstance().getContent().getContent().getToday().getHoroscopes().getLoveCouple();
        assertTrue(love, love.contains("Scorpio"));
        // Waits until the today page shows the Scorpio name followed by " - ".
        My_iHoroscopeTest.shown(home, "today", home.getString(R.string.scorpio) + " - ");
    }
}
