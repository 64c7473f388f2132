/*
 * Checks that a created Polling service polls the ChatServer on its own and copies what it reads
 * into SessionManager. It covers connection state, credits, pending messages and a forced logout.
 * It also checks that listeners added through the service's binder are called. Setup stores a
 * poll_interval setting before the service is built, and teardown destroys the service before
 * stopping the server.
 */
package fr.belvoto.horoscope.libchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fr.belvoto.stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {
    ChatServer server;
    ServiceController<Polling> polling;

    @Before
    public void start() throws Exception {
        server = new ChatServer();
        System.setProperty("libchat.host", server.url());
        Map<String, Object> init = new HashMap<String, Object>();
        // The interval is stored as a string and is in place before the test builds the service.
        init.put("poll_interval", "100");
        SessionManager.getInstance().clearSessionData();
        SessionManager.getInstance().setSettings(init);
    }

    @After
    public void stop() {
        // polling is assigned only inside the test, so this teardown relies on the test having
        // reached that assignment.
        polling.destroy();
        server.stop();
    }

    @Test
    public void pollUpdatesCreditsUnreadAndForcesLogout() throws Exception {
        SessionManager session = SessionManager.getInstance();
        server.setCredits(7);
        server.addAdvisor("12", "Lina", "Tarot", 1, "4", "1 crédit", "", "", "");
        server.postAnswer("12", "Bonjour");
        polling = Robolectric.buildService(Polling.class).create();
        AtomicInteger ticks = new AtomicInteger();
        ((ServiceBinder) polling.get().onBind(null)).getService().addListener(ticks::incrementAndGet);
        // A pending message appears once a poll has read the answer posted above.
        EntryPointTest.await(() -> !session.getPendingMessages().isEmpty());
        // The test expects state 1 after a normal poll and 0 after the forced logout below.
        assertEquals(1, session.getConnectionState());
        assertEquals("7", session.getCredits());
        assertEquals("12", session.getPendingMessages().get(0).getClairvoyantId());

        server.forceLogout("Session fermée");
        // Waits on the message length, since it stays empty until a poll reads the logout.
        EntryPointTest.await(() -> session.getForceLogoutMessage().length() > 0);
        assertEquals("Session fermée", session.getForceLogoutMessage());
        assertEquals(0, session.getConnectionState());
        assertTrue(ticks.get() > 0);
    }
}
