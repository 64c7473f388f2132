/*
 * Walks the app from its launcher as the home screen would start it, for up to five screens. For
 * each screen it gives the API time to answer, then appends a "== class" header and every visible
 * non-empty text in the view tree. It fills and confirms the profile form, or taps Go on the intro
 * pages. It then builds whichever activity that screen started and repeats. The collected text is
 * printed, and the test fails if the screens showed no text apart from their headers.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.helpers.EnvironmentHelper;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

/**
 * The start: does the host's part. It resolves the manifest's MAIN/LAUNCHER activity, runs it
 * under Robolectric and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** The API setting points at the stand-in server before the application starts. */
    @BeforeClass
    public static void api() throws Exception {
        // Runs once before any activity in the class is built, so the application's first requests
        // already go to the ApiServer.
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, ApiServer.start().getUrl());
    }

    @Test
    public void launcherShowsItsScreen() throws Exception {
        // While the Choreographer is paused, frames advance only with the clock, so endlessly
        // looping animations cannot keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo;
        // For an activity-alias, targetActivity names the real class to build; otherwise it is
        // null and name is the class itself.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
                .setup().get();
        StringBuilder shown = new StringBuilder();
        // The walk stops after five screens, or earlier when a screen starts nothing.
        for (int screens = 0; activity != null && screens < 5; screens++) {
            // Forty rounds of 25 ms sleep plus 50 ms of looper time give each screen about 1 s of
            // real time and 2 s of looper clock.
            for (int i = 0; i < 40; i++) { // the API answers on other threads
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            shown.append("== ").append(activity.getClass().getName()).append('\n');
            collect(activity.getWindow().getDecorView(), shown);
            if (activity instanceof Profile) { // a fresh install asks for the profile: the user gives it
                SignTestSupport.saveProfile((Profile) activity);
            } else if (activity instanceof SplashLibChat) { // the intro pages come first, once
                activity.findViewById(R.id.go_root).performClick();
            }
            // The activity the current screen started is the next one to walk; null ends the loop.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println(shown);
        // The regex strips every header line, so a walk that collected only headers leaves an
        // empty string and fails.
        assertFalse(shown.toString().replaceAll("== .*\n", "").trim().isEmpty());
    }

    /**
     * Depth-first over the view tree: a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void collect(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
