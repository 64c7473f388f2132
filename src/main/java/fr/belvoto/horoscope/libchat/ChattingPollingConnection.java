/*
 * Connects the chat screen to the polling service. Once bound, it calls removeListener once for
 * each listener the service reports, then registers this screen's two callbacks in order.
 * Disconnection does nothing.
 */
package fr.belvoto.horoscope.libchat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ChattingPollingConnection implements ServiceConnection {
    private final Callback firstCallback;
    private final Callback secondCallback;
    final Chatting chatting;

    ChattingPollingConnection(Chatting chatting, Callback callback, Callback callback2) {
        this.chatting = chatting;
        this.firstCallback = callback;
        this.secondCallback = callback2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        int i = 0;
        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        ChatService chatService = ((ServiceBinder) service).getService();
        int pendingCount = 0;
        // If getListenerCount throws NullPointerException, pendingCount stays 0 and the callbacks
        // are added without any removal.
        try {
            pendingCount = chatService.getListenerCount();
        } catch (NullPointerException e) {
        }
        // Both paths add the same two callbacks. With 2 listeners reported, removeListener runs
        // twice before the adds.
        if (pendingCount != 0) {
            while (i < pendingCount) {
                chatService.removeListener();
                i++;
            }
            chatService.addListener(this.firstCallback);
            chatService.addListener(this.secondCallback);
            return;
        }
        chatService.addListener(this.firstCallback);
        chatService.addListener(this.secondCallback);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
