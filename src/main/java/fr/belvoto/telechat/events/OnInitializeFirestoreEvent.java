/*
 * Carries a boxed Boolean flag about whether conversations exist; being boxed, it may also hold
 * null.
 */
package fr.belvoto.telechat.events;

public class OnInitializeFirestoreEvent {

    private Boolean conversationsExist;

    public OnInitializeFirestoreEvent(Boolean conversationsExist){
        this.conversationsExist = conversationsExist;
    }

    public Boolean getConversationsExist(){
        return this.conversationsExist;
    }
}
