package fr.belvoto.horoscope.libchat;

/** The operations the bound {@link Polling} service offers its screens. */
public interface ChatService {
    void addListener(Callback cb);

    void removeListener();

    int getListenerCount();
}
