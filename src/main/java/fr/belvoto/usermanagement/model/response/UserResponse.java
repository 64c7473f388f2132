/*
 * Gson envelope for the profile fetch, the profile update and phone validation, with the user, a
 * token and a message as public fields.
 */
package fr.belvoto.usermanagement.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.usermanagement.model.TLMQUser;

public class UserResponse extends BaseApiResponse {

    @Expose
    @SerializedName("user")
    public TLMQUser user;

    @Expose
    @SerializedName("authToken")
    public String authToken;

    @Expose
    @SerializedName("message")
    public String message;

    public TLMQUser getUser() {
        return user;
    }

    @Override
    public String toString() {
        // The token is left out of the printed text.
        return "UserResponse{user=" + user + ", message=" + message + '}';
    }
}
