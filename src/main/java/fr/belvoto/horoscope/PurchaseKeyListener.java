/*
 * Key listener for the purchase result dialog that consumes the back key, so only the OK button,
 * which may open the study, closes it; other keys pass on.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PurchaseKeyListener implements DialogInterface.OnKeyListener
{
	final PurchaseHandler owner;

	PurchaseKeyListener(PurchaseHandler purchaseHandler)
	{
		owner = purchaseHandler;
	}

	// la touche retour est consommee
	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
	{
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

}
