/*
 * Plain field model of one message document that Firestore maps snapshots onto, with serialize
 * building the map written back. Every message gets the shared fields, and the MIME type, resolved
 * through TCTMessage.TypeContent, decides which type-specific group is added, so fields belonging
 * to other types are left out even when set.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ServerTimestamp;

import fr.belvoto.telechat.tools.DataStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TCTFirestoreMessage {

    public String psychicId;
    public String userId;
    public Boolean isUserMessage;
    public Date userReceptionTime;
    public Date userReadTime;
    public String MIMEType;
    public String userDeviceIdentifier;
    /**
     * When the object itself is written, Firestore replaces a null here with the server time.
     */
    @ServerTimestamp
    public Date sentTime;
    /**
     * Defaults to false, so documents missing the field map to false rather than null.
     */
    public Boolean isLayerHistory = false;
    public String appId;

    // Text
    public String text;

    // Image
    public String downloadURL;
    public String storageURL;
    public Integer originalWidth;
    public Integer originalHeight;

    // Tarot Request
    public String tarotId;
    public Integer numberOfCardsToPick;
    public Boolean drawHasBeenDone;

    // Tarot Response
    public ArrayList<Integer> pickedCardsIds;

    // Rating Request / Response
    public Float rating;

    // Store product / offer
    public String iosProductId;
    public String iosOfferId;
    public String androidProductId;
    public String androidOfferId;

    /**
     * Builds the map to write; keys match the Firestore field names that the listener queries and
     * reads, such as userId, sentTime and MIMEType.
     */
    public HashMap<String, Object> serialize() {
        HashMap<String, Object> _docData = new HashMap<>();
        _docData.put("userReceptionTime", userReceptionTime);
        _docData.put("userReadTime", userReadTime);
        _docData.put("MIMEType", MIMEType);
        // A null send time becomes a server timestamp sentinel, so the database sets it on write
        // and the sentTime ordering covers new messages.
        _docData.put("sentTime", sentTime == null ? FieldValue.serverTimestamp() : sentTime);
        _docData.put("isUserMessage", isUserMessage);
        _docData.put("psychicId", psychicId);
        _docData.put("userDeviceIdentifier", userDeviceIdentifier);
        _docData.put("isLayerHistory", isLayerHistory);
        _docData.put("userId", userId);
        // appId is taken from the device info, not from the appId field, so that field's value is
        // never written.
        _docData.put("appId", DataStorage.getInstance().getDeviceInfo().appId);
        // NO_MORE_CREDIT, PSYCHIC_UNAVAILABLE, AUTO_REPLY and UNKNOWN add nothing beyond the
        // shared fields.
        switch (TCTMessage.TypeContent.fromString(MIMEType)) {
            case NO_MORE_CREDIT:
                break;
            case TEXT:
                _docData.put("text", text);
                break;
            case PSYCHIC_UNAVAILABLE:
                break;
            case AUTO_REPLY:
                break;
            // Image messages store both links and the original pixel size.
            case IMAGE:
                _docData.put("downloadURL", downloadURL);
                _docData.put("storageURL", storageURL);
                _docData.put("originalWidth", originalWidth);
                _docData.put("originalHeight", originalHeight);
                break;
            case TAROT_PSYCHIC:
                _docData.put("text", text);
                _docData.put("tarotId", tarotId);
                _docData.put("numberOfCardsToPick", numberOfCardsToPick);
                _docData.put("drawHasBeenDone", drawHasBeenDone);
                break;
            case TAROT_USER:
                _docData.put("text", text);
                _docData.put("tarotId", tarotId);
                _docData.put("pickedCardsIds", pickedCardsIds);
                break;
            case RATING_PSYCHIC:
                _docData.put("text", text);
                _docData.put("rating", rating);
                break;
            case FAVORITE_PSYCHIC:
                _docData.put("text", text);
                break;
            // Store messages carry ids for both platforms; products and offers each write their
            // own pair.
            case TLMQ_STORE_PRODUCT:
                _docData.put("text", text);
                _docData.put("iosProductId", iosProductId);
                _docData.put("androidProductId", androidProductId);
                break;
            case TLMQ_STORE_OFFER:
                _docData.put("text", text);
                _docData.put("androidOfferId", androidOfferId);
                _docData.put("iosOfferId", iosOfferId);
                break;
            case UNKNOWN:
                break;
        }
        return _docData;
    }
}
