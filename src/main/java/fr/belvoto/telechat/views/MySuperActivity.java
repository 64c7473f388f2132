/*
 * Base activity for the chat screens that ties an EventBus subscription and a NetworkListener to
 * the visible part of the lifecycle, registering both in onStart and unregistering both in onStop.
 * onCreate hands the application to TeleChat before anything else and builds the listener the
 * later steps use.
 */
package fr.belvoto.telechat.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.tools.NetworkListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/** The chat's screens: they get the chat's events while shown and know the connection and the psychic they show. */
public class MySuperActivity extends AppCompatActivity {

    private NetworkListener networkListener;
    private String psychicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that code run while the superclass creates the screen, such
        // as restored fragments, can already reach the application through TeleChat.
        TeleChat.getInstance().setApplication(getApplication());
        super.onCreate(savedInstanceState);
        networkListener = new NetworkListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        networkListener.register();
        try {
            // EventBus throws if a subscriber registers twice, hence the isRegistered check; it
            // also throws for a class with no @Subscribe methods, which the catch below absorbs.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethod) {
            // a screen without @Subscribe methods gets no events
        }
    }

    @Override
    protected void onStop() {
        // EventBus only logs a warning when asked to unregister something never registered, so
        // screens without subscriber methods pass here too.
        EventBus.getDefault().unregister(this);
        networkListener.unregister();
        super.onStop();
    }

    public NetworkListener getNetworkListener() {
        return networkListener;
    }

    public String getPsychicId() {
        return psychicId;
    }

    public void setPsychicId(String psychicId) {
        this.psychicId = psychicId;
    }
}
