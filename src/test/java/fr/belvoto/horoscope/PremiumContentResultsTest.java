/*
 * Follows one premium profile from the list to its results. A profile is saved with
 * PremiumListProfilesTest's helpers. Without a purchase, a click on it goes to PremiumEntrance
 * with "expired" false. After setPurchaseCompleted(true), the same click starts
 * PremiumContentResults, which shows the server's reading for the saved profile. The ascendant
 * detail screen and a transit screen are then checked against AppManager's premium data.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumContentResultsTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void openedProfileShowsItsReading() throws Exception {
        SignTestSupport.api();
        // A click on row 0 of an empty list opens the new-profile form. saveForm stores it as
        // Marie, born 15/08/1990 at 10:30 in Lyon.
        ListView list = PremiumListProfilesTest.list(false);
        list.performItemClick(null, 0, 0);
        PremiumListProfilesTest.saveForm(shadowOf((PremiumListProfiles) list.getContext()).getNextStartedActivity(), "Marie");
        // A new list screen is built so that row 0 now holds the saved profile.
        list = PremiumListProfilesTest.list(false);
        ShadowActivity shadow = shadowOf((PremiumListProfiles) list.getContext());

        list.performItemClick(null, 0, 0);
        Intent entrance = shadow.getNextStartedActivity();
        assertEquals(PremiumEntrance.class.getName(), entrance.getComponent().getClassName());
        // The fallback of true makes this catch a missing extra as well as a true one.
        assertFalse(entrance.getBooleanExtra("expired", true));

        AppManager.getInstance().setPurchaseCompleted(true);
        list.performItemClick(null, 0, 0);
        // the form's return to the list is still queued: wait for the task's own start
        SignTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null
                && PremiumContentResults.class.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
        PremiumContentResults results = Robolectric.buildActivity(PremiumContentResults.class, shadow.getNextStartedActivity()).setup().get();
        // These French labels are the server's reading for the profile saved above. The transit
        // grid holds five entries.
        assertEquals("Lion", text(results, R.id.dynamic_sign_results_value_text));
        assertEquals("Troisième décan", text(results, R.id.dynamic_decan_results_value_text));
        assertEquals("Balance", text(results, R.id.dynamic_ascendant_results_value_text));
        assertEquals("Feu", text(results, R.id.dynamic_element_results_value_text));
        assertEquals("Cheval", text(results, R.id.dynamic_chinese_results_value_text));
        assertEquals(5, ((GridView) results.findViewById(R.id.gridViewTransit2)).getAdapter().getCount());

        results.findViewById(R.id.dynamic_ascendant_results_layout).performClick();
        PremiumContentMyProfile detail = Robolectric.buildActivity(PremiumContentMyProfile.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        assertEquals("ASCENDANT", text(detail, R.id.title_left_content_profile));
        // The detail text must equal the ascendant content in the premium data AppManager holds
        // once the results have loaded.
        assertEquals(AppManager.getInstance().getPremiumData().getAscendantContent(), text(detail, R.id.full_text_content_profile));

        // The transit screen is built from a hand-made intent. With type_content 11 it shows the
        // "ASPECT II" title and the premium data's second title.
        PremiumContentTransits transit = Robolectric.buildActivity(PremiumContentTransits.class, new Intent()
                .putExtra("type_content", 11).putExtra("title_content", "Lune")).setup().get();
        assertEquals("ASPECT II", text(transit, R.id.title_left_content_profile));
        assertEquals(AppManager.getInstance().getPremiumData().getSecondTitle(), text(transit, R.id.intro_premium_transit_title));
    }
}
