/*
 * Keeps one conversation's Firestore document and a live, newest-first list of the current user's
 * messages in it. createMessagesListener must run after setSnapshot; it opens a snapshot listener
 * on the conversation's messages subcollection, turns each change into a typed message, inserts or
 * updates it, posts OnMessageUpdate events on EventBus, then marks incoming messages as received.
 * loadOldMessages pages further back from the oldest loaded message and appends to the same list,
 * while canReloadMessage tells callers whether another page may exist. invalideMessagesListener
 * and destroyMessagesListener clear the list and remove the listener, so each needs an earlier
 * create. Scalar fields live in the shared TCTFirestoreConversation reference.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.ServerTimestamp;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnMessageUpdate;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.response.RefreshMessages;
import fr.belvoto.telechat.firestore.tarotHelper.TLMQTarrotManager;
import fr.belvoto.telechat.manager.AuthManager;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TCTConversation {
    /**
     * Conversation document; its id builds the messages subcollection path, so it must be set
     * before any listener or paging query.
     */
    private QueryDocumentSnapshot snapshot;
    /**
     * Holds the stored conversation fields; every scalar getter and setter below reads or writes
     * it, so replacing it via setReference swaps them all at once.
     */
    private TCTFirestoreConversation reference = new TCTFirestoreConversation();
    /**
     * Ordered newest first once the first listener batch has been reversed: index 0 is the latest
     * message and the last index the oldest loaded one.
     */
    private ArrayList<TCTMessage> messages = new ArrayList<TCTMessage>();;
    public static int LIMIT_GET_OLD_MESSAGE = 5;
    /**
     * Size of the live listener window; a first batch of exactly this many enables further paging.
     */
    public static int LIMIT_LISTENER_MESSAGE = 10;
    /**
     * Nine hours in seconds, 32400, used by oldMessageTimeIsCorrect.
     */
    public static int LIMIT_OLDER_MESSAGE_TIME = 9 * 3600;
    /**
     * True once the first listener batch has been reversed; reset whenever the list is cleared so
     * the next first batch is reversed again.
     */
    private Boolean isReverse = false;
    private ListenerRegistration listener;
    private Query messagesQuery;
    /**
     * Whether an older page may exist; set after the first listener batch and after each
     * successful loadOldMessages result.
     */
    private Boolean canReloadMessage = false;

    public String getPsychicId() {
        return getReference().psychicId;
    }
    public void setPsychicId(String psychicId) {
        getReference().psychicId = psychicId;
    }

    public String getUserId() {
        return getReference().userId;
    }
    public void setUserId(String userId) {
        getReference().userId = userId;
    }

    public Timestamp getUserDeletionTime() {
        return getReference().userDeletionTime;
    }
    public void setUserDeletionTime(Timestamp userDeletionTime) {
        getReference().userDeletionTime = userDeletionTime;
    }

    public Boolean getUserHasHidden() {
        return getReference().userHasHidden;
    }
    public void setUserHasHidden(Boolean userHasHidden) {
        getReference().userHasHidden = userHasHidden;
    }

    public void setIsLayerHistory(Boolean isLayerHistory) {
        getReference().isLayerHistory = isLayerHistory;
    }

    public Boolean getIsLayerHistory() {
        return getReference().isLayerHistory;
    }

    public QueryDocumentSnapshot getSnapshot() {
        return snapshot;
    }
    public void setSnapshot(QueryDocumentSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public void setUserDeviceIdentifierAtCreation(String userDeviceIdentifierAtCreation) {
        getReference().userDeviceIdentifierAtCreation = userDeviceIdentifierAtCreation;
    }
    public String getUserDeviceIdentifierAtCreation() {
        return getReference().userDeviceIdentifierAtCreation;
    }

    public ArrayList<TCTMessage> getMessages() {
        return messages;
    }
    /**
     * Firestore's object mapper fills a null value here with the server time when the object is
     * written.
     */
    @ServerTimestamp
    public Timestamp getCreationTime() {
        return getReference().creationTime;
    }

    public void setCreationTime(Timestamp creationTime) {
        getReference().creationTime = creationTime;
    }
    public TCTPsychic getPsychic() {
        return PsychicsManager.getInstance().getPsychic(getPsychicId());
    }

    public TCTFirestoreConversation getReference() {
        return reference;
    }
    public void setReference(TCTFirestoreConversation reference) {
        this.reference = reference;
    }
    public Boolean getCanReloadMessage() {
        return canReloadMessage;
    }

    /**
     * Restarts the listener from scratch: the cleared list and reset flag let the fresh first
     * batch rebuild and reverse the list. Requires an earlier createMessagesListener, since
     * listener is removed without a null check.
     */
    public void invalideMessagesListener() {
        messages.clear();
        isReverse = false;
        listener.remove();
        createMessagesListener();
    }

    public void createMessagesListener() {

        // Latest LIMIT_LISTENER_MESSAGE messages of the current user in this conversation, newest
        // first.
        messagesQuery = TeleChat.getDb().collection("conversations/" + snapshot.getId() + "/messages")
                .whereEqualTo("userId", DataStorage.getInstance().getCurrentUser().getId())
                .orderBy("sentTime", Query.Direction.DESCENDING)
                .limit(LIMIT_LISTENER_MESSAGE);
        // Hides messages sent before the user's deletion time, so a cleared conversation only
        // shows later ones.
        if (getUserDeletionTime() != null) {
            messagesQuery = messagesQuery.whereGreaterThanOrEqualTo("sentTime", getUserDeletionTime());
        }
        // The lambda's snapshot parameter is the query result and shadows the conversation
        // snapshot field.
        listener = messagesQuery.addSnapshotListener((snapshot, e) -> {
            // On a listener error the client is flagged disconnected and the session refreshed; no
            // changes are processed for that callback.
            if (e != null) {
                TLMQFirestoreClient.getInstance().setIsConnect(false);
                AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
                return;
            }
            if (snapshot != null) {
                for (DocumentChange change : snapshot.getDocumentChanges()) {
                    // Every change is mapped, but only ADDED and MODIFIED are handled; removals
                    // leave the list untouched.
                    TCTFirestoreMessage message = change.getDocument().toObject(TCTFirestoreMessage.class);
                    if (change.getType() == DocumentChange.Type.ADDED) {
                        // The MIMEType field picks the TCTMessage subclass; both the raw snapshot
                        // and the mapped fields are attached to it.
                        TCTMessage typed_message = TCTMessage.findMessageClass(TCTMessage.TypeContent.fromString(change.getDocument().get("MIMEType").toString()));
                        typed_message.setSnapshot(change.getDocument());
                        typed_message.setReference(message);
                        // A document already in the list, for example one re-entering the limited
                        // window, is refreshed in place instead of added twice.
                        if (searchMessageExist(change.getDocument()) != -1) {
                            updateMessageExist(message, change.getDocument());
                        }
                        else {
                            // Descending results inserted at 0 leave the first batch oldest first,
                            // which reverseMessages then flips; later additions are newer, so
                            // inserting at 0 keeps newest first. Example: batch C,B,A (newest C)
                            // becomes A,B,C, reversed to C,B,A; a new D then gives D,C,B,A.
                            messages.add(0, typed_message);
                            EventBus.getDefault().post(new OnMessageUpdate(typed_message, DocumentChange.Type.ADDED, 0, getSnapshot().getId()));
                        }
                    }
                    else if (change.getType() == DocumentChange.Type.MODIFIED) {
                        updateMessageExist(message, change.getDocument());
                    }
                }
                // Runs after every batch but reverses only the first one.
                reverseMessages();
                messagesAsReceived();
            }
        });
    }
    private void reverseMessages() {
        if (!isReverse) {
            Collections.reverse(messages);
            isReverse = true;
            // A full first window of 10 hints that older messages remain to page through.
            if (messages.size() == LIMIT_LISTENER_MESSAGE) {
                canReloadMessage = true;
            }
        }
    }

    /**
     * Matches on document id ignoring case, replaces the snapshot and fields of the first hit, and
     * posts a MODIFIED event with its list index; no match does nothing.
     */
    private void updateMessageExist(TCTFirestoreMessage message, QueryDocumentSnapshot snapshot) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSnapshot().getId().equalsIgnoreCase(snapshot.getId())) {
                messages.get(i).setSnapshot(snapshot);
                messages.get(i).setReference(message);
                Log.i("DEBUG", "TCTConv: position="+i+ "content="+messages.get(i).toString());

                EventBus.getDefault().post(new OnMessageUpdate(messages.get(i), DocumentChange.Type.MODIFIED, i, getSnapshot().getId()));
                break;
            }
        }
    }
    private int searchMessageExist(QueryDocumentSnapshot snapshot) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getSnapshot().getId().equalsIgnoreCase(snapshot.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "id='" + (snapshot != null ? snapshot.getId() : null) + '\'' +
                ", creationTime='" + getReference().creationTime + '\'' +
                ", psychicId='" + getReference().psychicId + '\'' +
                ", userId=" + getReference().userId +
                ", userDeletionTime='" + getReference().userDeletionTime + '\'' +
                ", userHasHidden='" + getReference().userHasHidden + '\'' +
                '}';
    }

    /**
     * Builds a preview of the newest message: the type from its MIME string selects the subclass
     * to cast to and, for most types, a symbol prefix built from a Unicode code point. Unknown
     * types fall back to an update prompt and an empty list to a no-message string, both read from
     * the current activity's resources.
     */
    public String getLastMessage() {
        String title = "";
        if (messages.size() > 0) {
            switch (TCTMessage.TypeContent.fromString(messages.get(0).getMIMEType())) {
                case TEXT:
                    title = ((TCTMessageText) messages.get(0)).getText();
                    break;
                case IMAGE:
                    title = new String(Character.toChars( 0x1F4F8 )) + " " + TeleChat.getCurrentActivity().getCurrentActivity().getResources().getString(R.string.picture_header);
                    break;
                case TAROT_USER:
                    // Tarot responses are formatted from the picked card ids and tarot id rather
                    // than from stored text.
                    title = new String(Character.toChars( 0x1F3B4 )) +" "+ TLMQTarrotManager.getInstance().formatStringForUser(((TCTMessageTarotResponse) messages.get(0)).getPickedCardsIds(), ((TCTMessageTarotResponse) messages.get(0)).getTarotId());
                    break;
                case TAROT_PSYCHIC:
                    title = new String(Character.toChars( 0x1F3B4 )) +" "+ ((TCTMessageTarotRequest) messages.get(0)).getText();
                    break;
                case RATING_PSYCHIC:
                    title = new String(Character.toChars( 0x2B50 )) + " " + ((TCTMessageRating) messages.get(0)).getText();
                    break;
                case FAVORITE_PSYCHIC:
                    title = new String(Character.toChars( 0x1F497 )) + " " + ((TCTMessageFavorite) messages.get(0)).getText();
                    break;
                case TLMQ_STORE_OFFER:
                    title = new String(Character.toChars( 0x1F381 )) + " " + ((TCTMessageOffer) messages.get(0)).getText();
                    break;
                case TLMQ_STORE_PRODUCT:
                    title = new String(Character.toChars( 0x1F381 )) + " " + ((TCTMessageProduct) messages.get(0)).getText();
                    break;
                case NO_MORE_CREDIT:
                    title = ((TCTMessageNoMoreCredit) messages.get(0)).getText();
                    break;
                case AUTO_REPLY:
                    title = ((TCTMessageAutoReply) messages.get(0)).getText();
                    break;
                case PSYCHIC_UNAVAILABLE:
                    title = ((TCTMessagePsychicUnavailable) messages.get(0)).getText();
                    break;
                case UNKNOWN:
                default:
                    title = TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.chat_unknown_message_type_please_update);
                    break;

            }
        }
        else {
            title = TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.chat_no_message);
        }

        return title;
    }

    public String getLastMessageDate() {
        if (messages.size() > 0) {
            return Utils.formatTime(messages.get(0).getSentAt());}
        else {
            return "";
        }
    }
    public String getFirstMessageDate() {
        if (messages.size() > 0) {
            // The last index is the oldest loaded message, which moves back as older pages are
            // appended.
            return Utils.formatTime(messages.get(messages.size() - 1).getSentAt());
        }
        else {
            return "";
        }
    }

    /**
     * Walks from the newest message and marks the unbroken run of unread psychic messages as read;
     * it stops at the first user message, already read message, or message with pending local
     * writes. UNKNOWN types are skipped without stopping the walk.
     */
    public void messagesAsRead() {
        if (getMessages() != null) {
            for (TCTMessage message : getMessages()) {
                if (!TCTMessage.TypeContent.fromString(message.getMIMEType()).equals(TCTMessage.TypeContent.UNKNOWN)) {
                    if (!message.getIsUserMessage() && message.getUserReadTime() == null) {
                        if (!message.getSnapshot().getMetadata().hasPendingWrites()) {
                            message.markAsRead();
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }
    /**
     * Same walk as messagesAsRead for reception, but it breaks instead of returning, so
     * changeStatusIfUserSpeakWith runs after every batch, even for an empty list.
     */
    private void messagesAsReceived() {
        if (getMessages() != null) {
            for (TCTMessage message : getMessages()) {
                if (!TCTMessage.TypeContent.fromString(message.getMIMEType()).equals(TCTMessage.TypeContent.UNKNOWN)) {
                    if (!message.getIsUserMessage() && message.getUserReceptionTime() == null) {
                        if (!message.getSnapshot().getMetadata().hasPendingWrites()) {
                            message.markAsReceived();
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        TLMQFirestoreClient.getInstance().changeStatusIfUserSpeakWith(getPsychicId());
    }

    /**
     * The parameter named messages is the callback, while this.messages is the list. With fewer
     * than 10 loaded messages the callback gets an empty list at once and no query runs.
     */
    public void loadOldMessages(RefreshMessages messages) {
        List<TCTMessage> new_messages = new ArrayList<TCTMessage>();
        List<TCTMessage> all_messages = getMessages();

        if (all_messages.size() < this.LIMIT_LISTENER_MESSAGE) {
            messages.onSuccess(new_messages);
        }
        else {
            // Continues the descending order after the oldest loaded snapshot, fetching up to 5
            // older messages with the same user and deletion-time filters.
            Query query = TeleChat.getDb().collection("conversations/" + snapshot.getId() + "/messages")
                    .whereEqualTo("userId", DataStorage.getInstance().getCurrentUser().getId())
                    .orderBy("sentTime", Query.Direction.DESCENDING)
                    .startAfter(getMessages().get(getMessages().size() - 1).getSnapshot())
                    .limit(LIMIT_GET_OLD_MESSAGE);
            if (getUserDeletionTime() != null) {
                query = query.whereGreaterThanOrEqualTo("sentTime", getUserDeletionTime());
            }
            query.get().addOnSuccessListener(snapshot -> {
                for (DocumentChange change : snapshot.getDocumentChanges()) {
                    TCTFirestoreMessage message = change.getDocument().toObject(TCTFirestoreMessage.class);
                    if (change.getType() == DocumentChange.Type.ADDED) {
                        TCTMessage typed_message = TCTMessage.findMessageClass(TCTMessage.TypeContent.fromString(change.getDocument().get("MIMEType").toString()));
                        typed_message.setSnapshot(change.getDocument());
                        typed_message.setReference(message);
                        // Appending keeps the list newest first, while inserting into new_messages
                        // at 0 hands the callback oldest first.
                        this.messages.add(this.messages.size(), typed_message);
                        new_messages.add(0, typed_message);
                    }
                }
                // Exactly 5 results suggests more may remain; fewer means the start was reached.
                // Example: 3 results set it to false.
                if (new_messages.size() == LIMIT_GET_OLD_MESSAGE) {
                    canReloadMessage = true;
                }
                else {
                    canReloadMessage = false;
                }
                messages.onSuccess(new_messages);
            }).addOnFailureListener(e -> {
                // Failures pass only the error text and leave canReloadMessage unchanged.
                messages.onError(e.toString());
            });
        }
    }

    public Timestamp getLastMessageTimeInConversation() {
        // Each link is null-checked, so an empty list or a newest message without a send time
        // yields null.
        if (this.messages != null && this.messages.size() > 0 && this.messages.get(0) != null && this.messages.get(0).getReference() != null && this.messages.get(0).getSentAt() != null) {
            return new Timestamp(this.messages.get(0).getSentAt());
        }
        return null;
    }

    public boolean oldMessageTimeIsCorrect(Timestamp older_message_time) {
        Timestamp current_time = new Timestamp(new Date());
        // True only when more than 32400 seconds have passed: a message sent 10 hours ago (36000
        // seconds) passes, one sent exactly 9 hours ago does not.
        if (current_time.getSeconds() - older_message_time.getSeconds() > LIMIT_OLDER_MESSAGE_TIME) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean psychicIsUnavailable() {
        if (this.messages != null && this.messages.size() > 0) {
            if (TCTMessage.TypeContent.fromString(this.messages.get(0).getMIMEType()).equals(TCTMessage.TypeContent.PSYCHIC_UNAVAILABLE)) {
                return false;
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Like invalideMessagesListener but without reopening; a later createMessagesListener starts
     * over with an empty list.
     */
    public void destroyMessagesListener() {
        messages.clear();
        isReverse = false;
        listener.remove();
    }
}
