/*
 * Keeps, in one process-wide instance, the state the chat screens share in memory: the signed-in
 * user, the chat settings, the store's products and offers, and the chosen psychic. Nothing here
 * is saved, so every field is null again after the process restarts until the code that fetches it
 * sets it anew; Product.getProducts, for one, fills both store lists. Only getInstance is
 * synchronized; the getters and setters take no lock.
 */
package fr.belvoto.telechat.tools;

import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.users.TCTUser;
import fr.belvoto.telechat.model.Offer;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.model.response.ChatResources;
import fr.belvoto.telenet.NetworkStorage;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.model.TLMQUser;

import java.util.List;

/** What the chat keeps while it runs: the user, the chat settings, the store's items, the psychic chosen. */
public class DataStorage {

    private static DataStorage uniqueInstance;

    private TLMQUser currentUser;
    private TCTUser currentFirestoreUser;
    private ChatResources chatResources;
    private List<Product> products;
    private List<Offer> listOffers;
    /**
     * The chosen psychic object and its id are set through separate setters; setting one leaves
     * the other as it was.
     */
    private TCTPsychic selectedPsychic;
    private String selectedPsychicId;

    /**
     * synchronized so two threads calling it first cannot build two instances; every call takes
     * the lock.
     */
    public static synchronized DataStorage getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new DataStorage();
        return uniqueInstance;
    }

    public TLMQUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(TLMQUser currentUser) {
        this.currentUser = currentUser;
    }

    public TCTUser getCurrentFirestoreUser() {
        return currentFirestoreUser;
    }

    public void setCurrentFirestoreUser(TCTUser currentFirestoreUser) {
        this.currentFirestoreUser = currentFirestoreUser;
    }

    public ChatResources getChatResources() {
        return chatResources;
    }

    public void setChatResources(ChatResources chatResources) {
        this.chatResources = chatResources;
    }

    /**
     * Not held here: it reads the device info from the telenet NetworkStorage on each call.
     */
    public DeviceInfo getDeviceInfo() {
        return NetworkStorage.getInstance().getDeviceInfo();
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<Offer> getListOffers() {
        return listOffers;
    }

    public void setListOffers(List<Offer> listOffers) {
        this.listOffers = listOffers;
    }

    public TCTPsychic getSelectedPsychic() {
        return selectedPsychic;
    }

    public void setSelectedPsychic(TCTPsychic selectedPsychic) {
        this.selectedPsychic = selectedPsychic;
    }

    public String getSelectedPsychicId() {
        return selectedPsychicId;
    }

    public void setSelectedPsychicId(String selectedPsychicId) {
        this.selectedPsychicId = selectedPsychicId;
    }
}
