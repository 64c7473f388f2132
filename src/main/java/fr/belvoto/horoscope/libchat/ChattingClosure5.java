package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;
import fr.belvoto.util.AppInfo;
import fr.belvoto.util.DensityUtils;

final class ChattingClosure5 implements DialogInterface.OnClickListener {
    final Chatting chatting;

    ChattingClosure5(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (PreferencesManager.getInstance().getRequestNumber(this.chatting.getApplicationContext()).length() > 0) {
            new SendTask(this.chatting, this.chatting.getApplicationContext(), AppInfo.getInfo(this.chatting, this.chatting)).execute(new Void[0]);
        } else {
            DensityUtils.sendMail(this.chatting, AppInfo.getInfo(this.chatting, this.chatting), "Horoscope - Chat", this.chatting.getString(R.string.help_contact_header), "Request number : ");
        }
    }
}
