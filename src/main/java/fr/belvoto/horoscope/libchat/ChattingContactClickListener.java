/*
 * Dialog button that opens support contact from the chat screen. With a stored request number it
 * first runs ContactTask to fetch one from the server. With none, it opens the contact screen at
 * once, and the request-number label has nothing after it.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;
import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

final class ChattingContactClickListener implements DialogInterface.OnClickListener {
    final Chatting chatting;

    ChattingContactClickListener(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (PreferencesManager.getInstance().getRequestNumber(this.chatting.getApplicationContext()).length() > 0) {
            new ContactTask(this.chatting, this.chatting.getApplicationContext(), AppInfo.getInstance(this.chatting, this.chatting)).execute(new Void[0]);
        } else {
            DensityUtils.openContact(this.chatting, AppInfo.getInstance(this.chatting, this.chatting), "Horoscope - Chat", this.chatting.getString(R.string.help_contact_header), "Request number : ");
        }
    }
}
