/*
 * Holds the chat settings and user-facing messages the API returns, parsed by Gson;
 * NetworkHelper.getChatResources fetches it and DataStorage keeps a slot for it. The two message
 * getters that take a minute price fill it into their template with String.format, while the
 * others return the fields as parsed.
 */
package fr.belvoto.telechat.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.response.BaseApiResponse;

/** The chat's settings from the API: where the psychics are in Firestore, the sending limits and the texts. */
public class ChatResources extends BaseApiResponse {

    @Expose @SerializedName("psychicPathFirestore") private String psychicPathFirestore;
    /**
     * Boxed Integer, so it is null when the JSON lacks the key, and unboxing it to int then throws
     * NullPointerException.
     */
    @Expose @SerializedName("nbMaxWaitingMessagesPerConversations") private Integer nbMaxWaitingMessagesPerConversations;
    @Expose @SerializedName("nbMaxConversations") private Integer nbMaxConversations;
    /**
     * A primitive int, so a missing key leaves 0 rather than null.
     */
    @Expose @SerializedName("nbMaxCharactersPerMessage") private int nbMaxCharactersPerMessage;
    @Expose @SerializedName("phoneNumberRaw") private String phoneNumberRaw;
    /** With %s where the minute price goes. */
    @Expose @SerializedName("busyInfo") private String busyInfo;
    /** With %s where the minute price goes. */
    @Expose @SerializedName("callPopupMessage") private String callPopupMessage;
    @Expose @SerializedName("messageNotCredit") private String messageNotCredit;
    @Expose @SerializedName("messageLastCreditReserved") private String messageLastCreditReserved;
    @Expose @SerializedName("messageTooManyWaitingMessages") private String messageTooManyWaitingMessages;
    @Expose @SerializedName("messageTooManyOpenedConversations") private String messageTooManyOpenedConversations;

    public String getPsychicPathFirestore() {
        return psychicPathFirestore;
    }

    public Integer getNbMaxWaitingMessagesPerConversations() {
        return nbMaxWaitingMessagesPerConversations;
    }

    public Integer getNbMaxConversations() {
        return nbMaxConversations;
    }

    public int getNbMaxCharactersPerMessage() {
        return nbMaxCharactersPerMessage;
    }

    public String getPhoneNumberRaw() {
        return phoneNumberRaw;
    }

    public String getBusyInfo(String minutePrice) {
        // String.format fills the first %s with minutePrice: "Busy, %s/min" with "2.99 €" becomes
        // "Busy, 2.99 €/min"; a null template throws NullPointerException, and a second specifier
        // with no argument throws MissingFormatArgumentException.
        return String.format(busyInfo, minutePrice);
    }

    public String getCallPopupMessage(String minutePrice) {
        // Works like getBusyInfo, on the call popup's template.
        return String.format(callPopupMessage, minutePrice);
    }

    public String getMessageNotCredit() {
        return messageNotCredit;
    }

    public String getMessageLastCreditReserved() {
        return messageLastCreditReserved;
    }

    public String getMessageTooManyWaitingMessages() {
        return messageTooManyWaitingMessages;
    }

    public String getMessageTooManyOpenedConversations() {
        return messageTooManyOpenedConversations;
    }
}
