/*
 * Handles the confirm button of the back-button exit dialog. It unbinds the activity's current
 * service connection, stops Polling, returns to My_iHoroscope when the session or horoscope-app
 * flag is set (resetting both), and finishes the activity.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;
import android.content.Intent;

import fr.belvoto.horoscope.My_iHoroscope;
import fr.belvoto.horoscope.PreferencesManager;

final class BackExitListener implements DialogInterface.OnClickListener {
    final ChatBackClickListener backListener;

    BackExitListener(ChatBackClickListener backListener)
    {
        this.backListener = backListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // The unbind is wrapped so that a missing or already-removed binding is only logged
            // and the exit goes on.
            backListener.activity.unbindService(backListener.activity.serviceConnection);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        Intent intent = new Intent(backListener.activity.getApplicationContext(), fr.belvoto.horoscope.libchat.Polling.class);
        backListener.activity.stopService(intent);
        if(SessionManager.getInstance().isInSession() || PreferencesManager.getInstance().isInHoroscopeApp())
        {
            SessionManager.getInstance().setInSession(false);
            PreferencesManager.getInstance().setInHoroscopeApp(false);
            backListener.activity.startActivity(new Intent(backListener.activity, My_iHoroscope.class));
        }
        backListener.activity.finish();
    }
}
