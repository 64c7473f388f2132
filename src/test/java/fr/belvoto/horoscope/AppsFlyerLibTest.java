/*
 * Robolectric tests of the install-referrer path through AppsFlyerLib, whose target is set by the
 * "appsflyer.host" property. One test checks the fields the local ApiServer records for the
 * install. Another checks that, with HTTP fallback on, a failed HTTPS send never reaches a socket
 * as plain text, and the last that a monitor request sends no broadcast to the package it names.
 */
package fr.belvoto.horoscope;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.stubs.api.AttributionEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The install referrer broadcast reaches the manifest's AppsFlyerLib receiver, which reports the install. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibTest {

    @Test
    public void installReferrerIsSentToTheAttributionService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The local server's URL without its trailing slash becomes the attribution host.
        System.setProperty("appsflyer.host", ApiServer.start().getUrl().replaceFirst("/$", ""));
        AppsFlyerLib.setAppsFlyerKey("devkey-horoscope");
        // Counting first lets the assertion pick the entry this broadcast adds, even when earlier
        // tests left entries.
        int before = AttributionEndpoints.received().size();

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "pid=newsletter&c=spring"));
        // Runs the main looper so the receiver gets the broadcast before the wait starts.
        ShadowLooper.idleMainLooper();
        SignTestSupport.waitFor(() -> AttributionEndpoints.received().size() > before);

        Map<String, String> sent = AttributionEndpoints.received().get(before);
        assertEquals(app.getPackageName(), sent.get("app_id"));
        assertEquals("pid=newsletter&c=spring", sent.get("referrer"));
        assertEquals(AppsFlyerLib.getAppsFlyerUid(app), sent.get("uid"));
    }

    @Test
    public void failedHttpsIsNotResentInCleartext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so the finally block can restore the host, or clear it if it was unset.
        String host = System.getProperty("appsflyer.host");
        // a host that drops each connection: the HTTPS request fails; the first byte of each request is kept
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Written by the accept thread and read by the test thread, hence a copy-on-write
            // list.
            List<Integer> firstBytes = new CopyOnWriteArrayList<>();
            new Thread(() -> {
                try {
                    while (true) {
                        // Each connection is closed right after its first byte is read, so the TLS
                        // handshake cannot finish.
                        try (Socket connection = server.accept()) {
                            firstBytes.add(connection.getInputStream().read());
                        }
                    }
                } catch (IOException closed) {
                }
            }).start();
            // Port 0 above let the system pick a free port, read back here.
            System.setProperty("appsflyer.host", "https://127.0.0.1:" + server.getLocalPort());
            AppsFlyerLib.setAppsFlyerKey("devkey-horoscope");
            AppsFlyerLib.setHttpFallback(true);
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                    .putExtra("referrer", "pid=newsletter&c=winter"));
            // The wait ends once AppsFlyer logs a line starting "send failed".
            SignTestSupport.waitFor(() -> ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.startsWith("send failed")));
            assertFalse(firstBytes.isEmpty());
            // A plain HTTP request starts with its method name, such as "POST", so a 'P' first
            // byte would mean cleartext; a TLS handshake starts with another byte.
            assertFalse("the request was sent in cleartext", firstBytes.contains((int) 'P'));
        } finally {
            // Restoring settings gives later tests the original host and no fallback; closing the
            // server makes accept throw, which ends the thread.
            AppsFlyerLib.setHttpFallback(false);
            if (host == null) System.clearProperty("appsflyer.host"); else System.setProperty("appsflyer.host", host);
        }
    }

    @Test
    public void monitorAskedByAnotherAppSendsNothingOut() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("shouldMonitor", "true"));
        ShadowLooper.idleMainLooper();
        // Only broadcasts addressed to that package are checked.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(sent -> "com.appsflyer.nightvision".equals(sent.getPackage())));
    }
}
