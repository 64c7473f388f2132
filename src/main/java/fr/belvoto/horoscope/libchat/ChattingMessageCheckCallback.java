/*
 * On each polling update, posts to the UI thread a check that reconnects when the session is no
 * longer valid, then looks for new messages.
 */
package fr.belvoto.horoscope.libchat;

final class ChattingMessageCheckCallback implements Callback {
    final Chatting chatting;

    ChattingMessageCheckCallback(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onUpdate() {
        this.chatting.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (!SessionManager.getInstance().isSessionValid()) {
                        chatting.reconnect();
                    }
                    // checkNewMessages runs even right after a reconnect. Any exception from
                    // either call is printed and not rethrown.
                    chatting.checkNewMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
