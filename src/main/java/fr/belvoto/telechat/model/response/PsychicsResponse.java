/*
 * Gson-parsed answer to NetworkHelper.getPsychics, giving the psychic groups in the order of the
 * JSON array.
 */
package fr.belvoto.telechat.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.model.PsychicsGroup;
import fr.belvoto.telenet.model.response.BaseApiResponse;

import java.util.List;

public class PsychicsResponse extends BaseApiResponse {

    @Expose
    @SerializedName("psychicsGroups")
    private List<PsychicsGroup> psychicsGroups;

    public List<PsychicsGroup> getPsychicsGroups() {
        return psychicsGroups;
    }
}
