/*
 * Gson-parsed answer to a purchase, adding the message that Purchase.createPurchase passes to its
 * callback.
 */
package fr.belvoto.telechat.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.response.BaseApiResponse;

public class PurchaseResponse extends BaseApiResponse {

    @Expose @SerializedName("message") private String message;

    public String getMessage() {
        return message;
    }
}
