/* Stand-in for the garvolor jtwitter client's TwitterException (a social service that can't be had here). */
package garvolor.jtwitter;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
