/*
 * Wraps the system ConnectivityManager in two ways. register() subscribes this callback to the
 * default network, after which onAvailable and onLost post an OnNetworkUpdate with CONNECTED or
 * DISCONNECTED on the default EventBus. canUseInternet() answers on demand from the active network
 * info. Callers pair register with unregister.
 */
package fr.belvoto.telechat.firestore.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import fr.belvoto.telechat.events.OnNetworkUpdate;

import org.greenrobot.eventbus.EventBus;

/** Follows the device's connection and tells the chat's screens when it comes and goes. */
public class NetworkListener extends ConnectivityManager.NetworkCallback {

    public enum NetworkState { CONNECTED, DISCONNECTED }

    private final ConnectivityManager connectivity;

    public NetworkListener(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        connectivity.registerDefaultNetworkCallback(this);
    }

    public void unregister() {
        try {
            // unregisterNetworkCallback throws IllegalArgumentException when this callback is not
            // registered, so calling unregister twice or before register is absorbed here.
            connectivity.unregisterNetworkCallback(this);
        } catch (IllegalArgumentException notRegistered) {
            // already unregistered
        }
    }

    public boolean canUseInternet() {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return network != null && network.isConnected();
    }

    @Override
    public void onAvailable(Network network) {
        EventBus.getDefault().post(new OnNetworkUpdate(NetworkState.CONNECTED));
    }

    @Override
    public void onLost(Network network) {
        EventBus.getDefault().post(new OnNetworkUpdate(NetworkState.DISCONNECTED));
    }
}
