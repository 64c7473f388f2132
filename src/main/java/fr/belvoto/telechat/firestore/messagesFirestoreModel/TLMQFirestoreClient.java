/*
 * Keeps the signed-in user's conversations in memory and sends messages into them through
 * Firestore, as a lazily created singleton. createConversationListeners listens to conversations
 * whose userId is the current user and mirrors each added, changed or removed document into the
 * conversations map. It also starts or stops each conversation's message listener and posts
 * EventBus events so screens can refresh. Sending goes through sendMessageInConversation, which
 * restores a hidden conversation or creates a missing one before sendMessage writes the message
 * and a pending_messages entry in one batch.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.WriteBatch;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnConversationUpdate;
import fr.belvoto.telechat.events.OnInitializeFirestoreEvent;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.response.ListenerResponse;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.manager.AuthManager;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.NetworkStorage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TLMQFirestoreClient {
    private static TLMQFirestoreClient uniqueInstance;

    /**
     * Keyed by the Firestore conversation document id. The snapshot listener fills it, and
     * getConversations() returns it as-is.
     */
    private HashMap<String,TCTConversation> conversations;
    private ListenerRegistration conversationsListener;
    /**
     * Set true when the listener is registered and false when the listener reports an error, or
     * through setIsConnect.
     */
    private boolean isConnected;

    public boolean requestToken;
    /**
     * Stays true until the first snapshot, or null snapshot, has been handled, so
     * OnInitializeFirestoreEvent is posted only for the initial load. An error callback leaves it
     * unchanged.
     */
    private boolean initializeConversation;

    public TLMQFirestoreClient(){
        this.conversations = new HashMap<>();
        this.isConnected = false;
        this.initializeConversation = true;
        this.requestToken = false;
    }

    public static synchronized TLMQFirestoreClient getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new TLMQFirestoreClient();

        return uniqueInstance;
    }

    //CONVERSATION
    public void deleteConversationWithConversationId(String conversationId, ListenerResponse listener){
        // The id must already be in the map, because the result of get() is used directly. One
        // update sets userDeletionTime to the server's clock and hides the conversation.
        this.conversations.get(conversationId).getSnapshot().getReference()
                .update("userDeletionTime",FieldValue.serverTimestamp(),
                        "userHasHidden", true)
                .addOnSuccessListener(aVoid -> listener.onSuccess())
                .addOnFailureListener(error -> listener.onError(error.getMessage()));
    }
    /**
     * Unlike delete, this writes only userHasHidden, so userDeletionTime stays as it was. The id
     * must also be in the map.
     */
    public void hideConversationWithConversationId(String conversationId, ListenerResponse listener){
        this.conversations.get(conversationId).getSnapshot().getReference()
                .update("userHasHidden", true)
                .addOnSuccessListener(aVoid -> listener.onSuccess())
                .addOnFailureListener(error -> listener.onError(error.getMessage()));
    }

    public void createConversationListeners(){
        // Clears any earlier query listener, message listeners and map entries first, so calling
        // this again neither registers duplicate listeners nor keeps stale conversations.
        this.destroyConversations();
        this.isConnected = true;
        this.conversationsListener = TeleChat.getDb().collection("conversations")
                .whereEqualTo("userId", DataStorage.getInstance().getCurrentUser().getId()).addSnapshotListener((snapshot, error) -> {

                    // Because of the early return, initializeConversation stays unchanged on
                    // error, and a session refresh is started from the current activity.
                    if (error != null) {
                        this.isConnected = false;
                        Log.w("DEBUG", "Listen failed.", error);
                        // Refresh token
                        AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
                        return;
                    }

                    if (snapshot != null) {
                        // An empty first snapshot means the query found no conversations for this
                        // user, so initialization is reported as false.
                        if( snapshot.size() == 0 && this.initializeConversation ) {
                            EventBus.getDefault().post(new OnInitializeFirestoreEvent(false));
                        }
                        for (DocumentChange documentChange : snapshot.getDocumentChanges()) {
                            TCTFirestoreConversation updateConversation = documentChange.getDocument().toObject(TCTFirestoreConversation.class);
                            if(documentChange.getType() == DocumentChange.Type.REMOVED) {
                                // A REMOVED change for an id not in the map does nothing. The
                                // continue skips the generic event below, which would look up the
                                // entry that was just removed.
                                TCTConversation removedConversation = conversations.remove(documentChange.getDocument().getId());
                                if (removedConversation != null) {
                                    removedConversation.destroyMessagesListener();
                                    EventBus.getDefault().post(new OnConversationUpdate(removedConversation));
                                }
                                continue;
                            } else if(documentChange.getType() == DocumentChange.Type.ADDED) {

                                // This is posted once per added document during the initial
                                // snapshot, so a first load with three conversations posts true
                                // three times.
                                if( this.initializeConversation ) {
                                    //call eventbus
                                    EventBus.getDefault().post(new OnInitializeFirestoreEvent(true));
                                }
                                TCTConversation conversationAdded = new TCTConversation();
                                conversationAdded.setReference(updateConversation);
                                conversationAdded.setSnapshot(documentChange.getDocument());
                                // Each conversation starts its own message listener as soon as it
                                // enters the map. The REMOVED branch and destroyConversations stop
                                // those listeners.
                                conversationAdded.createMessagesListener();
                                conversations.put(documentChange.getDocument().getId(),conversationAdded);
                            }
                            else if(documentChange.getType() == DocumentChange.Type.MODIFIED) {
                                // Case 1 applies when the change came from the server (no pending
                                // local writes), carries a deletion time, and the conversation is
                                // known with a stored deletion time that is null or different. For
                                // example, a stored null and a server value set leads to replacing
                                // the data and snapshot, then calling invalideMessagesListener.
                                if (!documentChange.getDocument().getMetadata().hasPendingWrites()
                                        && updateConversation.userDeletionTime != null
                                        && conversations.get(documentChange.getDocument().getId()) != null
                                        && (conversations.get(documentChange.getDocument().getId()).getUserDeletionTime() == null || !conversations.get(documentChange.getDocument().getId()).getUserDeletionTime().equals(updateConversation.userDeletionTime))) {
                                    //User has change deletionTime
                                    conversations.get(documentChange.getDocument().getId()).setReference(updateConversation);
                                    conversations.get(documentChange.getDocument().getId()).setSnapshot(documentChange.getDocument());
                                    conversations.get(documentChange.getDocument().getId()).invalideMessagesListener();
                                } else if(conversations.get(documentChange.getDocument().getId()) == null){
                                    createNewConversation(updateConversation,documentChange);
                                }else{
                                    // Case 3 covers any other change: it replaces the data and
                                    // snapshot and keeps the current message listener.
                                    conversations.get(documentChange.getDocument().getId()).setReference(updateConversation);
                                    conversations.get(documentChange.getDocument().getId()).setSnapshot(documentChange.getDocument());
                                }
                            }
                            //Post evenbus
                            EventBus.getDefault().post(new OnConversationUpdate(conversations.get(documentChange.getDocument().getId())));
                        }
                    } else {
                        // A null snapshot without an error still ends initialization, reported as
                        // false.
                        if( this.initializeConversation ) {
                            //call eventbus
                            EventBus.getDefault().post(new OnInitializeFirestoreEvent(false));
                        }
                    }
                    // This runs after every handled snapshot, but not after an error, because that
                    // path returned earlier.
                    this.initializeConversation = false;
                });
    }

    /**
     * Repeats the ADDED steps: store the data and snapshot, start the message listener, then put
     * the conversation in the map.
     */
    private void createNewConversation(TCTFirestoreConversation updateConversation,DocumentChange documentChange){
        TCTConversation conversationAdded = new TCTConversation();
        conversationAdded.setReference(updateConversation);
        conversationAdded.setSnapshot(documentChange.getDocument());
        conversationAdded.createMessagesListener();
        conversations.put(documentChange.getDocument().getId(),conversationAdded);
    }

    public HashMap<String, TCTConversation> getConversationsVisible() {
        // Builds a new map of the conversations whose userHasHidden is false. The conversation
        // objects are the same ones held in the live map.
        Map<String,TCTConversation> filtered = Stream.of(this.conversations)
                .filter(x -> !x.getValue().getUserHasHidden())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        return new HashMap<>(filtered);
    }
    public HashMap<String, TCTConversation> getConversations(){
        // Returns the live map, so any change the caller makes affects the client's own state.
        return  this.conversations;
    }



    //Message
    public void sendMessageInConversation(String conversationId, TCTMessage message, MessageListener callback){
        // There are three cases. A known, visible conversation gets the message at once. A known
        // but hidden one has userHasHidden cleared first, then the send. An unknown id gets a new
        // conversation document first, then the send. The map itself is not touched here; the
        // snapshot listener updates it when Firestore reports the change.
        if(conversations.containsKey(conversationId) && !conversations.get(conversationId).getUserHasHidden()) {
            //Conversation already exists and is not hidden
            sendMessage(conversationId,message, callback);
        }else if(conversations.containsKey(conversationId) && conversations.get(conversationId).getUserHasHidden()){
            // Chains the send after the restore. A restore error goes to the caller's callback,
            // and no message is written.
            MessageListener restoreConversationListener = new MessageListener() {
                @Override
                public void onSuccess(String response) {
                    TLMQFirestoreClient.this.sendMessage(conversationId,message, callback);
                }
                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            };
            //Conversation already exists but is hidden, restore it then send message
            restoreConversation(conversations.get(conversationId).getSnapshot(),restoreConversationListener);
        }else{
            //Conversation doesn't exist, create it and send message
            TCTConversation conversation = new TCTConversation();
            conversation.setUserId(DataStorage.getInstance().getCurrentUser().getId());
            conversation.setPsychicId(message.getPsychicId());
            // Timestamp(0,0) is the Unix epoch, so a new conversation starts with a non-null
            // deletion time.
            conversation.setUserDeletionTime(new Timestamp(0,0));
            conversation.setUserHasHidden(false);
            conversation.setUserDeviceIdentifierAtCreation(NetworkStorage.getInstance().getDeviceInfo().uuidStored);
            // set() with this id creates the document, or overwrites one that already exists under
            // the same id.
            TeleChat.getDb().collection("conversations").document(conversationId)
                    .set(conversation.getReference())
                    .addOnSuccessListener(documentReference -> {
                        sendMessage(conversationId,message,callback);
                    })
                    .addOnFailureListener(  e -> {
                        callback.onError(e.getMessage());
                        // A failed create reports the error to the caller first, then starts a
                        // session refresh.
                        AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
                        Log.w("DEBUG", "Error writing document", e);
                    });
        }

    }
    public void sendMessage(String conversationId, TCTMessage messageContent, MessageListener callback){
        // Create a new batch
        WriteBatch batch = TeleChat.getDb().batch();
        // Set message and pending writes
        DocumentReference conversationsDocumentReference = TeleChat.getDb().collection("conversations/"+conversationId+"/messages").document();
        Log.i("DEBUG", "sendMessage : id="+conversationsDocumentReference.getId());
        Log.i("DEBUG", "sendMessage : message="+messageContent.getReference().serialize().toString());
        batch.set(conversationsDocumentReference,messageContent.getReference().serialize());
        TCTPendingMessage pendingMessage = new TCTPendingMessage(DataStorage.getInstance().getCurrentUser().getId(),
                                                                    messageContent.getPsychicId(),
                                                                        conversationsDocumentReference.getId(),
                                                                            conversationId);
        // Both writes are in one batch, so the message and its pending_messages entry are
        // committed together or not at all.
        batch.set(TeleChat.getDb().collection("pending_messages").document(),pendingMessage);

        // The complete listener reports success only. On failure, the separate failure listener
        // logs the error, refreshes the session and calls onError, so the callback gets one call
        // either way.
        batch.commit().addOnCompleteListener(task -> {
            Log.i("DEBUG", "Batch Complete for "+conversationsDocumentReference.getId());
            // Failures are reported by the failure listener below
            if (task.isSuccessful()) {
                callback.onSuccess(conversationsDocumentReference.getId());
            }
        }).addOnFailureListener(e -> {
            Log.i("DEBUG", "Batch Error for : "+conversationsDocumentReference.getId() + " " +e.toString());
            AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
            callback.onError(e.getMessage());
        });


    }

    /**
     * Only userHasHidden is cleared. Success is reported with an empty string because no id is
     * produced here.
     */
    public void restoreConversation(DocumentSnapshot conversationSnapshot, MessageListener callback){

        conversationSnapshot.getReference().update("userHasHidden",false)
                .addOnSuccessListener(aVoid -> callback.onSuccess(""))
                .addOnFailureListener(error -> callback.onError(error.getMessage()));
    }


    // Check In conversation psychics
    public String getInConversationPsychicsIds(){
        // Joins the psychic id of every conversation with commas, in the map's iteration order and
        // without removing duplicates. For example, psychics p1 and p2 give "p1,p2" or "p2,p1",
        // and an empty map gives "".
        String psychicsList = "";
        if( conversations.size() > 0 ) {
            for (String key : conversations.keySet()) {
                // The comma is added only once the string has content, so the result never starts
                // with a separator.
                psychicsList += (!psychicsList.equals("") ? "," : "") + conversations.get(key).getPsychicId();

                Log.i("DEBUG", "PSYCHIC ID=" + conversations.get(key).getPsychicId());
            }
        }
        return psychicsList;
    }

    public void changeStatusIfUserSpeakWith(String psychicId){
        // Does nothing unless the psychic is known and its status is 1. For the first conversation
        // with this psychic, the status becomes 2 when there is a last message time,
        // psychicIsUnavailable() is true and oldMessageTimeIsCorrect() is false for that time.
        TCTPsychic psychicMatch = PsychicsManager.getInstance().getPsychic(psychicId);

        if( psychicMatch == null || psychicMatch.getStatus() != 1) { return; }
        for(TCTConversation conversation : this.conversations.values()) {
            if (conversation.getPsychicId().equals(psychicId)) {
                Timestamp messageTime = conversation.getLastMessageTimeInConversation();
                if (messageTime != null && conversation.psychicIsUnavailable() && !conversation.oldMessageTimeIsCorrect(messageTime) ) {
                    psychicMatch.setStatus(2);
                }
                // Stops at the first matching conversation, whether or not the status changed.
                break;
            }
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setIsConnect(boolean connect) {
        isConnected = connect;
    }

    public boolean isInitializeConversation() {
        return initializeConversation;
    }

    public void setInitializeConversation(boolean initializeConversation) {
        this.initializeConversation = initializeConversation;
    }

    public void destroyConversations(){
        // Stops the conversations query listener and every conversation's message listener before
        // clearing the map. isConnected and initializeConversation are left as they are.
        if (conversationsListener != null) conversationsListener.remove();
        for(TCTConversation conversation: this.conversations.values()){
            conversation.destroyMessagesListener();
        }
        conversations.clear();
    }
}
