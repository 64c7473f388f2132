/*
 * Refreshes the busy screen from the shared SessionManager state each time the polling service
 * reports an update. On the UI thread it picks the layout, status text and indicator icon from the
 * connection status. Then, if the session carries a force-logout message, it shows a single alert
 * whose only button logs out through LogoutClickListener.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import fr.belvoto.horoscope.R;

/**
 * Callback used to receive the network status from the Chatting service.
 */
final class ChattingBusyStatusCallback implements Callback {
	
	final ChattingBusy busy;
	
	/**
	 * Constructor.
	 * 
	 * @param busy
	 */
	ChattingBusyStatusCallback(ChattingBusy busy) {
		this.busy = busy;
	}

	@Override
	public final void onUpdate() {
		// Views may only be changed on the UI thread, so all the work is posted there through the
		// activity.
		busy.activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// Status 1 shows the connected layout, the session's status text and the online
				// icon. Status 0 shows the not-connected layout, the connection error text and the
				// offline icon. Any other value shows the not-connected layout, the init text and
				// the connecting icon.
				if (SessionManager.getInstance().getConnectionStatus() == 1) {
					// pas d'erreur
					busy.notConnectedLayout.setVisibility(View.GONE);
					busy.connectedLayout.setVisibility(View.VISIBLE);
					busy.creditsLeft.setText(SessionManager.getInstance().getStatusText(busy));
					busy.connectionIndicator.setImageResource(R.drawable.online);
				} else if (SessionManager.getInstance().getConnectionStatus() == 0) {
					busy.notConnectedLayout.setVisibility(View.VISIBLE);
					busy.connectedLayout.setVisibility(View.GONE);
					busy.creditsLeft.setText(busy.getString(R.string.polling_error_connection));
					//ici on ne se deconnecte pas
					busy.connectionIndicator.setImageResource(R.drawable.offline);
				}
				else {
					// initialisation
					busy.notConnectedLayout.setVisibility(View.VISIBLE);
					busy.connectedLayout.setVisibility(View.GONE);
					busy.creditsLeft.setText(busy.getString(R.string.polling_init));
					//ici on ne se deconnecte pas
					busy.connectionIndicator.setImageResource(R.drawable.connecting);
				}
				// affichage d'un message
				if (!SessionManager.getInstance().getForceLogoutMessage().equalsIgnoreCase("")
						&& (busy.forceLogoutDialog == null || !busy.forceLogoutDialog.isShowing())) {
					// A dialog is built only when the logout message is non-empty and no earlier
					// logout dialog is still showing, so repeated updates do not stack alerts.
					AlertDialog dialog = new AlertDialog.Builder(busy).create();
					// Storing the dialog lets the isShowing check on the next update find it.
					busy.forceLogoutDialog = dialog;
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					dialog.setTitle(busy.getString(R.string.polling_force_logout_title));
					dialog.setMessage(SessionManager.getInstance().getForceLogoutMessage());
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new LogoutClickListener(busy));
					// Back is consumed, so the dialog cannot be closed with the back key; the OK
					// button, which logs out, is the way to dismiss it.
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
