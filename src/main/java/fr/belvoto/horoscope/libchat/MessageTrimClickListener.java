/*
 * Handles a dialog button on a Chatting screen: it closes the given dialog, cuts the message input
 * to its first 250 characters and moves the cursor to the end of the trimmed text.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class MessageTrimClickListener implements DialogInterface.OnClickListener {
    private final AlertDialog alertDialog;
    final Chatting chatting;

    MessageTrimClickListener(Chatting chatting, AlertDialog alertDialog) {
        this.chatting = chatting;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.alertDialog.cancel();
        this.chatting.messageInput.setText(this.chatting.messageInput.getText().subSequence(0, 250));
        this.chatting.messageInput.setSelection(this.chatting.messageInput.getText().length());
    }
}
