/*
 * Feeds GCM pushes to the app as the push service would, then follows them through the receiver,
 * GCMIntentService, the notification manager and the push API. deliver broadcasts a RECEIVE intent
 * and waits for the receiver to start a service. It then checks that the service is
 * GCMIntentService and runs it by hand, because Robolectric only records started services. One
 * test checks that a push with buttons becomes a custom notification whose second button opens the
 * chat resume screen and removes the notification. Another checks that, with the home shown, a
 * push is reported back with the registered token and shows no notification. The last checks that
 * an unknown collapse key yields nothing.
 */
package fr.belvoto.horoscope;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.stubs.api.PushEndpoints;
import fr.belvoto.toolbox.gcm.RegistrationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push received through GCMBroadcastReceiver and handled by GCMIntentService, then tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager lists every notification posted, which the tests inspect.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void pushServer() throws Exception {
        SignTestSupport.api();
        // Only one trailing slash is removed from the ApiServer URL, so a URL ending in "/" loses
        // just that last character.
        System.setProperty("push.host", ApiServer.start().getUrl().replaceFirst("/$", ""));
        // Each test starts with no activity recorded as the current one.
        PreferencesManager.getInstance().setCurrentActivity(null);
    }

    /** Delivers the push as the push service does and runs the service the receiver starts. */
    private void deliver(Intent push) throws Exception {
        // The RECEIVE action plus the app's own package address the broadcast to the receiver the
        // manifest declares for it.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
        // waitFor moves the clock: with the home's frames paused, a layout it asked for holds the queue until a frame
        SignTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService takes the intent off the queue that peekNextStartedService only
        // looked at.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // startCommand is given flags 0 and start id 1, and the push is handled in this call.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void pushBecomesCustomNotificationWhoseButtonOpensTheChat() throws Exception {
        // The btn extra is a JSON array of two buttons, and the second carries
        // OPEN_CHAT_LAUNCH_ACTION. The layout checked below is the two-button one, and its button2
        // should open the chat.
        deliver(new Intent()
                .putExtra("collapse_key", "h42")
                .putExtra("action_push", "OPEN")
                .putExtra("title", "Your horoscope")
                .putExtra("message", "The stars have a long message for you today, read it")
                .putExtra("image", "{\"url\":\"logon\"}")
                .putExtra("btn", "[{\"name\":\"Read\",\"action\":\"OPEN\"},{\"name\":\"Chat\",\"action\":\"OPEN_CHAT_LAUNCH_ACTION\"}]"));
        SignTestSupport.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // A notification shown on a recent API level needs its channel to exist, so the service
        // must have created it.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        assertEquals(R.layout.custom_notif_2buttons, shown.bigContentView.getLayoutId());

        // apply inflates the expanded RemoteViews into real views, so the button's click intent
        // can be fired.
        View expanded = shown.bigContentView.apply(app, null);
        expanded.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(fr.belvoto.telechat.ResumeActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping the chat button must also cancel the notification it came from.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Play services as a device has them: the Robolectric host has no Play Store, so the check gives 9. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * While this shadow is active, the availability check always returns SUCCESS, so the home
         * goes on to start token registration.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * instrumentedPackages lets Robolectric instrument the Play services package, without which
     * the PlayServices shadow could not replace its method.
     */
    @Test
    @Config(shadows = PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void pushOnTheHomeIsOnlyFedBackWithTheRegisteredToken() throws Exception {
        DataStorage.getInstance().setCurrentZodiacSignId(5);
        SignTestSupport.home(null);
        // Opening the home starts RegistrationIntentService, which is run by hand like the push
        // service.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // PushEndpoints keys registered tokens by the device's hwuid, so the key appearing means
        // registration reached the server.
        String uid = DataStorage.getInstance().getDeviceInfo().hwuid;
        SignTestSupport.waitFor(() -> PushEndpoints.tokens().containsKey(uid));
        // Feedbacks sent earlier are counted first, so the new one sits at index before; with 2
        // already there, it is get(2).
        int before = PushEndpoints.feedbacks().size();
        deliver(new Intent().putExtra("collapse_key", "n7").putExtra("action_push", "OPEN").putExtra("message", "Hello"));
        SignTestSupport.waitFor(() -> PushEndpoints.feedbacks().size() > before);
        assertEquals("n7", PushEndpoints.feedbacks().get(before).get("collapse_key"));
        assertEquals(PushEndpoints.tokens().get(uid), PushEndpoints.feedbacks().get(before).get("device_token"));
        // A push that arrives while the home shows is fed back to the server but posts no
        // notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void pushWithAnUnknownCollapseKeyIsDropped() throws Exception {
        deliver(new Intent().putExtra("collapse_key", "promo").putExtra("action_push", "OPEN").putExtra("message", "Hello"));
        // A dropped push leaves nothing to wait for, so the test sleeps 1.5 s and runs pending
        // main-thread work before checking that no notification exists.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
