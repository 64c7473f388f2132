package fr.belvoto.horoscope;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceHoroscopeTest {

    @Test
    public void signOfTheDayGridOpensItsReadings() {
        PreferencesManager.getInstance().setSign(4);
        ChoiceHoroscope screen = Robolectric.buildActivity(ChoiceHoroscope.class).setup().get();
        assertEquals("Leo", ((TextView) screen.findViewById(R.id.chooseSigne)).getText().toString());
        assertEquals(screen.getString(R.string.leo_date), ((TextView) screen.findViewById(R.id.chooseDateSigne)).getText().toString());

        GridView grid = (GridView) screen.findViewById(R.id.myGrid3);
        Class<?>[] readings = {My_iHoroscope.class, Day2Horoscope.class, WeeklyHoroscope.class, My_iHoroscope.class};
        assertEquals(readings.length, grid.getAdapter().getCount());
        for (int i = 0; i < readings.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(readings[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
