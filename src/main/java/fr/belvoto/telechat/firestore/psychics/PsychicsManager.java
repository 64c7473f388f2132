/*
 * Keeps an in-memory map of psychics, keyed by Firestore document id, in step with a Firestore
 * collection through a snapshot listener, and uses it to answer requests for the psychics that can
 * be offered. getAvailablePsychics either fetches the psychic groups over the network or reuses
 * the cached groups. It then looks up each group's ids in the map, filters them and ranks them.
 * createPsychicsListener must fill the map before any group lookup can find anything, and
 * destroyPsychicListener stops the updates and empties the map. One shared instance from
 * getInstance holds all of this state.
 */
package fr.belvoto.telechat.firestore.psychics;

import android.util.Log;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.manager.AuthManager;
import fr.belvoto.telechat.model.PsychicsGroup;
import fr.belvoto.telechat.model.response.PsychicsResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Response;

public class PsychicsManager {

    private static PsychicsManager uniqueInstance;
    /**
     * Minimum age, in seconds, of the last accepted group request before a new network request is
     * allowed; 900 gives a 15-minute window, compared against Timestamp seconds in
     * canRefreshPsychicGroupList.
     */
    public static int psychicGroupListRequestTimeAuthorize = 900;
    /**
     * Set only after a non-empty group response; null means none has been accepted yet, which
     * always permits a refresh.
     */
    private Timestamp lastPsychicGroupListRequest;
    /**
     * Filled and updated only by the snapshot listener; removed documents stay here with status 0
     * rather than being deleted.
     */
    private HashMap<String, TCTPsychic> psychicsList = new HashMap<>();
    private ArrayList<PsychicsGroup> psychicsGroupsListCached = new ArrayList<>();
    private ListenerRegistration listener;

    public static synchronized PsychicsManager getInstance()
    {
        if (uniqueInstance == null)
            uniqueInstance = new PsychicsManager();

        return uniqueInstance;
    }

    public void createPsychicsListener() {
        // Dropping any earlier registration and clearing the map first means only one listener
        // feeds the map, and the new listener's first snapshot, which reports every existing
        // document as ADDED, rebuilds it.
        destroyPsychicListener();

        listener = TeleChat.getDb().collection(DataStorage.getInstance().getChatResources().getPsychicPathFirestore()).addSnapshotListener((snapshots, e) -> {

            // On a listener error the Firestore client is flagged as disconnected and a session
            // refresh is started on the current activity.
            if (e != null) {
                Log.i("DEBUG","Erreur PsychicsManager: " + e.toString());
                TLMQFirestoreClient.getInstance().setIsConnect(false);
                AuthManager.getInstance().refreshSession(TeleChat.getCurrentActivity().getCurrentActivity());
            }
            else if (snapshots != null) {
                for (DocumentChange doc : snapshots.getDocumentChanges()) {

                    if (doc.getType() == DocumentChange.Type.ADDED) {
                        // Wraps the document data and its snapshot; an id already present has its
                        // earlier wrapper replaced.
                        psychicsList.put(doc.getDocument().getId(), new TCTPsychic(doc.getDocument().toObject(TCTFirestorePsychic.class), doc.getDocument()));
                    }
                    else if (doc.getType() == DocumentChange.Type.MODIFIED) {
                        Log.i("DEBUG","DocumentChange.Type.MODIFIED id=" + doc.getDocument().getId());
                        // The existing wrapper is kept and only its data replaced, so change
                        // listeners on that object are notified through setReference; its stored
                        // snapshot stays the one from when it was added.
                        TCTPsychic psychic = psychicsList.get(doc.getDocument().getId());
                        psychic.setReference(doc.getDocument().toObject(TCTFirestorePsychic.class));
                    }
                    else if (doc.getType() == DocumentChange.Type.REMOVED) {
                        // The entry is kept but set to status 0, so it no longer passes the
                        // status-2 checks in manageAvailablePsychics and psychicsIsAvailable.
                        TCTPsychic psychic = psychicsList.get(doc.getDocument().getId());
                        if (psychic != null) psychic.setStatus(0);
                    }
                }
            }
        });
    }

    public ArrayList<TCTPsychic> getPsychics() {
        Collection<TCTPsychic> psychics = psychicsList.values();

        // Returns a new list, so callers can change it without touching the map; the order follows
        // HashMap iteration and is not defined.
        return new ArrayList<>(psychics);
    }

    public TCTPsychic getPsychic(String psychicId) {

        if (psychicsList.containsKey(psychicId)) {
            return psychicsList.get(psychicId);
        }

        return null;
    }

    public void getAvailablePsychics(final AvailablePsychics response) {

        ApiCallback callback = new ApiCallback<PsychicsResponse>() {

            @Override
            public void onSuccess(Response res, PsychicsResponse body) {

                Log.i("DEBUG","psychicsGroups=" + body.getPsychicsGroups());
                Log.i("DEBUG","psychicsFirestore=" + psychicsList);

                // An empty group list or a still-empty psychic map reports an error, and then
                // neither the cache nor the request time is updated, so the next call may request
                // again.
                if (body.getPsychicsGroups().size() == 0 || psychicsList.size() == 0) {
                    response.onError();
                 }
                else {
                    PsychicsManager.getInstance().setPsychicsGroupsListCached(new ArrayList<>(body.getPsychicsGroups()));

                    // Recording the time here starts the 900-second window checked by
                    // canRefreshPsychicGroupList.
                    PsychicsManager.getInstance().setLastPsychicGroupListRequest(new Timestamp(new Date()));

                    manageAvailablePsychics(new ArrayList<>(body.getPsychicsGroups()), response);
                }
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error error, PsychicsResponse body) {
                response.onError();
            }
        };

        if (getInstance().canRefreshPsychicGroupList()) {
            NetworkHelper.getInstance().getPsychics(TLMQFirestoreClient.getInstance().getInConversationPsychicsIds(), callback);
        }
        else {
            // Reached within the window while at least one cached psychic has status 2, so the
            // cached groups are used without a network call.
            manageAvailablePsychics(getInstance().getPsychicsGroupsListCached(), response);
        }
    }

    /**
     * Looks up each group's ids through getPsychic, keeping their order and any repeats: an id in
     * two groups is added twice, and an unknown id adds null. Psychics with status 2 and at least
     * five comments are kept. If none qualify, only the first status-2 psychic in list order is
     * kept. The result, possibly empty, goes to response.onSuccess.
     */
    private void manageAvailablePsychics(ArrayList<PsychicsGroup> psychicsGroups, AvailablePsychics response) {
        ArrayList<TCTPsychic> psychics = new ArrayList<>();

        for (final PsychicsGroup psychicsGroup: psychicsGroups) {

            for (final String psychicId: psychicsGroup.getPsychics()) {
                psychics.add(getPsychic(psychicId));
            }
        }

        ArrayList<TCTPsychic> availablePsychics = new ArrayList<>();

        for (final TCTPsychic p : psychics) {

            if (p != null && p.getReference() != null && p.getStatus() == 2 && p.getCommentsNumber() >= 5) {
                availablePsychics.add(p);
            }
        }

        // Example: A has status 2 and 3 comments, B has status 2 and 1 comment; neither reaches
        // five, so only A is returned.
        if (availablePsychics.size() == 0) {

            for (final TCTPsychic p : psychics) {

                if (p != null && p.getReference() != null && p.getStatus() == 2) {
                    availablePsychics.add(p);
                    break;
                }
            }
        }

        // Sorting by ascending rating and then reversing gives the highest rating first; equal
        // ratings end up in the reverse of their list order.
        Collections.sort(availablePsychics, (le, ri) -> Double.compare(le.getRating(), ri.getRating()));
        Collections.reverse(availablePsychics);

        response.onSuccess(availablePsychics);
    }

    public ArrayList<PsychicsGroup> getPsychicsGroupsListCached() {
        return psychicsGroupsListCached;
    }

    public void setPsychicsGroupsListCached(ArrayList<PsychicsGroup> psychics) {
        psychicsGroupsListCached = psychics;
    }

    public Timestamp getLastPsychicGroupListRequest() {
        return lastPsychicGroupListRequest;
    }

    public void setLastPsychicGroupListRequest(Timestamp lastPsychicGroupListRequest) {
        this.lastPsychicGroupListRequest = lastPsychicGroupListRequest;
    }

    /**
     * Example: last request at second 1000, now 1500; 500 is under 900, so this is true only if no
     * cached group member has status 2.
     */
    public boolean canRefreshPsychicGroupList() {
        Timestamp now = new Timestamp(new Date());
        return lastPsychicGroupListRequest == null || (now.getSeconds() - lastPsychicGroupListRequest.getSeconds()) >= psychicGroupListRequestTimeAuthorize || !psychicsIsAvailable();
    }

    /**
     * True as soon as any id in the cached groups maps to a psychic with status 2; false for an
     * empty cache.
     */
    private boolean psychicsIsAvailable() {

        for (final PsychicsGroup psychicsGroup: psychicsGroupsListCached) {

            for (final String psychicId: psychicsGroup.getPsychics()) {
                TCTPsychic psychic = getPsychic(psychicId);
                if (psychic != null && psychic.getStatus() == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    public void destroyPsychicListener() {
        if (listener != null) listener.remove();
        // After clearing, getPsychic returns null for every id until a new listener fills the map.
        psychicsList.clear();
    }

    public interface AvailablePsychics {
        void onSuccess(ArrayList<TCTPsychic> psychics);
        void onError();
    }
}
