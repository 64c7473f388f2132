/*
 * Gson envelope returned by account creation and by both login calls, carrying the user, a session
 * token, a message and a password field, each read only because it is marked @Expose.
 */
package fr.belvoto.usermanagement.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.usermanagement.model.TLMQUser;

public class UserCreateResponse extends BaseApiResponse {

    @Expose
    @SerializedName("user")
    private TLMQUser user;

    @Expose
    @SerializedName("authToken")
    private String authToken;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("password")
    private String password;

    public TLMQUser getUser() {
        return user;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getMessage() {
        return message;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Prints only the user and the message; the token and the password field are left out of the
     * text.
     */
    @Override
    public String toString() {
        return "UserCreateResponse{user=" + user + ", message=" + message + '}';
    }
}
