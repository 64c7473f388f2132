package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;

/**
 * Click listener used by the dialog to launch an asynchronous process to help contact the users.
 */
final class ChattingBusyContactClickListener implements DialogInterface.OnClickListener {
	
	final ChattingBusy busy;
	
	/**
	 * Constructor.
	 * 
	 * @param busy
	 */
	ChattingBusyContactClickListener(ChattingBusy busy) {
		this.busy = busy;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (PreferencesManager.getInstance().getRequestNumber(busy.getApplicationContext()).length()>0) {
			// ok on recupere et recharge l'appinfo
			new ContactTask(busy, busy.getApplicationContext(), AppInfo.getInstance(busy, busy)).execute();
		}
		else {
			// ok on peut pas recuperer le numero de dossier, donc on se contente d'un bete ecran d'aide
			DensityUtils.openContact(busy, AppInfo.getInstance(busy, busy), "Horoscope - Chat", busy.getString(R.string.help_contact_header), "Request number : ");
		}			
	}

}
