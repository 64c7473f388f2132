/*
 * Handles the call button in a chat room. It tints the button, then either asks for confirmation
 * with the session's clairvoyant title and message, or starts the held call intent at once.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;

import fr.belvoto.horoscope.R;

final class ChattingCallClickListener implements View.OnClickListener {
    private final Intent intent;
    final Chatting chatting;

    ChattingCallClickListener(Chatting chatting, Intent intent) {
        this.chatting = chatting;
        this.intent = intent;
    }

    @Override
    public final void onClick(View v) {
        this.chatting.callButton.getBackground().setColorFilter(1610612736, PorterDuff.Mode.SRC_ATOP);
        // The confirmation shows only when both title and message are longer than 2 characters.
        // For example, an empty or two-letter title skips straight to the call.
        if (SessionManager.getInstance().getClairvoyantTitle().length() > 2 && SessionManager.getInstance().getClairvoyantMessage().length() > 2) {
            AlertDialog.Builder build = new AlertDialog.Builder(this.chatting);
            // replaceAll takes a regex, hence the escaped brackets. Every [[CLAIRVOYANT_PRICE]] in
            // the message becomes the room's price.
            build.setMessage(SessionManager.getInstance().getClairvoyantMessage().replaceAll("\\[\\[CLAIRVOYANT_PRICE\\]\\]", this.chatting.room.getPrice()));
            build.setTitle(SessionManager.getInstance().getClairvoyantTitle()).setCancelable(false).setPositiveButton(this.chatting.getString(R.string.fichevoyant_gophone), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    try {
                        // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the
                        // task, the activities above it are closed and it comes to the front.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        chatting.startActivity(intent);
                    } catch (Exception e) {
                        // A failure to start the intent, such as no app handling it, is printed
                        // and not rethrown.
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(this.chatting.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Cancelling also removes the tint set at the start of onClick.
                    dialog.cancel();
                    chatting.callButton.getBackground().clearColorFilter();
                }
            });
            build.create().show();
        } else {
            try {
                this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.chatting.startActivity(this.intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
