package fr.belvoto.telechat.firestore.users;

import java.util.ArrayList;

/** A user document of "users", as Firestore stores it. */
public class TCTFirestoreUser {

    public String userId;
    public ArrayList<String> favoritePsychicIds;
    public Integer creditsBalance;

    public TCTFirestoreUser() {
    }
}
