/*
 * Tests the full profile form, opened from the side menu of MySign. Birth places come from
 * CitySearch, which stores the chosen city's geoname id in the default preferences and starts
 * MyProfile again. A valid form saves the birth date and shows the astro profile. An empty form
 * shows the empty-profile text, and tapping its sign row goes back to the form.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Builds MyProfile from the intent the menu tap really starts, so the form gets the same
     * extras as in the app.
     */
    private static MyProfile form() {
        // opened from the side menu's profile entry, as the app does
        MySign screen = Robolectric.buildActivity(MySign.class).setup().get();
        screen.findViewById(R.id.menu_left_profile).performClick();
        return Robolectric.buildActivity(MyProfile.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the first validate cell and returns the intent it starts. The start may come late, so
     * the helper waits for it.
     */
    private static Intent validate(MyProfile form) throws Exception {
        GridView validate = (GridView) form.findViewById(R.id.validate);
        validate.getAdapter().getView(0, null, validate).performClick();
        ShadowActivity shadow = shadowOf(form);
        SignTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void birthCityComesFromCitySearch() throws Exception {
        SignTestSupport.api();
        MyProfile form = form();
        // The first name is typed before leaving for CitySearch, to check it survives the trip
        // there and back.
        form.firstnameInput.setText("marie");
        CitySearch search = searchNice(form);
        ((ListView) search.findViewById(R.id.list_citybirth)).performItemClick(null, 0, 0);
        // Choosing row 0 stores the city's geoname id in the default preferences.
        assertEquals("2990440", PreferenceManager.getDefaultSharedPreferences(search).getString("profile_citysearch_geonameid", ""));
        MyProfile back = Robolectric.buildActivity(MyProfile.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("marie", back.firstnameInput.getText().toString());
        // The shown name is cut short and ends with "...".
        assertEquals("Nice (Provence-Alpes...", back.birthPlaceValue.getText().toString());
    }

    @Test
    public void validProfileIsSavedAndShowsItsAstroProfile() throws Exception {
        SignTestSupport.api();
        // Presets the city choice in the preferences, so the form has a birth place without a
        // search.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("profile_citysearch_geonameid", "2990440").putString("profile_citysearch_name", "Nice").commit();
        MyProfile form = form();
        form.firstnameInput.setText("marie");
        form.findViewById(R.id.layout_gender_female).performClick();
        // August 15, 1990 is stored as 19900815 and gives Leo, third decan, and Horse for 1990.
        SignTestSupport.pickDate(form.findViewById(R.id.layout_birthday), 1990, 8, 15);
        Intent shown = validate(form);
        assertEquals("19900815", PreferenceManager.getDefaultSharedPreferences(form).getString("profile_birth_date_new", ""));

        ResultsContent results = Robolectric.buildActivity(ResultsContent.class, shown).setup().get();
        assertEquals("Leo", ((TextView) results.findViewById(R.id.dynamic_sign_results_value_text)).getText().toString());
        assertEquals("Third decan", ((TextView) results.findViewById(R.id.dynamic_decan_results_value_text)).getText().toString());
        assertEquals("Horse", ((TextView) results.findViewById(R.id.dynamic_chinese_results_value_text)).getText().toString());
        // Tapping the sign row opens ContentProfile with the text for that sign.
        results.findViewById(R.id.dynamic_sign_results_layout).performClick();
        ContentProfile sign = Robolectric.buildActivity(ContentProfile.class, shadowOf(results).getNextStartedActivity()).setup().get();
        assertEquals("Leo natives are proud and generous.", ((TextView) sign.findViewById(R.id.full_text_content_profile)).getText().toString());
    }

    @Test
    public void incompleteFormShowsTheEmptyProfile() throws Exception {
        // No api() call here: nothing was filled in, and the date error is found before any
        // request.
        MyProfile form = form();
        Intent shown = validate(form);
        // The error flag is passed as the string "true", not as a boolean extra.
        assertEquals("true", shown.getStringExtra("error_date"));
        ResultsContent results = Robolectric.buildActivity(ResultsContent.class, shown).setup().get();
        assertEquals(results.getString(R.string.emptyprofile), ((TextView) results.findViewById(R.id.intro_profile_results)).getText().toString());
        results.findViewById(R.id.dynamic_sign_results_layout).performClick();
        assertEquals(MyProfile.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithResultsShownLeavesTheSearch() throws Exception {
        SignTestSupport.api();
        MyProfile form = form();
        CitySearch search = searchNice(form);
        // Only the key-down event is sent. It is enough for the screen to finish and start
        // MyProfile.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
        assertEquals(MyProfile.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens CitySearch from the form's birth place, searches "Nice, FR" and waits for its one result. */
    private static CitySearch searchNice(MyProfile form) throws Exception {
        form.findViewById(R.id.layout_birthday_place).performClick();
        CitySearch search = Robolectric.buildActivity(CitySearch.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.editText_citybirth)).setText("Nice, FR");
        // The valid button starts the search, and its single result fills the list asynchronously.
        search.findViewById(R.id.button_valid_city).performClick();
        ListView cities = (ListView) search.findViewById(R.id.list_citybirth);
        SignTestSupport.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        return search;
    }
}
