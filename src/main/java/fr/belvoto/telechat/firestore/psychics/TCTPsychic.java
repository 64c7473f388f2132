/*
 * Wraps one psychic's Firestore data together with its snapshot, a comments cache with the time of
 * its last request, and a list of change listeners. The field getters read the current data
 * object, so they reflect each replacement made by setReference. setReference and setStatus both
 * notify the listeners. setReference also asks the conversation client to update the status for
 * that psychic id.
 */
package fr.belvoto.telechat.firestore.psychics;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.model.Comment;
import fr.belvoto.telechat.tools.DataStorage;

import java.util.ArrayList;
import java.util.List;

public class TCTPsychic {

    private TCTFirestorePsychic reference;
    private List<Comment> comments;
    /**
     * Null until set by other code; it is only stored here, and this class applies no timing rule
     * to it.
     */
    private Timestamp lastCommentsRequest = null;
    private List<ChangeListener> listeners = new ArrayList<>();
    private QueryDocumentSnapshot snapshot;

    public TCTPsychic(TCTFirestorePsychic ref, QueryDocumentSnapshot ds) {
        // Field initializers have already run, so listeners is an empty list and this first
        // notification reaches no one.
        setReference(ref);
        snapshot = ds;
    }

    public TCTFirestorePsychic getReference() {
        return reference;
    }

    public void setReference(TCTFirestorePsychic ref) {
        this.reference = ref;
        // ref must be non-null, since its id is read here.
        TLMQFirestoreClient.getInstance().changeStatusIfUserSpeakWith(ref.id);
        notifyPsychicIsChanged();
    }

    public Integer getCommentsNumber() {
        return getReference().commentsNumber;
    }
    public String getDescription() {
        return getReference().description;
    }
    public String getDomain() {
        return getReference().domain;
    }
    public String getId() {
        return getReference().id;
    }
    public String getIntroduction() {
        return getReference().introduction;
    }
    public String getJobs() {
        return getReference().jobs;
    }
    public String getMediums() {
        return getReference().mediums;
    }
    public String getMinutePrice() {
        return getReference().minutePrice;
    }
    public String getName() {
        return getReference().name;
    }
    public String getPictureUrl() {
        return getReference().pictureUrl;
    }
    public Double getRating() {
        return getReference().rating;
    }
    public Integer getStatus() {
        return getReference().status;
    }

    public boolean isFavorite() {
        // Asks the current Firestore user held by DataStorage whether this id is a favorite.
        return DataStorage.getInstance().getCurrentFirestoreUser().isFavorite(getId());
    }

    public List<Comment> getComments() {
        // Null until setComments is called.
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public QueryDocumentSnapshot getSnapshot() {
        return snapshot;
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void destroyListener() {
        listeners.clear();
    }

    public Timestamp getLastCommentsRequest() {
        return lastCommentsRequest;
    }

    public void setLastCommentsRequest(Timestamp lastCommentsRequest) {
        this.lastCommentsRequest = lastCommentsRequest;
    }

    public void notifyPsychicIsChanged() {

        // Iterating over a copy lets a listener add or remove listeners inside onChange without a
        // ConcurrentModificationException on the original list.
        for (final ChangeListener listener: new ArrayList<>(listeners)) {
            listener.onChange();
        }
    }

    public void setStatus(Integer newStatus) {
        // Changes the shared data object in place, so anything holding the result of getReference
        // sees the new status too.
        reference.status = newStatus;
        notifyPsychicIsChanged();
    }

    public interface ChangeListener {
        void onChange();
    }

    @Override
    public String toString() {
        // Debug text built through the getters, so it needs a non-null data object.
        return "TCTPsychic{" +
                "psychicId='" + getId() + '\'' +
                ", name=" + getName() +
                ", commentsNumber='" + getCommentsNumber() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", domain=" + getDomain() +
                ", introduction='" + getIntroduction() + '\'' +
                ", jobs=" + getJobs() + '\'' +
                ", mediums=" + getMediums() + '\'' +
                ", minutePrice=" + getMinutePrice() + '\'' +
                ", pictureUrl=" + getPictureUrl() + '\'' +
                ", rating=" + getRating() + '\'' +
                ", status=" + getStatus() +
                '}';
    }
}
