/*
 * Checks that the Store screen lists the products offered by the ChatServer. It also checks that
 * picking one without a completed payment leaves credits at zero on both the server and the
 * session. Setup seeds one advisor and two products, clears the SessionManager singleton, and
 * stores the settings returned by init before any screen is built.
 */
package fr.belvoto.horoscope.libchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.belvoto.horoscope.R;
import fr.belvoto.stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    ChatServer server;

    @Before
    public void start() throws Exception {
        server = new ChatServer();
        System.setProperty("libchat.host", server.url());
        server.addAdvisor("12", "Lina", "Tarot", 1, "4", "1 crédit", "", "", "");
        server.addProduct("credits_5", "5 crédits", "4,99 €");
        server.addProduct("credits_10", "10 crédits", "8,99 €");
        SessionManager session = SessionManager.getInstance();
        session.clearSessionData();
        session.setSettings(session.call(RuntimeEnvironment.getApplication(), "action=init"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsPacksAndUnpaidPurchaseGrantsNothing() throws Exception {
        // Universal Image Loader refuses use before it is initialised, so it is set up before the
        // screen is built.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        org.robolectric.android.controller.ServiceController<Polling> polling = EntryPointTest.bindPolling();
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        ListView list = store.findViewById(R.id.store_list_store);
        // There are two rows, in the order the products were added, so credits_5 comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5 crédits", ((StoreItem) list.getAdapter().getItem(0)).getTitle());

        // Clicks the first row, the 5-credit pack; no payment completes, so nothing should be
        // granted.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A condition that never holds makes await run all 200 rounds, about four seconds. Any
        // late credit update would show up before the asserts.
        EntryPointTest.await(() -> false);
        assertEquals(0, server.getCredits());
        assertEquals("0", SessionManager.getInstance().getCredits());
        // The screen stays open after a purchase that grants nothing.
        assertFalse(store.isFinishing());
        polling.destroy();
    }
}
