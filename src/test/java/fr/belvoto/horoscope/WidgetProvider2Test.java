package fr.belvoto.horoscope;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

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
        SignTestSupport.anonymous();
        SignTestSupport.saveProfile(Robolectric.buildActivity(Profile.class).setup().get()); // a Pisces
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider2.class, R.layout.widget);
        SignTestSupport.waitFor(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("widget_exist", "")));

        widgets.getViewFor(id).findViewById(R.id.widget_button_next).performClick();
        ShadowLooper.idleMainLooper();
        View shown = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.pisces), text(shown, R.id.widget_title));
        assertEquals("Today, love (single)", text(shown, R.id.widget_subtitle));
        assertTrue(text(shown, R.id.widget_content).length() > 3);

        widgets.getViewFor(id).findViewById(R.id.widget_button_previous).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Today, love (in a couple)", text(widgets.getViewFor(id), R.id.widget_subtitle));

        widgets.getViewFor(id).findViewById(R.id.widget_click).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(My_iHoroscope.class.getName(),
                app.getPackageManager().getActivityInfo(opened.getComponent(), 0).targetActivity);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
