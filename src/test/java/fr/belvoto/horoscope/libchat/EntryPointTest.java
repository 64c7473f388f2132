/*
 * Tests EntryPoint's init step against a ChatServer and holds two helpers that the other libchat
 * tests share. await pumps the main looper until a condition holds. bindPolling makes a created
 * Polling service answer any bind to its component. Each test gets its own server, reached through
 * the libchat.host property and stopped afterwards.
 */
package fr.belvoto.horoscope.libchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import fr.belvoto.horoscope.R;
import fr.belvoto.stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class EntryPointTest {
    ChatServer server;

    @Before
    public void start() throws Exception {
        server = new ChatServer();
        System.setProperty("libchat.host", server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs at most 200 rounds of looper idle plus a 20 ms sleep, about four seconds in all. It
     * returns without failing on timeout, so callers must assert afterwards. Idling runs posted
     * callbacks, which lets results from background threads reach the UI.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the screens bind a running Polling service, as the system would. */
    static ServiceController<Polling> bindPolling() {
        // The service is only created, not bound. Robolectric's shadow then hands this service's
        // binder to any bindService call for the Polling component.
        ServiceController<Polling> polling = Robolectric.buildService(Polling.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Polling.class), polling.get().onBind(null));
        return polling;
    }

    @Test
    public void initOpensAdvisorList() throws Exception {
        server.addAdvisor("12", "Lina", "Tarot", 1, "4", "1 crédit", "", "", "");
        // With one advisor seeded, a successful init should finish EntryPoint and start Chat.
        EntryPoint entry = Robolectric.buildActivity(EntryPoint.class, new Intent().putExtra("from_menu", true)).setup().get();
        await(() -> entry.isFinishing());
        // getNextStartedActivity removes the intent it returns from the recorded queue.
        assertEquals(Chat.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lina", SessionManager.getInstance().getAdvisors().get(0).getName());
    }

    @Test
    public void initErrorShowsDialog() throws Exception {
        // Stopping the server before the screen starts makes the init request fail. That should
        // show the init error dialog while the screen stays open.
        server.stop();
        EntryPoint entry = Robolectric.buildActivity(EntryPoint.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(entry.getString(R.string.init_error_title), shadowOf(dialog).getTitle());
        assertTrue(!entry.isFinishing());
    }
}
