package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import fr.belvoto.horoscope.R;

/**
 * Callback used to receive the network status from the Chatting service.
 */
final class ChattingBusyClosure5 implements Callback {
	
	final ChattingBusy busy;
	
	/**
	 * Constructor.
	 * 
	 * @param busy
	 */
	ChattingBusyClosure5(ChattingBusy busy) {
		this.busy = busy;
	}

	@Override
	public final void onChange() {
		busy.activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (SessionManager.getInstance().getConnectionStatus() == 1) {
					// pas d'erreur
					busy.connectingLayout.setVisibility(View.GONE);
					busy.onlineLayout.setVisibility(View.VISIBLE);
					busy.statusText.setText(SessionManager.getInstance().getStatusText(busy));
					busy.statusIcon.setImageResource(R.drawable.online);
				} else if (SessionManager.getInstance().getConnectionStatus() == 0) {
					busy.connectingLayout.setVisibility(View.VISIBLE);
					busy.onlineLayout.setVisibility(View.GONE);
					busy.statusText.setText(busy.getString(R.string.polling_error_connection));
					//ici on ne se deconnecte pas
					busy.statusIcon.setImageResource(R.drawable.offline);
				}
				else {
					// initialisation
					busy.connectingLayout.setVisibility(View.VISIBLE);
					busy.onlineLayout.setVisibility(View.GONE);
					busy.statusText.setText(busy.getString(R.string.polling_init));
					//ici on ne se deconnecte pas
					busy.statusIcon.setImageResource(R.drawable.connecting);
				}
				// affichage d'un message
				if (!SessionManager.getInstance().getForceLogoutMessage().equalsIgnoreCase("")) {
					AlertDialog dialog = new AlertDialog.Builder(busy).create();
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					dialog.setTitle(busy.getString(R.string.polling_force_logout_title));
					dialog.setMessage(SessionManager.getInstance().getForceLogoutMessage());
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ChattingBusyClosure5x1x1(this));
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK){
								return true;
							}
							else {
								return false;
							}
						}
					});
					dialog.show();
				}
			}
		});
	}

}
