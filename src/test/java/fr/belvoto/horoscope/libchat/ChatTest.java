/*
 * Tests the chat section against a ChatServer started fresh for each test with two advisors: Lina,
 * who shows as available, and Marc, who shows as busy. openChat enters through EntryPoint as the
 * side menu does and binds the Polling service once per test. It waits until Chat's list holds
 * both advisors. The helpers next, row, card and confirm move from screen to screen as a user's
 * taps would. The tests cover where each row tap leads, the call prompts with and without a phone
 * number, the card's buttons and data, and the support mail from the menu.
 */
package fr.belvoto.horoscope.libchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.belvoto.horoscope.R;

import fr.belvoto.stubs.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    ChatServer server;
    /**
     * Bound lazily by openChat and destroyed after each test, so one Polling service serves all of
     * a test's openChat calls.
     */
    ServiceController<Polling> polling;

    @Before
    public void start() throws Exception {
        server = new ChatServer();
        System.setProperty("libchat.host", server.url());
        // The price, rating, details and support texts given here come back in the assertions as
        // "1 crédit", 3.5, "Runes et pendule" and the like.
        server.addAdvisor("12", "Lina", "Tarot", 1, "4", "1 crédit", "Tarot depuis 10 ans", "Cartes", "");
        server.addAdvisor("13", "Marc", "Runes", 2, "3.5", "2 crédits", "Runes et pendule", "Pendule", "");
        // Clearing the session stops a selected position or other data left by an earlier test
        // from carrying over.
        SessionManager.getInstance().clearSessionData();
    }

    @After
    public void stop() {
        // Tests that never call openChat leave this field null.
        if (polling != null) polling.destroy();
        server.stop();
    }

    /** From the side menu's chat item: EntryPoint opens the advisor list. */
    Chat openChat() throws Exception {
        // A second openChat in the same test reuses the service bound by the first.
        if (polling == null) polling = EntryPointTest.bindPolling();
        EntryPoint entry = Robolectric.buildActivity(EntryPoint.class, new Intent().putExtra("from_menu", true)).setup().get();
        // EntryPoint finishes once it has started Chat, so its started activity can be read next.
        EntryPointTest.await(entry::isFinishing);
        Chat chat = next(entry, Chat.class);
        EntryPointTest.await(() -> chat.getListAdapter() != null && chat.getListAdapter().getCount() == 2);
        return chat;
    }

    /**
     * getNextStartedActivity consumes the intent, and the class check makes a wrong destination
     * fail here rather than later.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static View row(Chat chat, int position) {
        // A null convertView makes the adapter build a fresh row for the position.
        return chat.getListAdapter().getView(position, null, chat.getListView());
    }

    static FicheVoyant card(Chat chat, int position) throws Exception {
        ((ViewGroup) row(chat, position)).getChildAt(0).performClick();
        FicheVoyant card = next(chat, FicheVoyant.class);
        // The card's extras are filled in asynchronously, so the test waits before any field is
        // read.
        EntryPointTest.await(() -> card.extras != null);
        return card;
    }

    /** Says yes to the dialog the screen shows; what it starts. */
    static Intent confirm(Activity screen) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click posts its work, and idling the main looper lets it start the activity
        // read next.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsAdvisorsAndOpensRoomOrProfile() throws Exception {
        // This local service is separate from the field, so stop() leaves it alone and the test
        // destroys it itself.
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
        // Opening Lina's card records her list position, 0, as the selected one.
        assertEquals(0, SessionManager.getInstance().getSelectedPosition());
        polling.destroy();
    }

    /** A long press on each room's call button asks to call at the advisor's price. */
    @Test
    public void roomsCallAtTheAdvisorsPriceWithAndWithoutPhone() throws Exception {
        Chat chat = openChat();
        row(chat, 0).performClick();
        Chatting chatting = next(chat, Chatting.class);
        chatting.callButton.performLongClick();
        assertEquals("Appeler pour 1 crédit ?", ChattingTest.shadowMessage());
        assertEquals("tel://0800000000", confirm(chatting).getDataString());
        row(chat, 1).performClick();
        ChattingBusy busy = next(chat, ChattingBusy.class);
        assertEquals("Appeler un voyant", ((TextView) busy.findViewById(R.id.chatting_button_tel)).getText().toString());
        busy.findViewById(R.id.layout_fiche_tel).performLongClick();
        assertEquals("Appeler pour 2 crédits ?", ChattingTest.shadowMessage());
        assertEquals("tel://0800000000", confirm(busy).getDataString());

        // After the phone is blanked, a fresh openChat reloads the advisors, and both call
        // controls come up disabled.
        server.setPhone("");
        chat = openChat();
        row(chat, 0).performClick();
        assertFalse(next(chat, Chatting.class).callButton.isEnabled());
        row(chat, 1).performClick();
        assertFalse(next(chat, ChattingBusy.class).findViewById(R.id.layout_fiche_tel).isEnabled());
    }

    @Test
    public void cardOpensRoomAndDials() throws Exception {
        FicheVoyant card = card(openChat(), 0);
        card.chatButton.performClick();
        assertEquals(Chatting.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        card.phoneButton.performClick();
        assertEquals("tel://0800000000", shadowOf(card).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardsShowTheirAdvisorsData() throws Exception {
        Chat chat = openChat();
        FicheVoyant lina = card(chat, 0);
        FicheVoyant marc = card(chat, 1);
        assertEquals("Tarot depuis 10 ans / Cartes", lina.detailsView.getText() + " / " + lina.supportView.getText());
        assertEquals("Runes et pendule / Pendule", marc.detailsView.getText() + " / " + marc.supportView.getText());
        // A delta of 0 requires the rating to be exactly 3.5.
        assertEquals(3.5f, ((RatingBar) marc.findViewById(R.id.fiche_voyant_ratingBar)).getRating(), 0);
    }

    @Test
    public void contactMailGoesToSupport() throws Exception {
        Chat chat = openChat();
        // The contact item has id Menu.FIRST + 1. The intent started after confirming wraps the
        // mail intent in EXTRA_INTENT, as a chooser does.
        shadowOf(chat).clickMenuItem(Menu.FIRST + 1);
        Intent mail = confirm(chat).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(chat.getString(R.string.help_contact), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
