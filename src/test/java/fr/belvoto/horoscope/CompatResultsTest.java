/*
 * Drives the compatibility flow where the partner's sign is unknown. The birth data form looks the
 * sign up through the API, the found-sign screen shows it, and its next button opens the results,
 * which appear once the API answers. Each screen is built from the intent the previous one
 * started. A second test types a new city search while results from the previous search are still
 * listed, then taps that old list.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompatResultsTest {

    @Test
    public void partnersSignFromBirthDataThenTheCompatibility() throws Exception {
        SignTestSupport.api();
        // The asker's sign is 1, which the results text below reads as Aries.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), CompatWhatIsHisSign.class).putExtra("compat_sign_me", 1);
        CompatWhatIsHisSign form = Robolectric.buildActivity(CompatWhatIsHisSign.class, ask).setup().get();
        // The month here is one-based: August 1 gives Leo, just as 1990, 8, 15 is stored as
        // 19900815 in MyProfileTest.
        SignTestSupport.pickDate(form.findViewById(R.id.compat_wihs_dob), 1985, 8, 1);
        // Marks the hour of birth as unknown, so no hour has to be picked.
        form.findViewById(R.id.compat_wihs_hob_unknown_layout).performClick();
        SignTestSupport.pickCity(form, form.findViewById(R.id.compat_wihs_cob), "Lyon");
        form.findViewById(R.id.compat_wihs_validate).performClick();
        ShadowActivity shadow = shadowOf(form);
        // The sign lookup is asynchronous. Peeking leaves the intent queued, so
        // getNextStartedActivity below can still take it.
        SignTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);

        CompatWhatIsHisSignFinded found = Robolectric.buildActivity(CompatWhatIsHisSignFinded.class, shadow.getNextStartedActivity()).setup().get();
        assertEquals("Leo", ((TextView) found.findViewById(R.id.sign_finded_sign)).getText().toString());
        found.findViewById(R.id.sign_finded_next).performClick();

        CompatResults results = Robolectric.buildActivity(CompatResults.class, shadowOf(found).getNextStartedActivity()).setup().get();
        // The results parent stays hidden until the compatibility has arrived, so its texts are
        // only read after that.
        SignTestSupport.waitFor(() -> results.findViewById(R.id.compat_results_parent).getVisibility() == View.VISIBLE);
        assertEquals("90%", ((TextView) results.findViewById(R.id.compat_results_percent)).getText().toString());
        assertEquals("Aries and Leo: Fire meets Fire.", ((TextView) results.findViewById(R.id.compat_results_top_content)).getText().toString());
    }

    @Test
    public void tapOnTheOldCityListWhileANewSearchRunsIsIgnored() throws Exception {
        SignTestSupport.api();
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), CompatWhatIsHisSign.class).putExtra("compat_sign_me", 1);
        CompatWhatIsHisSign form = Robolectric.buildActivity(CompatWhatIsHisSign.class, ask).setup().get();
        form.findViewById(R.id.compat_wihs_cob).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText typing = (EditText) popup.findViewById(R.id.editText_citybirth);
        ListView cities = (ListView) popup.findViewById(R.id.list_citybirth);
        typing.setText("Lyon");
        // Waits until the first search has filled the popup's list and the list accepts taps.
        SignTestSupport.waitFor(() -> cities.isEnabled() && cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        typing.append("s"); // a new search starts: the cities found are dropped until it answers
        // Taps row 0 while the newer search for "Lyons" is still pending.
        cities.performItemClick(null, 0, 0);
        // The birth city field stays empty, so the tap on the dropped results set no city.
        assertEquals("", ((TextView) form.findViewById(R.id.compat_wihs_cob)).getText().toString());
    }
}
