/*
 * Dialog button handler that reaches the activity through its two enclosing objects. It unbinds
 * the polling connection, erases every default shared preference, finishes the activity and stops
 * the Polling service.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class Chatting$13$1$1 implements DialogInterface.OnClickListener {

	final Chatting$13$1 parent;

	Chatting$13$1$1(Chatting$13$1 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.parent.chatting.unbindService(parent.parent.chatting.pollingConnection);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(parent.parent.chatting.context);
		SharedPreferences.Editor editor = preferences.edit();
		// clear removes every key, not just chat-related ones.
		editor.clear();
		editor.commit();
		parent.parent.chatting.finish();
		parent.parent.chatting.stopService(new Intent(
				parent.parent.chatting.getApplicationContext(), Polling.class));
	}
}
