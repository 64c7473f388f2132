/*
 * Wraps one Firestore chat message document. The QueryDocumentSnapshot gives the message its id
 * and document reference, and a TCTFirestoreMessage holds the field values that every getter and
 * setter reads and writes. The two nested enums link stored MIME type strings, message subclasses
 * and the integer cell codes returned by identifyCellLayout. findMessageClass picks the subclass,
 * and each subclass overrides the cell code and how its view is inflated. markAsRead and
 * markAsReceived write server timestamps back through the snapshot's reference, so a snapshot must
 * be attached before they, getConversationId, toString or nameOfClass are called.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TCTMessage implements ITCTMessage {

    /**
     * Null until setSnapshot is called; every method that dereferences it throws
     * NullPointerException before then.
     */
    private QueryDocumentSnapshot snapshot;

    /**
     * Holds all message fields; the accessors below go through getReference(), so setReference
     * replaces the whole field set at once.
     */
    private TCTFirestoreMessage reference = new TCTFirestoreMessage();
    /**
     * Local guards only: they are never written to Firestore and start false on each new instance,
     * so they prevent duplicate writes per object, not per document.
     */
    private Boolean markedAsRead = false;
    private Boolean markedAsReceived = false;

    public void markAsRead() {
        // The flag is set as soon as the update is issued, not when it completes, so repeated
        // calls on one instance send at most one write.
        if (!getMarkedAsRead()) {
            // serverTimestamp has Firestore fill in the time on its side, so the device clock is
            // not used.
            snapshot.getReference().update("userReadTime", FieldValue.serverTimestamp());
            setMarkedAsRead(true);
        }
    }

    public void markAsReceived() {
        if (!getMarkedAsReceived()) {
            Map<String, Object> data = new HashMap<>();
            data.put("userReceptionTime", FieldValue.serverTimestamp());
            snapshot.getReference().update(data);
            setMarkedAsReceived(true);
        }
    }

    public QueryDocumentSnapshot getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(QueryDocumentSnapshot idDocument) {
        this.snapshot = idDocument;
    }


    @Override
    public String getConversationId() {
        // Walks up from the message document to its collection, then to the document that owns
        // that collection; for a path a/C1/b/M1 it returns C1.
        return getSnapshot().getReference().getParent().getParent().getId();
    }


    /**
     * Integer codes returned by identifyCellLayout; the eighteen constants cover 1 to 18 with no
     * repeats, so fromInt maps each code back to exactly one constant.
     */
    public enum CellInformation {
        PSYCHIC_TEXT(1),
        PSYCHIC_IMAGE(2),
        PSYCHIC_TAROT(10),
        PSYCHIC_FAVORITE(11),
        PSYCHIC_RATING(12),
        PSYCHIC_UNKNOWN(3),
        TLMQ_STORE_PRODUCT(13),
        TLMQ_STORE_OFFER(14),
        USER_TEXT(4),
        USER_IMAGE(5),
        USER_UNKNOWN(6),
        USER_TAROT(9),
        HEADER(8),
        WELCOME(15),
        NO_MORE_CREDIT(16),
        PSYCHIC_UNAVAILABLE(17),
        AUTO_REPLY(18),
        UNKNOWN(7);

        private final int value;

        CellInformation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        /**
         * Linear scan; any code outside 1 to 18, such as 0, yields UNKNOWN rather than an
         * exception.
         */
        public static CellInformation fromInt(int filter) {
            for (CellInformation k : values()) {
                if (k.value == filter) {
                    return k;
                }
            }
            return UNKNOWN;
        }
    }

    public enum TypeContent {
        TEXT("text/plain"),
        IMAGE("image/jpeg"),
        TAROT_PSYCHIC("application/vnd.tlmq.chat.tarot.request"),
        FAVORITE_PSYCHIC("application/vnd.tlmq.chat.psychic.favorite"),
        RATING_PSYCHIC("application/vnd.tlmq.chat.psychic.rating"),
        TAROT_USER("application/vnd.tlmq.chat.tarot.response"),
        TLMQ_STORE_PRODUCT("application/vnd.tlmq.chat.product"),
        TLMQ_STORE_OFFER("application/vnd.tlmq.chat.offer"),
        NO_MORE_CREDIT("application/vnd.tlmq.auto_reply.no_more_credit"),
        PSYCHIC_UNAVAILABLE("application/vnd.tlmq.auto_reply.psychic_unavailable"),
        AUTO_REPLY("application/vnd.tlmq.auto_reply.empty_message"),
        UNKNOWN("unknown");

        private String text;

        TypeContent(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Matching ignores case, so "Image/JPEG" yields IMAGE; a null or unlisted string matches
         * nothing and yields UNKNOWN.
         */
        public static TypeContent fromString(String text) {
            for (TypeContent k : TypeContent.values()) {
                if (k.text.equalsIgnoreCase(text)) {
                    return k;
                }
            }
            return UNKNOWN;
        }
    }

    /*
     * Helping function to identify the appropriate respondent class for this generic
     * message.
     */
    public static TCTMessage findMessageClass(TCTMessage.TypeContent typeContent) {
        // Switching on a null typeContent throws NullPointerException. UNKNOWN falls through to a
        // plain TCTMessage, and no kind here produces TCTMessageHeader. The returned object is
        // new, with no snapshot and a default reference.
        switch (typeContent) {
            case IMAGE:
                return new TCTMessageImage();
            case TEXT:
                return new TCTMessageText();
            case TAROT_PSYCHIC:
                return new TCTMessageTarotRequest();
            case FAVORITE_PSYCHIC:
                return new TCTMessageFavorite();
            case RATING_PSYCHIC:
                return new TCTMessageRating();
            case TAROT_USER:
                return new TCTMessageTarotResponse();
            case TLMQ_STORE_PRODUCT:
                return new TCTMessageProduct();
            case TLMQ_STORE_OFFER:
                return new TCTMessageOffer();
            case NO_MORE_CREDIT:
                return new TCTMessageNoMoreCredit();
            case PSYCHIC_UNAVAILABLE:
                return new TCTMessagePsychicUnavailable();
            case AUTO_REPLY:
                return new TCTMessageAutoReply();
        }
        return new TCTMessage();
    }


    /**
     * Fallback for kinds without their own cell: USER_UNKNOWN (6) for the user's messages and
     * PSYCHIC_UNKNOWN (3) otherwise. getIsUserMessage returns a Boolean, so a null value throws
     * when it is unboxed in the if.
     */
    @Override
    public int identifyCellLayout() {
        if (getIsUserMessage()) {
            return TCTMessage.CellInformation.USER_UNKNOWN.getValue();
        }
        return TCTMessage.CellInformation.PSYCHIC_UNKNOWN.getValue();
    }

    /**
     * These accessors store nothing on TCTMessage itself; each reads or writes the matching field
     * of the reference object.
     */
    public void setIsUserMessage(Boolean isUserMessage) {
        getReference().isUserMessage = isUserMessage;
    }
    public void setIsLayerHistory(Boolean isLayerHistory) {
        getReference().isLayerHistory = isLayerHistory;
    }

    public void setPsychicId(String psychicId) {
        getReference().psychicId = psychicId;
    }

    public void setUserDeviceIdentifier(String userDeviceIdentifier) {
        getReference().userDeviceIdentifier = userDeviceIdentifier;
    }

    public String getPsychicId() {
        return getReference().psychicId;
    }

    public String getUserDeviceIdentifier() {
        return getReference().userDeviceIdentifier;
    }

    public Boolean getIsUserMessage() {
        return getReference().isUserMessage;
    }
    public Boolean getIsLayerHistory() {
        return getReference().isLayerHistory;
    }

    public TCTFirestoreMessage getReference() {
        return reference;
    }

    public void setReference(TCTFirestoreMessage reference) {
        this.reference = reference;
    }

    /**
     * Read and set only by markAsRead and markAsReceived in this class; setting one to true by
     * hand suppresses the next write of that timestamp.
     */
    public Boolean getMarkedAsRead() {
        return markedAsRead;
    }
    public void setMarkedAsRead(Boolean markedAsRead) {
        this.markedAsRead = markedAsRead;
    }

    public Boolean getMarkedAsReceived() {
        return markedAsReceived;
    }
    public void setMarkedAsReceived(Boolean markedAsReceived) {
        this.markedAsReceived = markedAsReceived;
    }

    public Date getUserReceptionTime() {
        return getReference().userReceptionTime;
    }
    public void setUserReceptionTime(Date userReceptionTime) {
        getReference().userReceptionTime = userReceptionTime;
    }

    public Date getUserReadTime() {
        return getReference().userReadTime;
    }
    public void setUserReadTime(Date userReadTime) {
        getReference().userReadTime = userReadTime;
    }

    public String getMIMEType() {
        return getReference().MIMEType;
    }

    public void setMIMEType(String type) {
        getReference().MIMEType = type;
    }

    public Date getSentAt() {
        return getReference().sentTime;
    }

    public void setSentAt(Date sentAt) {
        getReference().sentTime = sentAt;
    }

    public void setUserId(String userId) {
        getReference().userId = userId;
    }

    public String getUserId() {
        return getReference().userId;
    }

    @Override
    public String toString() {
        // Reads snapshot.getId() directly, so calling this before setSnapshot throws
        // NullPointerException.
        return "TCTMessage{" +
                "messageId='" + snapshot.getId() + '\'' +
                ", userReceptionTime='" + getReference().userReceptionTime + '\'' +
                ", userReadTime='" + getReference().userReadTime + '\'' +
                ", MIMEType=" + getReference().MIMEType +
                ", sentAt='" + getReference().sentTime + '\'' +
                ", isUserMessage=" + getReference().isUserMessage + '\'' +
                ", isLayerHistory=" + getReference().isLayerHistory + '\'' +
                ", userDeviceIdentifier=" + getReference().userDeviceIdentifier + '\'' +
                ", psychicId=" + getReference().psychicId + '\'' +
                ", userId=" + getReference().userId +
                ", appId=" + getReference().appId +
                '}';
    }

    public void nameOfClass() {
        // Logs at info level under the tag DEBUG; the subclasses override it to print their own
        // label.
        Log.i("DEBUG", "Class name: [" +getSnapshot().getId() + "] -> TCTMessage" );
    }

    @Override
    public IMessageItemModel getCellLayoutUser(ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout parameters; the view is not
        // added to it here.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tlmq_message_unknow, parent, false);
        return new MessageItemModel(view, true);
    }

    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent) {
        // Inflates the same unknown-message layout as the user side; only the flag passed to
        // MessageItemModel differs, false here and true there.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tlmq_message_unknow, parent, false);
        return new MessageItemModel(view, false);
    }
}
