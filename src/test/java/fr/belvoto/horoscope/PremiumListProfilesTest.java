/*
 * Exercises PremiumListProfiles, whose list holds four profile rows, and provides helpers that
 * other premium tests share. Profiles saved through one screen appear in every list built
 * afterwards, which is how the add, edit and delete steps are observed. A second test sends real
 * touch events to check that holding a finger on a row opens its options and starts no screen.
 */
package fr.belvoto.horoscope;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumListProfilesTest {

    /**
     * Builds a fresh list screen with the "otf" extra. With otf true and no profile saved, the
     * screen opens with an alert; once a profile exists, it does not.
     */
    static ListView list(boolean otf) {
        PremiumListProfiles screen = Robolectric.buildActivity(PremiumListProfiles.class, new Intent().putExtra("otf", otf)).setup().get();
        return (ListView) screen.findViewById(R.id.list_profiles_premium);
    }

    /** The form opened by the intent, back from the city search with Lyon, validated. */
    static void saveForm(Intent intent, String firstName) {
        // The birth details go into AppManager, and "city_search" is set so the form opens as it
        // would on return from the city search. The form is then validated through the first cell
        // of its validate grid.
        AppManager.getInstance().setFirstName(firstName);
        AppManager.getInstance().setBirthDate("15/08/1990");
        AppManager.getInstance().setBirthTime("10:30");
        AppManager.getInstance().setBirthCountry("2996944");
        AppManager.getInstance().setBirthPlace("Lyon");
        PremiumNewProfile form = Robolectric.buildActivity(PremiumNewProfile.class, intent.putExtra("city_search", true)).setup().get();
        GridView validate = (GridView) form.findViewById(R.id.validate_premium);
        validate.getAdapter().getView(0, null, validate).performClick();
    }

    static Intent option(ListView list, int id) {
        // Calls the long-click listener for row 0 directly and clicks the option with the given id
        // in the dialog that opens. It returns the intent that option started, or null when
        // nothing was started.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(id).performClick();
        return shadowOf((PremiumListProfiles) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void addEditAndDeleteProfiles() {
        ListView list = list(true);
        // The opening alert is accepted. The list has four rows both before and after a profile is
        // saved, so saving fills a row rather than adding one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        saveForm(shadowOf((PremiumListProfiles) list.getContext()).getNextStartedActivity(), "Marie");

        // reset clears the recorded alert, so the null check below shows that a list with a saved
        // profile opens without one.
        ShadowAlertDialog.reset();
        list = list(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Marie", ((ProfileData) list.getAdapter().getItem(0)).getFirstName());
        Intent edit = option(list, R.id.layout_root_premium_edit);
        // The edit option passes the row index as "index_profile_premium", and the -1 fallback
        // catches a missing extra. Saving under that index replaces Marie with Marion, so the
        // count stays at four.
        assertEquals(0, edit.getIntExtra("index_profile_premium", -1));
        saveForm(edit, "Marion");

        list = list(false);
        assertEquals("Marion", ((ProfileData) list.getAdapter().getItem(0)).getFirstName());
        assertEquals(4, list.getAdapter().getCount());
        option(list, R.id.layout_root_premium_delete);
        // After delete, row 0 remains as an empty profile rather than being removed from the list.
        assertTrue(((ProfileData) list(false).getAdapter().getItem(0)).isEmpty());
    }

    /** A finger held on a saved profile opens its options, and nothing else. */
    @Test
    public void longPressOnlyOpensTheOptions() {
        ListView list = list(false);
        list.performItemClick(null, 0, 0);
        saveForm(shadowOf((PremiumListProfiles) list.getContext()).getNextStartedActivity(), "Marie");
        list = list(false);
        PremiumListProfiles screen = (PremiumListProfiles) list.getContext();
        // Clears the starts left by saveForm, so the final null check sees only what the touch
        // started.
        shadowOf(screen).clearNextStartedActivities();

        View row = list.getChildAt(0);
        // x is the middle of the row's width, and y the row's vertical middle in list coordinates,
        // because getTop is measured from the list.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock is advanced past the tap timeout and then the long-press timeout while the
        // finger is down. Lifting before both have passed would count as a tap and open the
        // profile.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        // The options dialog is showing and no activity was started, so the release after the long
        // press did not also act as a click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
