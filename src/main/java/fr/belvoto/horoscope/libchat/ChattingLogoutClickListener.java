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

final class ChattingLogoutClickListener implements DialogInterface.OnClickListener {

	final ChattingStatusCallback parent;

	ChattingLogoutClickListener(ChattingStatusCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			parent.chatting.unbindService(parent.chatting.pollingConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(parent.chatting.context);
		SharedPreferences.Editor editor = preferences.edit();
		// clear removes every key, not just chat-related ones.
		editor.clear();
		editor.commit();
		parent.chatting.finish();
		parent.chatting.stopService(new Intent(
				parent.chatting.getApplicationContext(), Polling.class));
	}
}
