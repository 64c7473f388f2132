package fr.belvoto.horoscope.libchat;

import android.view.View;

final class ChatClosure8 implements View.OnClickListener {
    final Chat activity;

    ChatClosure8(Chat activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openOptionsMenu();
    }
}
