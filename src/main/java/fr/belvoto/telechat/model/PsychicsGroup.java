/*
 * Gson-parsed group of psychic id strings under one title; PsychicsResponse carries a list of
 * them, and the constructor lets code build a group by hand.
 */
package fr.belvoto.telechat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A titled group of psychic ids, as the psychic list shows them. */
public class PsychicsGroup {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("psychics")
    private List<String> psychics;

    public PsychicsGroup(List<String> psychics, String title) {
        this.psychics = psychics;
        this.title = title;
    }

    public List<String> getPsychics() {
        return psychics;
    }

    public String getTitle() {
        return title;
    }
}
