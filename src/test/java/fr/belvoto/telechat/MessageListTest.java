package fr.belvoto.telechat;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void sentTextIsWrittenAndThePsychicsAnswerAppearsRead() throws Exception {
        TLMQUser user = ChatTest.signIn();
        ChatTest.open(null);
        ChatTest.db().collection("users").document(user.getId()).update("creditsBalance", 3);
        ChatTest.waitFor(() -> DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance() == 3);

        DataStorage.getInstance().setSelectedPsychic(PsychicsManager.getInstance().getPsychic("psy-1"));
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("psychicId", "psy-1")).setup().get();
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Vais-je déménager ?");
        chat.findViewById(R.id.button_chatbox_send).performClick();

        String id = user.getId() + "_psy-1";
        ChatTest.waitFor(() -> conversation(id) != null && conversation(id).getMessages().size() == 1);
        TCTMessage sent = conversation(id).getMessages().get(0);
        assertEquals(Boolean.TRUE, sent.getIsUserMessage());
        assertEquals(1, fr.belvoto.telechat.firestore.tools.PendingMessagesManager.getInstance().getPendingMessages());

        ChatTest.psychicSays(user.getId(), "psy-1", "Oui, au printemps.");
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        ChatTest.waitFor(() -> conversation(id).getMessages().size() == 2 && list.getAdapter().getItemCount() == 4);
        ChatTest.waitFor(() -> conversation(id).getMessages().get(0).getUserReadTime() != null);
    }

    private static TCTConversation conversation(String id) {
        return TLMQFirestoreClient.getInstance().getConversations().get(id);
    }
}
