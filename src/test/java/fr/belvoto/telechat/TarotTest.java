/*
 * Tests the tarot draw that a psychic's request message starts. askForADraw writes the request
 * into the conversation's Firestore messages, opens the chat, taps the request's button and
 * returns the intent that starts TarotActivity. The first test plays the draw through the UI
 * (shuffle, cut, three picks) and checks the response message the client then holds. The second
 * test makes the API unreachable and checks that the fetch-failure warning closes the draw.
 * ChatTest supplies the sign-in, Firestore access and polling.
 */
package fr.belvoto.telechat;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotRequest;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotResponse;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.tarotHelper.TLMQTarrotManager;
import fr.belvoto.telechat.firestore.tarotHelper.TarotActivity;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TarotTest {

    @Test
    public void tarotRequestOpensTheDeckOfTheAskedTarot() throws Exception {
        TLMQUser user = ChatTest.signIn();
        Intent draw = askForADraw(user, "marseille");
        assertEquals(TarotActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("req-1", draw.getStringExtra("messageId"));
        // The count comes from the numberOfCardsToPick field that askForADraw writes into the
        // request.
        assertEquals(3, draw.getIntExtra("numberOfCardsToPick", 0));
        TarotActivity tarot = Robolectric.buildActivity(TarotActivity.class, draw).setup().get();
        // The deck is built only once the "marseille" tarot is cached, so the child count below is
        // awaited after this.
        ChatTest.waitFor(() -> TLMQTarrotManager.getInstance().tarotIsCached("marseille"));
        ViewGroup deck = tarot.findViewById(R.id.main_melange);
        // The deck is expected to lay out 22 cards, and the picks below count down from that
        // number.
        ChatTest.waitFor(() -> deck.getChildCount() == 22);

        // The user taps the deck to shuffle it, then to cut it; the circle of cards then comes up.
        RecyclerView circle = tarot.findViewById(R.id.coverflow);
        // The tap sits inside the polled condition, so the deck is tapped on every poll until the
        // circle shows. This covers both the shuffle tap and the cut tap without the test knowing
        // when each step is ready.
        ChatTest.waitFor(() -> {
            deck.getChildAt(0).performClick();
            return circle.getAdapter() != null && circle.getChildCount() > 0;
        });
        for (int picked = 1; picked <= 3; picked++) {
            circle.getChildAt(0).findViewById(R.id.image).performClick();
            // Each pick removes one card from the circle: 21 remain after the first, then 20, then
            // 19. left is a fresh local on each pass so the lambda can capture it.
            int left = 22 - picked;
            ChatTest.waitFor(() -> circle.getAdapter().getItemCount() == left && circle.getChildCount() > 0);
        }

        // The draw goes to the conversation as the user's message and the request is marked drawn.
        TCTConversation conv = TLMQFirestoreClient.getInstance().getConversations().get(user.getId() + "_psy-1");
        // Two messages are expected, the request and the draw response, and the request must also
        // have drawHasBeenDone set.
        ChatTest.waitFor(() -> conv.getMessages().size() == 2 && conv.getMessages().stream()
                .anyMatch(m -> m instanceof TCTMessageTarotRequest && ((TCTMessageTarotRequest) m).getDrawHasBeenDone()));
        TCTMessageTarotResponse draw3 = (TCTMessageTarotResponse) conv.getMessages().stream()
                .filter(m -> m instanceof TCTMessageTarotResponse).findFirst().get();
        // Collecting the ids into a set proves that the three picked cards are distinct.
        assertEquals(3, new java.util.HashSet<>(draw3.getPickedCardsIds()).size());
        assertEquals("marseille", draw3.getTarotId());
        // The message text must equal exactly what the tarot manager formats for those card ids.
        assertEquals(TLMQTarrotManager.getInstance().formatStringForUser(draw3.getPickedCardsIds(), "marseille"), draw3.getText());
        ChatTest.waitFor(() -> tarot.findViewById(R.id.back).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void tarotThatCannotBeFetchedShowsAWarningThatClosesTheDraw() throws Exception {
        Intent draw = askForADraw(ChatTest.signIn(), "oracle");

        // The current property is saved so the finally block can restore it, keeping later tests
        // on the working API.
        String api = System.getProperty(EnvironmentHelper.API_URL_PROPERTY);
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, "http://127.0.0.1:9/"); // the API unreachable
        try {
            TarotActivity tarot = Robolectric.buildActivity(TarotActivity.class, draw).setup().get();
            // The failure notice is a WARNING_TYPE SweetAlertDialog, and confirming it must finish
            // the activity.
            ChatTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.WARNING_TYPE);
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            assertTrue(tarot.isFinishing());
        } finally {
            System.setProperty(EnvironmentHelper.API_URL_PROPERTY, api);
        }
    }

    /** Writes the psychic's request for a draw from the given tarot, opens the conversation and taps the request's draw button; returns the intent it starts. */
    private static Intent askForADraw(TLMQUser user, String tarotId) throws Exception {
        ChatTest.open(null);
        String id = ChatTest.conversationWith(user.getId(), "psy-1");
        // ChatTest.psychicMessage builds a message with the tarot request type. The fields added
        // below are the ones the draw intent is later checked against.
        Map<String, Object> request = ChatTest.psychicMessage(user.getId(), "psy-1", "application/vnd.tlmq.chat.tarot.request");
        request.put("text", "Tirez 3 cartes");
        request.put("tarotId", tarotId);
        request.put("numberOfCardsToPick", 3);
        request.put("drawHasBeenDone", false);
        // The fixed document id "req-1" is the messageId the draw intent must carry.
        ChatTest.db().collection("conversations/" + id + "/messages").document("req-1").set(request);

        // Waiting until the client holds the message means the chat opens with the request already
        // loaded.
        ChatTest.waitFor(() -> TLMQFirestoreClient.getInstance().getConversations().get(id) != null
                && TLMQFirestoreClient.getInstance().getConversations().get(id).getMessages().size() == 1);
        // The selected psychic is set in DataStorage before the chat opens, alongside the
        // psychicId extra.
        DataStorage.getInstance().setSelectedPsychic(PsychicsManager.getInstance().getPsychic("psy-1"));
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("psychicId", "psy-1")).setup().get();
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        // Two rows are expected, with the request's draw button at position 1. That row must be
        // bound before its view can be found.
        ChatTest.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.validate).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue.
        return shadowOf(chat).getNextStartedActivity();
    }
}
