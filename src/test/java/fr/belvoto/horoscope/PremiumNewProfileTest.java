/*
 * Checks the PremiumNewProfile form for a new profile. Validating the empty form shows one alert
 * that lists the missing name, birth date and birth place, and starts nothing. Choosing a city in
 * PremiumCitySearch from the server's results brings the form back with the typed name kept and
 * the city label and birthCountry set.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumNewProfileTest {

    private static PremiumNewProfile form(Intent intent) {
        return Robolectric.buildActivity(PremiumNewProfile.class, intent).setup().get();
    }

    @Test
    public void formWithoutNameOrCityShowsItsErrors() {
        PremiumNewProfile form = form(new Intent().putExtra("new_profile_premium", true));
        GridView validate = (GridView) form.findViewById(R.id.validate_premium);
        // The first cell of the validate grid is clicked through the adapter's own view, as in the
        // other premium tests.
        validate.getAdapter().getView(0, null, validate).performClick();
        String errors = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The alert message is three error strings joined by "\n" in this order: first name, birth
        // date, birth place.
        assertEquals(form.getString(R.string.premium_error_empty_firstname) + "\n" + form.getString(R.string.premium_error_empty_birthdate)
                + "\n" + form.getString(R.string.premium_error_empty_birthdate_place2), errors);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void birthCityComesFromCityLookup() throws Exception {
        SignTestSupport.api();
        PremiumNewProfile form = form(new Intent().putExtra("new_profile_premium", true));
        ((EditText) form.findViewById(R.id.firstname_premium)).setText("Marie");
        form.findViewById(R.id.layout_birthday_place_premium).performClick();
        // The birth place row starts PremiumCitySearch, which is built from that intent so that
        // its own start returns to the form.
        PremiumCitySearch search = Robolectric.buildActivity(PremiumCitySearch.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.editText_citybirth)).setText("Lyon, FR");
        search.findViewById(R.id.button_valid_city_premium).performClick();
        ListView cities = (ListView) search.findViewById(R.id.list_citybirth);
        // The list has an adapter only after the server answers, so the check tests it for null
        // before counting. "Lyon, FR" yields exactly one city.
        SignTestSupport.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        cities.performItemClick(null, 0, 0);

        // The form is rebuilt from the intent the search started, as the app would on return. The
        // name typed before the search must still be there.
        form = form(shadowOf(search).getNextStartedActivity());
        assertEquals("Marie", ((EditText) form.findViewById(R.id.firstname_premium)).getText().toString());
        assertEquals("Lyon (Auvergne-Rhone-Alpes), FR", ((TextView) form.findViewById(R.id.birthday_place_value_premium)).getText().toString());
        // birthCountry is read directly as a field. Its value matches the one saveForm writes for
        // Lyon in PremiumListProfilesTest.
        assertEquals("2996944", form.birthCountry);
    }
}
