/*
 * Fills the light profile form with only gender and birth date, validates it, and checks the sign,
 * element and Chinese sign that ResultsContentLight shows for that date.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileLightTest {

    @Test
    public void validProfileShowsTheLightResults() throws Exception {
        SignTestSupport.api();
        // The city_search extra is false, so the test picks no birth city.
        MyProfileLight form = Robolectric.buildActivity(MyProfileLight.class, new Intent().putExtra("city_search", false)).setup().get();
        form.findViewById(R.id.layout_gender_male).performClick();
        // January 10, 1984 is a Capricorn, an Earth sign. It also falls before the 1984 lunar new
        // year, so the Chinese sign is Pig, not Rat.
        SignTestSupport.pickDate(form.findViewById(R.id.layout_birthday), 1984, 1, 10);
        GridView validate = (GridView) form.findViewById(R.id.validate);
        validate.getAdapter().getView(0, null, validate).performClick();
        ShadowActivity shadow = shadowOf(form);
        // Validation starts the results screen asynchronously, so the test waits for the intent.
        SignTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);

        ResultsContentLight results = Robolectric.buildActivity(ResultsContentLight.class, shadow.getNextStartedActivity()).setup().get();
        assertEquals("Capricorn", ((TextView) results.findViewById(R.id.dynamic_sign_results_value_text)).getText().toString());
        assertEquals("Earth", ((TextView) results.findViewById(R.id.dynamic_element_results_value_text)).getText().toString());
        assertEquals("Pig", ((TextView) results.findViewById(R.id.dynamic_chinese_results_value_text)).getText().toString());
    }
}
