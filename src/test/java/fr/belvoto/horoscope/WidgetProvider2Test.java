/*
 * Tests the home-screen widget through ShadowAppWidgetManager, which inflates the provider's
 * RemoteViews into views that can be clicked. addWidget can first create an anonymous user saved
 * as a Pisces. It then adds the widget and waits for the "widget_exist" preference to read "1".
 * One test pages through today's texts and opens the app from the widget. The other deletes the
 * widget and waits for "widget_sign" to become "-1". It then drops the in-memory user and sign,
 * opens the home, and expects a newly added widget to show Pisces again.
 */
package fr.belvoto.horoscope;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import fr.belvoto.usermanagement.UserManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvider2Test {

    @Test
    public void widgetShowsTodaysTextsPageByPageAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = addWidget(widgets, true);

        // From the first page, next shows the single love text, and previous comes back to the
        // couple text.
        widgets.getViewFor(id).findViewById(R.id.widget_button_next).performClick();
        ShadowLooper.idleMainLooper();
        // The widget's views are fetched again after each click so the assertions read them as
        // last updated.
        View shown = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.pisces), text(shown, R.id.widget_title));
        assertEquals("Today, love (single)", text(shown, R.id.widget_subtitle));
        assertTrue(text(shown, R.id.widget_content).length() > 3);

        widgets.getViewFor(id).findViewById(R.id.widget_button_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Today, love (in a couple)", text(widgets.getViewFor(id), R.id.widget_subtitle));

        widgets.getViewFor(id).findViewById(R.id.widget_click).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The launch intent names an activity-alias, and its targetActivity resolves it to
        // My_iHoroscope.
        assertEquals(My_iHoroscope.class.getName(),
                app.getPackageManager().getActivityInfo(opened.getComponent(), 0).targetActivity);
    }

    /** Removed, the widget forgets the sign; added again after the app's launch (a restart), it shows the user's sign. */
    @Test
    public void widgetAddedAgainAfterTheAppsLaunchShowsTheUsersSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = addWidget(widgets, true);
        // The deletion broadcast goes straight to WidgetProvider2, which resets "widget_sign" to
        // "-1".
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetProvider2.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        SignTestSupport.waitFor(() -> "-1".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("widget_sign", "")));
        UserManagement.getInstance().cleanCurrentUser(); // the restart: the token kept, the user in memory lost
        // A sign id of 0 leaves no sign in memory, so the widget must get Pisces back from the
        // user the home reloads.
        DataStorage.getInstance().setCurrentZodiacSignId(0);

        My_iHoroscope home = SignTestSupport.home(null);
        // The waitFor is done once the home has added a fragment.
        SignTestSupport.waitFor(() -> !home.getSupportFragmentManager().getFragments().isEmpty());
        // No new user here: the sign must come from the user the home restored.
        int again = addWidget(widgets, false);
        widgets.getViewFor(again).findViewById(R.id.widget_button_next).performClick();
        // the home's frames stay paused: the click's broadcast comes as the clock moves
        SignTestSupport.waitFor(() -> app.getString(R.string.pisces).equals(text(widgets.getViewFor(again), R.id.widget_title)));
    }

    /** Adds a widget (for a new Pisces user first, if asked) once it has loaded its texts. */
    private static int addWidget(ShadowAppWidgetManager widgets, boolean newUser) throws Exception {
        if (newUser) {
            SignTestSupport.anonymous();
            // saveProfile enters 5 March 1990, which makes the user a Pisces.
            SignTestSupport.saveProfile(Robolectric.buildActivity(Profile.class).setup().get()); // a Pisces
        }
        int id = widgets.createWidget(WidgetProvider2.class, R.layout.widget);
        // The provider sets "widget_exist" to "1" only after its texts are loaded, so the new id
        // is returned only then.
        SignTestSupport.waitFor(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("widget_exist", "")));
        return id;
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
