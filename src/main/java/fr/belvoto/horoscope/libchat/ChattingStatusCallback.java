/*
 * Refreshes the chat screen from SessionManager each time the polling service reports an update.
 * On the UI thread it sets the layouts, text and indicator from the status. When a force-logout
 * message is present, it shows one alert whose OK button unbinds, clears the preferences, finishes
 * the screen and stops polling.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import fr.belvoto.horoscope.R;

final class ChattingStatusCallback implements Callback {
    final Chatting chatting;

    ChattingStatusCallback(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onUpdate() {
        // Views may only be changed on the UI thread, so all the work is posted there.
        this.chatting.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Status 1 shows the connected layout, the session's online text and the online
                // icon. Status 0 shows the offline layout with the connection error text. Any
                // other value shows the init text and the connecting icon.
                if (SessionManager.getInstance().getStatus() == 1) {
                    chatting.layoutNotConnected.setVisibility(View.GONE);
                    chatting.layoutConnected.setVisibility(View.VISIBLE);
                    chatting.creditsLeft.setText(SessionManager.getInstance().getOnlineText(chatting));
                    chatting.connectionIndicator.setImageResource(R.drawable.online);
                } else if (SessionManager.getInstance().getStatus() == 0) {
                    chatting.layoutNotConnected.setVisibility(View.VISIBLE);
                    chatting.layoutConnected.setVisibility(View.GONE);
                    chatting.creditsLeft.setText(chatting.getString(R.string.polling_error_connection));
                    chatting.connectionIndicator.setImageResource(R.drawable.offline);
                } else {
                    chatting.layoutNotConnected.setVisibility(View.VISIBLE);
                    chatting.layoutConnected.setVisibility(View.GONE);
                    chatting.creditsLeft.setText(chatting.getString(R.string.polling_init));
                    chatting.connectionIndicator.setImageResource(R.drawable.connecting);
                }
                // A new alert is built only for a non-empty message when no earlier logout dialog
                // is showing, so repeated updates do not stack dialogs.
                if (!SessionManager.getInstance().getForceLogoutMessage().equalsIgnoreCase("")
                        && (chatting.forceLogoutDialog == null || !chatting.forceLogoutDialog.isShowing())) {
                    AlertDialog dialog = new AlertDialog.Builder(chatting).create();
                    // Kept on the activity so the isShowing check on the next update can see this
                    // dialog.
                    chatting.forceLogoutDialog = dialog;
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setTitle(chatting.getString(R.string.polling_force_logout_title));
                    dialog.setMessage(SessionManager.getInstance().getForceLogoutMessage());
                    // The listeners get this callback rather than the activity, and reach the
                    // activity through its chatting field.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ChattingLogoutClickListener(ChattingStatusCallback.this));
                    // The key listener is given this callback; it decides which keys the logout
                    // dialog consumes.
                    dialog.setOnKeyListener(new LogoutDialogBackKeyListener(ChattingStatusCallback.this));
                    dialog.show();
                }
            }
        });
    }
}
