/*
 * Stand-in for the garvolor jtwitter client's Twitter class (a social service that can't be had
 * here). The app only holds a reference to it.
 */
package garvolor.jtwitter;

public class Twitter {
}
