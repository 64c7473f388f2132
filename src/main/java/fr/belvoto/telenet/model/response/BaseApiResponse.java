/*
 * Parent of the API answer types: Gson fills the "api" field from the JSON object of that name,
 * and getApi returns it.
 */
package fr.belvoto.telenet.model.response;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.Api;

/**
 * Base of the API answers.
 */
public class BaseApiResponse {

    @SerializedName("api")
    private Api api;

    public Api getApi() {
        return api;
    }
}
