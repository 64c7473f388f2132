/*
 * Carries a push registration id that is set only in the constructor.
 */
package fr.belvoto.toolbox;

public class OnPushIDRetrieveEvent {

    private String registrationId;

    public OnPushIDRetrieveEvent(String registrationID) {
        this.registrationId = registrationID;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
