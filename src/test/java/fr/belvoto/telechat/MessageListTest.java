/*
 * Exercises the conversation screen against the local API and Firestore. It covers sending a text,
 * receiving the psychic's answer marked read, and sending a picked picture. It also covers the
 * product and offer cells and loading older messages on scroll. Each test signs in and opens the
 * chat through ChatTest, then writes documents or drives views. It waits for the Firestore
 * client's conversation map or the RecyclerView to reflect the change. The selected psychic is set
 * in DataStorage before each MessageListActivity is built.
 */
package fr.belvoto.telechat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageImage;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void sentTextIsWrittenAndThePsychicsAnswerAppearsRead() throws Exception {
        TLMQUser user = ChatTest.signIn();
        // Opened for its side effects; the returned screen is not used.
        ChatTest.open(null);
        // Gives the user three credits through the users document, and waits until DataStorage's
        // copy shows them before sending.
        ChatTest.db().collection("users").document(user.getId()).update("creditsBalance", 3);
        ChatTest.waitFor(() -> DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance() == 3);

        DataStorage.getInstance().setSelectedPsychic(PsychicsManager.getInstance().getPsychic("psy-1"));
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("psychicId", "psy-1")).setup().get();
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Vais-je déménager ?");
        chat.findViewById(R.id.button_chatbox_send).performClick();

        // Same userId_psychicId format that ChatTest.conversationWith writes.
        String id = user.getId() + "_psy-1";
        // The conversation is null until the client loads it, so null is checked before counting;
        // one message means the text was written.
        ChatTest.waitFor(() -> conversation(id) != null && conversation(id).getMessages().size() == 1);
        TCTMessage sent = conversation(id).getMessages().get(0);
        assertEquals(Boolean.TRUE, sent.getIsUserMessage());
        // PendingMessagesManager counts the sent text as one pending message.
        assertEquals(1, fr.belvoto.telechat.firestore.tools.PendingMessagesManager.getInstance().getPendingMessages());

        ChatTest.psychicSays(user.getId(), "psy-1", "Oui, au printemps.");
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        // Two messages produce four adapter rows, so the list holds rows other than the messages.
        ChatTest.waitFor(() -> conversation(id).getMessages().size() == 2 && list.getAdapter().getItemCount() == 4);
        // Index 0 holds the newest message, which is the psychic's answer here. Its userReadTime
        // is set once the open screen marks it read.
        ChatTest.waitFor(() -> conversation(id).getMessages().get(0).getUserReadTime() != null);

        // An image picked is written as a message, then put in Storage and its download URL set on it.
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        // A real 4x3 JPEG, so the upload has bytes and the stored height can be checked as 3.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.add_picture).performClick();
        // The permission grant is fed back by hand, using the request code the screen expects.
        chat.onRequestPermissionsResult(666, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        // Answers the picker intent the screen started with the photo's file URI.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The image message becomes index 0, and the wait also covers the upload, which ends when
        // the download URL is set.
        ChatTest.waitFor(() -> conversation(id).getMessages().get(0) instanceof TCTMessageImage
                && ((TCTMessageImage) conversation(id).getMessages().get(0)).getDownloadURL() != null);
        TCTMessageImage image = (TCTMessageImage) conversation(id).getMessages().get(0);
        assertEquals(3, image.getOriginalHeight().intValue());
        // The download URL holds a file path here, so equal lengths show the whole file was
        // stored.
        assertEquals(photo.length(), new File(Uri.parse(image.getDownloadURL()).getPath()).length());
    }

    @Test
    public void productCellLoadsTheProductsItLooksUp() throws Exception {
        TLMQUser user = ChatTest.signIn();
        ChatTest.open(null);
        Map<String, Object> product = ChatTest.psychicMessage(user.getId(), "psy-1", "application/vnd.tlmq.chat.product");
        product.put("androidProductId", "2");
        MessageListActivity chat = openWith(user, product);
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        // There are two rows, and the product cell sits at position 1.
        ChatTest.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The cell asks the API for the products when none are loaded, then looks its own up among them.
        ChatTest.waitFor(() -> DataStorage.getInstance().getProducts() != null && !DataStorage.getInstance().getProducts().isEmpty());
        // Passes when the cell hides its main layout or fills in a title, so either outcome of the
        // lookup ends the wait.
        ChatTest.waitFor(() -> list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_layout).getVisibility() != android.view.View.VISIBLE
                || ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_center)).getText().length() > 0);
    }

    @Test
    public void offerCellShowsTheServersOfferAndOpensItsLink() throws Exception {
        TLMQUser user = ChatTest.signIn();
        ChatTest.open(null);
        // Both products are set on PlayBilling before the screen opens, so they are in place when
        // the offer cell binds.
        com.android.vending.billing.PlayBilling.setProduct("credits_10", "10 crédits", 9990000, "EUR");
        com.android.vending.billing.PlayBilling.setProduct("credits_30", "30 crédits", 24990000, "EUR");
        Map<String, Object> offer = ChatTest.psychicMessage(user.getId(), "psy-1", "application/vnd.tlmq.chat.offer");
        offer.put("androidOfferId", "5");
        offer.put("text", "Un cadeau pour vous");
        MessageListActivity chat = openWith(user, offer);
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        // The wait also needs a click listener on the cell, so the click below has something to
        // run.
        ChatTest.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_layout).hasOnClickListeners());
        android.view.View cell = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Un cadeau pour vous", ((TextView) cell.findViewById(R.id.text)).getText().toString());

        cell.findViewById(R.id.main_layout).performClick();
        ChatTest.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertEquals(fr.belvoto.telechat.views.StoreActivity.class.getName(), store.getComponent().getClassName());
        // The products extra is "2" while the message carries offer id 5, so the value comes from
        // the offer the server returns.
        assertEquals("2", store.getStringExtra("products"));
    }

    @Test
    public void scrollingUpShowsTheOlderMessagesAndStopsTheSpinnerWhenNoneAreLeft() throws Exception {
        TLMQUser user = ChatTest.signIn();
        ChatTest.open(null);
        String id = ChatTest.conversationWith(user.getId(), "psy-1");
        // Twelve messages are written, but the wait below shows the listener first holds only the
        // newest ten.
        for (int i = 1; i <= 12; i++) ChatTest.psychicSays(user.getId(), "psy-1", "Message " + i);
        ChatTest.waitFor(() -> conversation(id) != null && conversation(id).getMessages().size() == 10);
        DataStorage.getInstance().setSelectedPsychic(PsychicsManager.getInstance().getPsychic("psy-1"));
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        // Position 10 is the last of eleven rows: ten messages plus the top row.
        ChatTest.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);

        // The user scrolls up to the top; the two messages the listener does not hold are fetched, and there are no more.
        ChatTest.waitFor(() -> {
            // Scrolls inside the wait, so each round pushes the list up until the older page
            // loads; 13 rows means all twelve messages plus the top row.
            list.scrollBy(0, -1000);
            return list.getAdapter().getItemCount() == 13;
        });
        ChatTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(2) != null);
        // Rows 1 and 2 are the two oldest messages, just under the top row at position 0.
        for (int i = 1; i <= 2; i++) {
            assertEquals("Message " + i, ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString());
        }
        // Once no older messages remain, the spinner in the top row is gone.
        assertEquals(android.view.View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spin_kit).getVisibility());
    }

    /** Writes the psychic's message in the user's conversation with psy-1, then opens that conversation. */
    private static MessageListActivity openWith(TLMQUser user, Map<String, Object> message) throws Exception {
        String id = ChatTest.conversationWith(user.getId(), "psy-1");
        // Stores the caller's map under a new generated message id.
        ChatTest.db().collection("conversations/" + id + "/messages").document().set(message);
        ChatTest.waitFor(() -> conversation(id) != null);
        DataStorage.getInstance().setSelectedPsychic(PsychicsManager.getInstance().getPsychic("psy-1"));
        return Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
    }

    /**
     * Returns null until the Firestore client has loaded this conversation.
     */
    private static TCTConversation conversation(String id) {
        return TLMQFirestoreClient.getInstance().getConversations().get(id);
    }
}
