/*
 * Holds one immutable success flag; isFailure always returns the opposite of isSuccess.
 */
package fr.belvoto.horoscope.billing;

/** Outcome of a billing call. */
public class ConnectionResult {
    private final boolean success;

    public ConnectionResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
