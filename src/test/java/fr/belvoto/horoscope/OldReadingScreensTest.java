/*
 * Drives the older reading screens (tomorrow, week, year) and the old profile screen under
 * Robolectric, against the API chosen by SignTestSupport.api. A reading is reached the way the app
 * reaches it: a grid click on ChoiceHoroscope, then a CheckConnection round trip that returns to
 * the same screen with the reading. Sharing uses Facebook and Twitter subclasses that throw
 * NetworkOnMainThreadException on the main looper. A post recorded by getPublished or getStatuses
 * therefore shows it ran off the UI thread. The French-locale test also puts a quote and a
 * backslash into the reading text to check that the Facebook attachment is still valid JSON.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;

import garvolor.jtwitter.Twitter;
import garvolor.jtwitter.TwitterException;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldReadingScreensTest {

    /** Opens the reading at grid position from ChoiceHoroscope: the screen sends for its XML and is reopened with it. */
    private static android.app.Activity openReading(int position) throws Exception {
        ChoiceHoroscope choice = Robolectric.buildActivity(ChoiceHoroscope.class).setup().get();
        ((GridView) choice.findViewById(R.id.myGrid3)).performItemClick(null, position, position);
        Intent started = shadowOf(choice).getNextStartedActivity();
        // The started class is known only at run time, so it is loaded by name and narrowed to
        // Activity before being built. This first, bare screen is expected to start
        // CheckConnection instead of showing a reading.
        android.app.Activity bare = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), started).setup().get();
        CheckConnection check = Robolectric.buildActivity(CheckConnection.class, shadowOf(bare).getNextStartedActivity()).setup().get();
        // The next started activity is only peeked here, so the wait does not consume the intent
        // read on the following line.
        SignTestSupport.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent withReading = shadowOf(check).getNextStartedActivity();
        // CheckConnection must send the reading back to the same screen the grid cell opened. Only
        // then is that screen rebuilt with the intent that carries the reading.
        assertEquals(started.getComponent(), withReading.getComponent());
        return Robolectric.buildActivity(bare.getClass(), withReading).setup().get();
    }

    /** Facebook as on a device, which refuses network calls on the main thread; signed in. */
    private static Facebook deviceFacebook() {
        Facebook facebook = new Facebook() {
            @Override
            public String request(Bundle parameters) throws IOException {
                // Comparing the current looper with the main looper reproduces the device rule
                // here, so a request made from the UI thread fails the test.
                if (Looper.myLooper() == Looper.getMainLooper()) throw new NetworkOnMainThreadException();
                return super.request(parameters);
            }
        };
        facebook.setAccessToken("token");
        return facebook;
    }

    /** Twitter as on a device, which refuses network calls on the main thread. */
    private static Twitter deviceTwitter() {
        return new Twitter() {
            @Override
            public void setStatus(String status) throws TwitterException {
                if (Looper.myLooper() == Looper.getMainLooper()) throw new NetworkOnMainThreadException();
                super.setStatus(status);
            }
        };
    }

    @Test
    public void tomorrowAndWeekFromChoiceShowTheirReadingAndShare() throws Exception {
        SignTestSupport.api();
        // Sign 4 is the one the reading screens show below, displayed as "Leo" on the tomorrow
        // screen.
        PreferencesManager.getInstance().setSign(4);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Facebook facebook = deviceFacebook();
        app.setFacebook(facebook);
        Twitter twitter = deviceTwitter();
        app.setTwitter(twitter);

        // Grid cell 1 on ChoiceHoroscope opens the tomorrow reading (Day2Horoscope). Cell 2, used
        // further down, opens the weekly one.
        Day2Horoscope day2 = (Day2Horoscope) openReading(1);
        assertEquals("Leo", ((TextView) day2.findViewById(R.id.daily2sign)).getText().toString());
        // four readings, each a title row and its text
        assertEquals(8, ((TableLayout) day2.findViewById(R.id.TableLayout012)).getChildCount());

        ((GridView) day2.findViewById(R.id.myGrid7)).performItemClick(null, 1, 1);
        // Cell 1 of the share grid opens a dialog whose mail row starts Mail. Mail then starts a
        // chooser, and the subject sits in the intent wrapped under EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_mail).performClick();
        Intent mail = shadowOf(day2).getNextStartedActivity();
        assertEquals(Mail.class.getName(), mail.getComponent().getClassName());
        Mail sender = Robolectric.buildActivity(Mail.class, mail).setup().get();
        Intent chooser = shadowOf(sender).getNextStartedActivity();
        assertEquals("Leo horoscope: Tomorrow", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        // The share dialog is reopened by calling launchCustomAlertDialog directly. The Facebook
        // row then shows a confirmation whose positive button sends the post.
        day2.launchCustomAlertDialog(day2);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_facebook).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The post is made off the main thread, so the test waits until exactly one bundle has
        // been recorded.
        SignTestSupport.waitFor(() -> facebook.getPublished().size() == 1);
        Bundle post = facebook.getPublished().get(0);
        assertEquals("stream.publish", post.getString("method"));
        // The post uses the "stream.publish" method, and its attachment carries the sentence
        // naming the sign.
        assertTrue(post.getString("attachment").contains("has just read his/her Leo horoscope"));

        day2.launchCustomAlertDialog(day2);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.layout_root_twitter).performClick();
        // The Twitter confirmation appears after the click rather than at once. The wait until the
        // latest dialog differs from the share dialog keeps the wrong dialog from being accepted.
        SignTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignTestSupport.waitFor(() -> twitter.getStatuses().size() == 1);
        // The recorded status begins with the sign name followed by ": ".
        assertTrue(twitter.getStatuses().get(0).startsWith("Leo: "));

        WeeklyHoroscope week = (WeeklyHoroscope) openReading(2);
        assertTrue(((TextView) week.findViewById(R.id.monthsigndate)).getText().toString().startsWith("Week from "));
        // The weekly screen shows four children in centerstars and, like the tomorrow screen,
        // eight rows in its table.
        assertEquals(4, ((LinearLayout) week.findViewById(R.id.centerstars)).getChildCount());
        assertEquals(8, ((TableLayout) week.findViewById(R.id.TableLayout01)).getChildCount());
    }

    /** Gemini's year reading, with the page the server wrote for it. */
    private static Intent yearReading() throws Exception {
        // Fetches the year page for zodiacSignId=3 with OkHttp from the API base that
        // EnvironmentHelper gives, and closes the response through try-with-resources. The body is
        // packed, with the sign string, small image, position 2 and a date, into the extras that
        // YearHoroscope reads.
        String year;
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(fr.belvoto.telenet.helpers.EnvironmentHelper.getInstance().getApiUrl()
                        + "ws_pub/horoscope.php?zodiacSignId=3&period=year").build()).execute()) {
            year = response.body().string();
        }
        return new Intent(RuntimeEnvironment.getApplication(), YearHoroscope.class).putExtra("signe", R.string.gemini)
                .putExtra("imageSigneLittle", R.drawable.gege2).putExtra("positionSigne", 2).putExtra("date", "18 December 2026").putExtra("responseBody", year);
    }

    @Test
    public void weekAndYearInFrenchOfferTheAskedTweetOnceAndPostValidJsonOffTheMainThread() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is set to France for both screens and restored in finally, so other
        // tests running in the same JVM keep their locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            SignTestSupport.api();
            PreferencesManager.getInstance().setSign(4);
            // The weekly intent comes from openReading and already holds a server reading. The
            // year intent is built by yearReading.
            shareAndTweetOnce(WeeklyHoroscope.class, openReading(2).getIntent());
            shareAndTweetOnce(YearHoroscope.class, yearReading());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Opens the reading with the tweet asked for, its first text quoting a word; tweets, comes back, posts to Facebook. */
    private static void shareAndTweetOnce(Class<? extends android.app.Activity> screen, Intent reading) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Facebook facebook = deviceFacebook();
        app.setFacebook(facebook);
        Twitter twitter = deviceTwitter();
        app.setTwitter(twitter);
        String body = reading.getStringExtra("responseBody");
        // Finds the first character of the text after the tag that starts with "<DESC". For "<DESC
        // id=1>Hello", indexOf('>') gives the index of '>', and adding one gives the index of 'H'.
        int text = body.indexOf('>', body.indexOf("<DESC")) + 1;
        // Puts a double-quoted word and a backslash, both characters that JSON must escape, in
        // front of that text. It also sets "clicked" so the screen opens already asking for the
        // tweet.
        reading.putExtra("responseBody", body.substring(0, text) + "\"Go\" \\ now " + body.substring(text)).putExtra("clicked", true);
        // The latest dialog is recorded first so the wait below can tell the new tweet
        // confirmation apart from a dialog left by an earlier screen.
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen, reading).setup();

        SignTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The toast count is saved before posting. One more toast, reading "Successfully posted
        // !", marks the end of the tweet.
        int toasts = ShadowToast.shownToastCount();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Successfully posted !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, twitter.getStatuses().size());
        // coming back to the screen asks nothing more
        app.setTwitter(null);
        // The full pause, stop, restart, start and resume cycle runs the screen's return path. The
        // toast count must then stay exactly one above the saved value.
        controller.pause().stop().restart().start().resume();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        ((GridView) controller.get().findViewById(R.id.email)).performItemClick(null, 0, 0);
        // Cell 0 of the email grid opens the share dialog on these screens, and its Facebook row
        // leads to a confirmation as before.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_facebook).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignTestSupport.waitFor(() -> facebook.getPublished().size() == 1);
        // Parsing the attachment with JSONObject throws unless the quote and backslash were
        // escaped. Once parsed, the description must hold the inserted text unchanged.
        JSONObject attachment = new JSONObject(facebook.getPublished().get(0).getString("attachment"));
        assertTrue(attachment.getString("description").contains("\"Go\" \\ now"));
        assertTrue(attachment.getJSONObject("properties").has("Horoscope"));
    }

    @Test
    public void yearAndOldProfileRunWithWhatTheyRead() throws Exception {
        SignTestSupport.api();
        // The year screen built from yearReading shows "Gemini" as its title and 24 rows in its
        // table.
        YearHoroscope screen = Robolectric.buildActivity(YearHoroscope.class, yearReading()).setup().get();
        assertEquals("Gemini", ((TextView) screen.findViewById(R.id.monthsign)).getText().toString());
        assertEquals(24, ((TableLayout) screen.findViewById(R.id.TableLayout01)).getChildCount());

        // The old profile is read from the default shared preferences: the first name and the ids
        // written here.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("firstname", "Ana").putInt("zodiaque_id", 3).putInt("decan_id", 1).putInt("element_id", 2)
                .putInt("chinois_id", 4).putInt("ascendant_id", 5).commit();
        My_Sign2 profile = Robolectric.buildActivity(My_Sign2.class).setup().get();
        assertEquals("Ana", ((TextView) profile.findViewById(R.id.firstname)).getText().toString());
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.regroupGridViewProfile).getVisibility());
        ((GridView) profile.findViewById(R.id.horoscope)).getChildAt(0).findViewById(R.id.butt_text_img).performClick();
        Intent choice = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChoiceHoroscope.class.getName(), choice.getComponent().getClassName());
        // The saved zodiaque_id of 3 reaches ChoiceHoroscope as position_sign_secure 2, one less.
        // The -1 fallback catches an extra that was never sent.
        assertEquals(2, choice.getIntExtra("position_sign_secure", -1));
    }

    @Test
    public void oldProfileIsCreatedByTheServer() throws Exception {
        SignTestSupport.api();
        My_Sign2 profile = Robolectric.buildActivity(My_Sign2.class).setup().get();
        profile.findViewById(R.id.layout_gender_female).performClick();
        ((android.widget.EditText) profile.findViewById(R.id.firstname)).setText("Ana");
        // Fills the form with a female gender, the name Ana and the birthday 1990, 3, 5 through
        // the SignTestSupport date picker helper.
        SignTestSupport.pickDate(profile.findViewById(R.id.layout_birthday), 1990, 3, 5);
        ((GridView) profile.findViewById(R.id.validate)).getChildAt(0).findViewById(R.id.butt_text_img).performClick();
        // The latest dialog right after validation is the progress dialog. Its closing marks the
        // end of the server call.
        Dialog progress = ShadowDialog.getLatestDialog();

        SignTestSupport.waitFor(() -> !progress.isShowing());
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.regroupGridViewProfile).getVisibility());
        // The server's zodiaque_id for this birthday, 12, is stored in the default preferences,
        // where the profile screen reads it later.
        assertEquals(12, android.preference.PreferenceManager.getDefaultSharedPreferences(profile).getInt("zodiaque_id", -1));
    }

    @Test
    public void horoscopeButtonWithoutProfileStaysOnTheForm() throws Exception {
        // no saved profile: the sign id is -1
        My_Sign2 profile = Robolectric.buildActivity(My_Sign2.class).setup().get();
        ((GridView) profile.findViewById(R.id.horoscope)).getChildAt(0).findViewById(R.id.butt_text_img).performClick();
        // Nothing is started and the screen is not finishing, so the form stays on display.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertFalse(profile.isFinishing());
    }
}
