/*
 * Checks which screen the chat opens on. A signed-in user with no conversation gets the psychic
 * list. Once a conversation with psy-1 exists and the Firestore client lists it as visible, the
 * user gets the conversation list.
 */
package fr.belvoto.telechat;

import android.app.Activity;

import fr.belvoto.telechat.firestore.views.ConversationListActivity;
import fr.belvoto.telechat.views.PsychicListActivity;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatStartTest {

    @Test
    public void chatOpensOnThePsychicsThenOnTheConversations() throws Exception {
        TLMQUser user = ChatTest.signIn();
        Activity first = ChatTest.open(null);
        assertTrue(first instanceof PsychicListActivity);

        ChatTest.conversationWith(user.getId(), "psy-1");
        // Waits until the client counts the new conversation as visible, so the second open is
        // decided with it loaded.
        ChatTest.waitFor(() -> fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient.getInstance().getConversationsVisible().size() == 1);
        assertTrue(ChatTest.open(null) instanceof ConversationListActivity);
    }
}
