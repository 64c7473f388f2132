/*
 * Checks that the Notifications screen keeps its switch states per anonymous user. A change made
 * on one screen is read back by a fresh screen for the same user. Clearing the "telenet_auth"
 * preferences and signing in anonymously again gives a user whose today switch starts checked once
 * more.
 */
package fr.belvoto.horoscope;

import android.preference.PreferenceManager;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void switchesAreLoadedAndSavedForEachUser() throws Exception {
        SignTestSupport.anonymous();
        ActivityController<Notifications> controller = Robolectric.buildActivity(Notifications.class).setup();
        Notifications screen = controller.get();
        // Every screen in this file waits for the tomorrow switch to show checked before any
        // switch is touched or read, and that state marks that loading has finished.
        SignTestSupport.waitFor(() -> screen.tomorrowSwitch.isChecked());
        ((Switch) screen.findViewById(R.id.toggle_sound)).setChecked(false);
        // The sound switch is read back from the default shared preferences under "ringPref". The
        // fallback of true makes this assertion fail if no value was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("ringPref", true));

        screen.todaySwitch.setChecked(false);
        // The first screen is paused and stopped before a second one is built, so the second reads
        // whatever the first had stored by then.
        controller.pause().stop();
        Notifications again = Robolectric.buildActivity(Notifications.class).setup().get();
        SignTestSupport.waitFor(() -> again.tomorrowSwitch.isChecked());
        assertFalse(again.todaySwitch.isChecked());
        assertFalse(((Switch) again.findViewById(R.id.toggle_sound)).isChecked());
        assertTrue(again.alertMessageSwitch.isChecked());

        // another install: another anonymous user, with switches of its own
        RuntimeEnvironment.getApplication().getSharedPreferences("telenet_auth", 0).edit().clear().commit();
        SignTestSupport.anonymous();
        Notifications other = Robolectric.buildActivity(Notifications.class).setup().get();
        SignTestSupport.waitFor(() -> other.tomorrowSwitch.isChecked());
        // Checked here but unchecked for the first user above, which shows the today switch is
        // kept for each user rather than shared.
        assertTrue(other.todaySwitch.isChecked());
    }
}
