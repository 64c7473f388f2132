/*
 * Drives the Chatting screen against a ChatServer run for each test and stopped after it. Setup
 * seeds one advisor, three credits and a registered user, then clears SessionManager, runs the
 * init call through it, stores the returned settings and selects index 0. The test then checks the
 * character counter and the over-length dialog, sends a question, and waits for a polled answer to
 * land in the screen's message list.
 */
package fr.belvoto.horoscope.libchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import fr.belvoto.horoscope.R;
import fr.belvoto.stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChattingTest {
    ChatServer server;

    @Before
    public void start() throws Exception {
        server = new ChatServer();
        // Points libchat at this server's URL; it is set before the init call below so that call
        // reaches this server.
        System.setProperty("libchat.host", server.url());
        server.addAdvisor("12", "Lina", "Tarot", 1, "4", "1 crédit", "", "", "");
        server.setCredits(3);
        server.setRegistered(true);
        SessionManager session = SessionManager.getInstance();
        // SessionManager is a singleton that outlives each test, so its data is cleared before
        // this test's settings are stored.
        session.clearSessionData();
        session.setAppInfo(fr.belvoto.common.AppInfo.getInstance(org.robolectric.RuntimeEnvironment.getApplication(), null));
        Map<String, Object> init = session.call(org.robolectric.RuntimeEnvironment.getApplication(), "action=init");
        session.setSettings(init);
        // Index 0 is the only advisor seeded above.
        session.selectedIndex = 0;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sendsMessageAndShowsPolledAnswer() throws Exception {
        // Binds a Polling service before the screen starts, so the answer posted later has a way
        // to reach the screen.
        org.robolectric.android.controller.ServiceController<Polling> polling = EntryPointTest.bindPolling();
        Chatting chatting = Robolectric.buildActivity(Chatting.class).setup().get();
        TextView counter = chatting.charCounter;
        // 100 'a' characters, which the counter shows against a limit of 250.
        chatting.messageInput.setText(new String(new char[100]).replace('\0', 'a'));
        assertEquals("100/250", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());
        // 251 characters, one past the limit, should raise the chatmax dialog.
        chatting.messageInput.setText(new String(new char[251]).replace('\0', 'a'));
        assertEquals(chatting.getString(R.string.chatting_chatmax), shadowMessage());

        chatting.messageInput.setText("Vais-je changer de travail ?");
        chatting.messageInput.requestFocus();
        chatting.sendButton.performClick();
        // Sending costs one credit, so the count dropping from 3 to 2 shows the server took the
        // message.
        EntryPointTest.await(() -> server.getCredits() == 2);
        assertEquals("Vais-je changer de travail ?", server.sent.get("12").get(0));

        server.postAnswer("12", "Oui, au printemps.");
        // Three entries are expected, and the third one is the answer checked below.
        EntryPointTest.await(() -> chatting.messages.size() == 3);
        // Polling is stopped before the last assertion, so no later poll runs while it is checked.
        polling.destroy();
        assertTrue(chatting.messages.get(2).text.equals("Oui, au printemps.") && chatting.messages.get(2).fromClairvoyant);
    }

    /**
     * Reads the message of the AlertDialog that Robolectric recorded as shown most recently.
     */
    static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
