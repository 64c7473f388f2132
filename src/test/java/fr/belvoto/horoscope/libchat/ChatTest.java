package fr.belvoto.horoscope.libchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.belvoto.stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    ChatServer server;

    @Before
    public void start() throws Exception {
        server = new ChatServer();
        System.setProperty("libchat.host", server.url());
        server.addAdvisor("12", "Lina", "Tarot", 1);
        server.addAdvisor("13", "Marc", "Runes", 2);
        SessionManager.getInstance().clearSessionData();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsAdvisorsAndOpensRoomOrProfile() throws Exception {
        org.robolectric.android.controller.ServiceController<Polling> polling = EntryPointTest.bindPolling();
        Chat chat = Robolectric.buildActivity(Chat.class).setup().get();
        EntryPointTest.await(() -> chat.getListAdapter() != null && chat.getListAdapter().getCount() == 2);
        ViewGroup parent = chat.getListView();
        LinearLayout lina = (LinearLayout) chat.getListAdapter().getView(0, null, parent);
        LinearLayout marc = (LinearLayout) chat.getListAdapter().getView(1, null, parent);
        assertTrue(((TextView) lina.getChildAt(1)).getText().toString().contains("Lina - Tarot (Disponible)"));
        assertTrue(((TextView) marc.getChildAt(1)).getText().toString().contains("(Occupé)"));

        lina.performClick();
        assertEquals(Chatting.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        marc.performClick();
        assertEquals(ChattingBusy.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        lina.getChildAt(0).performClick();
        assertEquals(FicheVoyant.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SessionManager.getInstance().getSelectedPosition());
        polling.destroy();
    }
}
