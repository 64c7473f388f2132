/*
 * Turns a purchase result message into an information dialog over the product-list activity. Its
 * OK button, through PurchaseDismissListener, opens the study named by the message's productId
 * extra, and PurchaseKeyListener swallows the back key so that button is the way out.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/*
 * Handler sur le resultat de purchaseTask. A la fin de l'achat ou non, on donne un feedback a l'user.
 */
final class PurchaseHandler extends Handler
{
	final EtudesAstroProducts owner;

	PurchaseHandler(EtudesAstroProducts activity)
	{
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Only messages whose what is 222 get a dialog; all others are ignored.
		if (msg.what == 222)
		{
			// String.valueOf turns a null obj into the text "null", which is shown as is; an empty
			// or one-character text falls back to the purchase-success string.
			String mesDisplay = String.valueOf(msg.obj);
			AlertDialog dialog = new AlertDialog.Builder(owner.context).create();
			dialog.setTitle("Information");
			if (mesDisplay != null)
			{
				if (mesDisplay.length() > 1)
				{
					dialog.setMessage(mesDisplay);
				}
				else
				{
					dialog.setMessage(owner.getString(R.string.purchase_success));
				}
			}
			else
			{
				dialog.setMessage(owner.getString(R.string.purchase_success));
			}

			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new PurchaseDismissListener(this, dialog, msg.getData().getString("productId")));
			dialog.setOnKeyListener( new PurchaseKeyListener(this));
			dialog.show();
		}
	}
}
