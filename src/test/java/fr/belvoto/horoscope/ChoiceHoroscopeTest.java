/*
 * Robolectric tests of the sign screen. The first grid's four cells start the expected activities,
 * and its today and month cells show the saved sign's horoscope from the local ApiServer. The
 * second grid's first cell loads a page whose text the test fetches and checks.
 */
package fr.belvoto.horoscope;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fr.belvoto.stubs.api.ApiServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceHoroscopeTest {

    @Test
    public void signOfTheDayGridOpensItsReadings() {
        // Sign index 4 is shown as Leo, and index 7 below as Scorpio.
        PreferencesManager.getInstance().setSign(4);
        ChoiceHoroscope screen = Robolectric.buildActivity(ChoiceHoroscope.class).setup().get();
        assertEquals("Leo", ((TextView) screen.findViewById(R.id.chooseSigne)).getText().toString());
        assertEquals(screen.getString(R.string.leo_date), ((TextView) screen.findViewById(R.id.chooseDateSigne)).getText().toString());

        GridView grid = (GridView) screen.findViewById(R.id.myGrid3);
        // Cells 0 and 3 open the same My_iHoroscope activity; the next test tells them apart by
        // pager page.
        Class<?>[] readings = {My_iHoroscope.class, Day2Horoscope.class, WeeklyHoroscope.class, My_iHoroscope.class};
        assertEquals(readings.length, grid.getAdapter().getCount());
        for (int i = 0; i < readings.length; i++) {
            // getNextStartedActivity removes each intent from the queue, so every loop pass reads
            // the intent of its own click.
            grid.performItemClick(null, i, i);
            assertEquals(readings[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void todayAndMonthShowTheSignsHoroscope() throws Exception {
        PreferencesManager.getInstance().setSign(7);
        ChoiceHoroscope screen = Robolectric.buildActivity(ChoiceHoroscope.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.myGrid3);
        grid.performItemClick(null, 0, 0);
        // My_iHoroscopeTest.start replays the started intent against the local server, and shown
        // checks the "today" text under a title beginning with the sign name and " - ".
        My_iHoroscope today = My_iHoroscopeTest.start(ApiServer.start().getUrl(), shadowOf(screen).getNextStartedActivity());
        My_iHoroscopeTest.shown(today, "today", screen.getString(R.string.scorpio) + " - ");

        grid.performItemClick(null, 3, 3);
        My_iHoroscope month = My_iHoroscopeTest.start(ApiServer.start().getUrl(), shadowOf(screen).getNextStartedActivity());
        // Cell 3 differs from cell 0 by opening with the pager on page 5.
        assertEquals(5, ((ViewPager) month.findViewById(R.id.home_pager)).getCurrentItem());
        My_iHoroscopeTest.shown(month, "month", screen.getString(R.string.scorpio) + " - ");
    }

    @Test
    public void yearCellLoadsThePageTheServerWroteForTheSign() throws Exception {
        SignTestSupport.api();
        PreferencesManager.getInstance().setSign(7);
        ChoiceHoroscope screen = Robolectric.buildActivity(ChoiceHoroscope.class).setup().get();
        ((GridView) screen.findViewById(R.id.myGrid4)).performItemClick(null, 0, 0);
        EtudesAstroWebView year = Robolectric.buildActivity(EtudesAstroWebView.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) year.findViewById(R.id.webkit)).getLastLoadedUrl();
        // The URL the WebView loaded is fetched again with a plain OkHttp client, since
        // Robolectric's WebView does not render the page.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            // The HTML is the failure message, and both the December heading and the sign name
            // must appear.
            assertTrue(html, html.contains("<h2>December</h2><p>") && html.contains("Scorpio"));
        }
    }
}
