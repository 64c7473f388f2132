/*
 * Carries one NetworkListener.NetworkState value, kept in a package-private field and also
 * readable through getStates.
 */
package fr.belvoto.telechat.events;

import fr.belvoto.telechat.firestore.tools.NetworkListener;

public class OnNetworkUpdate {

    NetworkListener.NetworkState states;

    public OnNetworkUpdate(NetworkListener.NetworkState states){
        this.states = states;
    }

    public NetworkListener.NetworkState getStates() {
        return states;
    }
}
