/*
 * Checks the compatibility chooser: turning the left wheel sets the sign texts on both sides, and
 * the first validate cell starts CompatResults with both signs as integer extras.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompatChoiceTest {

    @Test
    public void twoWheelsLeadToTheCompatibilityOfTheirSigns() {
        CompatChoice screen = Robolectric.buildActivity(CompatChoice.class).setup().get();
        // Only the left wheel is turned, yet both sign texts are checked, so the right side
        // follows the left.
        screen.leftWheel.setCurrentItem(304);
        assertEquals("Leo", ((TextView) screen.findViewById(R.id.sign_text_left)).getText().toString());
        assertEquals("Virgo", ((TextView) screen.findViewById(R.id.sign_text_right)).getText().toString());

        GridView validate = (GridView) screen.findViewById(R.id.validate);
        // Builds the first cell of the validate grid from its adapter and clicks it, as a tap on
        // that cell would.
        validate.getAdapter().getView(0, null, validate).performClick();
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompatResults.class.getName(), result.getComponent().getClassName());
        // Leo travels as 5 and Virgo as 6, the same numbering in which CompatResultsTest sends
        // Aries as 1.
        assertEquals(5, result.getIntExtra("compat_sign_me", 0));
        assertEquals(6, result.getIntExtra("compat_sign_you", 0));
    }
}
