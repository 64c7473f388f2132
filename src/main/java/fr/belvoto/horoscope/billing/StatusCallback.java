package fr.belvoto.horoscope.billing;

/** Told the store's details of the products asked for. */
public interface StatusCallback {
    void onStatusLoaded(ConnectionResult result, StatusData data);
}
