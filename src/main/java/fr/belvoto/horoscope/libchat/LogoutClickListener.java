/*
 * Dialog button handler that logs out from ChattingBusy: it unbinds the activity's Polling
 * connection, wipes default preferences, finishes the screen and stops the Polling service.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class LogoutClickListener implements DialogInterface.OnClickListener
{
  final ChattingBusy activity;

  LogoutClickListener(ChattingBusy activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      this.activity.unbindService(this.activity.serviceConnection);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity.context).edit();
    // Removes every key in default preferences, not only login data.
    editor.clear();
    editor.commit();
    this.activity.finish();
    this.activity.stopService(new Intent(this.activity.getApplicationContext(), Polling.class));
  }
}
