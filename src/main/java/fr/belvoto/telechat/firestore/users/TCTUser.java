/*
 * Keeps an in-memory copy of the signed-in user's Firestore record, found by matching the "userId"
 * field in the "users" collection, and writes edits to the favourite list back to that record. A
 * snapshot listener created at construction fills the snapshot and the deserialized
 * TCTFirestoreUser reference. Each time the reference is replaced, the registered FavoriteListener
 * callbacks run, and each delivery also tells every cached favourite psychic to refresh. Favourite
 * edits never touch the local list: they write a new list to the stored document, and local state
 * changes only when the listener delivers the result. If no record matches, one is created whose
 * document id is the user's id.
 */
package fr.belvoto.telechat.firestore.users;

import android.util.Log;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.manager.AuthManager;
import fr.belvoto.telechat.tools.DataStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCTUser {

    /**
     * Last document delivered by the listener; updateFavoritePsychics writes through its
     * reference, so edits made before the first delivery are dropped.
     */
    private DocumentSnapshot snapshot;
    private ListenerRegistration listener;
    /**
     * Stays null until the first document arrives; the getters read null as no favourites and a
     * zero balance.
     */
    private TCTFirestoreUser reference;
    /**
     * Rebuilt on every createUserListener call, so callbacks registered before a re-listen are
     * lost.
     */
    private List<FavoriteListener> favoriteListeners;

    public TCTUser() {
        this.createUserListener();
    }

    public TCTUser(AuthManager.CompletionHandler completionHandler) {
        this.createUserListener(completionHandler);
    }

    public DocumentSnapshot getSnapshot() {
        return this.snapshot;
    }

    public void setSnapshot(DocumentSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public TCTFirestoreUser getReference() {
        return this.reference;
    }

    public void setReference(TCTFirestoreUser reference) {
        this.reference = reference;
        // Fires on every replacement, even when the favourites are unchanged.
        notifyFavoriteIsChanged();
    }

    public ArrayList<String> getFavoritePsychics() {
        return (reference != null) ? reference.favoritePsychicIds : null;
    }

    public void setFavoritePsychics(ArrayList<String> psychics) {
        // Assigns onto the current reference, so the caller must know it is non-null, as
        // addNewPsychicToFavorite checks first.
        reference.favoritePsychicIds = psychics;
    }

    public Integer getCreditsBalance() {
        return (reference == null || reference.creditsBalance == null) ? 0 : reference.creditsBalance;
    }

    public void createUserListener() {
        createUserListener(null);
    }

    public void createUserListener(AuthManager.CompletionHandler completionHandler) {
        // Removing the earlier registration first keeps at most one Firestore listener active for
        // this object.
        destroyUserListener();
        this.favoriteListeners = new ArrayList<>();

        this.listener = TeleChat.getDb().collection("users")
                .whereEqualTo("userId", DataStorage.getInstance().getCurrentUser().getId()).limit(1).addSnapshotListener((value, error) -> {
            // On error the connection flag is cleared. A caller with a handler gets a message;
            // without one, the session is refreshed against the current activity.
            if (error != null) {
                TLMQFirestoreClient.getInstance().setIsConnect(false);
                if (completionHandler != null) {
                    completionHandler.errorHandler("Erreur recuperation utilisateur.");
                } else {
                    AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
                }
                Log.i("DEBUG", "Error UserListener: " + error.toString());
            } else {
                if (value != null) {
                    // After createNewUser writes the record, this listener should see it as ADDED.
                    // A handler can therefore be told of success both there and from
                    // createNewUser.
                    if (value.getDocuments().size() == 0) {
                        createNewUser(completionHandler);
                        Log.i("DEBUG", "UserListener: User does not existed !");
                    }

                    for (DocumentChange dc : value.getDocumentChanges()) {
                        // The snapshot follows the latest change, so later favourite writes go to
                        // that document.
                        this.setSnapshot(dc.getDocument());
                        // Only the first arrival reports success; later modifications just replace
                        // the reference.
                        if (dc.getType() == DocumentChange.Type.ADDED) {
                            this.setReference(dc.getDocument().toObject(TCTFirestoreUser.class));
                            if (completionHandler != null) {
                                completionHandler.successHandler();
                            }
                        } else if (dc.getType() == DocumentChange.Type.MODIFIED) {
                            Log.i("DEBUG", "DocumentChange.Type.MODIFIED id=" + dc.getDocument().getId());
                            this.setReference(dc.getDocument().toObject(TCTFirestoreUser.class));
                        } else if (dc.getType() == DocumentChange.Type.REMOVED) {
                            this.setReference(dc.getDocument().toObject(TCTFirestoreUser.class));
                            Log.i("DEBUG", "DocumentChange.Type.REMOVED id=" + dc.getDocument().getId());
                        }
                    }
                    // Runs after every delivery, including deliveries that carry no changes.
                    notifyPsychicsChanged();
                }
            }
        });
    }

    private void createNewUser(AuthManager.CompletionHandler completionHandler) {
        Map<String, Object> newUser = new HashMap<String, Object>();
        newUser.put("userId", DataStorage.getInstance().getCurrentUser().getId());
        newUser.put("favoritePsychicIds", new ArrayList<String>());

        TeleChat.getDb().collection("users").document(DataStorage.getInstance().getCurrentUser().getId())
                .set(newUser).addOnSuccessListener(aVoid -> {
                    Log.i("DEBUG", "Success  : User created");
                    if (completionHandler != null) {
                        completionHandler.successHandler();
                    }
                }).addOnFailureListener(e -> {
                    Log.i("DEBUG", "Error  : User does not created ! \nError = " + e.toString());
                    if (completionHandler != null) {
                        completionHandler.errorHandler("Impossible de créer un nouvel utilisateur.");
                    } else {
                        AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
                    }
        });
    }

    /**
     * Reports false while no user data is loaded.
     */
    public Boolean isFavorite(String psychicId) {
        if (getFavoritePsychics() != null) {
            return getFavoritePsychics().contains(psychicId);
        }
        return false;
    }

    public void addNewPsychicToFavorite(String psychicId) {
        if (getFavoritePsychics() == null) {
            // Nothing is loaded yet, so the add is skipped with no write.
            if (reference == null) { return; }
            setFavoritePsychics(new ArrayList<>());
        }
        if (getFavoritePsychics().contains(psychicId)) {
            return;
        }
        // Works on a copy so the local list stays as it is until Firestore reports back. For
        // example, with [a], adding b writes [a, b], and the local list becomes [a, b] only when
        // the MODIFIED change arrives.
        ArrayList<String> _favoritePsychicIds = new ArrayList<>(getFavoritePsychics());
        _favoritePsychicIds.add(psychicId);
        updateFavoritePsychics(_favoritePsychicIds);
    }

    public void removePsychicToFavorite(String psychicId) {
        if (getFavoritePsychics() == null) { return; }
        if (getFavoritePsychics().contains(psychicId)) {
            ArrayList<String> _favoritePsychicIds = new ArrayList<>(getFavoritePsychics());
            // remove(Object) drops only the first matching id.
            _favoritePsychicIds.remove(psychicId);
            updateFavoritePsychics(_favoritePsychicIds);
        }
    }

    public void updateFavoritePsychics(ArrayList<String> psychics) {
        if (snapshot != null) {
            // The write's outcome is not observed, so a failed update is not reported to anyone.
            snapshot.getReference().update("favoritePsychicIds", psychics);
        }
    }

    private void notifyPsychicsChanged() {
        if (getFavoritePsychics() != null) {
            for (String psychicsId :getFavoritePsychics()) {
                TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(psychicsId);
                // Ids that PsychicsManager does not hold are skipped.
                if (psychic != null) { psychic.notifyPsychicIsChanged(); }
            }
        }
    }

    public List<FavoriteListener> getListeners() {
        return this.favoriteListeners;
    }

    public void addListener(FavoriteListener listener) {
        this.favoriteListeners.add(listener);
    }

    public void notifyFavoriteIsChanged() {
        if (!this.favoriteListeners.isEmpty()) {
            // Iterating over a copy lets a callback add or remove listeners without a
            // ConcurrentModificationException.
            ArrayList<FavoriteListener> listenerCopy = new ArrayList<>(this.favoriteListeners);
            for (FavoriteListener listenerItem :listenerCopy) {
                listenerItem.onChange();
            }
        }
    }

    public void destroyUserListener() {
        // Clears the registered callbacks as well as the Firestore registration.
        if (listener != null) { listener.remove(); }
        if (favoriteListeners != null) { favoriteListeners.clear(); }
    }

    public interface FavoriteListener {
        void onChange();
    }

    /**
     * Returns the same live list as getListeners.
     */
    public List<FavoriteListener> getFavoriteListeners() {
        return favoriteListeners;
    }
}
