package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PurchaseDismissListener implements DialogInterface.OnClickListener
{
	final PurchaseHandler owner;
	private final AlertDialog dialog;

	PurchaseDismissListener(PurchaseHandler purchaseHandler, AlertDialog alertDialog)
	{
		owner = purchaseHandler;
		dialog = alertDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		try
		{
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
