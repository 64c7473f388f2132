package fr.belvoto.horoscope.billing;

/** Told how setting up the billing connection ended. */
public interface ConnectionCallback {
    void onResult(ConnectionResult result);
}
