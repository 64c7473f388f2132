package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.view.View;

import fr.belvoto.horoscope.R;

final class ChattingClosure13 implements Callback {
    final Chatting chatting;

    ChattingClosure13(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onStatusChanged() {
        this.chatting.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (SessionManager.getInstance().getStatus() == 1) {
                    chatting.offlinePanel.setVisibility(View.GONE);
                    chatting.onlinePanel.setVisibility(View.VISIBLE);
                    chatting.statusText.setText(SessionManager.getInstance().getOnlineText(chatting));
                    chatting.statusIcon.setImageResource(R.drawable.online);
                } else if (SessionManager.getInstance().getStatus() == 0) {
                    chatting.offlinePanel.setVisibility(View.VISIBLE);
                    chatting.onlinePanel.setVisibility(View.GONE);
                    chatting.statusText.setText(chatting.getString(R.string.polling_error_connection));
                    chatting.statusIcon.setImageResource(R.drawable.offline);
                } else {
                    chatting.offlinePanel.setVisibility(View.VISIBLE);
                    chatting.onlinePanel.setVisibility(View.GONE);
                    chatting.statusText.setText(chatting.getString(R.string.polling_init));
                    chatting.statusIcon.setImageResource(R.drawable.connecting);
                }
                if (!SessionManager.getInstance().getForceLogoutMessage().equalsIgnoreCase("")) {
                    AlertDialog dialog = new AlertDialog.Builder(chatting).create();
                    dialog.setIcon(17301543);
                    dialog.setTitle(chatting.getString(R.string.polling_force_logout_title));
                    dialog.setMessage(SessionManager.getInstance().getForceLogoutMessage());
                    dialog.setButton(-1, "OK", new ChattingClosure13x1x1(this));
                    dialog.setOnKeyListener(new ChattingClosure13x1x2(this));
                    dialog.show();
                }
            }
        });
    }
}
