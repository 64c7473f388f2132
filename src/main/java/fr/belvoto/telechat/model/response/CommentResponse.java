/*
 * Gson-parsed answer to NetworkHelper.getComments that adds the list of comments, null when the
 * JSON has none, to the base response.
 */
package fr.belvoto.telechat.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.model.Comment;
import fr.belvoto.telenet.model.response.BaseApiResponse;

import java.util.List;

public class CommentResponse extends BaseApiResponse {

    @Expose @SerializedName("comments") private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
