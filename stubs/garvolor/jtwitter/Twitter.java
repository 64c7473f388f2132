/*
 * Stand-in for the garvolor jtwitter client's Twitter class (a social service that can't be had
 * here). It keeps the statuses posted through it.
 */
package garvolor.jtwitter;

import java.util.ArrayList;
import java.util.List;

public class Twitter {

    private final List<String> statuses = new ArrayList<>();

    public void setStatus(String status) throws TwitterException {
        if (status == null || status.isEmpty()) {
            throw new TwitterException("Empty status");
        }
        statuses.add(status);
    }

    public List<String> getStatuses() {
        return statuses;
    }
}
