package fr.belvoto.horoscope.libchat;

import android.os.Binder;

/** Binder handed to the screens that bind {@link Polling}. */
public class ServiceBinder extends Binder {
    private final ChatService service;

    public ServiceBinder(ChatService service) {
        this.service = service;
    }

    public ChatService getService() {
        return service;
    }
}
