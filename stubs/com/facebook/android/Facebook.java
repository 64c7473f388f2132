/*
 * Stand-in for the old Facebook SDK's com.facebook.android.Facebook (a sign-in/social service,
 * not served and not rebuilt). With no sign-in here a session is valid only once an access token
 * is given; request() keeps what a signed-in user publishes.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {

    private String accessToken;
    private final List<Bundle> published = new ArrayList<>();

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public String request(Bundle parameters) throws MalformedURLException, IOException {
        if (!isSessionValid()) {
            throw new IOException("No Facebook session");
        }
        published.add(parameters);
        return "{\"id\":\"" + published.size() + "\"}";
    }

    public List<Bundle> getPublished() {
        return published;
    }
}
