package fr.belvoto.horoscope;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.stubs.api.AttributionEndpoints;

import static org.junit.Assert.assertEquals;

/** The install referrer broadcast reaches the manifest's AppsFlyerLib receiver, which reports the install. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibTest {

    @Test
    public void installReferrerIsSentToTheAttributionService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("appsflyer.host", ApiServer.start().getUrl().replaceFirst("/$", ""));
        AppsFlyerLib.setAppsFlyerKey("devkey-horoscope");
        int before = AttributionEndpoints.received().size();

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "pid=newsletter&c=spring"));
        ShadowLooper.idleMainLooper();
        SignTestSupport.waitFor(() -> AttributionEndpoints.received().size() > before);

        Map<String, String> sent = AttributionEndpoints.received().get(before);
        assertEquals(app.getPackageName(), sent.get("app_id"));
        assertEquals("pid=newsletter&c=spring", sent.get("referrer"));
        assertEquals(AppsFlyerLib.getAppsFlyerUid(app), sent.get("uid"));
    }
}
