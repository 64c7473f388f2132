/*
 * Wraps one Update object, fixed at construction and returned unchanged by getUpdate.
 */
package fr.belvoto.telechat.events;

import fr.belvoto.telenet.model.Update;

public class OnForceUpdateEvent {

    private Update update;

    public OnForceUpdateEvent(Update update){
        this.update = update;
    }

    public Update getUpdate() {
        return update;
    }
}
