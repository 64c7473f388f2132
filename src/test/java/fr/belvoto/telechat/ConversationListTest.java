/*
 * Checks the conversation list against Firestore. Two psychic messages in one conversation show as
 * two new messages. Hiding the conversation through the Firestore client empties the list, and
 * sending a user text to it brings it back. Each change is made through the client or the
 * database, and the test waits on the adapter's item count.
 */
package fr.belvoto.telechat;

import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.firestore.adapters.ConversationAdapter;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageText;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.firestore.response.ListenerResponse;
import fr.belvoto.telechat.firestore.views.ConversationListActivity;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void listShowsUnreadCountsAndHidesThenRestores() throws Exception {
        TLMQUser user = ChatTest.signIn();
        String id = ChatTest.conversationWith(user.getId(), "psy-1");
        ChatTest.psychicSays(user.getId(), "psy-1", "Bonjour");
        ChatTest.psychicSays(user.getId(), "psy-1", "Vous êtes là ?");

        ConversationListActivity list = (ConversationListActivity) ChatTest.open(null);
        RecyclerView recycler = list.findViewById(R.id.list);
        // The adapter is checked for null before counting, since it is not assumed to be present
        // right after setup.
        ChatTest.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);
        ConversationAdapter adapter = (ConversationAdapter) recycler.getAdapter();
        // Both psychic messages written above count as new, which gives 2.
        assertEquals(2, adapter.getNumberOfNewMessage(adapter.getConversationWithPosition(0)));

        // Callbacks with empty bodies; the test watches the adapter rather than their results.
        ListenerResponse ignored = new ListenerResponse() {
            @Override public void onSuccess() { }
            @Override public void onError(String error) { }
        };
        TLMQFirestoreClient.getInstance().hideConversationWithConversationId(id, ignored);
        ChatTest.waitFor(() -> adapter.getItemCount() == 0);
        // Writing to a hidden conversation brings it back.
        TCTMessageText.sendMessage("Me revoilà", "psy-1", id, new MessageListener() {
            @Override public void onSuccess(String messageId) { }
            @Override public void onError(String error) { }
        });
        // Watches the same adapter instance captured above.
        ChatTest.waitFor(() -> adapter.getItemCount() == 1);
    }
}
